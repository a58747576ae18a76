/*
 * Entry point for commands sent from the AIR side. Each call stores the context, reads the first
 * argument as a string, runs doSthByCondition and returns its string result. The result comes back
 * as an FREObject. Before handling the command, call makes sure a refresh receiver is registered
 * on the live activity, and it moves that registration off an activity that is finishing. Voice
 * commands start the external voice service and register a second receiver. Both receivers turn
 * incoming broadcasts into status events on the most recent context. Numbered commands are passed
 * to helper classes whose results are kept in lastArg.
 */
package com.pelvelor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.wytlib.util.CheckPath;

import java.util.List;

//接收adobe air传过来的参数进行对应的操作

public class CallJava implements FREFunction {
    private static final String OPEN_VOICE_INTERACTIVE = "OPEN_VOICE_INTERACTIVE";
    private static final String CLOSE_VOICE_INTERACTIVE = "CLOSE_VOICE_INTERACTIVE";
    private static final String GET_MACHINE_PATH = "GET_MACHINE_PATH";
    // 退出flash card
    private static final String EXIT_FLASH = "exitFlash";
    private static final String EXIT_FLASH_BROADCAST = "com.wyt.modelUsage";
    private static final String ACTION_GET_NEW_FLASH="com.open.flash";
    private static final String GET_NEW_FLASH = "GetNewFlash";
    /**
     * Replaced on every call, so both inner receivers always dispatch to the context of the most
     * recent command.
     */
    threeExtensionContext threeContext = null;
    private BDVoiceResultBroadcastReceiver receiver;
    Activity activity;
    /**
     * The activity both receivers were registered on. Unregistering must use this same activity,
     * even after activity has moved on to a newer one.
     */
    private Activity receiverActivity;
    private NotifyRefreshFlash notifyRefreshFlash;

    /**
     * Keeps the last command string. If reading args[0] fails, the previous value is reused.
     * Numbered commands whose helper returns nothing leave it unchanged, so they echo the incoming
     * argument.
     */
    String lastArg = "";

