// Stand-in for the Umeng social SDK, used because the real SDK is not available here.
package com.umeng.socialize.bean;

/**
 * Handed to share listeners; the app never reads it.
 */
public class SocializeEntity {
}
