package com.evdarex.sliao.util;

import com.evdarex.sliao.R;

/**
 * Lazily created singleton mapping a level or a single digit to a mipmap resource id. Each table's
 * index equals the number in the resource name.
 */
public class NumToNumImageUtile {

    private static NumToNumImageUtile sInstance;


    private int[] charmLevel;
    private int[] wealthLevel;
    private int[] pkNum;

    private int[] luckyNum;

    private int[] gameSingNum;

    /**
     * Built on first call; every later call returns that same instance.
     */
    public static NumToNumImageUtile getInstance(){
        if (sInstance == null) {
            sInstance = new NumToNumImageUtile();
        }
        return sInstance;
    }

    /**
     * The array lengths set here are also the bounds the getters clamp against. Resizing a table
     * changes which inputs fall back.
     */
    private NumToNumImageUtile() {

        // charm level
        charmLevel = new int[40];
        charmLevel[0] = R.mipmap.app_charm_level0;
        charmLevel[1] = R.mipmap.app_charm_level1;
        charmLevel[2] = R.mipmap.app_charm_level2;
        charmLevel[3] = R.mipmap.app_charm_level3;
        charmLevel[4] = R.mipmap.app_charm_level4;
        charmLevel[5] = R.mipmap.app_charm_level5;
        charmLevel[6] = R.mipmap.app_charm_level6;
        charmLevel[7] = R.mipmap.app_charm_level7;
        charmLevel[8] = R.mipmap.app_charm_level8;
        charmLevel[9] = R.mipmap.app_charm_level9;
        charmLevel[10] = R.mipmap.app_charm_level10;
        charmLevel[11] = R.mipmap.app_charm_level11;
        charmLevel[12] = R.mipmap.app_charm_level12;
        charmLevel[13] = R.mipmap.app_charm_level13;
        charmLevel[14] = R.mipmap.app_charm_level14;
        charmLevel[15] = R.mipmap.app_charm_level15;
        charmLevel[16] = R.mipmap.app_charm_level16;
        charmLevel[17] = R.mipmap.app_charm_level17;
        charmLevel[18] = R.mipmap.app_charm_level18;
        charmLevel[19] = R.mipmap.app_charm_level19;
        charmLevel[20] = R.mipmap.app_charm_level20;
        charmLevel[21] = R.mipmap.app_charm_level21;
        charmLevel[22] = R.mipmap.app_charm_level22;
        charmLevel[23] = R.mipmap.app_charm_level23;
        charmLevel[24] = R.mipmap.app_charm_level24;
        charmLevel[25] = R.mipmap.app_charm_level25;
        charmLevel[26] = R.mipmap.app_charm_level26;
        charmLevel[27] = R.mipmap.app_charm_level27;
        charmLevel[28] = R.mipmap.app_charm_level28;
        charmLevel[29] = R.mipmap.app_charm_level29;
        charmLevel[30] = R.mipmap.app_charm_level30;
        charmLevel[31] = R.mipmap.app_charm_level31;
        charmLevel[32] = R.mipmap.app_charm_level32;
        charmLevel[33] = R.mipmap.app_charm_level33;
        charmLevel[34] = R.mipmap.app_charm_level34;
        charmLevel[35] = R.mipmap.app_charm_level35;
        charmLevel[36] = R.mipmap.app_charm_level36;
        charmLevel[37] = R.mipmap.app_charm_level37;
        charmLevel[38] = R.mipmap.app_charm_level38;
        charmLevel[39] = R.mipmap.app_charm_level39;

        // wealth level
        wealthLevel = new int[40];
        wealthLevel[0] = R.mipmap.app_vip_level0;
        wealthLevel[1] = R.mipmap.app_vip_level1;
        wealthLevel[2] = R.mipmap.app_vip_level2;
        wealthLevel[3] = R.mipmap.app_vip_level3;
        wealthLevel[4] = R.mipmap.app_vip_level4;
        wealthLevel[5] = R.mipmap.app_vip_level5;
        wealthLevel[6] = R.mipmap.app_vip_level6;
        wealthLevel[7] = R.mipmap.app_vip_level7;
        wealthLevel[8] = R.mipmap.app_vip_level8;
        wealthLevel[9] = R.mipmap.app_vip_level9;
        wealthLevel[10] = R.mipmap.app_vip_level10;
        wealthLevel[11] = R.mipmap.app_vip_level11;
        wealthLevel[12] = R.mipmap.app_vip_level12;
        wealthLevel[13] = R.mipmap.app_vip_level13;
        wealthLevel[14] = R.mipmap.app_vip_level14;
        wealthLevel[15] = R.mipmap.app_vip_level15;
        wealthLevel[16] = R.mipmap.app_vip_level16;
        wealthLevel[17] = R.mipmap.app_vip_level17;
        wealthLevel[18] = R.mipmap.app_vip_level18;
        wealthLevel[19] = R.mipmap.app_vip_level19;
        wealthLevel[20] = R.mipmap.app_vip_level20;
        wealthLevel[21] = R.mipmap.app_vip_level21;
        wealthLevel[22] = R.mipmap.app_vip_level22;
        wealthLevel[23] = R.mipmap.app_vip_level23;
        wealthLevel[24] = R.mipmap.app_vip_level24;
        wealthLevel[25] = R.mipmap.app_vip_level25;
        wealthLevel[26] = R.mipmap.app_vip_level26;
        wealthLevel[27] = R.mipmap.app_vip_level27;
        wealthLevel[28] = R.mipmap.app_vip_level28;
        wealthLevel[29] = R.mipmap.app_vip_level29;
        wealthLevel[30] = R.mipmap.app_vip_level30;
        wealthLevel[31] = R.mipmap.app_vip_level31;
        wealthLevel[32] = R.mipmap.app_vip_level32;
        wealthLevel[33] = R.mipmap.app_vip_level33;
        wealthLevel[34] = R.mipmap.app_vip_level34;
        wealthLevel[35] = R.mipmap.app_vip_level35;
        wealthLevel[36] = R.mipmap.app_vip_level36;
        wealthLevel[37] = R.mipmap.app_vip_level37;
        wealthLevel[38] = R.mipmap.app_vip_level38;
        wealthLevel[39] = R.mipmap.app_vip_level39;

        // The pkNum, luckyNum and gameSingNum tables have ten entries, one per decimal digit 0 to
        // 9.
        pkNum = new int[10];
        pkNum[0] = R.mipmap.app_icon_led_num0;
        pkNum[1] = R.mipmap.app_icon_led_num1;
        pkNum[2] = R.mipmap.app_icon_led_num2;
        pkNum[3] = R.mipmap.app_icon_led_num3;
        pkNum[4] = R.mipmap.app_icon_led_num4;
        pkNum[5] = R.mipmap.app_icon_led_num5;
        pkNum[6] = R.mipmap.app_icon_led_num6;
        pkNum[7] = R.mipmap.app_icon_led_num7;
        pkNum[8] = R.mipmap.app_icon_led_num8;
        pkNum[9] = R.mipmap.app_icon_led_num9;

        luckyNum = new int[10];
        luckyNum[0] = R.mipmap.app_room_lucky_send_gift_link_icon_0;
        luckyNum[1] = R.mipmap.app_room_lucky_send_gift_link_icon_1;
        luckyNum[2] = R.mipmap.app_room_lucky_send_gift_link_icon_2;
        luckyNum[3] = R.mipmap.app_room_lucky_send_gift_link_icon_3;
        luckyNum[4] = R.mipmap.app_room_lucky_send_gift_link_icon_4;
        luckyNum[5] = R.mipmap.app_room_lucky_send_gift_link_icon_5;
        luckyNum[6] = R.mipmap.app_room_lucky_send_gift_link_icon_6;
        luckyNum[7] = R.mipmap.app_room_lucky_send_gift_link_icon_7;
        luckyNum[8] = R.mipmap.app_room_lucky_send_gift_link_icon_8;
        luckyNum[9] = R.mipmap.app_room_lucky_send_gift_link_icon_9;

        gameSingNum = new int[10];
        gameSingNum[0] = R.mipmap.app_room_game_sing_number0;
        gameSingNum[1] = R.mipmap.app_room_game_sing_number1;
        gameSingNum[2] = R.mipmap.app_room_game_sing_number2;
        gameSingNum[3] = R.mipmap.app_room_game_sing_number3;
        gameSingNum[4] = R.mipmap.app_room_game_sing_number4;
        gameSingNum[5] = R.mipmap.app_room_game_sing_number5;
        gameSingNum[6] = R.mipmap.app_room_game_sing_number6;
        gameSingNum[7]=R.mipmap.app_room_game_sing_number7;
        gameSingNum[8]=R.mipmap.app_room_game_sing_number8;
        gameSingNum[9] = R.mipmap.app_room_game_sing_number9;
    }

