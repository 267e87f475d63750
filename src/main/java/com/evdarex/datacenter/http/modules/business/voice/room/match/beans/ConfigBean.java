/*
 * Holds one desc string, null until set; a separate type from the egg package's ConfigBean.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

public class ConfigBean {
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
