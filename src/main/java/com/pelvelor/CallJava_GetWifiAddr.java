/*
 * Returns the Wi-Fi MAC address from WifiManager's connection info. It gives "error" when the
 * address is null or reading it throws.
 */
package com.pelvelor;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.adobe.fre.FREContext;

//获取wifi的MAC地址: 8
public class CallJava_GetWifiAddr {

    public String GetWifiAddr(FREContext context, Activity activity, String arg) {
        try {
            // The manager comes from the application context; arg is not read.
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            String address = wifiManager.getConnectionInfo().getMacAddress();
            return address == null ? "error" : address;
        } catch (Exception e) {
            return "error";
        }
    }
}
