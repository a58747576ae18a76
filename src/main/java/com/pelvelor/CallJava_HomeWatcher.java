/*
 * Turns system-dialog-close broadcasts caused by the home key or the recent-apps key into
 * HomeWatcher status events.
 */
package com.pelvelor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.adobe.fre.FREContext;

//监听Home键和最近任务键: 2
public class CallJava_HomeWatcher {
    // Registered once, on the first call.
    private static BroadcastReceiver homeReceiver;

    public String HomeWatchListen(final FREContext context, Activity activity, String arg) {
        // The receiver is static, so later calls, even with another context, keep dispatching to
        // the context captured on the first call.
        if (homeReceiver == null) {
            homeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    String reason = intent.getStringExtra("reason");
                    // Any other reason, such as globalactions, is dropped.
                    if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                        context.dispatchStatusEventAsync("HomeWatcher", reason);
                    }
                }
            };
            // It is registered on the application context, so it outlives this activity.
            activity.getApplicationContext().registerReceiver(homeReceiver,
                    new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        // The return value is "true" whether the receiver was newly registered or not.
        return "true";
    }
}
