/*
 * Maps the reply from Api.detail for one guild. The nested GuildInfoBean holds the guild's own
 * fields, masterId holds a single user id as a long, and members holds full TUser records. So the
 * master is given only by id, and the caller has to search members, or load the user elsewhere, to
 * get that user's details.
 */
package com.evdarex.datacenter.http.modules.business.voice.guild.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    private GuildInfoBean guildInfo;
    /**
     * A primitive long, so a missing value reads as 0 rather than null.
     */
    private long masterId;
    /**
     * Stores the array reference as set, with no copy and no check for null entries.
     */
    private TUser[] members;

    public void setGuildInfo(GuildInfoBean guildInfo) {
        this.guildInfo = guildInfo;
    }

    public GuildInfoBean getGuildInfo() {
        return guildInfo;
    }

    public void setMasterId(long masterId) {
        this.masterId = masterId;
    }

    public long getMasterId() {
        return masterId;
    }

    public void setMembers(TUser[] members) {
        this.members = members;
    }

    public TUser[] getMembers() {
        return members;
    }

    /**
     * Plain holder with no checks; the strings may be null and createTime is copied without
     * conversion.
     */
    public static class GuildInfoBean {
        private long id;
        private String name;
        private String portrait;
        private String desc;
        /**
         * A long that is not converted, so its unit and epoch are whatever the server sends.
         */
        private long createTime;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
