// Stand-in for the Adobe AIR runtime's com.adobe.fre API (not served by any registry).
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
}
