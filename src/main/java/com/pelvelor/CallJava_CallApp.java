/*
 * Starts another app's activity from a comma-separated argument. The first field is skipped, the
 * second is the package, and an optional third is the activity class.
 */
package com.pelvelor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import com.adobe.fre.FREContext;

//打开指定的应用: 0,package[,activity class]
public class CallJava_CallApp {

    /**
     * Starts the given activity of the package, or the package's launch activity when no class is
     * given. Returns the package, or "error" when there is nothing to start.
     */
    public static String callApp(FREContext context, Activity activity, String arg) {
        String[] params = arg.split(",");
        // A bare "0" names no package, so nothing is started.
        if (params.length < 2) return "error";
        String packageName = params[1].trim();
        Intent intent;
        if (params.length >= 3) {
            // The component is not checked here. If the activity is missing, the failure surfaces
            // as the ActivityNotFoundException caught below.
            intent = new Intent().setComponent(new ComponentName(packageName, params[2].trim()));
        } else {
            // This is null when the package isn't installed or has no launcher activity.
            intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        if (intent == null) return "error";
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return "error";
        }
        return packageName;
    }
}
