/*
 * Holds a snapshot of one sing-room game as plain fields: a state with start and end times, a seat
 * count, the players, the current singer and song, and round counters. The nested PlayerBean holds
 * one player's part. SongBean holds the song, and each of its two LyricBean slots holds lyric
 * data. No method checks or relates values, and every getter returns exactly what its setter last
 * stored, so keeping the fields consistent is up to the caller.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    /**
     * State code as an int; no set of allowed values is defined here, and it is 0 until set.
     */
    private int state;
    /**
     * stateStartTime and stateEndTime are raw longs whose unit is not fixed here; nothing checks
     * that the end comes after the start.
     */
    private long stateStartTime;
    private long stateEndTime;
    /**
     * Seat count, kept apart from players; nothing ties players.length to this value.
     */
    private int seats;
    /**
     * The array is stored and returned as the same reference with no copy, so a change made
     * through any holder is seen by all; it is null until set.
     */
    private PlayerBean[] players;
    /**
     * Boxed Long, so unlike the primitive fields it stays null until set and may be set back to
     * null.
     */
    private Long singer;
    private boolean singSuccess;
    /**
     * round and totalRound are independent ints; nothing keeps round within 0..totalRound.
     */
    private int round;
    private int totalRound;
    private SongBean song;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getStateStartTime() {
        return stateStartTime;
    }

    public void setStateStartTime(long stateStartTime) {
        this.stateStartTime = stateStartTime;
    }

    public long getStateEndTime() {
        return stateEndTime;
    }

    public void setStateEndTime(long stateEndTime) {
        this.stateEndTime = stateEndTime;
    }

    public int getSeats() {
        return seats;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public PlayerBean[] getPlayers() {
        return players;
    }

    public void setPlayers(PlayerBean[] players) {
        this.players = players;
    }

    public Long getSinger() {
        return singer;
    }

    public void setSinger(Long singer) {
        this.singer = singer;
    }

    public boolean getSingSuccess() {
        return singSuccess;
    }

    public void setSingSuccess(boolean singSuccess) {
        this.singSuccess = singSuccess;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getTotalRound() {
        return totalRound;
    }

    public void setTotalRound(int totalRound) {
        this.totalRound = totalRound;
    }

    public SongBean getSong() {
        return song;
    }

    public void setSong(SongBean song) {
        this.song = song;
    }

    /**
     * One player's entry: the user, a seat number, ready and out flags, a rank and two counters,
     * all stored without checks.
     */
    public static class PlayerBean {
        private TUser user;
        private int seatNo;
        private boolean isReady;
        private boolean isOut;
        private int rank;
        /**
         * count and successCount are separate counters; nothing keeps successCount at or below
         * count.
         */
        private int count;
        private int successCount;

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public int getSeatNo() {
            return seatNo;
        }

        public void setSeatNo(int seatNo) {
            this.seatNo = seatNo;
        }

        public boolean getIsReady() {
            return isReady;
        }

        public void setIsReady(boolean isReady) {
            this.isReady = isReady;
        }

        public boolean getIsOut() {
            return isOut;
        }

        public void setIsOut(boolean isOut) {
            this.isOut = isOut;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getSuccessCount() {
            return successCount;
        }

        public void setSuccessCount(int successCount) {
            this.successCount = successCount;
        }
    }

    /**
     * A song's name and singer as text, plus two lyric slots, sys and user, each set on its own.
     */
    public static class SongBean {
        private String name;
        /**
         * A String, unrelated in type to the Long singer field of the outer class.
         */
        private String singer;
        private LyricBean sys;
        private LyricBean user;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSinger() {
            return singer;
        }

        public void setSinger(String singer) {
            this.singer = singer;
        }

        public LyricBean getSys() {
            return sys;
        }

        public void setSys(LyricBean sys) {
            this.sys = sys;
        }

        public LyricBean getUser() {
            return user;
        }

        public void setUser(LyricBean user) {
            this.user = user;
        }
    }

    /**
     * A url together with the lyric as an array of strings; the setter keeps the array reference
     * as given.
     */
    public static class LyricBean {
        private String url;
        private String[] lyric;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String[] getLyric() {
            return lyric;
        }

        public void setLyric(String[] lyric) {
            this.lyric = lyric;
        }
    }
}
