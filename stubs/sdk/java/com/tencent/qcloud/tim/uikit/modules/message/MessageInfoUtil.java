// Stand-in for TUIKit's MessageInfoUtil: turns IM messages into chat rows and spots the online-only signals among custom payloads.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfoUtil {
    private static final String BUSINESS_ID = "businessID";
    private static final String BUSINESS_TYPING = "typing";
    private static final String BUSINESS_DIALING = "dialing";

    /**
     * A message that was already sent (it has a send time) counts as sent, any other as sending.
     */
    public static MessageInfo createMessageInfo(V2TIMMessage message) {
        return new MessageInfo(message, message.getTimestamp() > 0 ? MessageInfo.MSG_STATUS_SEND_SUCCESS : MessageInfo.MSG_STATUS_SENDING);
    }

    /**
     * A typing signal: a JSON payload whose businessID is "typing".
     */
    public static boolean isTyping(byte[] data) {
        return BUSINESS_TYPING.equals(businessID(data));
    }

    /**
     * A dialing signal that only matters while it is live: a JSON payload whose businessID is "dialing".
     */
    public static boolean isOnlineIgnoredDialing(byte[] data) {
        return BUSINESS_DIALING.equals(businessID(data));
    }

    private static String businessID(byte[] data) {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8)).optString(BUSINESS_ID, null);
        } catch (JSONException e) {
            return null;
        }
    }
}
