// Stand-in for the AMap location SDK, used because the real SDK is not available here.
package com.amap.api.location.core;

/**
 * The outcome attached to every location; error code 0 means success.
 */
public class AMapLocException extends Exception {
    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
