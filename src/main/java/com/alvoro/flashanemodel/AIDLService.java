/*
 * Keeps one lazily created shared instance that binds the activity of an FRE context to a remote
 * voice service through AIDL, holds the resulting IVoiceService proxy, and registers broadcast
 * delivery while the binding is live. connectAIDLService must run before the other methods. Until
 * the connection callback arrives, getService returns null and isServiceAvailable returns false,
 * and calls made before any connect end in their catch blocks. The inner connection object owns
 * the proxy and clears it, unregistering broadcasts, on disconnect or binding death; stopService
 * does the same work on an explicit shutdown.
 */
package com.alvoro.flashanemodel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.alvoro.flashaidl.IVoiceService;
import com.alvoro.flashanemodel.Broadcast.BroadcastDeliver;

public class AIDLService {

    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static AIDLService aidlService;
    private static final String TAG = "##FLASH_LOCAL_CLIENT";

    private Intent serviceIntent;
    private FREContext freContext;
    private AIDLServiceConnection serviceConnection;
    private BroadcastDeliver broadcastDeliver;

    /**
     * @return 获取单例
     */
    public static AIDLService getInstance() {
        if (aidlService == null) {
            aidlService = new AIDLService();
        }
        return aidlService;
    }

    //连接到服务
    public void connectAIDLService(final FREContext context) {
        //初始化相应字段
        if (serviceIntent == null) {
            // Implicit action "FLASH_ME", limited to the com.alvoro.flashaidl package. It is built
            // only once and reused on later connects.
            serviceIntent = new Intent("FLASH_ME");
            serviceIntent.setPackage("com.alvoro.flashaidl");
        }
        if (serviceConnection == null) {
            serviceConnection = new AIDLServiceConnection();
        }
        if (broadcastDeliver == null) {
            broadcastDeliver = new BroadcastDeliver();
        }
        // The latest context replaces any earlier one; the connection callbacks and stopService
        // use its activity.
        freContext = context;

        // BIND_AUTO_CREATE starts the remote service if it is not running; the proxy arrives later
        // in onServiceConnected, not from this call.
        freContext.getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    //获取接口
    @Nullable
    public IVoiceService getService() {
        try {
            // The proxy is returned only when the remote side also reports successful
            // initialization; a RemoteException from that query, or a null connection before any
            // connect, yields null.
            if (serviceConnection.isServiceAvailable()) {
                return serviceConnection.iVoiceService;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public FREContext getFreContext() {
        return this.freContext;
    }

    //停止服务
    public void stopService() {
        try {
            // Stops the service only while it reports itself initialized, but always unbinds. No
            // disconnect callback follows an unbind, so the broadcasts are unregistered here.
            // Failures are swallowed.
            if (getService() != null) {
                getService().stopService();
            }
            freContext.getActivity().unbindService(serviceConnection);
            // Clearing the proxy makes isServiceAvailable and getService report no service right
            // away.
            serviceConnection.iVoiceService = null;
            broadcastDeliver.unRegister(freContext.getActivity().getApplicationContext());
        } catch (Exception ignored) {
        }

    }

    //获取是否已初始化成功
    public boolean isServiceAvailable() {
        try {
            // Same check as getService but as a boolean; any exception, including a
            // RemoteException from the remote query, counts as unavailable.
            return serviceConnection.isServiceAvailable();
        } catch (Exception e) {
            return false;
        }

    }

    private class AIDLServiceConnection implements ServiceConnection {

        @Nullable
        private IVoiceService iVoiceService;

        //Service是否已经成功初始化，包含了判断，不一定是未空
        boolean isServiceAvailable() throws RemoteException {
            // A bound proxy alone is not enough: the remote service must also confirm it finished
            // initializing, and that is a cross-process call that can throw RemoteException.
            return (iVoiceService != null && iVoiceService.isServiceInitSuccess());
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "onServiceConnected");
            // asInterface wraps the binder in a proxy, or returns the local object when the
            // service runs in this process.
            iVoiceService = IVoiceService.Stub.asInterface(iBinder);
            //连接成功后，注册广播
            broadcastDeliver.register(freContext.getActivity().getApplicationContext());
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "onServiceDisconnected");
            iVoiceService = null;
            //断开连接，取消注册广播
            broadcastDeliver.unRegister(freContext.getActivity().getApplicationContext());
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.d(TAG, "onBindingDied");
            // Binding death is handled like a disconnect, and binding again goes through
            // connectAIDLService.
            iVoiceService = null;
            //取消注册广播
            broadcastDeliver.unRegister(freContext.getActivity().getApplicationContext());
        }
    }

}
