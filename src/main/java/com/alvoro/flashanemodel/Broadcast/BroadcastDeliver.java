/*
 * Listens for the voice-service broadcasts and passes each one to the AIR side as a JSON status
 * event. register builds the filter once and subscribes, and unRegister undoes that, with a flag
 * keeping the two calls paired. onReceive maps each action, plus its extras, to a small key/value
 * map. map2Args turns that map into a JSON string, which is then dispatched through the FREContext
 * held by AIDLService. Broadcasts that arrive while no FREContext is available are dropped.
 */
package com.alvoro.flashanemodel.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.google.gson.JsonObject;
import com.alvoro.flashanemodel.AIDLService;

import java.util.HashMap;
import java.util.Map;

import static com.alvoro.flashanemodel.Broadcast.BroadcastActions.*;

public class BroadcastDeliver extends BroadcastReceiver {

    private static final String TAG = "##FLASH_BROADCAST";

    /**
     * Tracks whether this instance is currently registered. It stops a second registerReceiver
     * call and keeps unregisterReceiver from running on a receiver that was never registered,
     * which Android rejects with an exception.
     */
    private boolean isRegister = false;

    /**
     * Built lazily on the first register call and reused on later ones, so registering again after
     * unRegister listens for the same seven actions.
     */
    private IntentFilter intentFilter;

    public void register(Context context) {
        if (!isRegister) {
            if (intentFilter==null) {
                intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_ASR_RESULT);
                intentFilter.addAction(ACTION_ASR_STATE_ANALYSIS);
                intentFilter.addAction(ACTION_ASR_STATE_START);
                intentFilter.addAction(ACTION_ASR_STATE_STOP);
                intentFilter.addAction(ACTION_ASYNC_TEST);
                intentFilter.addAction(ACTION_INIT_STATE_FAILED);
                intentFilter.addAction(ACTION_INIT_STATE_SUCCESS);
            }
            context.registerReceiver(this, intentFilter);
            isRegister = true;
        }
    }

    public void unRegister(Context context) {
        if (isRegister) {
            context.unregisterReceiver(this);
            isRegister = false;
        }
    }

    /**
     * Returns "{}" for an empty map. Otherwise each entry becomes a string property of one flat
     * JSON object. Because the input is a HashMap, the key order in the output is not fixed.
     */
    @NonNull
    private String map2Args(Map<String,String> map){
        String output;
        if (map.size()==0) {
            output = "{}";
        }else {
            JsonObject object = new JsonObject();
            for (Map.Entry<String,String> entry : map.entrySet()) {
                object.addProperty(entry.getKey(),entry.getValue());
            }
            output = object.toString();
        }
        return output;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FREContext freContext = AIDLService.getInstance().getFreContext();
        // Without a context the event has nowhere to go, so it is dropped rather than queued. The
        // action check also keeps the switch from running on a null string.
        if (freContext == null || intent == null || TextUtils.isEmpty(intent.getAction())) return;

        Log.d(TAG,"接收到广播Action："+intent.getAction());
        // Holds a "command" plus a "state" for the state actions. For example,
        // ACTION_ASR_STATE_START yields {"command":"ASR_VOICE_INTERACTIVE","state":"start"}.
        Map<String,String> args = new HashMap<>();
        switch (intent.getAction()) {
            case ACTION_INIT_STATE_SUCCESS: {
                args.put("command","INITIALIZATION_VOICE_SERVICE");
                args.put("state","success");
            }
            break;
            case ACTION_INIT_STATE_FAILED: {
                args.put("command","INITIALIZATION_VOICE_SERVICE");
                args.put("state","fail");
            }
            break;
            case ACTION_ASR_STATE_START: {
                args.put("command","ASR_VOICE_INTERACTIVE");
                args.put("state","start");
            }
            break;
            case ACTION_ASR_STATE_ANALYSIS: {
                args.put("command","ASR_VOICE_INTERACTIVE");
                args.put("state","analyse");
            }
            break;
            case ACTION_ASR_STATE_STOP: {
                args.put("command","ASR_VOICE_INTERACTIVE");
                args.put("state","stop");
            }
            break;
            case ACTION_ASR_RESULT: {
                // getStringExtra returns null for any extra the sender left out, so those keys are
                // put into the map with null values.
                String type = intent.getStringExtra(EXTRA_STRING_ASR_RESULT_TYPE);
                String message = intent.getStringExtra(EXTRA_STRING_ASR_RESULT_MESSAGE);
                String text = intent.getStringExtra(EXTRA_STRING_ASR_TEXT);
                String result = intent.getStringExtra(EXTRA_STRING_ASR_TL_RESPONSE);
                args.put("command", "ASR_VOICE_RESULT");
                args.put("state",type);
                args.put("result",message);
                args.put("text",text);
                args.put("response",result);
            }
            break;
            // Answers a test broadcast with fixed plugin details, together with the version string
            // sent by the remote side.
            case ACTION_ASYNC_TEST: {
                args.put("plugin_version", "1.0");
                args.put("plugin_date", "2018-8-11_10:59:32");
                args.put("remote_date", intent.getStringExtra(EXTRA_STRING_VERSION));
            }
            break;
        }
        // The map stays empty only when no case matched. Unknown actions therefore produce no
        // event.
        if (args.size() == 0) return;

        String finalContent = map2Args(args);
        try {
            Log.d(TAG, "FLASH上下文对象：" + freContext + "  广播发送内容：" + finalContent);
            // Object [命令类型] ， Object [返回的参数内容]
            freContext.dispatchStatusEventAsync(finalContent, finalContent);
        } catch (Exception e) {
            Log.d(TAG, "广播发送失败：" + e);
        }
    }
}
