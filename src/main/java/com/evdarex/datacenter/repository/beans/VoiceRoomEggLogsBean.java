/*
 * Holds a list of log entries, each nested LogBean carrying an id, a TUser, a ConfigBean.GiftBean,
 * an int giftNum and a long time. It has the same fields as VoiceRoomEggAllLogsBean, yet the two
 * LogBean types are separate classes, so code that handles both has to copy values between them.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class VoiceRoomEggLogsBean {
    private List<LogBean> logs;

    public List<LogBean> getLogs() {
        return logs;
    }

    public void setLogs(List<LogBean> logs) {
        this.logs = logs;
    }

    public static class LogBean {
        private long id;
        /**
         * user and gift are references that stay null until set, while giftNum and time start at
         * 0.
         */
        private TUser user;
        private ConfigBean.GiftBean gift;
        private int giftNum;
        private long time;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
