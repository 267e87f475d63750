// Stand-in for TUIKit's Type3020 bean: the payload of the adventure game task submitted custom message (type 3020), read with Gson.
package com.tencent.qcloud.tim.uikit.modules.bean;

public class Type3020 {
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
            private int type;

            public int getType() {
                return type;
            }
        }
    }
}
