/*
 * Entry point of the native extension: every context type gets a new FlashContext, and initialize
 * and dispose do nothing.
 */
package com.alvoro.flashanemodel;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

//ANE初始类
public class FlashExtension implements FREExtension {

    @Override
    public FREContext createContext(String contextType) {
        return new FlashContext();
    }

    @Override
    public void initialize() {

    }

    @Override
    public void dispose() {

    }
}
