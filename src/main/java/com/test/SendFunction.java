/*
 * Stores the first argument as Extension.Msg for NotificationService's worker to pick up on its
 * next tick. If the argument cannot be read, the value becomes "none".
 */
package com.test;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.pelvelor.Extension;

public class SendFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		String msg = "none";
		try {
			msg = args[0].getAsString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Extension.Msg = msg;
		return null;
	}

}
