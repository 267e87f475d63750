// Stand-in for TUIKit's Type3005 bean: the payload of the club task updated custom message (type 3005), read with Gson.
package com.tencent.qcloud.tim.uikit.modules.bean;

public class Type3005 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TaskBean task;

        public TaskBean getTask() {
            return task;
        }

        public static class TaskBean {
            private int contentType;
            private String desc;

            public int getContentType() {
                return contentType;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
