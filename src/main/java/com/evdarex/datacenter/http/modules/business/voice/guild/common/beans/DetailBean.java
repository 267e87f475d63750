package com.evdarex.datacenter.http.modules.business.voice.guild.common.beans;

public class DetailBean {
    private GuildInfoBean guildInfo;
    private long masterId;
    private MemberBean[] members;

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

    public void setMembers(MemberBean[] members) {
        this.members = members;
    }

    public MemberBean[] getMembers() {
        return members;
    }

    public static class GuildInfoBean {
    }

    public static class MemberBean {
    }
}
