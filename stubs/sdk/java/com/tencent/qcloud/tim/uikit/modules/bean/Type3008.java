// Stand-in for TUIKit's Type3008 bean: the payload of the club description updated custom message (type 3008), read with Gson.
package com.tencent.qcloud.tim.uikit.modules.bean;

public class Type3008 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
