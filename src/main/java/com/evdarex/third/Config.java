/*
 * Holds the WeChat app id and app secret and the QQ app id, each given through its own setter.
 */
package com.evdarex.third;

public class Config {
    private String weChatAppId;
    private String weChatAppSecret;
    private String qqAppId;

    public void setWeChatAppId(String weChatAppId) {
        this.weChatAppId = weChatAppId;
    }

    public void setWeChatAppSecret(String weChatAppSecret) {
        this.weChatAppSecret = weChatAppSecret;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }
}
