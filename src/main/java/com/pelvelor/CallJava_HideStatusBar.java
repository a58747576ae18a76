/*
 * Sets the window's fullscreen flag, or clears it when asked.
 */
package com.pelvelor;

import android.app.Activity;
import android.view.WindowManager;

import com.adobe.fre.FREContext;

//隐藏状态栏: 3, 或 3,0 显示状态栏
public class CallJava_HideStatusBar {

    public void HideStatusBar(FREContext context, Activity activity, String arg) {
        String[] params = arg.split(",");
        // Only an explicit second field of 0 clears FLAG_FULLSCREEN. "3" and "3,1" both set it,
        // and "3, 0" clears it after trimming.
        if (params.length >= 2 && params[1].trim().equals("0")) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
