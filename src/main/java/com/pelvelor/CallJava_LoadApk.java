/*
 * Finds an installed app by its displayed label and starts its launch activity. It returns that
 * app's package, or "error".
 */
package com.pelvelor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;

//按应用名称打开应用: 5,app name
public class CallJava_LoadApk {

    public String loadApkByName(FREContext context, Activity activity, String arg) {
        String[] params = arg.split(",");
        if (params.length < 2) return "error";
        String name = params[1].trim();
        PackageManager pm = activity.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // The match is exact and case-sensitive. The first matching app that has a launch
            // intent wins, and a match without one is passed over.
            if (name.equals(pm.getApplicationLabel(info).toString())) {
                Intent intent = pm.getLaunchIntentForPackage(info.packageName);
                if (intent != null) {
                    activity.startActivity(intent);
                    return info.packageName;
                }
            }
        }
        // This is reached when no label matches, or when no matching app can be launched.
        return "error";
    }
}
