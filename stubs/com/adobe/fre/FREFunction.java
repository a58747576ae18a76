// Stand-in for the Adobe AIR runtime's com.adobe.fre API (not served by any registry).
package com.adobe.fre;

/** A native function that ActionScript calls by the name its context registered. */
public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