    /*
     * @Description: 来自flash的执行参数
     */
    public FREObject call(FREContext freContext, FREObject[] args) {

        threeContext = (threeExtensionContext) freContext;
        activity = threeContext.getActivity();
        //如果保存的acivity被killed了，要注销掉原来的接收器
        if (receiverActivity != null && receiverActivity.isFinishing()) {
            // Both receivers are unregistered from the finishing activity, and receiverActivity is
            // cleared. The block that follows then re-registers on the current activity within
            // this same call.
            if (receiver != null) {
                receiverActivity.unregisterReceiver(receiver);
                receiver = null;
            }
            if (notifyRefreshFlash!=null){
                receiverActivity.unregisterReceiver(notifyRefreshFlash);
                notifyRefreshFlash=null;
            }
            receiverActivity = null;
        }
        //如果没注册接收器，就注册
        if (receiverActivity == null) {
            //保存这个activity
            receiverActivity = threeContext.getActivity();
            //注册刷新广播接收器
            notifyRefreshFlash=new NotifyRefreshFlash();
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction(ACTION_GET_NEW_FLASH);
            receiverActivity.registerReceiver(notifyRefreshFlash,intentFilter);
        }




        FREObject result = null;
        // 获取REFObject ActionScript与Java交互的数据类型
        try {
            // Each failure is only logged, so a bad argument falls through with lastArg still
            // holding its earlier value.
            lastArg = args[0].getAsString();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (FRETypeMismatchException e) {
            e.printStackTrace();
        } catch (FREInvalidObjectException e) {
            e.printStackTrace();
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        try {
            // If FREObject.newObject fails, result stays null and the AIR side receives null.
            result = FREObject.newObject(doSthByCondition(freContext,lastArg));
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据flash传过来的数据，执行相应的具体操作.
     *
     * @param arg
     * @return 两种类型的返回值：用户根据flash传过来的参数，自定义自己的返回值 key ,value
     */
    private String doSthByCondition(FREContext freContext,String arg) {
        String key = "";
        threeExtensionContext threeContext = (threeExtensionContext) freContext;
        Activity context =threeContext.getActivity();
        if (context==null)freContext.dispatchStatusEventAsync("java-log","context=null");
        else freContext.dispatchStatusEventAsync("java-log","context="+context+",is finishing="+context.isFinishing()+",application="+context.getApplicationContext());
        String firstParam = arg.split(",")[0].trim();
        freContext.dispatchStatusEventAsync("java-log","firstParam="+firstParam);

        // 根据flash传过来的数据，执行相应的具体操作 start--------------
        if (firstParam.contains(OPEN_VOICE_INTERACTIVE)) {
            //注册接收器
            if (receiver == null) {
                receiver = new BDVoiceResultBroadcastReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.bdvoice.result");
                intentFilter.addAction("com.bdvoice.analyse");
                intentFilter.addAction("com.bdvoice.errorAnalyse");
                receiverActivity.registerReceiver(receiver, intentFilter);
            }

            //打开bdVoice 服务
            freContext.dispatchStatusEventAsync("java-log","开启语音交互,Extension.extensionContext="+Extension.extensionContext);
			Intent intent=new Intent();
			intent.setComponent(new ComponentName("com.wyt.bdvoice", "com.bdvoice.BDVoiceService"));//组件名称与服务
			// The first parameter carries '&'-separated options. For
			// "OPEN_VOICE_INTERACTIVE&zh&1", the language is "zh" and the end point is "1". With
			// only two parts, the end point defaults to "0". At least one '&' is required, because
			// index 1 is read unconditionally.
			String []bdVoiceParam=firstParam.split("&");
			intent.putExtra("bdVoiceLanguage",bdVoiceParam[1]);
			intent.putExtra("bdVoiceEndPoint",bdVoiceParam.length>=3? bdVoiceParam[2] :"0");
			context.startService(intent);
            freContext.dispatchStatusEventAsync("java-log","startService ok");
            key="wyt.app";
        } else if (firstParam.contains(CLOSE_VOICE_INTERACTIVE)) {
            freContext.dispatchStatusEventAsync("java-log","关闭语音交互");
            // Asks the voice service to stop by broadcast, then removes the result receiver so
            // later results are no longer forwarded.
            context.sendBroadcast(new Intent("com.bdvoice.stop"));
            //注销接收器
            if (receiver != null) {
                receiverActivity.unregisterReceiver(receiver);
                receiver = null;
            }
            freContext.dispatchStatusEventAsync("java-log","stopService ok");
            key="wyt.app";
        }else if(firstParam.contains(GET_MACHINE_PATH)){
        	// Returns "error" when there are no paths. Otherwise it returns the normalized paths
        	// joined with ';'.
        	List<String> path = CheckPath.GetInstance().ReadFilePath();
        	if(path==null||path.size()==0)
        		key="error";
        	else
        	{
        		int count = path.size();
        		// A final entry shorter than three characters is dropped. If it was the only
        		// entry, apps stays empty and the result is "error".
        		if(path.get(count-1).length()<3)
        			path.remove(count-1);
        		String apps="";
        		for(int i=0,size=path.size();i<size;i++)
        		{
	        		String tempStr = path.get(i).trim();
	        		
	        		if(!tempStr.startsWith("file"))
	        			tempStr="file://"+tempStr;
	        		
	        		if(!tempStr.contains("flash"))
	        			tempStr+="flash/";
	        		
	        		apps+=tempStr+";";
        		}
        		// Strips the trailing ';' left by the loop.
        		key = apps.isEmpty() ? "error" : apps.substring(0, apps.length()-1);
        	}
        //退出flashCard
        }else if(firstParam.equals(EXIT_FLASH)){
            activity.sendBroadcast(new Intent(EXIT_FLASH_BROADCAST));
            key=EXIT_FLASH;
        /* 提醒刷新flash */
        }else if (firstParam.equals(GET_NEW_FLASH)){
            // Sends the same event that NotifyRefreshFlash sends, so AIR can trigger a refresh
            // itself.
            threeContext.dispatchStatusEventAsync(GET_NEW_FLASH,"刷新一下flash咯");
            key=GET_NEW_FLASH;
        } else {
            // 未处理或无返回值的命令返回上一次的参数
            if(firstParam.equals("0"))
                lastArg = CallJava_CallApp.callApp(freContext,activity, arg);
            else if (firstParam.equals("1"))
                lastArg = new CallJava_WriteWifiAddrSDCard()
                        .writeWifiAddrSDCard(freContext, activity, arg);
            else if (firstParam.equals("2")) {
                lastArg = new CallJava_HomeWatcher().HomeWatchListen(freContext, activity, arg);
            } else if (firstParam.equals("3")) {
                // Commands 3, 4, 6 and 7 store no result, so key falls back to lastArg, which is
                // the original argument string.
                new CallJava_HideStatusBar().HideStatusBar(freContext, activity, arg);
            } else if (firstParam.equals("4")) {
                new CallJava_IntentPlayVideo().IntentToVideo(freContext, activity, arg);
            } else if (firstParam.equals("5")) {
                lastArg = new CallJava_LoadApk().loadApkByName(freContext, activity, arg);
            } else if (firstParam.equals("6")) {
                new CallJava_RestartApk().restartloadApk(freContext, activity, arg);
            } else if (firstParam.equals("7")) {
                new CallJava_GetAllApk().getAllApk(freContext, activity);
            } else if (firstParam.equals("8")) {
                lastArg = new CallJava_GetWifiAddr().GetWifiAddr(freContext, activity, arg);
            } else if (firstParam.equals("12")) {
                lastArg = new CallJava_GetIntent().getIntent(freContext, activity, arg);
            } else if (firstParam.equals("13")) {
                lastArg = new CallJava_GetStr().getStringStr(freContext, activity, arg);
            }
            key = lastArg;
        }
        // .................end................

        return key;
    }


    /**
     * 广播接收器接收语音信息.
     */
    class BDVoiceResultBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Results that arrive before any call has set a context are ignored. Each of the three
            // actions maps to its own event code, and the two intent extras are passed through as
            // the event level.
            if (threeContext!=null) {
                String action = intent.getAction();
                if (action.equals("com.bdvoice.analyse")) {
                    threeContext.dispatchStatusEventAsync("bdVoiceAnalyse", "start record voice and analyse");
                } else if (action.equals("com.bdvoice.errorAnalyse")) {
                    threeContext.dispatchStatusEventAsync("bdVoiceError", intent.getStringExtra("bdVoiceError"));
                }else if(action.equals("com.bdvoice.result")) {
                    threeContext.dispatchStatusEventAsync("bdVoiceResult", intent.getStringExtra("bdVoiceResult"));
                }
                
            }

        }

    }
    //通知flash刷新FlashCard
    class NotifyRefreshFlash extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the voice receiver, this one has no null check. It relies on call having set
            // threeContext before registering it.
            threeContext.dispatchStatusEventAsync(GET_NEW_FLASH,"刷新一下flash咯");

        }
    }

}
