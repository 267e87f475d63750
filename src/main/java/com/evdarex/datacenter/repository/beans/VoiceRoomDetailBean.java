/*
 * Collects one voice room's data: the room, owner, seats, wealths and several DetailBean parts,
 * plus the mode, speaker flags and a running message list. The fields are plain references set and
 * read through accessors with no copying, so a caller holding a returned list sees later changes
 * made through it. Seats can be ordered with Collections.sort through SeatBean.compareTo, and
 * messages sit in a copy-on-write list so reads can run alongside writes.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 当前所在语音房的详情，seats按座位号排序，0号为房主位
 */
public class VoiceRoomDetailBean {
    private DetailBean.RoomBean room;
    private TUser owner;
    /**
     * The list is held as given; sorting it in place with Collections.sort uses SeatBean.compareTo
     * and reorders what every holder of this list sees.
     */
    private List<SeatBean> seats;
    private List<TUser> wealths;
    private DetailBean.PKBean pk;
    private DetailBean.MyBean my;
    private DetailBean.MQTTBean mqtt;
    private DetailBean.AgoraBean agora;
    private String sysNotice;
    /**
     * guildId is a boxed Long, so it can be null, which a long cannot; unboxing a null value, as
     * in long id = getGuildId(), throws NullPointerException.
     */
    private Long guildId;
    private List<DetailBean.PondBean> ponds;
    /**
     * mode is a raw int that starts at 0; no constants for its values appear here.
     */
    private int mode;
    private DetailBean.GameBean game;
    /**
     * Both speaker flags start false until their setters run.
     */
    private boolean isSpeakerEnabled;
    private boolean isSpeakerOpen;
    /**
     * CopyOnWriteArrayList copies its array on each add or remove and lets iterators walk a
     * snapshot, so one thread can read messages while another appends, without
     * ConcurrentModificationException; a long list makes each write costlier.
     */
    private CopyOnWriteArrayList<VoiceRoomMessageBaseBean> messages;

    public DetailBean.RoomBean getRoom() {
        return room;
    }

    public void setRoom(DetailBean.RoomBean room) {
        this.room = room;
    }

    public TUser getOwner() {
        return owner;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public List<SeatBean> getSeats() {
        return seats;
    }

    public void setSeats(List<SeatBean> seats) {
        this.seats = seats;
    }

    public List<TUser> getWealths() {
        return wealths;
    }

    public void setWealths(List<TUser> wealths) {
        this.wealths = wealths;
    }

    public DetailBean.PKBean getPk() {
        return pk;
    }

    public void setPk(DetailBean.PKBean pk) {
        this.pk = pk;
    }

    public DetailBean.MyBean getMy() {
        return my;
    }

    public void setMy(DetailBean.MyBean my) {
        this.my = my;
    }

    public DetailBean.MQTTBean getMqtt() {
        return mqtt;
    }

    public void setMqtt(DetailBean.MQTTBean mqtt) {
        this.mqtt = mqtt;
    }

    public DetailBean.AgoraBean getAgora() {
        return agora;
    }

    public void setAgora(DetailBean.AgoraBean agora) {
        this.agora = agora;
    }

    public String getSysNotice() {
        return sysNotice;
    }

    public void setSysNotice(String sysNotice) {
        this.sysNotice = sysNotice;
    }

    public Long getGuildId() {
        return guildId;
    }

    public void setGuildId(Long guildId) {
        this.guildId = guildId;
    }

    public List<DetailBean.PondBean> getPonds() {
        return ponds;
    }

    public void setPonds(List<DetailBean.PondBean> ponds) {
        this.ponds = ponds;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public DetailBean.GameBean getGame() {
        return game;
    }

    public void setGame(DetailBean.GameBean game) {
        this.game = game;
    }

    public boolean getIsSpeakerEnabled() {
        return isSpeakerEnabled;
    }

    public void setIsSpeakerEnabled(boolean isSpeakerEnabled) {
        this.isSpeakerEnabled = isSpeakerEnabled;
    }

    public boolean getIsSpeakerOpen() {
        return isSpeakerOpen;
    }

    public void setIsSpeakerOpen(boolean isSpeakerOpen) {
        this.isSpeakerOpen = isSpeakerOpen;
    }

    /**
     * Returns the shared list itself, so messages added through it are visible to every holder of
     * this bean.
     */
    public CopyOnWriteArrayList<VoiceRoomMessageBaseBean> getMessages() {
        return messages;
    }

    public void setMessages(CopyOnWriteArrayList<VoiceRoomMessageBaseBean> messages) {
        this.messages = messages;
    }

    /**
     * Orders seats by seatNo alone; the other fields play no part, so two seats with the same
     * seatNo compare as equal.
     */
    public static class SeatBean implements Comparable<SeatBean> {
        private int seatNo;
        private TUser user;
        private long count;
        private boolean isBoss;
        private boolean isLock;
        /**
         * isMicOff and isMicBan are boxed Booleans, so each can be null as well as true or false;
         * testing an unset one in an if statement without a null check throws
         * NullPointerException.
         */
        private Boolean isMicOff;
        private Boolean isMicBan;
        /**
         * giftId is a boxed Long and can be null, unlike the primitive fields around it.
         */
        private Long giftId;
        private List<TypedDressBean> dresses;
        private List<TypedSeatDressBean> seatDresses;

        public int getSeatNo() {
            return seatNo;
        }

        public void setSeatNo(int seatNo) {
            this.seatNo = seatNo;
        }

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public boolean getIsBoss() {
            return isBoss;
        }

        public void setIsBoss(boolean isBoss) {
            this.isBoss = isBoss;
        }

        public boolean getIsLock() {
            return isLock;
        }

        public void setIsLock(boolean isLock) {
            this.isLock = isLock;
        }

        public Boolean getIsMicOff() {
            return isMicOff;
        }

        public void setIsMicOff(Boolean isMicOff) {
            this.isMicOff = isMicOff;
        }

        public Boolean getIsMicBan() {
            return isMicBan;
        }

        public void setIsMicBan(Boolean isMicBan) {
            this.isMicBan = isMicBan;
        }

        public Long getGiftId() {
            return giftId;
        }

        public void setGiftId(Long giftId) {
            this.giftId = giftId;
        }

        public List<TypedDressBean> getDresses() {
            return dresses;
        }

        public void setDresses(List<TypedDressBean> dresses) {
            this.dresses = dresses;
        }

        public List<TypedSeatDressBean> getSeatDresses() {
            return seatDresses;
        }

        public void setSeatDresses(List<TypedSeatDressBean> seatDresses) {
            this.seatDresses = seatDresses;
        }

        @Override
        public int compareTo(SeatBean o) {
            // Integer.compare returns a negative, zero or positive result without the overflow
            // that seatNo - o.seatNo could hit near Integer.MIN_VALUE. For seats 3, 0 and 1, a
            // sort gives 0, 1, 3, and Collections.sort keeps entries with equal seatNo in their
            // input order.
            return Integer.compare(seatNo, o.seatNo);
        }
    }
}
