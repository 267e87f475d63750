/*
 * Mutable pair of a chatId string and a password string, each null until set, with plain setters
 * and getters and no checks.
 */
package com.evdarex.datacenter.http.modules.business.im.iminfo.beans;

public class LoginInfoBean {
    private String chatId;
    private String password;

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
