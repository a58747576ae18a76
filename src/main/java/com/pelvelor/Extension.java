/*
 * Creates the extension's context and keeps the latest one in a static so other code can dispatch
 * to it. Msg is static state shared between send and NotificationService.
 */
package com.pelvelor;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

//ANE初始类
public class Extension implements FREExtension {
    // The context last created; NotificationService dispatches to it.
    public static FREContext extensionContext;
    // The message that "send" sets and NotificationService shows; "none" shows nothing.
    public static String Msg = "none";

    @Override
    public FREContext createContext(String contextType) {
        // Each call replaces the static, so only the newest context is reachable.
        extensionContext = new threeExtensionContext();
        return extensionContext;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void dispose() {
        // This clears only the context; Msg keeps its value.
        extensionContext = null;
    }
}
