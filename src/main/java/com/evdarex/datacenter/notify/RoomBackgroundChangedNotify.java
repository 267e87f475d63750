/*
 * Defines a notification whose payload is one String url. It is stored exactly as given, with no
 * format check, and is null when unset.
 */
package com.evdarex.datacenter.notify;

public class RoomBackgroundChangedNotify extends BaseNotify<RoomBackgroundChangedNotify.RoomBackgroundChangedData> {
    public static class RoomBackgroundChangedData {
        private String url;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return this.url;
        }
    }
}
