package com.tencent.qcloud.tim.uikit.utils;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.SendMessageProxy;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.exception.CodeException;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.ClubRedPacketExpiredNotify;
import com.evdarex.datacenter.notify.ClubRedPacketReceivedNotify;
import com.evdarex.datacenter.notify.MoLiaoGreetNotify;
import com.evdarex.datacenter.notify.MoLiaoUserOnlineNotify;
import com.evdarex.datacenter.notify.MoLiaoVideoCallEndedNotify;
import com.evdarex.datacenter.notify.MoLiaoVoiceCallEndedNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.notify.SharePartyNotify;
import com.evdarex.datacenter.notify.ShareUserNotify;
import com.evdarex.datacenter.notify.ShareVoiceRoomNotify;
import com.evdarex.datacenter.notify.base.PartyBaseInfo;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.GroupInfoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TUIKit工具类
 */
public class TUIKitUtils {

    private static final String TAG = TUIKitUtils.class.getSimpleName();

    /**
     * 消息是否为应该被忽略的在线「通知」
     *
     * @param message 消息
     * @return 是否为应该被忽略的在线「通知」
     */
    public static boolean ignoreNotification(V2TIMMessage message) {
        // A null message, element or payload counts as not ignorable, so only a present custom
        // payload can be dropped.
        if (message == null) {
            return false;
        }
        V2TIMCustomElem customElem = message.getCustomElem();
        if (customElem == null) {
            return false;
        }
        byte[] data = customElem.getData();
        if (data == null) {
            return false;
        }
        return MessageInfoUtil.isTyping(data) || MessageInfoUtil.isOnlineIgnoredDialing(data);
    }

