/*
 * Maps the reply from Api.id: an array of entries, each holding one guildId.
 */
package com.evdarex.datacenter.http.modules.business.voice.guild.common.beans;

public class IdsBean {
    private IdBean[] ids;

    public void setIds(IdBean[] ids) {
        this.ids = ids;
    }

    public IdBean[] getIds() {
        return ids;
    }

    public static class IdBean {
        /**
         * Boxed Long, so it can hold null for a user with no guild; unboxing a null into a long
         * throws NullPointerException.
         */
        private Long guildId;

        public void setGuildId(Long guildId) {
            this.guildId = guildId;
        }

        public Long getGuildId() {
            return guildId;
        }
    }
}