    /**
     * Levels past the table clamp to the highest icon, e.g. level 57 gives charmLevel[39]. The
     * level must be non-negative; a negative value throws ArrayIndexOutOfBoundsException.
     */
    public int getCharmLevelIcon(int level){
        return (level < charmLevel.length) ? charmLevel[level] : charmLevel[charmLevel.length-1];
    }

    /**
     * Same clamping as charm: level 40 or more shows wealthLevel[39]. A negative level throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getWealthLevelIcon(int level){
        return (level < wealthLevel.length) ? wealthLevel[level] : wealthLevel[wealthLevel.length-1];
    }

    /**
     * Unlike the level getters, out-of-range input falls back to the digit 0 icon, not the last
     * one. For example 12 shows a 0. It expects a single digit, and a negative value throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getPKNumIcon(int num){
        return (num < pkNum.length) ? pkNum[num] : pkNum[0];
    }

    /**
     * One digit at a time; 10 or more falls back to the 0 icon, and a negative value throws.
     */
    public int getLuckyNumIcon(int num){
        return num < luckyNum.length ? luckyNum[num] : luckyNum[0];
    }

    /**
     * One digit at a time; 10 or more falls back to the 0 icon, and a negative value throws.
     */
    public int getSingGameNumIcon(int num){
        return num < gameSingNum.length ? gameSingNum[num] : gameSingNum[0];
    }

}
