/*
 * Returns a string extra from the Intent that started the activity, or an empty string when that
 * extra is absent.
 */
package com.pelvelor;

import android.app.Activity;

import com.adobe.fre.FREContext;

//读取启动本应用的Intent中的字符串参数: 12,extra name
public class CallJava_GetIntent {

    public String getIntent(FREContext context, Activity activity, String arg) {
        String value = activity.getIntent().getStringExtra(arg.split(",")[1].trim());
        return value == null ? "" : value;
    }
}
