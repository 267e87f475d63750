package com.evdarex.sliao.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.RegexUtils;

public class ValidUtil {

    public static boolean isValidMobile(String phone){
        return RegexUtils.isMobileSimple(phone);
    }
    /**
     * Rejects null or empty input; otherwise the only rule is a length of 6 to 14 characters,
     * inclusive.
     */
    public static boolean isValidPassword(String password){
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        if(password.length() < 6 || password.length() > 14){
            return false;
        }
        return true;
    }

}
