/*
 * Holds the full detail of one group: two ids, name, picture, member count and manager ids, notice
 * text with its time and poster, three switches, description, owner, members, an optional red
 * packet summary and a task. The outer class and RedPacketDetailBean are plain holders; only the
 * nested TaskInfoBean is Parcelable, and the Parcel and Parcelable imports serve it alone.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class GroupDetailBean {
    /**
     * Two identifiers are kept side by side, the numeric groupId and the string imId; this class
     * never derives one from the other or checks that both are set.
     */
    private long groupId;
    private String imId;
    private String groupName;
    private String groupPic;
    /**
     * Stored on its own and not computed from members, so it can differ from members.size(), for
     * example when the list holds only part of the group.
     */
    private int memberNum;
    /**
     * Stays null until set; getManagerIds hands back this same array, so changing its elements
     * changes the bean.
     */
    private long[] managerIds;
    private String groupNotice;
    /**
     * A long with no unit fixed here; an unset value also reads as 0.
     */
    private long noticeTime;
    /**
     * The three switches are primitive booleans, so an unset switch reads as false rather than
     * unknown.
     */
    private boolean quietAll;
    private boolean privilegeOpen;
    private boolean privateMode;
    private String desc;
    /**
     * owner and noticeUser are separate references that may be null or point at the same user.
     */
    private TUser owner;
    private TUser noticeUser;
    /**
     * getMembers returns this same list, so adding or removing through it changes the bean.
     */
    private List<TUser> members;
    /**
     * Stays null when no red packet is set, so readers should check it first.
     */
    private RedPacketDetailBean packet;
    private TaskInfoBean task;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupPic() {
        return groupPic;
    }

    public void setGroupPic(String groupPic) {
        this.groupPic = groupPic;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public long[] getManagerIds() {
        return managerIds;
    }

    public void setManagerIds(long[] managerIds) {
        this.managerIds = managerIds;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public boolean isQuietAll() {
        return quietAll;
    }

    public void setQuietAll(boolean quietAll) {
        this.quietAll = quietAll;
    }

    public boolean isPrivilegeOpen() {
        return privilegeOpen;
    }

    public void setPrivilegeOpen(boolean privilegeOpen) {
        this.privilegeOpen = privilegeOpen;
    }

    public boolean isPrivateMode() {
        return privateMode;
    }

    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public TUser getOwner() {
        return owner;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public TUser getNoticeUser() {
        return noticeUser;
    }

    public void setNoticeUser(TUser noticeUser) {
        this.noticeUser = noticeUser;
    }

    public List<TUser> getMembers() {
        return members;
    }

    public void setMembers(List<TUser> members) {
        this.members = members;
    }

    public RedPacketDetailBean getPacket() {
        return packet;
    }

    public void setPacket(RedPacketDetailBean packet) {
        this.packet = packet;
    }

    public TaskInfoBean getTask() {
        return task;
    }

    public void setTask(TaskInfoBean task) {
        this.task = task;
    }

    /**
     * Plain holder whose gift is flattened into id, name, icon and effect fields instead of a
     * ConfigBean.GiftBean; unlike TaskInfoBean below it cannot be parceled.
     */
    public static class RedPacketDetailBean {
        private long giftId;
        private String giftName;
        private String giftIcon;
        private String giftEffect;
        /**
         * giftNum and num are separate counters; nothing here checks one against the other.
         */
        private int giftNum;
        private int num;
        /**
         * Kept as text, unlike the outer class's long noticeTime, and never parsed here.
         */
        private String sendTime;
        private int reward;
        private String desc;

        public long getGiftId() {
            return giftId;
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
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

        public int getGiftNum() {
            return giftNum;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * The only Parcelable type in this file, so a task can be parceled apart from its group.
     */
    public static class TaskInfoBean implements Parcelable {
        private int arrangeType;
        private int type;
        private String content;

        public TaskInfoBean() {
        }

        /**
         * Reads arrangeType, type, then content, the order writeToParcel uses; swapping the two
         * ints on one side only would silently exchange their values.
         */
        protected TaskInfoBean(Parcel in) {
            arrangeType = in.readInt();
            type = in.readInt();
            // readString gives back null when null content was written.
            content = in.readString();
        }

        public int getArrangeType() {
            return arrangeType;
        }

        public void setArrangeType(int arrangeType) {
            this.arrangeType = arrangeType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(arrangeType);
            dest.writeInt(type);
            dest.writeString(content);
        }

        /**
         * Android finds this field by the name CREATOR to rebuild tasks from a parcel.
         */
        public static final Creator<TaskInfoBean> CREATOR = new Creator<TaskInfoBean>() {
            @Override
            public TaskInfoBean createFromParcel(Parcel in) {
                return new TaskInfoBean(in);
            }

            @Override
            public TaskInfoBean[] newArray(int size) {
                return new TaskInfoBean[size];
            }
        };
    }
}
