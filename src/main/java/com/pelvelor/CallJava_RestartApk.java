/*
 * Relaunches a package's launch activity in a new, cleared task. With no package given, it
 * relaunches this app itself.
 */
package com.pelvelor;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;

//重启应用: 6[,package]，不给包名时重启本应用
public class CallJava_RestartApk {

    public void restartloadApk(FREContext context, Activity activity, String arg) {
        String[] params = arg.split(",");
        String packageName = params.length >= 2 ? params[1].trim() : activity.getPackageName();
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // It returns silently when the package has nothing to launch.
        if (intent == null) return;
        // CLEAR_TASK only takes effect when combined with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // The current activity is finished only when the app restarts itself; launching another
        // package leaves it running.
        if (packageName.equals(activity.getPackageName())) {
            activity.finish();
        }
    }
}
