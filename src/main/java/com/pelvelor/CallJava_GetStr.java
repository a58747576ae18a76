/*
 * Reads a whole file under external storage as UTF-8 text. Any failure, such as a missing field or
 * a missing file, gives "error".
 */
package com.pelvelor;

import android.app.Activity;
import android.os.Environment;

import com.adobe.fre.FREContext;

import java.io.File;
import java.nio.file.Files;

//读取SD卡上的文本文件: 13,file
public class CallJava_GetStr {

    public String getStringStr(FREContext context, Activity activity, String arg) {
        try {
            // The name is relative to external storage. For example, "13,wyt/mac.txt" reads
            // wyt/mac.txt there.
            File file = new File(Environment.getExternalStorageDirectory(), arg.split(",")[1].trim());
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            return "error";
        }
    }
}
