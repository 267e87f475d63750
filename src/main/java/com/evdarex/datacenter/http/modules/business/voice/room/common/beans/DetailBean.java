/*
 * Collects a room snapshot in one object: room attributes, an owner and a further TUser array,
 * per-seat entries, a score block with red and blue totals, flags about the viewing user, two
 * credential blocks, a notice string, level/count pairs, a mode int and a game id. Every nested
 * class is a static plain holder with getters and setters and no logic. Nothing here checks fields
 * against each other, for example the seats array length against RoomBean.seat. Nested objects and
 * arrays are stored and returned by reference and read null until set, while primitive fields read
 * 0 or false.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;

public class DetailBean {
    private RoomBean room;
    private TUser owner;
    private SeatBean[] seats;
    /**
     * A second TUser array kept apart from owner and from the users held in seats; no overlap or
     * order is enforced.
     */
    private TUser[] wealths;
    private PKBean pk;
    private MyBean my;
    private MQTTBean mqtt;
    private AgoraBean agora;
    private String sysNotice;
    /**
     * Level/count pairs with no ordering or uniqueness of level enforced here.
     */
    private PondBean[] ponds;
    /**
     * A primitive int, so an unset mode reads 0, whereas the nested objects around it read null.
     */
    private int mode;
    private GameBean game;

    public RoomBean getRoom() {
        return room;
    }

    public void setRoom(RoomBean room) {
        this.room = room;
    }

    public TUser getOwner() {
        return owner;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    /**
     * Returns the stored array itself, so assigning to one of its elements changes this
     * DetailBean's seats.
     */
    public SeatBean[] getSeats() {
        return seats;
    }

    public void setSeats(SeatBean[] seats) {
        this.seats = seats;
    }

    public TUser[] getWealths() {
        return wealths;
    }

    public void setWealths(TUser[] wealths) {
        this.wealths = wealths;
    }

    public PKBean getPk() {
        return pk;
    }

    public void setPk(PKBean pk) {
        this.pk = pk;
    }

    public MyBean getMy() {
        return my;
    }

    public void setMy(MyBean my) {
        this.my = my;
    }

    public MQTTBean getMqtt() {
        return mqtt;
    }

    public void setMqtt(MQTTBean mqtt) {
        this.mqtt = mqtt;
    }

    public AgoraBean getAgora() {
        return agora;
    }

    public void setAgora(AgoraBean agora) {
        this.agora = agora;
    }

    public String getSysNotice() {
        return sysNotice;
    }

    public void setSysNotice(String sysNotice) {
        this.sysNotice = sysNotice;
    }

    public PondBean[] getPonds() {
        return ponds;
    }

    public void setPonds(PondBean[] ponds) {
        this.ponds = ponds;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public GameBean getGame() {
        return game;
    }

    public void setGame(GameBean game) {
        this.game = game;
    }

    /**
     * Flat room attributes. All fields are primitives that default to 0 or false, except the
     * strings and endTime, which are boxed and can be null.
     */
    public static class RoomBean {
        private long id;
        private String name;
        private int type;
        private String cover;
        private String desc;
        private String notice;
        private String luckyNo;
        private String topic;
        private String bgImg;
        private int micUseType;
        /**
         * A single int on the room, separate from DetailBean's seats array; nothing keeps the two
         * consistent.
         */
        private int seat;
        private int onlineNum;
        /**
         * A long, while onlineNum just above is an int, so the two counters have different ranges.
         */
        private long hot;
        /**
         * The boolean accessors are named getIsX/setIsX rather than isX, so JavaBeans
         * introspection sees properties named "isOpen" and so on, not "open". Renaming an accessor
         * changes that property name.
         */
        private boolean isOpen;
        private boolean hasPassword;
        private boolean isMicBan;
        private boolean isScreenOpen;
        private boolean isCounterOpen;
        /**
         * A primitive long that reads 0 when unset, unlike endTime below, which is a Long that
         * reads null.
         */
        private long timerEndTime;
        private Long endTime;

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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getLuckyNo() {
            return luckyNo;
        }

        public void setLuckyNo(String luckyNo) {
            this.luckyNo = luckyNo;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getBgImg() {
            return bgImg;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public int getMicUseType() {
            return micUseType;
        }

        public void setMicUseType(int micUseType) {
            this.micUseType = micUseType;
        }

        public int getSeat() {
            return seat;
        }

        public void setSeat(int seat) {
            this.seat = seat;
        }

        public int getOnlineNum() {
            return onlineNum;
        }

        public void setOnlineNum(int onlineNum) {
            this.onlineNum = onlineNum;
        }

        public long getHot() {
            return hot;
        }

        public void setHot(long hot) {
            this.hot = hot;
        }

        public boolean getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public boolean getHasPassword() {
            return hasPassword;
        }

        public void setHasPassword(boolean hasPassword) {
            this.hasPassword = hasPassword;
        }

        public boolean getIsMicBan() {
            return isMicBan;
        }

        public void setIsMicBan(boolean isMicBan) {
            this.isMicBan = isMicBan;
        }

        public boolean getIsScreenOpen() {
            return isScreenOpen;
        }

        public void setIsScreenOpen(boolean isScreenOpen) {
            this.isScreenOpen = isScreenOpen;
        }

        public boolean getIsCounterOpen() {
            return isCounterOpen;
        }

        public void setIsCounterOpen(boolean isCounterOpen) {
            this.isCounterOpen = isCounterOpen;
        }

        public long getTimerEndTime() {
            return timerEndTime;
        }

        public void setTimerEndTime(long timerEndTime) {
            this.timerEndTime = timerEndTime;
        }

        /**
         * Returns a boxed Long. Assigning it to a long unboxes it and throws NullPointerException
         * when no end time was set.
         */
        public Long getEndTime() {
            return endTime;
        }

        public void setEndTime(Long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Per-seat record. isBoss and isLock are primitives that default to false, while isMicOff,
     * isMicBan and giftId are boxed, so each can be true, false or absent (null).
     */
    public static class SeatBean {
        private int seatNo;
        private TUser user;
        private long count;
        private boolean isBoss;
        private boolean isLock;
        private Boolean isMicOff;
        /**
         * Same name as RoomBean.isMicBan but a separate, nullable field; the room-level value is a
         * primitive and cannot be null.
         */
        private Boolean isMicBan;
        private Long giftId;
        /**
         * Two arrays of different element types, each stored by reference and null until set.
         */
        private DressBaseInfo[] dresses;
        private SeatDressBaseInfo[] seatDresses;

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

        /**
         * Writing if (getIsMicOff()) unboxes the value and throws when it is null.
         * Boolean.TRUE.equals(getIsMicOff()) treats null as false without throwing.
         */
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

        public DressBaseInfo[] getDresses() {
            return dresses;
        }

        public void setDresses(DressBaseInfo[] dresses) {
            this.dresses = dresses;
        }

        public SeatDressBaseInfo[] getSeatDresses() {
            return seatDresses;
        }

        public void setSeatDresses(SeatDressBaseInfo[] seatDresses) {
            this.seatDresses = seatDresses;
        }
    }

    /**
     * Two long totals plus timing and outcome fields. Only result is boxed, so an unset result
     * reads null, not 0.
     */
    public static class PKBean {
        private int phase;
        /**
         * startTime and endTime are plain longs with no check that endTime is at least startTime;
         * the code fixes no time unit.
         */
        private long startTime;
        private long endTime;
        /**
         * Null means no result has been set, which is distinct from a result of 0.
         */
        private Integer result;
        private long redNum;
        private long blueNum;
        private String punish;

        public int getPhase() {
            return phase;
        }

        public void setPhase(int phase) {
            this.phase = phase;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        /**
         * Unboxing this into an int throws NullPointerException while result is still null.
         */
        public Integer getResult() {
            return result;
        }

        public void setResult(Integer result) {
            this.result = result;
        }

        public long getRedNum() {
            return redNum;
        }

        public void setRedNum(long redNum) {
            this.redNum = redNum;
        }

        public long getBlueNum() {
            return blueNum;
        }

        public void setBlueNum(long blueNum) {
            this.blueNum = blueNum;
        }

        public String getPunish() {
            return punish;
        }

        public void setPunish(String punish) {
            this.punish = punish;
        }
    }

    /**
     * The viewing user's role and three flags. All are primitives, so an unset block reads role 0
     * and every flag false.
     */
    public static class MyBean {
        private int role;
        private boolean isCollect;
        private boolean isBlack;
        private boolean isChatBan;

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public boolean getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(boolean isCollect) {
            this.isCollect = isCollect;
        }

        public boolean getIsBlack() {
            return isBlack;
        }

        public void setIsBlack(boolean isBlack) {
            this.isBlack = isBlack;
        }

        public boolean getIsChatBan() {
            return isChatBan;
        }

        public void setIsChatBan(boolean isChatBan) {
            this.isChatBan = isChatBan;
        }
    }

    /**
     * Five connection values held as given. This class parses none of them and never checks the
     * token against expireTime.
     */
    public static class MQTTBean {
        private String serverUrl;
        private String clientId;
        private String username;
        private String token;
        /**
         * A primitive long that reads 0 when unset; nothing here compares it with a clock.
         */
        private long expireTime;

        public String getServerUrl() {
            return serverUrl;
        }

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }
    }

    /**
     * Two strings stored and returned as is, both null until set.
     */
    public static class AgoraBean {
        private String token;
        private String channel;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }

    /**
     * A pair of ints, each reading 0 when unset.
     */
    public static class PondBean {
        private int level;
        private int num;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }

    /**
     * Wraps a single int id. DetailBean.game is null when no game block was set, while a present
     * block with no id set reads id 0.
     */
    public static class GameBean {
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
