// Stand-in for the Umeng social SDK, used because the real SDK is not available here.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
    public SocializeException(String message) {
        super(message);
    }
}
