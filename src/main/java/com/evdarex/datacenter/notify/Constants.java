package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Notify type codes, grouped by hex block: 0x3E8 is 1000, 0x7D0 is 2000, 0xBB8 is 3000, 0xFA0 is
 * 4000, 0x1388 is 5000 and 0x1B58 is 7000. Constants are not declared in ascending order, so check
 * the whole list for a clash before adding a value.
 */
public class Constants {
    /**
     * Zero is also the default of an int, so a type field that was never set reads as
     * TYPE_TOKEN_INVALID.
     */
    public static final int TYPE_TOKEN_INVALID = 0x00;
    /**
     * Codes 0x3E8 to 0x3F8 (1000 to 1016) form one unbroken run.
     */
    public static final int TYPE_CLUB_APPLY_RECEIVED = 0x3E8;
    public static final int TYPE_CLUB_INVITE_RECEIVED = 0x3E9;
    public static final int TYPE_CLUB_APPLY_REFUSED = 0x3EA;
    public static final int TYPE_CLUB_INVITE_REFUSED = 0x3EB;
    public static final int TYPE_CLUB_DISMISSED = 0x3EC;
    public static final int TYPE_CLUB_BE_REMOVED = 0x3ED;
    public static final int TYPE_CLUB_MEMBER_QUIT = 0x3EE;
    public static final int TYPE_BE_FOCUSED = 0x3EF;
    public static final int TYPE_GUILD_APPLY_RECEIVED = 0x3F0;
    public static final int TYPE_GUILD_APPLY_OPERATED = 0x3F1;
    public static final int TYPE_GUILD_BE_REMOVED = 0x3F2;
    public static final int TYPE_PARTY_APPLY_RECEIVED = 0x3F3;
    public static final int TYPE_PARTY_APPLY_AGREE = 0x3F4;
    public static final int TYPE_PARTY_CANCELED = 0x3F5;
    public static final int TYPE_BOX_OPENED = 0x3F6;
    public static final int TYPE_USER_LEVEL_CHANGED = 0x3F7;
    public static final int TYPE_USER_CHARM_LEVEL_CHANGED = 0x3F8;
    /**
     * The 2000 block runs 0x7D0 to 0x7D7. TYPE_CLUB_CREATED takes 0x7D1 even though it is declared
     * below the rest of this block.
     */
    public static final int TYPE_EGG_REWARD = 0x7D0;
    public static final int TYPE_LUCKY_GIFT_REWARD = 0x7D2;
    public static final int TYPE_LUCKY_GIFT_POND_REWARD = 0x7D3;
    public static final int TYPE_GAME_BOX_CREATED = 0x7D4;
    public static final int TYPE_ROOM_GIFT_SENT = 0x7D5;
    public static final int TYPE_SYSTEM_NOTICE = 0x7D6;
    public static final int TYPE_CYCLE_SYSTEM_NOTICE_CHANGED = 0x7D7;
    /**
     * This fills the gap between TYPE_EGG_REWARD (0x7D0) and TYPE_LUCKY_GIFT_REWARD (0x7D2).
     * Moving it would clash with a neighbour.
     */
    public static final int TYPE_CLUB_CREATED = 0x7D1;
    /**
     * The 4000 block starts here at 0xFA6 (4006) and runs to 0xFC6. Its lower codes 0xFA0 to 0xFA5
     * are declared further down, and 0xFA2 is not taken.
     */
    public static final int TYPE_ROOM_PK_STATE_CHANGED = 0xFA6;
    public static final int TYPE_ROOM_COUNTER_OPERATED = 0xFA7;
    public static final int TYPE_ROOM_TIMER_OPERATED = 0xFA8;
    public static final int TYPE_ROOM_TIMER_TIME_ADDED = 0xFA9;
    public static final int TYPE_ROOM_PUBLIC_SCREEN_OPERATED = 0xFAA;
    public static final int TYPE_ROOM_TOPIC_CHANGED = 0xFAB;
    public static final int TYPE_ROOM_BROADCASTER_APPLY = 0xFAC;
    public static final int TYPE_ROOM_BROADCASTER_APPLY_OPERATED = 0xFAD;
    public static final int TYPE_ROOM_BROADCASTER_OPERATED = 0xFAE;
    public static final int TYPE_ROOM_NOTICE_CHANGED = 0xFAF;
    public static final int TYPE_ROOM_ONLINE_NUM_CHANGED = 0xFB0;
    public static final int TYPE_ROOM_BLACK_LIST_OPERATED = 0xFB1;
    public static final int TYPE_ROOM_ALL_MIC_OPERATED = 0xFB2;
    public static final int TYPE_ROOM_PASSWORD_OPERATED = 0xFB3;
    public static final int TYPE_ROOM_WILL_DISMISS = 0xFB4;
    public static final int TYPE_ROOM_DISMISSED = 0xFB5;
    public static final int TYPE_ROOM_BACKGROUND_CHANGED = 0xFB6;
    public static final int TYPE_ROOM_SEAT_MIC_BAN_OPERATED = 0xFB7;
    public static final int TYPE_ROOM_PK_PUNISHMENT_CHANGED = 0xFB8;
    public static final int TYPE_ROOM_USER_CHAT_BAN_OPERATED = 0xFB9;
    public static final int TYPE_ROOM_USER_ROLE_CHANGED = 0xFBA;
    public static final int TYPE_ROOM_HOT_CHANGED = 0xFBB;
    public static final int TYPE_ROOM_USER_ENTER_LEAVE = 0xFBC;
    public static final int TYPE_ROOM_NAME_CHANGED = 0xFBD;
    public static final int TYPE_ROOM_MIC_USE_TYPE_CHANGED = 0xFBE;
    public static final int TYPE_ROOM_SEAT_SIT_DOWN = 0xFBF;
    public static final int TYPE_ROOM_SEAT_STAND_UP = 0xFC0;
    public static final int TYPE_ROOM_SEND_GIFT_ALL_MIC = 0xFC1;
    public static final int TYPE_ROOM_SEAT_NUM_CHANGED = 0xFC2;
    public static final int TYPE_ROOM_USER_KICKED = 0xFC3;
    public static final int TYPE_ROOM_SEAT_DRESS_CHANGED = 0xFC4;
    public static final int TYPE_ROOM_MODE_CHANGED = 0xFC5;
    public static final int TYPE_ROOM_GAME_SING_CHANGED = 0xFC6;
    /**
     * These codes (0xFA0 to 0xFA5) belong to the same 4000 block as the ROOM constants above. They
     * are listed after them, so the declaration order is not the numeric order.
     */
    public static final int TYPE_ROOM_SEND_GIFT = 0xFA0;
    public static final int TYPE_ROOM_SEAT_BOSS_OPERATED = 0xFA1;
    public static final int TYPE_ROOM_SEAT_MIC_OPERATED = 0xFA3;
    public static final int TYPE_ROOM_SEAT_LOCK_OPERATED = 0xFA4;
    public static final int TYPE_ROOM_SEAT_SCORE_CHANGED = 0xFA5;
    /**
     * The 3000 block is declared out of order. Shares and messages take 0xBC2 to 0xBC7, club codes
     * take 0xBB8 to 0xBC1 and 0xBC8 to 0xBCC, and 0xBBB is not taken.
     */
    public static final int TYPE_SHARE_VOICE_ROOM = 0xBC2;
    public static final int TYPE_SHARE_USER = 0xBC3;
    public static final int TYPE_SHARE_PARTY = 0xBC4;
    public static final int TYPE_PERSONAL_SEND_GIFT = 0xBC5;
    public static final int TYPE_MESSAGE_EXPRESS = 0xBC6;
    public static final int TYPE_MESSAGE_TEXT = 0xBC7;
    /**
     * Club red packet and task codes start at 0xBB8 (3000). They sit numerically below the share
     * codes just above.
     */
    public static final int TYPE_CLUB_RED_PACKET = 0xBB8;
    public static final int TYPE_CLUB_RED_PACKET_RECEIVED = 0xBB9;
    public static final int TYPE_CLUB_RED_PACKET_EXPIRED = 0xBBA;
    public static final int TYPE_CLUB_TASK_SUBMITTED = 0xBBC;
    public static final int TYPE_CLUB_TASK_UPDATED = 0xBBD;
    public static final int TYPE_CLUB_MANAGEMENT_MANAGER_CHANGED = 0xBBE;
    public static final int TYPE_CLUB_MANAGEMENT_MEMBER_JOINED = 0xBBF;
    public static final int TYPE_CLUB_MANAGEMENT_DESC_UPDATED = 0xBC0;
    public static final int TYPE_CLUB_OWNER_RED_PACKET_UPDATED = 0xBC1;
    public static final int TYPE_CLUB_ADVENTURE_GAME = 0xBC8;
    public static final int TYPE_CLUB_ADVENTURE_GAME_JOINED = 0xBC9;
    public static final int TYPE_CLUB_ADVENTURE_GAME_ENDED = 0xBCA;
    public static final int TYPE_CLUB_ADVENTURE_GAME_TASK_NOT_SUBMIT = 0xBCB;
    public static final int TYPE_CLUB_ADVENTURE_GAME_TASK_SUBMITTED = 0xBCC;
    public static final int TYPE_MO_LIAO_GREET = 0xBCD;
    public static final int TYPE_MO_LIAO_VOICE_CALL_ENDED = 0xBCE;
    public static final int TYPE_MO_LIAO_VIDEO_CALL_ENDED = 0xBCF;
    public static final int TYPE_MO_LIAO_USER_ONLINE = 0xBD0;
    public static final int TYPE_MO_LIAO_TEXT = 0xBD1;
    /**
     * Call codes jump to the 7000 block (0x1B58 to 0x1B61), apart from the other MO_LIAO codes at
     * 0xBCD to 0xBD1.
     */
    public static final int TYPE_MO_LIAO_CALL_ORDER_RECEIVED = 0x1B58;
    public static final int TYPE_MO_LIAO_CALL_SUCCESS = 0x1B59;
    public static final int TYPE_MO_LIAO_CALL_REFUSED = 0x1B5A;
    public static final int TYPE_MO_LIAO_CALL_COUNT_STARTED = 0x1B5B;
    public static final int TYPE_MO_LIAO_CALL_CONSUMER_WILL_NOT_ENOUGH_MONEY = 0x1B5C;
    public static final int TYPE_MO_LIAO_CALL_ROOM_CLOSED = 0x1B5D;
    public static final int TYPE_MO_LIAO_CALL_OTHER_JOIN_ROOM_FAILED = 0x1B5E;
    public static final int TYPE_MO_LIAO_CALL_CONSUMER_NOT_ENOUGH_MONEY = 0x1B5F;
    public static final int TYPE_MO_LIAO_CALL_OTHER_CLOSE_ROOM = 0x1B60;
    public static final int TYPE_MO_LIAO_CALL_ROOM_PORN = 0x1B61;
    /**
     * Room match codes use the 5000 block, 0x1388 to 0x138D (5000 to 5005). They are declared
     * after the 7000 block.
     */
    public static final int TYPE_ROOM_MATCH_SUCCESS = 0x1388;
    public static final int TYPE_ROOM_MATCH_ROOM_CLOSED = 0x1389;
    public static final int TYPE_ROOM_MATCH_ORDER_RECEIVED = 0x138A;
    public static final int TYPE_ROOM_MATCH_COUNT_STARTED = 0x138B;
    public static final int TYPE_ROOM_MATCH_CLIENT_NOT_ENOUGH_MONEY = 0x138C;
    public static final int TYPE_ROOM_MATCH_SETTLED = 0x138D;

