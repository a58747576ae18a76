/*
 * Background service that keeps a worker thread running while it is alive. Once a second, the
 * worker reads the shared Extension.Msg and passes it to displayNotificationMessage, which logs it
 * and counts every message other than "none". onCreate starts the worker and tells ActionScript
 * "start"/"1" if an extension context exists. onDestroy clears the volatile flag, so the loop
 * exits after its current sleep. SendFunction sets the message.
 */
package com.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.pelvelor.Extension;

public class NotificationService extends Service {
    private Thread workerThread;
    private NotificationManager notificationMgr;

    private int mCount = 0;

    private volatile Boolean mSend = true;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        displayNotificationMessage("starting Background Service");

        // Starts a new worker only when there is none or the previous one was told to stop. This
        // keeps one loop per running service.
        if (workerThread == null || !mSend) {
            mSend = true;
            workerThread = new Thread(null, new ServiceWorker(), "BackgroundSercie");
            workerThread.start();
        }
        if (Extension.extensionContext != null) {
            // 接收完消息后，通知ActionScript
            Extension.extensionContext.dispatchStatusEventAsync("start", "1");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mSend = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void testFlex() {

    }

    private void displayNotificationMessage(String message) {
        // The "none" check matches the default that SendFunction stores when no message could be
        // read, so those ticks are skipped.
        if (!"none".equals(message)) {
            Log.d("", message);
            mCount++;
            Intent intent = new Intent(this, Activity.class);
            PendingIntent.getActivity(this, 0, intent, 0);
        }
    }

    class ServiceWorker implements Runnable {
        public void run() {
            while (mSend) {
                try {
                    Thread.sleep(1000);
                    Log.d("", "runnable" + mCount);
                    displayNotificationMessage(Extension.Msg);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
