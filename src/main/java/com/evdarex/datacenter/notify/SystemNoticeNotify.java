/*
 * Payload of a BaseNotify that holds one content string, passed through as given with no length or
 * emptiness check.
 */
package com.evdarex.datacenter.notify;

public class SystemNoticeNotify extends BaseNotify<SystemNoticeNotify.SystemNoticeData> {
    public static class SystemNoticeData {
        private String content;

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return this.content;
        }
    }
}
