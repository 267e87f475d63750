/*
 * Holds two separate lists of TUser, players and audiences; nothing here stops one user from
 * appearing in both.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class VoiceRoomGameSingOnlineBean {
    private List<TUser> players;
    private List<TUser> audiences;

    public List<TUser> getPlayers() {
        return players;
    }

    public void setPlayers(List<TUser> players) {
        this.players = players;
    }

    public List<TUser> getAudiences() {
        return audiences;
    }

    public void setAudiences(List<TUser> audiences) {
        this.audiences = audiences;
    }
}
