/*
 * Defines a notification whose payload joins a call id, a user id, a TUser and two nested beans
 * from AgreeBean, one for video and one for voice. Each is set on its own through a setter, and no
 * check ties the fields together.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.AgreeBean;

public class MoLiaoCallSuccessNotify extends BaseNotify<MoLiaoCallSuccessNotify.MoLiaoCallSuccessData> {
    public static class MoLiaoCallSuccessData {
        private long callId;
        /**
         * The userId is a boxed Long, so it can be null when unset. The callId is a primitive long
         * and defaults to 0 instead.
         */
        private Long userId;
        private TUser user;
        /**
         * The video and voice beans are separate fields. Both, either or neither may be filled,
         * and each unset one stays null.
         */
        private AgreeBean.VideoBean video;
        private AgreeBean.VoiceBean voice;

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public long getCallId() {
            return this.callId;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public Long getUserId() {
            return this.userId;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
        }

        public void setVideo(AgreeBean.VideoBean video) {
            this.video = video;
        }

        public AgreeBean.VideoBean getVideo() {
            return this.video;
        }

        public void setVoice(AgreeBean.VoiceBean voice) {
            this.voice = voice;
        }

        public AgreeBean.VoiceBean getVoice() {
            return this.voice;
        }
    }
}
