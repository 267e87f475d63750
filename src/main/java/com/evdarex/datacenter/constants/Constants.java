package com.evdarex.datacenter.constants;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Int constants paired with IntDef annotations, so lint can flag int parameters outside each set.
 */
public class Constants {
    /**
     * Call type starts at 1. The from, role and gift types below start at 0, so 0 is not a valid
     * call type.
     */
    public static final int MO_LIAO_CALL_TYPE_VOICE = 1;
    public static final int MO_LIAO_CALL_TYPE_VIDEO = 2;

    @IntDef({
            MO_LIAO_CALL_TYPE_VOICE,
            MO_LIAO_CALL_TYPE_VIDEO,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoLiaoCallType {
    }

    public static final int MO_LIAO_CALL_FROM_TYPE_MATCH = 0;
    public static final int MO_LIAO_CALL_FROM_TYPE_DIRECT = 1;

    @IntDef({
            MO_LIAO_CALL_FROM_TYPE_MATCH,
            MO_LIAO_CALL_FROM_TYPE_DIRECT,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoLiaoCallFromType {
    }

    public static final int MO_LIAO_CALL_ROLE_TYPE_CONSUMER = 0;
    public static final int MO_LIAO_CALL_ROLE_TYPE_SERVER = 1;

    @IntDef({
            MO_LIAO_CALL_ROLE_TYPE_CONSUMER,
            MO_LIAO_CALL_ROLE_TYPE_SERVER,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoLiaoCallRoleType {
    }

    public static final int MO_LIAO_SEND_GIFT_TYPE_NORMAL = 0;
    public static final int MO_LIAO_SEND_GIFT_TYPE_CALL = 1;
    @IntDef({
            MO_LIAO_SEND_GIFT_TYPE_NORMAL,
            MO_LIAO_SEND_GIFT_TYPE_CALL,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoLiaoSendGiftType {
    }
}
