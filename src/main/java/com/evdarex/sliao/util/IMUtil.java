package com.evdarex.sliao.util;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.utils.TUIKitUtils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.ClubAdventureGameEndedNotify;
import com.evdarex.datacenter.notify.ClubAdventureGameJoinedNotify;
import com.evdarex.datacenter.notify.ClubAdventureGameTaskNotSubmitNotify;
import com.evdarex.datacenter.notify.ClubManagementManagerChangedNotify;
import com.evdarex.datacenter.notify.ClubManagementMemberJoinedNotify;
import com.evdarex.datacenter.notify.ClubRedPacketNotify;
import com.evdarex.datacenter.notify.ClubRedPacketReceivedNotify;
import com.evdarex.datacenter.notify.MoLiaoGreetNotify;
import com.evdarex.datacenter.notify.MoLiaoTextNotify;
import com.evdarex.datacenter.notify.MoLiaoUserOnlineNotify;
import com.evdarex.datacenter.notify.MoLiaoVideoCallEndedNotify;
import com.evdarex.datacenter.notify.MoLiaoVoiceCallEndedNotify;
import com.evdarex.datacenter.notify.PersonalSendGiftNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class IMUtil {
    private static final String TAG = IMUtil.class.getSimpleName();

    /**
     * Builds the one-line preview for a conversation. The group ID is checked before the user ID,
     * so a message carrying both is treated as a group message. A message with neither gets the
     * unknown text.
     */
    public static String resolveMessageBrief(V2TIMMessage message) {
        String str = null;
        // Messages that TUIKit marks as not cared about get the unknown text before their type is
        // looked at.
        if (TUIKitUtils.isNotCareMessage(message)) {
            return Utils.getApp().getString(R.string.app_im_message_brief_unknown);
        } else if (!TextUtils.isEmpty(message.getGroupID())) { //群组消息
            switch (message.getElemType()) {
                case V2TIMElem.V2TIM_ELEM_TYPE_TEXT:
                    str = message.getTextElem().getText();
                    break;
                case V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM:
                    // Custom payloads are UTF-8 JSON whose integer "type" field selects the notify
                    // class. The same text is parsed again by Gson into that class.
                    String data = new String(message.getCustomElem().getData(), StandardCharsets.UTF_8);
                    int type;
                    try {
                        type = new JSONObject(data).getInt("type");
                    } catch (JSONException e) {
                        Log.e(TAG, "解析IM扩展消息失败", e);
                        str = Utils.getApp().getString(R.string.app_im_message_brief_unknown);
                        break;
                    }
                    switch (type) {
                        case 3000:
                            ClubRedPacketNotify clubRedPacketNotify = new Gson().fromJson(data, ClubRedPacketNotify.class);
                            int subType = clubRedPacketNotify.getData().getPacket().getType();
                            // Packet types 0 and 1 select the normal and daily formats. Any other
                            // value gives the unknown text with the sender prefix.
                            switch (subType) {
                                case 0:
                                    return String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_club_red_packet_normal), clubRedPacketNotify.getData().getPacket().getDesc());
                                case 1:
                                    return String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_club_red_packet_daily), clubRedPacketNotify.getData().getPacket().getDesc());
                                default:
                                    str = Utils.getApp().getString(R.string.app_im_message_brief_unknown);
                            }
                            break;
                        case 3001:
                            ClubRedPacketReceivedNotify clubRedPacketReceivedNotify = new Gson().fromJson(data, ClubRedPacketReceivedNotify.class);
                            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                            String openerName = null;
                            // Whichever party is the current user is shown as "you" instead of
                            // their show name. The comparison relies on the locally stored self
                            // info.
                            if (clubRedPacketReceivedNotify.getData().getOpener().getUserId() == selfInfo.getUserId()) {
                                openerName = Utils.getApp().getString(R.string.app_im_message_you);
                            } else {
                                openerName = clubRedPacketReceivedNotify.getData().getOpener().getShowName();
                            }
                            String senderName = null;
                            if (clubRedPacketReceivedNotify.getData().getSender().getUserId() == selfInfo.getUserId()) {
                                senderName = Utils.getApp().getString(R.string.app_im_message_you);
                            } else {
                                senderName = clubRedPacketReceivedNotify.getData().getSender().getShowName();
                            }
                            //余额为0，并且是自己发的红包
                            if (clubRedPacketReceivedNotify.getData().getRemain() <= 0 && clubRedPacketReceivedNotify.getData().getSender().getUserId() == selfInfo.getUserId()) {
                                return String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_club_red_packet_received_empty), openerName, senderName);
                            } else {
                                return String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_club_red_packet_received), openerName, senderName);
                            }
                        case 3002:
                            return Utils.getApp().getString(R.string.app_im_message_brief_club_red_packet_expired);
                        case 3009:
                            return Utils.getApp().getString(R.string.app_im_message_brief_club_owner_red_packet_updated);
                        case 3006:
                            ClubManagementManagerChangedNotify clubManagementManagerChangedNotify = new Gson().fromJson(data, ClubManagementManagerChangedNotify.class);
                            int changedType = clubManagementManagerChangedNotify.getData().getType();
                            // Type 0 means the user was made a manager; every other value is shown
                            // as a removal.
                            if (changedType == 0) {
                                return String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_club_management_manager_set), clubManagementManagerChangedNotify.getData().getUser().getShowName());
                            } else {
                                return String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_club_management_manager_remove), clubManagementManagerChangedNotify.getData().getUser().getShowName());
                            }
                        case 3008:
                            return Utils.getApp().getString(R.string.app_im_message_brief_club_management_desc_updated);
                        case 3007:
                            ClubManagementMemberJoinedNotify clubManagementMemberJoinedNotify = new Gson().fromJson(data, ClubManagementMemberJoinedNotify.class);
                            return String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_club_management_member_joined), clubManagementMemberJoinedNotify.getData().getUser().getShowName());
                        // Unlike most club notices, these types set str and break, so the sender
                        // prefix below is added.
                        case 3004:
                            str = Utils.getApp().getString(R.string.app_im_message_brief_club_task_submitted);
                            break;
                        case 3005:
                            return Utils.getApp().getString(R.string.app_im_message_brief_club_task_updated);
                        case 3010:
                            str = Utils.getApp().getString(R.string.app_im_message_brief_share_voice_room);
                            break;
                        case 3011:
                            str = Utils.getApp().getString(R.string.app_im_message_brief_share_user);
                            break;
                        case 3012:
                            str = Utils.getApp().getString(R.string.app_im_message_brief_share_party);
                            break;
                        case 3016:
                            str = Utils.getApp().getString(R.string.app_im_message_brief_club_adventure_game);
                            break;
                        case 3017:
                            ClubAdventureGameJoinedNotify clubAdventureGameJoinedNotify = new Gson().fromJson(data, ClubAdventureGameJoinedNotify.class);
                            SelfInfo.Info selfInfo2 = SelfRepository.getInstance().getSelfInfoFromLocal();
                            String openerName2 = null;
                            if (clubAdventureGameJoinedNotify.getData().getOpener().getUserId() == selfInfo2.getUserId()) {
                                openerName2 = Utils.getApp().getString(R.string.app_im_message_you);
                            } else {
                                openerName2 = clubAdventureGameJoinedNotify.getData().getOpener().getShowName();
                            }
                            String senderName2 = null;
                            if (clubAdventureGameJoinedNotify.getData().getSender().getUserId() == selfInfo2.getUserId()) {
                                senderName2 = Utils.getApp().getString(R.string.app_im_message_you);
                            } else {
                                senderName2 = clubAdventureGameJoinedNotify.getData().getSender().getShowName();
                            }
                            return String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_club_adventure_game_joined), openerName2, senderName2);
                        case 3020:
                            str = Utils.getApp().getString(R.string.app_im_message_brief_club_adventure_game_task_submitted);
                            break;
                        case 3019:
                            ClubAdventureGameTaskNotSubmitNotify clubAdventureGameTaskNotSubmitNotify = new Gson().fromJson(data, ClubAdventureGameTaskNotSubmitNotify.class);
                            // Names are quoted and joined with "、", so users A and B give “A”、“B”.
                            // An empty list leaves an empty string in the format.
                            StringBuilder taskNotSubmitUserNames = new StringBuilder();
                            for (int i = 0, size = clubAdventureGameTaskNotSubmitNotify.getData().getUsers().size(); i < size; i++) {
                                TUser user = clubAdventureGameTaskNotSubmitNotify.getData().getUsers().get(i);
                                if (i > 0) {
                                    taskNotSubmitUserNames.append("、");
                                }
                                taskNotSubmitUserNames.append("“");
                                taskNotSubmitUserNames.append(user.getShowName());
                                taskNotSubmitUserNames.append("”");
                            }
                            return String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_club_adventure_game_task_not_submit), taskNotSubmitUserNames);
                        case 3018:
                            ClubAdventureGameEndedNotify clubAdventureGameEndedNotify = new Gson().fromJson(data, ClubAdventureGameEndedNotify.class);
                            // With no users the generic ended text is returned, so the users
                            // format is never filled with an empty name list.
                            if (clubAdventureGameEndedNotify.getData().getUsers().size() == 0) {
                                return Utils.getApp().getString(R.string.app_im_message_brief_club_adventure_game_ended);
                            }
                            StringBuilder endedUserNames = new StringBuilder();
                            for (int i = 0, size = clubAdventureGameEndedNotify.getData().getUsers().size(); i < size; i++) {
                                TUser user = clubAdventureGameEndedNotify.getData().getUsers().get(i);
                                if (i > 0) {
                                    endedUserNames.append("、");
                                }
                                endedUserNames.append("“");
                                endedUserNames.append(user.getShowName());
                                endedUserNames.append("”");
                            }
                            return String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_club_adventure_game_ended_users), endedUserNames);
                        default:
                            str = Utils.getApp().getString(R.string.app_im_message_brief_unknown);
                            break;
                    }
                    break;
                case V2TIMElem.V2TIM_ELEM_TYPE_IMAGE:
                    str = Utils.getApp().getString(R.string.app_im_message_brief_image);
                    break;
                case V2TIMElem.V2TIM_ELEM_TYPE_SOUND:
                    str = Utils.getApp().getString(R.string.app_im_message_brief_audio);
                    break;
                case V2TIMElem.V2TIM_ELEM_TYPE_VIDEO:
                    str = Utils.getApp().getString(R.string.app_im_message_brief_video);
                    break;
                default:
                    str = Utils.getApp().getString(R.string.app_im_message_brief_unknown);
            }
            // Only cases that set str and break reach here; cases that return earlier get no
            // sender prefix. Own messages are never prefixed; otherwise the name is the friend
            // remark, then the group name card, then the nickname. For example, an empty remark
            // and the name card "Tom" give "Tom：" followed by the brief.
            if (message.isSelf()) {
                return str;
            } else if (!TextUtils.isEmpty(message.getFriendRemark())) {
                return message.getFriendRemark() + "：" + str;
            } else if (!TextUtils.isEmpty(message.getNameCard())) {
                return message.getNameCard() + "：" + str;
            } else {
                return message.getNickName() + "：" + str;
            }
        } else if (!TextUtils.isEmpty(message.getUserID())) {
            // One-to-one messages return their brief directly and never get a sender prefix.
            switch (message.getElemType()) {
                // A message with no element gives an empty preview rather than the unknown text.
                case V2TIMElem.V2TIM_ELEM_TYPE_NONE:
                    return "";
                case V2TIMElem.V2TIM_ELEM_TYPE_TEXT:
                    return message.getTextElem().getText();
                case V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM:
                    String data = new String(message.getCustomElem().getData(), StandardCharsets.UTF_8);
                    int type;
                    try {
                        type = new JSONObject(data).getInt("type");
                    } catch (JSONException e) {
                        Log.e(TAG, "解析IM扩展消息失败", e);
                        return Utils.getApp().getString(R.string.app_im_message_brief_unknown);
                    }
                    switch (type) {
                        case 3010:
                            return Utils.getApp().getString(R.string.app_im_message_brief_share_voice_room);
                        case 3011:
                            return Utils.getApp().getString(R.string.app_im_message_brief_share_user);
                        case 3012:
                            return Utils.getApp().getString(R.string.app_im_message_brief_share_party);
                        case 3013:
                            PersonalSendGiftNotify personalSendGiftNotify = new Gson().fromJson(data, PersonalSendGiftNotify.class);
                            // A gift id that is not in the locally cached voice config is shown
                            // with the generic unknown-gift name.
                            ConfigBean.GiftBean giftBean = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(personalSendGiftNotify.getData().getGift().getId());
                            String giftName = giftBean == null ? Utils.getApp().getString(R.string.app_common_gift_unknown) : giftBean.getName();
                            return String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_personal_send_gift), giftName, personalSendGiftNotify.getData().getAmount());
                        // Room gifts reuse the personal gift format, filled with the gift name and
                        // amount.
                        case 4000:
                            RoomSendGiftNotify roomSendGiftNotify = new Gson().fromJson(data, RoomSendGiftNotify.class);
                            ConfigBean.GiftBean roomGiftBean = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(roomSendGiftNotify.getData().getGift().getId());
                            String roomGiftName = roomGiftBean == null ? Utils.getApp().getString(R.string.app_common_gift_unknown) : roomGiftBean.getName();
                            return String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_personal_send_gift), roomGiftName, roomSendGiftNotify.getData().getAmount());
                        // These types carry ready-made preview text in their content field, and it
                        // is returned unchanged.
                        case 3025:
                            MoLiaoTextNotify personalSendTextNotify = new Gson().fromJson(data, MoLiaoTextNotify.class);
                            return personalSendTextNotify.getData().getContent();
                        case 3024:
                            MoLiaoUserOnlineNotify moLiaoUserOnlineNotify = new Gson().fromJson(data, MoLiaoUserOnlineNotify.class);
                            return moLiaoUserOnlineNotify.getData().getContent();
                        case 3022:
                            MoLiaoVoiceCallEndedNotify moLiaoVoiceCallEndedNotify = new Gson().fromJson(data, MoLiaoVoiceCallEndedNotify.class);
                            return moLiaoVoiceCallEndedNotify.getData().getContent();
                        case 3023:
                            MoLiaoVideoCallEndedNotify moLiaoVideoCallEndedNotify = new Gson().fromJson(data, MoLiaoVideoCallEndedNotify.class);
                            return moLiaoVideoCallEndedNotify.getData().getContent();
                        case 3021:
                            MoLiaoGreetNotify moLiaoGreetNotify = new Gson().fromJson(data, MoLiaoGreetNotify.class);
                            return moLiaoGreetNotify.getData().getContent();
                        default:
                            return Utils.getApp().getString(R.string.app_im_message_brief_unknown);
                    }
                case V2TIMElem.V2TIM_ELEM_TYPE_IMAGE:
                    return Utils.getApp().getString(R.string.app_im_message_brief_image);
                case V2TIMElem.V2TIM_ELEM_TYPE_SOUND:
                    return Utils.getApp().getString(R.string.app_im_message_brief_audio);
                case V2TIMElem.V2TIM_ELEM_TYPE_VIDEO:
                    return Utils.getApp().getString(R.string.app_im_message_brief_video);
                default:
                    return Utils.getApp().getString(R.string.app_im_message_brief_unknown);
            }
        } else {
            return Utils.getApp().getString(R.string.app_im_message_brief_unknown);
        }
    }
}
