/*
 * Holds one club search result: id, name, portrait, owner, member count and an optional red packet
 * summary in the nested RedPacketInfoBean. Both types are plain holders with no logic and are not
 * Parcelable; RedPacketInfoBean has the gift id, name, icon, effect, num and reward fields of
 * GroupDetailBean.RedPacketDetailBean, without send time or description.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class SearchClubItemBean {
    private long id;
    private String name;
    private String portrait;
    /**
     * Null until set, so callers should check it before reading its fields.
     */
    private RedPacketInfoBean redPacketInfo;
    private TUser owner;
    /**
     * A stored count; there is no member list here to check it against.
     */
    private int memberNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public RedPacketInfoBean getRedPacketInfo() {
        return redPacketInfo;
    }

    public void setRedPacketInfo(RedPacketInfoBean redPacketInfo) {
        this.redPacketInfo = redPacketInfo;
    }

    public TUser getOwner() {
        return owner;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    /**
     * Gift details are flattened into id, name, icon and effect fields instead of a
     * ConfigBean.GiftBean.
     */
    public static class RedPacketInfoBean {
        private long giftId;
        private int num;
        /**
         * reward and num are separate ints; this class does not relate them.
         */
        private int reward;
        private String giftName;
        private String giftIcon;
        private String giftEffect;

        public long getGiftId() {
            return giftId;
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public String getGiftIcon() {
            return giftIcon;
        }

        public void setGiftIcon(String giftIcon) {
            this.giftIcon = giftIcon;
        }

        public String getGiftEffect() {
            return giftEffect;
        }

        public void setGiftEffect(String giftEffect) {
            this.giftEffect = giftEffect;
        }
    }
}
