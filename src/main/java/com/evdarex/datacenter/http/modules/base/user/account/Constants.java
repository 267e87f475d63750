package com.evdarex.datacenter.http.modules.base.user.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants
{
    /**
     * Source-only marker for the COIN_ID_* values; nothing checks them at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CoinID
    {
    }

    public static final int COIN_ID_RMB = 0;
    public static final int COIN_ID_DIAMOND = 1;
    public static final int COIN_ID_LIAO_BI = 2;
    /**
     * A goods id, separate from the coin ids above.
     */
    public static final int GOODS_ID_VIP = 59;
}
