/*
 * Collects every installed application that has a launch intent and reports the list as one status
 * event instead of a return value.
 */
package com.pelvelor;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;

//获取所有可启动的应用，以事件 getAllApk 返回 "包名:名称;包名:名称"
public class CallJava_GetAllApk {

    public void getAllApk(FREContext context, Activity activity) {
        PackageManager pm = activity.getPackageManager();
        StringBuilder apps = new StringBuilder();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (pm.getLaunchIntentForPackage(info.packageName) != null) {
                // The separator goes before every entry after the first. So two apps give
                // "a:A;b:B", and no apps give an empty string.
                if (apps.length() > 0) apps.append(";");
                apps.append(info.packageName).append(":").append(pm.getApplicationLabel(info));
            }
        }
        context.dispatchStatusEventAsync("getAllApk", apps.toString());
    }
}