    /**
     * 是否为无需关心的消息
     *
     * @param message 消息
     * @return 是否
     */
    public static boolean isNotCareMessage(V2TIMMessage message) {
        // Only custom messages can be treated as not cared about. Every other element type is
        // always kept.
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            String data = new String(message.getCustomElem().getData(), StandardCharsets.UTF_8);
            // The value stays -1 when the payload is not JSON or has no "type". No branch below
            // then matches, so the message is kept.
            int type = -1;
            try {
                JSONObject obj = new JSONObject(data);
                type = obj.getInt("type");
            } catch (JSONException e) {
                Log.e(TAG, "解析IM扩展消息失败", e);
            }
            // Types 3001 and 3002 are only checked for group messages, and 4000 only for direct
            // messages.
            if (!TextUtils.isEmpty(message.getGroupID())) {
                switch (type) {
                    case 3001: // 群聊红包领取
                        final ClubRedPacketReceivedNotify notify = new Gson().fromJson(data, ClubRedPacketReceivedNotify.class);
                        SelfInfo.Info info = SelfRepository.getInstance().getSelfInfoFromLocal();
                        // A received red packet notice is kept only when this user sent or opened
                        // the packet. It is hidden from every other member.
                        if (notify.getData().getSender().getUserId() == info.getUserId() || notify.getData().getOpener().getUserId() == info.getUserId()) {
                            break;
                        }
                        return true;
                    case 3002: // 群聊红包过期
                        final ClubRedPacketExpiredNotify expiredNotify = new Gson().fromJson(data, ClubRedPacketExpiredNotify.class);
                        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                        // An expiry notice is kept only for the packet's sender.
                        if (expiredNotify.getData().getSender().getId() != selfInfo.getUserId()) {
                            return true;
                        }
                        break;

                }
            } else if (type == 4000) {
                final RoomSendGiftNotify giftNotify = new Gson().fromJson(data, RoomSendGiftNotify.class);
                // Gift notices whose data type is 1 are hidden. Other gift types are kept.
                if (giftNotify.getData().getType() == 1) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 分享语音派对到群聊列表
     *
     * @param groupImIds 群聊IM ID列表
     * @param roomId     语音派对 ID
     * @param roomName   房间名
     * @param roomImage  语音派对封面
     */
    public static Single<Boolean> shareVoiceRoom2Groups(List<String> groupImIds, long roomId, String roomName, String roomImage) {
        List<Single<Boolean>> singleList = new ArrayList<>();
        for (String imId : groupImIds) {
            singleList.add(shareVoiceRoom(imId, true, roomId, roomName, roomImage));
        }
        // Single.zip emits true only after every send succeeds, and the first failing send fails
        // the whole result. With an empty list, zip fails with NoSuchElementException instead of
        // emitting true.
        return Single.zip(singleList, objects -> true);
    }

    /**
     * 分享语音派对到用户列表
     *
     * @param userIds   用户ID列表
     * @param roomId    语音派对 ID
     * @param roomName  房间名
     * @param roomImage 语音派对封面
     */
    public static Single<Boolean> shareVoiceRoom2Users(List<Long> userIds, long roomId, String roomName, String roomImage) {
        // Server user ids are converted to IM ids first. Each target then gets its own message,
        // all zipped into one result.
        List<String> userImIds = IDConverterUtil.getIMIdsByServerIds(userIds);
        List<Single<Boolean>> singleList = new ArrayList<>();
        for (String imId : userImIds) {
            singleList.add(shareVoiceRoom(imId, false, roomId, roomName, roomImage));
        }
        return Single.zip(singleList, objects -> true);
    }

    /**
     * 分享派对到群聊列表
     *
     * @param groupImIds 群聊IM ID列表
     * @param user       邀请（发起）的用户
     * @param partyId    派对 ID
     * @param partyName  派对名
     * @param partyCover 派对封面
     */
    public static Single<Boolean> shareParty2Groups(List<String> groupImIds, TUser user, long partyId, String partyName, String partyCover) {
        List<Single<Boolean>> singleList = new ArrayList<>();
        for (String imId : groupImIds) {
            singleList.add(shareParty(imId, true, user, partyId, partyName, partyCover));
        }
        return Single.zip(singleList, objects -> true);
    }

    /**
     * 分享派对到用户列表
     *
     * @param userIds    用户ID列表
     * @param user         邀请（发起）的用户
     * @param partyId    派对 ID
     * @param partyName  派对名
     * @param partyCover 派对封面
     */
    public static Single<Boolean> shareParty2Users(List<Long> userIds, TUser user, long partyId, String partyName, String partyCover) {
        List<String> userImIds = IDConverterUtil.getIMIdsByServerIds(userIds);
        List<Single<Boolean>> singleList = new ArrayList<>();
        for (String imId : userImIds) {
            singleList.add(shareParty(imId, false, user, partyId, partyName, partyCover));
        }
        return Single.zip(singleList, objects -> true);
    }

    /**
     * 分享用户到群聊列表
     *
     * @param groupImIds 群聊IM ID列表
     * @param user       用户名片
     */
    public static Single<Boolean> shareUser2Groups(List<String> groupImIds, TUser user) {
        List<Single<Boolean>> singleList = new ArrayList<>();
        for (String imId : groupImIds) {
            singleList.add(shareUser(imId, true, user));
        }
        return Single.zip(singleList, objects -> true);
    }

    /**
     * 分享用户到用户列表
     *
     * @param userIds    用户ID列表
     * @param user       用户名片
     */
    public static Single<Boolean> shareUser2Users(List<Long> userIds, TUser user) {
        List<String> userImIds = IDConverterUtil.getIMIdsByServerIds(userIds);
        List<Single<Boolean>> singleList = new ArrayList<>();
        for (String imId : userImIds) {
            singleList.add(shareUser(imId, false, user));
        }
        return Single.zip(singleList, objects -> true);
    }


    /**
     * 生成「离线推送信息」 私聊时Title为发送人, 群聊时Title为群聊名称
     *
     * @param imId    消息接收方
     * @param isGroup 是否为发送到群聊
     * @param message 「离线推送信息」所隶属的消息
     * @return Single
     */
    private static Single<V2TIMOfflinePushInfo> generateOfflinePushInfo(String imId, boolean isGroup, V2TIMMessage message) {
        // 获取群聊名称
        Single<String> groupNameSingle = isGroup && !imId.equals(CommonUtil.assertNotNull(VoiceRepository.getInstance().getConfigFromLocal()).getWorldChatRoom())
                ? GroupInfoRepository.getInstance()
                .getGroupInfosPreferLocal(Collections.singletonList(IDConverterUtil.getServerIdByIMId(imId)))
                .map((tGroups) -> {
                    // A missing first group entry becomes ApiException code 1. That fails this
                    // Single, and with it the share to that group.
                    if (tGroups.get(0) == null) {
                        throw new ApiException(1, "获取群组信息失败");
                    } else {
                        return tGroups.get(0).getGroupName();
                    }
                }) : Single.just(""); // 私聊及世聊群名称为空

        // Private chats and the world chat room skip the group lookup and pass an empty name. For
        // the world room the name is never used, because push is disabled there.
        return groupNameSingle.map((groupName) -> generateOfflinePushInfo(imId, isGroup, message, groupName));
    }

    /**
     * 生成「离线推送信息」 私聊时Title为发送人, 群聊时Title为群聊名称
     *
     * @param imId     消息接收方
     * @param isGroup  是否为发送到群聊
     * @param message  「离线推送信息」所隶属的消息
     * @param partName 群聊名称
     * @return V2TIMOfflinePushInfo
     */
    public static V2TIMOfflinePushInfo generateOfflinePushInfo(String imId, boolean isGroup, V2TIMMessage message, String partName) {
        // In private chats the title is the sender's nickname and the desc is the message summary.
        // In groups the title is the group name and the desc is "nickname：summary", so nickname N
        // and text hi give "N：hi".
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();

        // This is set for every target, including the world chat room, where push is then
        // disabled.
        v2TIMOfflinePushInfo.setAndroidOPPOChannelID("tuikit");
        if (isGroup) {
            // Requires the voice config to be cached locally.
            if (imId.equals(CommonUtil.assertNotNull(VoiceRepository.getInstance().getConfigFromLocal()).getWorldChatRoom())) {
                // 世聊不推送
                v2TIMOfflinePushInfo.disablePush(true);
            } else {
                v2TIMOfflinePushInfo.setTitle(partName);
                v2TIMOfflinePushInfo
                        .setDesc(String.format("%s：%s",
                                SelfRepository.getInstance().getSelfUserInfoFromLocal().getNickName(),
                                resolveOfflinePushDescContent(message)));
            }
        } else {
            v2TIMOfflinePushInfo.setTitle(SelfRepository.getInstance().getSelfUserInfoFromLocal().getNickName());
            v2TIMOfflinePushInfo.setDesc(resolveOfflinePushDescContent(message));
        }

        return v2TIMOfflinePushInfo;
    }

    /**
     * 分享语音派对到指定IM
     *
     * @param imId      IM ID
     * @param isGroup   目标是否为群聊
     * @param roomId    语音派对 ID
     * @param roomName  房间名
     * @param roomImage 语音派对封面
     * @return 是否成功
     */
    private static Single<Boolean> shareVoiceRoom(String imId, boolean isGroup, long roomId, String roomName, String roomImage) {
        VoiceRoomBaseInfo roomBaseInfo = new VoiceRoomBaseInfo();
        roomBaseInfo.setId(roomId);
        roomBaseInfo.setName(roomName);
        roomBaseInfo.setImage(roomImage);
        ShareVoiceRoomNotify.ShareVoiceRoomData data = new ShareVoiceRoomNotify.ShareVoiceRoomData();
        data.setRoom(roomBaseInfo);
        ShareVoiceRoomNotify notify = new ShareVoiceRoomNotify();
        // 3010 must match the voice-room branch in resolveOfflinePushDescContent, which gives this
        // share its own push text.
        notify.setType(3010);
        // The timestamp comes from server time, not the device clock.
        notify.setTime(CommonRepository.getInstance().getServerTime());
        notify.setData(data);

        return sendShareMessage(imId, isGroup, notify);
    }

    /**
     * 分享派对到指定IM
     *
     * @param imId      IM ID
     * @param isGroup   目标是否为群聊
     * @param user      邀请（发起）的用户
     * @param partyId   派对 ID
     * @param partyName 派对名
     * @param partyCover 派对封面
     * @return 是否成功
     */
    private static Single<Boolean> shareParty(String imId, boolean isGroup, TUser user, long partyId, String partyName, String partyCover) {
        PartyBaseInfo p = new PartyBaseInfo();
        p.setId(partyId);
        p.setName(partyName);
        p.setCover(partyCover);
        SharePartyNotify.SharePartyData data = new SharePartyNotify.SharePartyData();
        data.setInitiator(user);
        data.setParty(p);
        SharePartyNotify notify = new SharePartyNotify();
        // Type 3012 has no branch in resolveOfflinePushDescContent, so its push desc is the
        // unknown-custom text.
        notify.setType(3012);
        notify.setTime(CommonRepository.getInstance().getServerTime());
        notify.setData(data);

        return sendShareMessage(imId, isGroup, notify);
    }

    /**
     * 分享用户到指定IM
     *
     * @param imId      IM ID
     * @param isGroup   目标是否为群聊
     * @param user       用户名片
     * @return 是否成功
     */
    private static Single<Boolean> shareUser(String imId, boolean isGroup, TUser user) {
        ShareUserNotify.ShareUserData data = new ShareUserNotify.ShareUserData();
        data.setUser(user);
        ShareUserNotify notify = new ShareUserNotify();
        // Type 3011 has no branch in resolveOfflinePushDescContent, so its push desc is the
        // unknown-custom text.
        notify.setType(3011);
        notify.setTime(CommonRepository.getInstance().getServerTime());
        notify.setData(data);

        return sendShareMessage(imId, isGroup, notify);
    }

    /**
     * 发送分享消息
     *
     * @param imId     消息接收方
     * @param isGroup  是否为发送到群聊
     * @param notifies 自定义消息 (需能被序列化成 JSON)
     * @return 是否成功
     */
    private static Single<Boolean> sendShareMessage(String imId, boolean isGroup,
                                                    BaseNotify<?> notifies) {
        // The notify is serialized with Gson and sent as UTF-8 bytes. Receivers read its top-level
        // "type" field to dispatch.
        String content = new Gson().toJson(notifies);
        byte[] data = content.getBytes(StandardCharsets.UTF_8);

        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(data);
        // The message is created before the push info because the push desc is derived from it.
        // observeOn moves the send to the main thread after the group lookup. Private sends pass
        // imId as the user id with a null group id, and group sends do the reverse.
        return generateOfflinePushInfo(imId, isGroup, message)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(v2TIMOfflinePushInfo -> Single.create(emitter -> SendMessageProxy.getInstance()
                        .sendMessage(false, message, isGroup ? null : imId,
                                isGroup ? imId : null, 0, false,
                                v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                                    @Override
                                    public void onProgress(int progress) {
                                        // ignore
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        // The SDK error code and text are carried in
                                        // CodeException.
                                        emitter.onError(new CodeException(code, desc));
                                    }

                                    @Override
                                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                                        // Emits true on success. The returned message is not
                                        // passed on.
                                        emitter.onSuccess(true);
                                    }
                                })));
    }

