/*
 * Exposes one native function to the ActionScript side under the name CallJava, backed by a new
 * FlashFunction each time the map is built; dispose releases nothing.
 */
package com.alvoro.flashanemodel;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

//界面容器
public class FlashContext extends FREContext {

    //返回可调用的Java方法
    @Override
    public Map<String, FREFunction> getFunctions() {
        final Map<String, FREFunction> callableFuncList = new HashMap<String, FREFunction>();
        callableFuncList.put("CallJava", new FlashFunction());
        return callableFuncList;
    }

    //清理资源
    @Override
    public void dispose() {

    }
}
