// Stand-in for the Adobe AIR runtime's com.adobe.fre API (not served by any registry): only the
// members this project calls.
package com.adobe.fre;

/** The class an extension names as its initializer; the host creates its contexts. */
public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