    @IntDef({
            // Listing 0 here means lint accepts an int that was never set as a valid type.
            TYPE_TOKEN_INVALID,
            TYPE_CLUB_APPLY_RECEIVED,
            TYPE_CLUB_INVITE_RECEIVED,
            TYPE_CLUB_APPLY_REFUSED,
            TYPE_CLUB_INVITE_REFUSED,
            TYPE_CLUB_DISMISSED,
            TYPE_CLUB_BE_REMOVED,
            TYPE_CLUB_MEMBER_QUIT,
            TYPE_BE_FOCUSED,
            TYPE_GUILD_APPLY_RECEIVED,
            TYPE_GUILD_APPLY_OPERATED,
            TYPE_GUILD_BE_REMOVED,
            TYPE_PARTY_APPLY_RECEIVED,
            TYPE_PARTY_APPLY_AGREE,
            TYPE_PARTY_CANCELED,
            TYPE_BOX_OPENED,
            TYPE_USER_LEVEL_CHANGED,
            TYPE_USER_CHARM_LEVEL_CHANGED,
            TYPE_EGG_REWARD,
            TYPE_LUCKY_GIFT_REWARD,
            TYPE_LUCKY_GIFT_POND_REWARD,
            TYPE_GAME_BOX_CREATED,
            TYPE_ROOM_GIFT_SENT,
            TYPE_SYSTEM_NOTICE,
            TYPE_CYCLE_SYSTEM_NOTICE_CHANGED,
            TYPE_CLUB_CREATED,
            TYPE_ROOM_PK_STATE_CHANGED,
            TYPE_ROOM_COUNTER_OPERATED,
            TYPE_ROOM_TIMER_OPERATED,
            TYPE_ROOM_TIMER_TIME_ADDED,
            TYPE_ROOM_PUBLIC_SCREEN_OPERATED,
            TYPE_ROOM_TOPIC_CHANGED,
            TYPE_ROOM_BROADCASTER_APPLY,
            TYPE_ROOM_BROADCASTER_APPLY_OPERATED,
            TYPE_ROOM_BROADCASTER_OPERATED,
            TYPE_ROOM_NOTICE_CHANGED,
            TYPE_ROOM_ONLINE_NUM_CHANGED,
            TYPE_ROOM_BLACK_LIST_OPERATED,
            TYPE_ROOM_ALL_MIC_OPERATED,
            TYPE_ROOM_PASSWORD_OPERATED,
            TYPE_ROOM_WILL_DISMISS,
            TYPE_ROOM_DISMISSED,
            TYPE_ROOM_BACKGROUND_CHANGED,
            TYPE_ROOM_SEAT_MIC_BAN_OPERATED,
            TYPE_ROOM_PK_PUNISHMENT_CHANGED,
            TYPE_ROOM_USER_CHAT_BAN_OPERATED,
            TYPE_ROOM_USER_ROLE_CHANGED,
            TYPE_ROOM_HOT_CHANGED,
            TYPE_ROOM_USER_ENTER_LEAVE,
            TYPE_ROOM_NAME_CHANGED,
            TYPE_ROOM_MIC_USE_TYPE_CHANGED,
            TYPE_ROOM_SEAT_SIT_DOWN,
            TYPE_ROOM_SEAT_STAND_UP,
            TYPE_ROOM_SEND_GIFT_ALL_MIC,
            TYPE_ROOM_SEAT_NUM_CHANGED,
            TYPE_ROOM_USER_KICKED,
            TYPE_ROOM_SEAT_DRESS_CHANGED,
            TYPE_ROOM_MODE_CHANGED,
            TYPE_ROOM_GAME_SING_CHANGED,
            TYPE_ROOM_SEND_GIFT,
            TYPE_ROOM_SEAT_BOSS_OPERATED,
            TYPE_ROOM_SEAT_MIC_OPERATED,
            TYPE_ROOM_SEAT_LOCK_OPERATED,
            TYPE_ROOM_SEAT_SCORE_CHANGED,
            TYPE_SHARE_VOICE_ROOM,
            TYPE_SHARE_USER,
            TYPE_SHARE_PARTY,
            TYPE_PERSONAL_SEND_GIFT,
            TYPE_MESSAGE_EXPRESS,
            TYPE_MESSAGE_TEXT,
            TYPE_CLUB_RED_PACKET,
            TYPE_CLUB_RED_PACKET_RECEIVED,
            TYPE_CLUB_RED_PACKET_EXPIRED,
            TYPE_CLUB_TASK_SUBMITTED,
            TYPE_CLUB_TASK_UPDATED,
            TYPE_CLUB_MANAGEMENT_MANAGER_CHANGED,
            TYPE_CLUB_MANAGEMENT_MEMBER_JOINED,
            TYPE_CLUB_MANAGEMENT_DESC_UPDATED,
            TYPE_CLUB_OWNER_RED_PACKET_UPDATED,
            TYPE_CLUB_ADVENTURE_GAME,
            TYPE_CLUB_ADVENTURE_GAME_JOINED,
            TYPE_CLUB_ADVENTURE_GAME_ENDED,
            TYPE_CLUB_ADVENTURE_GAME_TASK_NOT_SUBMIT,
            TYPE_CLUB_ADVENTURE_GAME_TASK_SUBMITTED,
            TYPE_MO_LIAO_GREET,
            TYPE_MO_LIAO_VOICE_CALL_ENDED,
            TYPE_MO_LIAO_VIDEO_CALL_ENDED,
            TYPE_MO_LIAO_USER_ONLINE,
            TYPE_MO_LIAO_TEXT,
            TYPE_MO_LIAO_CALL_ORDER_RECEIVED,
            TYPE_MO_LIAO_CALL_SUCCESS,
            TYPE_MO_LIAO_CALL_REFUSED,
            TYPE_MO_LIAO_CALL_COUNT_STARTED,
            TYPE_MO_LIAO_CALL_CONSUMER_WILL_NOT_ENOUGH_MONEY,
            TYPE_MO_LIAO_CALL_ROOM_CLOSED,
            TYPE_MO_LIAO_CALL_OTHER_JOIN_ROOM_FAILED,
            TYPE_MO_LIAO_CALL_CONSUMER_NOT_ENOUGH_MONEY,
            TYPE_MO_LIAO_CALL_OTHER_CLOSE_ROOM,
            TYPE_MO_LIAO_CALL_ROOM_PORN,
            TYPE_ROOM_MATCH_SUCCESS,
            TYPE_ROOM_MATCH_ROOM_CLOSED,
            TYPE_ROOM_MATCH_ORDER_RECEIVED,
            TYPE_ROOM_MATCH_COUNT_STARTED,
            TYPE_ROOM_MATCH_CLIENT_NOT_ENOUGH_MONEY,
            TYPE_ROOM_MATCH_SETTLED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
