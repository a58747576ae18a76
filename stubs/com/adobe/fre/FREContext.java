// Stand-in for the Adobe AIR runtime's com.adobe.fre API (not served by any registry): the members
// this project calls, plus the host's side (setActivity, setStatusEventListener).
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.function.BiConsumer;

public abstract class FREContext {
    private Activity activity;
    private BiConsumer<String, String> statusEventListener;

    /** The functions ActionScript may call, by name. The host asks once, after creating the context. */
    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        // Null until setActivity; AIR returns the running Activity.
        return activity;
    }

    /** Hands the event (code, level) to the host, which delivers it to ActionScript. */
    public void dispatchStatusEventAsync(String code, String level) {
        // Without a listener the event is dropped; AIR queues it for ActionScript.
        if (statusEventListener != null) {
            statusEventListener.accept(code, level);
        }
    }

    /** Host side: the Activity the AIR application runs in. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Host side: receives each status event as (code, level). */
    public void setStatusEventListener(BiConsumer<String, String> statusEventListener) {
        this.statusEventListener = statusEventListener;
    }
}
