// Stand-in for TUIKit's Type3004 bean: the payload of the club task submitted custom message (type 3004), read with Gson.
package com.tencent.qcloud.tim.uikit.modules.bean;

public class Type3004 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TaskBean task;
        private String url;

        public TaskBean getTask() {
            return task;
        }

        public String getUrl() {
            return url;
        }

        public static class TaskBean {
            private int contentType;

            public int getContentType() {
                return contentType;
            }
        }
    }
}
