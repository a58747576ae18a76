// Plain stand-in for the voice service app (package com.alvoro.flashaidl, bound with action
// FLASH_ME), which is another app: no speech engine, it answers each IVoiceService call with the
// broadcasts the real one sends. The "recognized" text is the "text" argument of startASR.
package com.alvoro.flashaidl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Map;

import static com.alvoro.flashanemodel.Broadcast.BroadcastActions.*;

public class VoiceService extends Service {
    public static final String VERSION = "voice stand-in 1.0";

    private boolean ready;
    private String text;

    private final IVoiceService.Stub binder = new IVoiceService.Stub() {
        @Override
        public boolean isServiceInitSuccess() {
            return ready;
        }

        @Override
        public boolean startASR(Map args) {
            text = (String) args.get("text");
            sendBroadcast(new Intent(ACTION_ASR_STATE_START));
            return true;
        }

        @Override
        public boolean stopASR() {
            sendBroadcast(new Intent(ACTION_ASR_STATE_ANALYSIS));
            boolean heard = text != null && !text.isEmpty();
            sendBroadcast(new Intent(ACTION_ASR_RESULT)
                    .putExtra(EXTRA_STRING_ASR_RESULT_TYPE, heard ? "success" : "error")
                    .putExtra(EXTRA_STRING_ASR_RESULT_MESSAGE, heard ? "ok" : "no speech")
                    .putExtra(EXTRA_STRING_ASR_TEXT, text)
                    .putExtra(EXTRA_STRING_ASR_TL_RESPONSE, text));
            text = null;
            return true;
        }

        @Override
        public boolean cancelASR() {
            text = null;
            sendBroadcast(new Intent(ACTION_ASR_STATE_STOP));
            return true;
        }

        @Override
        public void getServiceVersion() {
            sendBroadcast(new Intent(ACTION_ASYNC_TEST).putExtra(EXTRA_STRING_VERSION, VERSION));
        }

        @Override
        public boolean stopService() {
            ready = false;
            stopSelf();
            return true;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Ready once the main thread has handed the binding over, as a real engine is ready later.
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            sendBroadcast(new Intent(ACTION_INIT_STATE_SUCCESS));
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
