/*
 * Asks the system to view a video. An argument containing "://" is parsed as a URI, and anything
 * else is treated as a local file path.
 */
package com.pelvelor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;

import java.io.File;

//调用系统播放器播放视频: 4,path 或 4,url
public class CallJava_IntentPlayVideo {

    public void IntentToVideo(FREContext context, Activity activity, String arg) {
        String video = arg.split(",")[1].trim();
        Uri uri = video.contains("://") ? Uri.parse(video) : Uri.fromFile(new File(video));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Data and type are set together because calling setData or setType alone clears the
        // other.
        intent.setDataAndType(uri, "video/*");
        activity.startActivity(intent);
    }
}
