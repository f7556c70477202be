// Stand-in for the Umeng social SDK, used because the real SDK is not available here.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
