/*
 * Holds one sing game result: a list of players, each with a rank and two counts, and an end time.
 * The list is stored as given and nothing here sorts it, so its order is whatever the caller put
 * in. The list stays null until setPlayers.
 */
package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * 唱歌游戏结果: the players by rank and the server time the result stays up to.
 */
public class RoomSingResultBean {
    private List<PlayerBean> players;
    private long endTime;

    public List<PlayerBean> getPlayers() {
        return players;
    }

    public void setPlayers(List<PlayerBean> players) {
        this.players = players;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * One player's line: the user, the rank, count and successCount, kept as given, with no check
     * that successCount stays at most count.
     */
    public static class PlayerBean {
        private TUser user;
        private int rank;
        private int count;
        private int successCount;

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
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
}
