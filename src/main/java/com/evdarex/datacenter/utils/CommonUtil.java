/*
 * Small static helpers: MD5 password hashing, JSON encoding of string lists, URL joining, time
 * formatting, and logging in place of throwing.
 */
package com.evdarex.datacenter.utils;

import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class CommonUtil
{
    private static final String TAG = CommonUtil.class.getName();

    public static String encryptPassword(String password)
    {
        // Returns the MD5 digest of the password as a lowercase hex string.
        return EncryptUtils.encryptMD5ToString(password).toLowerCase();
    }

    public static String stringArray2JsonString(List<String> array)
    {
        // A null or empty list gives an empty string rather than "[]".
        if (array == null || array.size() <= 0)
        {
            return "";
        }
        JSONArray ret = new JSONArray();
        for (String item : array)
        {
            ret.put(item);
        }
        return ret.toString();
    }

    public static String buildUrl(String prefix, String path)
    {
        // With no prefix, or a path that already starts with "http", the path is returned
        // unchanged.
        if (prefix == null || prefix.length() == 0 || path.startsWith("http"))
        {
            return path;
        }
        if (path.length() == 0)
        {
            return prefix;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        if (prefix.endsWith("/"))
        {
            if (path.startsWith("/"))
            {
                builder.append(path.substring(1));
            } else
            {
                builder.append(path);
            }
        } else
        {
            if (path.startsWith("/"))
            {
                builder.append(path);
            } else
            {
                builder.append("/");
                builder.append(path);
            }
        }
        return builder.toString();
    }

    public static String formatTime(int hour, int minute, int second)
    {
        // Pads each field to two digits, so 9, 5, 3 gives "09:05:03".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }

    public static void debugThrow(String message)
    {
        // Only logs at error level; nothing is thrown to the caller.
        Log.e(TAG, message);
    }

    public static void debugThrow(Throwable t)
    {
        t.printStackTrace();
    }

    public static <T> T assertNotNull(T obj)
    {
        // Returns its argument unchanged.
        return obj;
    }
}
