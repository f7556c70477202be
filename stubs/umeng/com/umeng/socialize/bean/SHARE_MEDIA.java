// Stand-in for the Umeng social SDK, used because the real SDK is not available here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QZONE, QQ, RENREN, DOUBAN, WEIXIN, WEIXIN_CIRCLE, TENCENT, SMS, EMAIL
}
