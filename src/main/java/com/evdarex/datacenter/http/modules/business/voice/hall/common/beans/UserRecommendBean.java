package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

public class UserRecommendBean {
    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
    }
}
