/*
 * Starts NotificationService when the first argument is true and stops it when false. An
 * unreadable argument counts as true. It then always dispatches "start"/"2", whether the service
 * was started or stopped.
 */
package com.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.service.NotificationService;

public class StartFunction implements FREFunction {
	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {

		Activity act = freContext.getActivity();
		// The intent is built on the application context, but the start or stop call itself goes
		// through the activity.
		Context context = act.getApplicationContext();

		Boolean boolFlag = true;
		try {
			boolFlag = args[0].getAsBool();
		} catch (Exception e) {
		}
		if (boolFlag) {
			freContext.getActivity().startService(
					new Intent(context, NotificationService.class));
		} else {
			freContext.getActivity().stopService(
					new Intent(context, NotificationService.class));
		}

		freContext.dispatchStatusEventAsync("start", "2");

		return null;
	}
}
