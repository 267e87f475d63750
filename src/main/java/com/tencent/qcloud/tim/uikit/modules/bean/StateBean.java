package com.tencent.qcloud.tim.uikit.modules.bean;

public class StateBean {

    /**
     * Red packet state codes 0 to 7. setState does not check that a value is one of these.
     */
    public static final int RED_USER_EXPIRED = 0;
    public static final int RED_USER_FINISH = 1;
    public static final int RED_USER_RECEIVE = 2;
    public static final int RED_SELF_EXPIRED = 3;
    public static final int RED_SELF_FINISH = 4;
    public static final int RED_SELF_DISTRIBUTE = 5;
    public static final int GAME_RED_RECEIVE = 6;
    /**
     * 游戏红包 已过期
     */
    public static final int GAME_RED_EXPIRED = 7;

    public StateBean() {
    }

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Builds the JSON payload by hand. For example, state 5 gives {"state": 5}.
     */
    public static String setStateStr(int state) {
        return "{\"state\": "  + state + "}";
    }
}