    /**
     * 根据消息类型生成对应的「离线推送信息」的Desc内容
     *
     * @param v2TIMMessage 消息
     * @return 对应的Desc内容
     */
    private static String resolveOfflinePushDescContent(V2TIMMessage v2TIMMessage) {
        // Only text shows its real content. Image, sound and video show fixed strings, and any
        // other element type falls through to the unknown text at the end.
        switch (v2TIMMessage.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return v2TIMMessage.getTextElem().getText();

            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return Utils.getApp().getString(R.string.tuikit_offline_push_desc_content_image);

            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return Utils.getApp().getString(R.string.tuikit_offline_push_desc_content_sound);

            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                return Utils.getApp().getString(R.string.tuikit_offline_push_desc_content_video);

            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                final String str = new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8);
                final int type;
                // A payload that is not JSON or has no "type" yields the unknown text instead of
                // throwing.
                try {
                    final JSONObject jsonObj = new JSONObject(str);
                    type = jsonObj.getInt("type");
                } catch (JSONException e) {
                    Log.e(TAG, "解析IM扩展消息失败", e);
                    return Utils.getApp().getString(R.string.tuikit_offline_push_desc_content_custom_unknown);
                }
                if (type == 3010) {
                    return Utils.getApp().getString(R.string.tuikit_offline_push_desc_content_custom_share_voice_room);
                } else if (type == 3021) {
                    // Types 3021 to 3024 show the content carried in the payload itself.
                    return new Gson().fromJson(str, MoLiaoGreetNotify.class).getData().getContent();
                } else if (type == 3022) {
                    return new Gson().fromJson(str, MoLiaoVoiceCallEndedNotify.class).getData().getContent();
                } else if (type == 3023) {
                    return new Gson().fromJson(str, MoLiaoVideoCallEndedNotify.class).getData().getContent();
                } else if (type == 3024) {
                    return new Gson().fromJson(str, MoLiaoUserOnlineNotify.class).getData().getContent();
                } else {
                    return Utils.getApp().getString(R.string.tuikit_offline_push_desc_content_custom_unknown);
                }
        }

        return Utils.getApp().getString(R.string.tuikit_offline_push_desc_content_custom_unknown);
    }
}
