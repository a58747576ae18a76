/*
 * Supplies the extension's function table, which maps the names ActionScript calls to the
 * CallJava, start and send functions.
 */
package com.pelvelor;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.test.SendFunction;
import com.test.StartFunction;

import java.util.HashMap;
import java.util.Map;

//界面容器
public class threeExtensionContext extends FREContext {

    //返回可调用的Java方法
    @Override
    public Map<String, FREFunction> getFunctions() {
        // A new map is built on each call, and AirHost fetches it once per context.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put("CallJava", new CallJava());
        functions.put("start", new StartFunction());
        functions.put("send", new SendFunction());
        return functions;
    }

    @Override
    public void dispose() {

    }
}
