package com.evdarex.uikit.util;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.HttpResponseBean;
import com.evdarex.uikit.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

import es.dmoral.toasty.Toasty;

public class CommonUtil {

    /**
     * As toastThrowable(Context, Throwable), with the application context.
     */
    public static void toastThrowable(Throwable throwable) {
        toastThrowable(Utils.getApp(), throwable);
    }

    /**
     * A throwable shows its own message; a cancelled request shows nothing. A throwable without a
     * message shows a general error text.
     */
    public static void toastThrowable(Context context, Throwable throwable) {
        String message = throwable.getMessage();
        if (throwable instanceof ApiException) {
            if (((ApiException) throwable).getCode() == HttpResponseBean.RESPONSE_CODE_CANCEL) {
                return;
            }
        } else {
            com.evdarex.datacenter.utils.CommonUtil.debugThrow(throwable);
        }
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.uikit_toast_unknown_error);
        }
        Toasty.normal(context, message).show();
    }

    /**
     * Cuts text longer than maxLength characters to its first maxLength and adds the suffix.
     * Characters are counted as code points, so an emoji is one. Null gives "".
     * Example: ("abcdefghij", 8, "…") gives "abcdefgh…".
     */
    public static String limitString(String text, int maxLength, String suffix) {
        if (text == null) {
            return "";
        }
        if (text.codePointCount(0, text.length()) <= maxLength) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, maxLength)) + suffix;
    }

    /**
     * At most two decimals, without trailing zeros. Example: 100.0 gives "100", 12.50 gives
     * "12.5", 0.125 gives "0.13".
     */
    public static String formatPrice(double price) {
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
