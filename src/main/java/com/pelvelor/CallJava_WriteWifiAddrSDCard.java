/*
 * Writes the Wi-Fi MAC address into a file under external storage and returns it. It gives "error"
 * if reading the address or writing the file fails.
 */
package com.pelvelor;

import android.app.Activity;
import android.os.Environment;

import com.adobe.fre.FREContext;

import java.io.File;
import java.io.FileOutputStream;

//把wifi的MAC地址写到SD卡: 1,file
public class CallJava_WriteWifiAddrSDCard {

    public String writeWifiAddrSDCard(FREContext context, Activity activity, String arg) {
        // The same arg is passed on, but GetWifiAddr doesn't read it.
        String address = new CallJava_GetWifiAddr().GetWifiAddr(context, activity, arg);
        if ("error".equals(address)) return address;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), arg.split(",")[1].trim());
            // This creates missing folders, such as wyt for "1,wyt/mac.txt".
            file.getParentFile().mkdirs();
            // Any earlier content of the file is overwritten.
            FileOutputStream out = new FileOutputStream(file);
            out.write(address.getBytes("UTF-8"));
            out.close();
            return address;
        } catch (Exception e) {
            return "error";
        }
    }
}
