package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import io.github.florent37.shapeofview.shapes.CircleView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.photoview.TaskPhotoViewActivity;
import com.tencent.qcloud.tim.uikit.component.video.TaskVideoViewActivity;
import com.tencent.qcloud.tim.uikit.component.video.VideoViewActivity;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.bean.StateBean;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3000;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3001;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3002;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3004;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3005;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3006;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3007;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3008;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3009;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3010;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3012;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3013;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3016;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3017;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3018;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3019;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3020;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;
import com.tencent.qcloud.tim.uikit.widget.RedPacketDialog;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.MoLiaoGreetNotify;
import com.evdarex.datacenter.notify.MoLiaoTextNotify;
import com.evdarex.datacenter.notify.MoLiaoUserOnlineNotify;
import com.evdarex.datacenter.notify.MoLiaoVideoCallEndedNotify;
import com.evdarex.datacenter.notify.MoLiaoVoiceCallEndedNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.AdventurePacketInfoBean;
import com.evdarex.datacenter.repository.beans.PacketInfoBean;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class MessageContentHolder extends MessageEmptyHolder {

    /**
     * Every item layout used with this holder must contain all of these ids, because the bind
     * methods use the views without null checks.
     */
    public MessageContentHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        leftUserIcon = itemView.findViewById(R.id.left_user_icon_view);
        ivLeftUserIconView = itemView.findViewById(R.id.iv_left_user_icon_view);
        rightUserIcon = itemView.findViewById(R.id.right_user_icon_view);
        ivRightUserIconView = itemView.findViewById(R.id.iv_right_user_icon_view);
        usernameText = itemView.findViewById(R.id.user_name_tv);
        msgContentLinear = itemView.findViewById(R.id.msg_content_ll);
        statusImage = itemView.findViewById(R.id.message_status_iv);
        sendingProgress = itemView.findViewById(R.id.message_sending_pb);
        isReadText = itemView.findViewById(R.id.is_read_tv);
        unreadAudioText = itemView.findViewById(R.id.audio_unread);
        mTvTips = (TextView) itemView.findViewById(R.id.tv_tips);
        mRlMessageItem = (RelativeLayout) itemView.findViewById(R.id.rl_message_item);
        mLlClubDescUpdate = (LinearLayout) itemView.findViewById(R.id.ll_club_desc_update);
        mTvClubDescUpdate = (TextView) itemView.findViewById(R.id.tv_club_desc_update);
        mLlClubTaskUpdate = (LinearLayout) itemView.findViewById(R.id.ll_club_task_update);
        mTvClubTaskUpdate = (TextView) itemView.findViewById(R.id.tv_club_task_update);
        mLlClubRedUpdate = (LinearLayout) itemView.findViewById(R.id.ll_club_red_update);
        mTvClubRedTime = (TextView) itemView.findViewById(R.id.tv_club_red_time);
        mIvRedIcon = (ImageView) itemView.findViewById(R.id.iv_red_icon);
        mTvClubRedContent = (TextView) itemView.findViewById(R.id.tv_club_red_content);

        mRlTaskLeft = (RelativeLayout) itemView.findViewById(R.id.rl_task_left);
        mIvTaskImgLeft = (ImageView) itemView.findViewById(R.id.iv_task_img_left);
        mLeftTaskUserIconViewCV = (CircleView) itemView.findViewById(R.id.cv_left_task_user_icon_view);
        mLeftTaskUserIconView = (ImageView) itemView.findViewById(R.id.left_task_user_icon_view);
        mIvPlayVideoLeft = (ImageView) itemView.findViewById(R.id.iv_play_video_left);

        mRightTaskUserIconViewCV = (CircleView) itemView.findViewById(R.id.cv_right_task_user_icon_view);
        mRightTaskUserIconView = (ImageView) itemView.findViewById(R.id.right_task_user_icon_view);
        mRlTaskRight = (RelativeLayout) itemView.findViewById(R.id.rl_task_right);
        mIvTaskImgRight = (ImageView) itemView.findViewById(R.id.iv_task_img_right);
        mIvPlayVideoRight = (ImageView) itemView.findViewById(R.id.iv_play_video_right);

        mRlRedLeft = (RelativeLayout) itemView.findViewById(R.id.rl_red_left);
        mTvRedContentLeft = (TextView) itemView.findViewById(R.id.tv_red_content_left);
        mFlMengLeft = (FrameLayout) itemView.findViewById(R.id.fl_meng_left);
        mTvRedDescLeft = (TextView) itemView.findViewById(R.id.tv_red_desc_left);
        mTvRedTypeLeft = (TextView) itemView.findViewById(R.id.tv_red_type_left);

        mRlRedRight = (RelativeLayout) itemView.findViewById(R.id.rl_red_right);
        mTvRedContentRight = (TextView) itemView.findViewById(R.id.tv_red_content_right);
        mFlMengRight = (FrameLayout) itemView.findViewById(R.id.fl_meng_right);
        mTvRedDescRight = (TextView) itemView.findViewById(R.id.tv_red_desc_right);
        mTvRedTypeRight = (TextView) itemView.findViewById(R.id.tv_red_type_right);

        mLlRedTips = (LinearLayout) itemView.findViewById(R.id.ll_red_tips);
        mTvRedTips = (TextView) itemView.findViewById(R.id.tv_red_tips);

        mLlPrivateSendGift = (LinearLayout) itemView.findViewById(R.id.ll_private_send_gift);
        mIvGiftIcon = (ImageView) itemView.findViewById(R.id.iv_gift_icon);
        mTvGiftName = (TextView) itemView.findViewById(R.id.tv_gift_name);
        mTvGiftNum = (TextView) itemView.findViewById(R.id.tv_gift_num);

        mLlRoomShare = (LinearLayout) itemView.findViewById(R.id.ll_room_share);
        mIvRoomShare = (ImageView) itemView.findViewById(R.id.iv_room_share);
        mTvRoomShareTitle = (TextView) itemView.findViewById(R.id.tv_room_share_title);
        mTvRoomShareContent = (TextView) itemView.findViewById(R.id.tv_room_share_content);
        mTvRoomShareBottom = (TextView) itemView.findViewById(R.id.tv_room_share_bottom);
    }

    public CircleView leftUserIcon;
    public ImageView ivLeftUserIconView;
    public CircleView rightUserIcon;
    public ImageView ivRightUserIconView;
    public TextView usernameText;
    public LinearLayout msgContentLinear;
    public ImageView statusImage;
    public ProgressBar sendingProgress;
    public TextView isReadText;
    public TextView unreadAudioText;
    private TextView mTvTips;
    private android.widget.RelativeLayout mRlMessageItem;
    private android.widget.LinearLayout mLlClubDescUpdate;
    private android.widget.TextView mTvClubDescUpdate;
    private android.widget.LinearLayout mLlClubTaskUpdate;
    private android.widget.TextView mTvClubTaskUpdate;
    private android.widget.LinearLayout mLlClubRedUpdate;
    private android.widget.TextView mTvClubRedTime;
    private android.widget.ImageView mIvRedIcon;
    private android.widget.TextView mTvClubRedContent;
    private RelativeLayout mRlTaskLeft;
    private ImageView mIvTaskImgLeft;
    private CircleView mLeftTaskUserIconViewCV;
    private ImageView mLeftTaskUserIconView;
    private ImageView mIvPlayVideoLeft;
    private CircleView mRightTaskUserIconViewCV;
    private ImageView mRightTaskUserIconView;
    private RelativeLayout mRlTaskRight;
    private ImageView mIvTaskImgRight;
    private ImageView mIvPlayVideoRight;
    private RelativeLayout mRlRedLeft;
    private TextView mTvRedContentLeft;
    private FrameLayout mFlMengLeft;
    private TextView mTvRedDescLeft;
    private TextView mTvRedTypeLeft;
    private RelativeLayout mRlRedRight;
    private TextView mTvRedContentRight;
    private FrameLayout mFlMengRight;
    private TextView mTvRedDescRight;
    private TextView mTvRedTypeRight;
    private LinearLayout mLlRedTips;
    private TextView mTvRedTips;
    private LinearLayout mLlPrivateSendGift;
    private ImageView mIvGiftIcon;
    private TextView mTvGiftName;
    private TextView mTvGiftNum;
    private LinearLayout mLlRoomShare;
    private ImageView mIvRoomShare;
    private TextView mTvRoomShareTitle;
    private TextView mTvRoomShareContent;
    private TextView mTvRoomShareBottom;


    @Override
    public void layoutViews(final MessageInfo msg, final int position) {
        super.layoutViews(msg, position);
        message = msg.getTimMessage();

        //4. 消息内容区
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem customElem = message.getCustomElem();
            byte[] data = customElem.getData();
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String json = new String(data);
            LogUtils.iTag("WGY",json);

            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            JsonElement type = jsonObject.get("type");

            int type2 = -1;
            if (type != null) {
                type2 = type.getAsInt();
            }
            // Messages from the "administrator" account are system notices. They are drawn as tips
            // or banners, never as a chat bubble.
            if ("administrator".equals(message.getSender())) {
                hideAllLL();
                switch (type2) {
                    case 3001:
                        handleType3001(json);
                        break;
                    case 3005:
                        Type3005 type3005 = new Gson().fromJson(json, Type3005.class);
                        mLlClubTaskUpdate.setVisibility(View.VISIBLE);
                        // Content type 0 is labelled as a photo task; any other value is labelled
                        // as a video task.
                        mTvClubTaskUpdate.setText(type3005.getData().getTask().getContentType() == 0 ? "【照片】" + type3005.getData().getTask().getDesc() : "【视频】" + type3005.getData().getTask().getDesc());
                        break;
                    case 3006:
                        Type3006 type3006 = new Gson().fromJson(json, Type3006.class);
                        mTvTips.setVisibility(View.VISIBLE);
                        // The covert2HTMLString output is markup, which is why every tip line here
                        // goes through Html.fromHtml.
                        String string6 = TUIKitConstants.covert2HTMLString(type3006.getData().getUser().getNickName()) + (type3006.getData().getType() == 0 ? " 成为了群秘书" : " 被移除了群秘书的职务");
                        mTvTips.setText(Html.fromHtml(string6));
                        break;
                    case 3007:
                        Type3007 type3007 = new Gson().fromJson(json, Type3007.class);
                        mTvTips.setVisibility(View.VISIBLE);
                        String string7 = TUIKitConstants.covert2HTMLString(type3007.getData().getUser().getNickName()) + " 加入了俱乐部";
                        mTvTips.setText(Html.fromHtml(string7));
                        break;
                    case 3008:
                        Type3008 type3008 = new Gson().fromJson(json, Type3008.class);
                        mLlClubDescUpdate.setVisibility(View.VISIBLE);
                        mTvClubDescUpdate.setText(type3008.getData().getContent());
                        break;
                    case 3002:
                        Type3002 type3002 = new Gson().fromJson(json, Type3002.class);
                        // Only the packet's sender sees the expiry tip. For anyone else the row
                        // stays fully hidden from hideAllLL.
                        if (SelfRepository.getInstance().getSelfInfoFromLocal().getUserId() == type3002.getData().getSender().getId()) {
                            mLlRedTips.setVisibility(View.VISIBLE);
                            String string2 = "你的" + TUIKitConstants.covert2HTMLString("红包") + "已过期";
                            mTvRedTips.setText(Html.fromHtml(string2));
                        }
                        break;
                    case 3017:
                        handleType3017(json);
                        break;
                    case 3018:
                        Type3018 type3018 = new Gson().fromJson(json, Type3018.class);
                        mLlRedTips.setVisibility(View.VISIBLE);
                        // Names are quoted and joined with "、". For example, users A and B give
                        // "A"、"B" with the quotes. An empty list shows only the game-ended line.
                        String str18 = "";
                        if (type3018.getData().getUsers().size() == 0) {
                            str18 = TUIKitConstants.covert2HTMLString("冒险游戏") + "已结束";
                        } else {
                            for (int i = 0; i < type3018.getData().getUsers().size(); i++) {
                                String nickName = type3018.getData().getUsers().get(i).getNickName();
                                str18 += i == type3018.getData().getUsers().size() - 1 ? "\"" + nickName + "\"" : "\"" + nickName + "\"、";
                            }
                            str18 = TUIKitConstants.covert2HTMLString("冒险游戏") + "已结束，" + TUIKitConstants.covert2HTMLString(str18) + "手气最佳，需完成指定任务";
                        }
                        mTvRedTips.setText(Html.fromHtml(str18));
                        break;
                    case 3019:
                        Type3019 type3019 = new Gson().fromJson(json, Type3019.class);
                        mLlRedTips.setVisibility(View.VISIBLE);
                        String string19 = "";
                        // Same joining as for 3018, but with no separate branch for an empty list.
                        for (int i = 0; i < type3019.getData().getUsers().size(); i++) {
                            String nickName = type3019.getData().getUsers().get(i).getNickName();
                            string19 += i == type3019.getData().getUsers().size() - 1 ? "\"" + nickName + "\"" : "\"" + nickName + "\"、";
                        }
                        string19 = TUIKitConstants.covert2HTMLString(string19) + "的指定任务未提交， 大家一起来鄙视吧";
                        mTvRedTips.setText(Html.fromHtml(string19));
                        break;
                }
                unreadAudioText.setVisibility(View.GONE);

                mRightTaskUserIconView.setOnClickListener(view -> {
                    onItemClickListener.onUserIconClick(view, position, msg);
                });
                mLeftTaskUserIconView.setOnClickListener(view -> {
                    onItemClickListener.onUserIconClick(view, position, msg);
                });
                // Notices pass null text to the subclass.
                layoutVariableViews(msg, position, null);
            } else {
                hideAllLL();
                switch (type2) {
                    case 3000:
                        //普通红包
                        handleType3000(position, json);
                        break;
                    case 3004:
                        //每日之星任务
                        handleType3004(msg, position, json);
                        break;
                    case 3009:
                        //后台配置的俱乐部红包ui
                        handleType3009(json);
                        break;
                    case 3010:
                        //房间分享
                        handleType3010(position, json);
                        break;
                    case 3012:
                        //线下聚会
                        handleType3012(position, json);
                        break;
                    case 3013:
                        //私信礼物
                        handleType3013(position, json);
                        break;
                    case 3016:
                        //私发冒险游戏
                        handleType3016(position, json);
                        break;
                    case 4000:
                        //私信礼物
                        handleType4000(position, json);
                        break;
                    case 3020:
                        //私信图片或视频
                        handleType3020(msg, position, json);
                        break;
                    case 3021:
                        //摩聊打招呼信息
                        handleType3021(msg, position, json);
                        break;
                    case 3022:
                        //摩聊语音通话结束
                        handleType3022(msg, position, json);
                        break;
                    case 3023:
                        //摩聊视频通话结束
                        handleType3023(msg, position, json);
                        break;
                    case 3024:
                        //摩聊用户上线
                        handleType3024(msg, position, json);
                        break;
                    case 3025:
                        //摩聊普通文本
                        handleType3025(msg, position, json);
                        break;

                }
                // Types 3021, 3022, 3023 and 3025 already went through showMsgText. That method hides
                // the audio marker, wires its own listeners and calls layoutVariableViews with the
                // payload text. Running this tail as well would call layoutVariableViews a second
                // time with null text.
                if (type2 != 3021 && type2 != 3022 && type2 != 3023 && type2 != 3025) {
                    unreadAudioText.setVisibility(View.GONE);
                    mRightTaskUserIconView.setOnClickListener(view -> {
                        onItemClickListener.onUserIconClick(view, position, msg);
                    });
                    mLeftTaskUserIconView.setOnClickListener(view -> {
                        onItemClickListener.onUserIconClick(view, position, msg);
                    });
                    layoutVariableViews(msg, position, null);
                }

            }


        } else {
            showMsgText(msg, position, null, null);
        }
    }

    /**
     * Ordinary red packet. The id is kept for the dialogs, and checkState repaints any stored
     * overlay before this side's panel is shown. Packet type 0 is labelled 普通红包 and any other
     * value 每日红包. An empty description falls back to the default greeting.
     */
    private void handleType3000(int position, String json) {
        Type3000 type3000 = new Gson().fromJson(json, Type3000.class);
        this.redPacketId = type3000.getData().getPacket().getId();
        checkState();
        if (message.isSelf()) {
            rightUserIcon.setVisibility(View.VISIBLE);
            mRightTaskUserIconViewCV.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadImage(rootView.getContext(), message.getFaceUrl(), this.mRightTaskUserIconView, R.mipmap.tuikit_tx_moren);
            usernameText.setVisibility(View.VISIBLE);
            usernameText.setText(message.getNickName());
            mRlRedRight.setVisibility(View.VISIBLE);
            mTvRedTypeRight.setText(type3000.getData().getPacket().getType() == 0 ? "普通红包" : "每日红包");
            mTvRedDescRight.setText(!StringUtils.isEmpty(type3000.getData().getPacket().getDesc()) ? type3000.getData().getPacket().getDesc() : "恭喜发财，大吉大利");

            mRlRedRight.setOnClickListener(v -> {
                // The click fetches current packet info rather than relying on the payload. The
                // top activity is cast to LifecycleOwner, so it must be one. AutoDispose ends the
                // subscription with that lifecycle, so the result callback does not run after the
                // activity is gone. Errors are shown as a toast.
                Activity activity = ActivityUtils.getTopActivity();
                VoiceRepository.getInstance().getClubPacketInfo(type3000.getData().getPacket().getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity)))
                        .subscribe(bean -> {
                            showRightRed(bean);
                        }, e -> {
                            CommonUtil.toastThrowable(activity, e);
                        });
            });
        } else {
            leftUserIcon.setVisibility(View.VISIBLE);
            mLeftTaskUserIconViewCV.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadImage(rootView.getContext(), message.getFaceUrl(), mLeftTaskUserIconView, R.mipmap.tuikit_tx_moren);
            usernameText.setVisibility(properties.getLeftNameVisibility());
            usernameText.setText(message.getNickName());
            mRlRedLeft.setVisibility(View.VISIBLE);
            mTvRedTypeLeft.setText(type3000.getData().getPacket().getType() == 0 ? "普通红包" : "每日红包");
            mTvRedDescLeft.setText(!StringUtils.isEmpty(type3000.getData().getPacket().getDesc()) ? type3000.getData().getPacket().getDesc() : "恭喜发财，大吉大利");

            mRlRedLeft.setOnClickListener(v -> {
                Activity activity = ActivityUtils.getTopActivity();
                VoiceRepository.getInstance().getClubPacketInfo(type3000.getData().getPacket().getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity)))
                        .subscribe(bean -> {
                            showLeftRed(bean);
                        }, e -> {
                            CommonUtil.toastThrowable(activity, e);
                        });
            });
        }
    }

    /**
     * Tip for a claimed packet, shown from one of three viewpoints: the user opened it, the user
     * sent it, or neither. The opener test comes first, so a user who opened their own packet gets
     * the opener text. For the sender, remain 0 adds the "fully claimed" clause.
     */
    private void handleType3001(String json) {
        Type3001 type3001 = new Gson().fromJson(json, Type3001.class);
        String openerName = type3001.getData().getOpener().getNickName();
        String senderName = type3001.getData().getSender().getNickName();
        long id = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        if (type3001.getData().getOpener().getUserId() == id) {
            mLlRedTips.setVisibility(View.VISIBLE);
            String string1 = "你已领取 " + TUIKitConstants.covert2HTMLString(senderName) + " 的" + TUIKitConstants.covert2HTMLString("红包");
            mTvRedTips.setText(Html.fromHtml(string1));
        } else if (type3001.getData().getSender().getUserId() == id) {
            mLlRedTips.setVisibility(View.VISIBLE);
            if (type3001.getData().getRemain() == 0) {
                String string3 = TUIKitConstants.covert2HTMLString(openerName) + " 已领取你的" + TUIKitConstants.covert2HTMLString("红包") + ", 你的" + TUIKitConstants.covert2HTMLString("红包") + "已被领完";
                mTvRedTips.setText(Html.fromHtml(string3));
            } else {
                String string4 = TUIKitConstants.covert2HTMLString(openerName) + " 已领取你的" + TUIKitConstants.covert2HTMLString("红包");
                mTvRedTips.setText(Html.fromHtml(string4));
            }
        } else {
            // Third parties get no line at all. Padding drops to 0 and the content and time views
            // are hidden, which collapses the row.
            hideAllLL();
            mRlMessageItem.setPadding(0, 0, 0, 0);
            msgContentLinear.setVisibility(View.GONE);
            msgContentFrame.setVisibility(View.GONE);
            chatTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Daily star task post. Content type 0 is an image opened full screen. Any other value is a
     * video: it gets a play badge and is played from snapshot and video URLs built from the same
     * stored path.
     */
    private void handleType3004(MessageInfo msg, int position, String json) {
        Type3004 type3004 = new Gson().fromJson(json, Type3004.class);
        if (message.isSelf()) {
            rightUserIcon.setVisibility(View.VISIBLE);
            mRlTaskRight.setVisibility(View.VISIBLE);
            mRightTaskUserIconViewCV.setVisibility(View.VISIBLE);

            usernameText.setVisibility(properties.getRightNameVisibility());
            usernameText.setText(message.getNickName());

            ImageUtil.getInstance().loadImage(rootView.getContext(), message.getFaceUrl(),
                    mRightTaskUserIconView, R.mipmap.tuikit_tx_moren);
            if (type3004.getData().getTask().getContentType() == 0) {
                ImageUtil.getInstance().loadImage(rootView.getContext(), type3004.getData().getUrl(),
                        mIvTaskImgRight, R.mipmap.tuikit_today_star_moren);
                mRlTaskRight.setOnClickListener(view -> {
                    toBigImage(msg, type3004);
                });
            } else {
                mIvPlayVideoRight.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().loadImage(rootView.getContext(), type3004.getData().getUrl(),
                        mIvTaskImgRight, R.mipmap.tuikit_today_star_moren);
                mRlTaskRight.setOnClickListener(view -> {
                    statusImage.setVisibility(View.GONE);
                    sendingProgress.setVisibility(View.GONE);
                    // The activity is started from the application context, so
                    // FLAG_ACTIVITY_NEW_TASK is required. The status and progress views are hidden
                    // before leaving.
                    Intent intent = new Intent(TUIKit.getAppContext(), TaskVideoViewActivity.class);
                    intent.putExtra("camera_image_path", ImageUtil.getInstance().buildVideoSnapshotFullUrl(type3004.getData().getUrl()));
                    intent.putExtra("camera_video_path", ImageUtil.getInstance().buildVideoFullUrl(type3004.getData().getUrl()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TUIKit.getAppContext().startActivity(intent);
                });
            }
        } else {
            leftUserIcon.setVisibility(View.VISIBLE);
            mRlTaskLeft.setVisibility(View.VISIBLE);
            mLeftTaskUserIconViewCV.setVisibility(View.VISIBLE);

            ImageUtil.getInstance().loadImage(rootView.getContext(), message.getFaceUrl(), mLeftTaskUserIconView, R.mipmap.tuikit_tx_moren);
            if (type3004.getData().getTask().getContentType() == 0) {
                usernameText.setVisibility(properties.getLeftNameVisibility());
                usernameText.setText(message.getNickName());
                ImageUtil.getInstance().loadImage(rootView.getContext(), type3004.getData().getUrl(),
                        mIvTaskImgLeft, R.mipmap.tuikit_today_star_moren);
                mRlTaskLeft.setOnClickListener(view -> {
                    toBigImage(msg, type3004);
                });
            } else {
                mIvPlayVideoLeft.setVisibility(View.VISIBLE);
                usernameText.setVisibility(properties.getLeftNameVisibility());
                usernameText.setText(message.getNickName());
                ImageUtil.getInstance().loadImage(rootView.getContext(), type3004.getData().getUrl(),
                        mIvTaskImgLeft, R.mipmap.tuikit_today_star_moren);
                mRlTaskLeft.setOnClickListener(view -> {
                    statusImage.setVisibility(View.GONE);
                    sendingProgress.setVisibility(View.GONE);
                    Intent intent = new Intent(TUIKit.getAppContext(), TaskVideoViewActivity.class);
                    intent.putExtra("camera_image_path", ImageUtil.getInstance().buildVideoSnapshotFullUrl(type3004.getData().getUrl()));
                    intent.putExtra("camera_video_path", ImageUtil.getInstance().buildVideoFullUrl(type3004.getData().getUrl()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TUIKit.getAppContext().startActivity(intent);
                });
            }
        }
    }

    /**
     * The time string from DateTimeUtil is cut to its first two colon-separated parts; for
     * example, "08:30:00" becomes "08:30". If there is no colon, the index throws and the whole
     * string is shown instead. The amount is shown as " x" plus the number, e.g. " x5".
     */
    private void handleType3009(String json) {
        Type3009 type3009 = new Gson().fromJson(json, Type3009.class);
        mLlClubRedUpdate.setVisibility(View.VISIBLE);
        String date = DateTimeUtil.formatSecondsTo00(type3009.getData().getTime());
        try {
            String[] s = date.split(":");
            mTvClubRedTime.setText(s[0] + ":" + s[1]);
        } catch (Exception e) {
            mTvClubRedTime.setText(date);
        }
        mTvClubRedContent.setText(" x" + type3009.getData().getAmount());
        ImageUtil.getInstance().loadImage(rootView.getContext(), type3009.getData().getGift().getIcon(), mIvRedIcon, 0);
    }

    /**
     * Room share card. The name falls back to the payload user when the message has no nickname. A
     * tap hands the payload room to the click listener.
     */
    private void handleType3010(int position, String json) {
        Type3010 type3010 = new Gson().fromJson(json, Type3010.class);
        if (message.isSelf()) {
            rightUserIcon.setVisibility(View.VISIBLE);
            mRightTaskUserIconViewCV.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadImage(rootView.getContext(), message.getFaceUrl(), mRightTaskUserIconView, R.mipmap.tuikit_tx_moren);
            usernameText.setVisibility(properties.getRightNameVisibility());
        } else {
            leftUserIcon.setVisibility(View.VISIBLE);
            mLeftTaskUserIconViewCV.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadImage(rootView.getContext(), message.getFaceUrl(), mLeftTaskUserIconView, R.mipmap.tuikit_tx_moren);
            usernameText.setVisibility(properties.getLeftNameVisibility());
        }
        usernameText.setText(StringUtils.isEmpty(message.getNickName()) ? type3010.getData().getUser().getNickName() : message.getNickName());
        mLlRoomShare.setVisibility(View.VISIBLE);
        ImageUtil.getInstance().loadImage(rootView.getContext(), type3010.getData().getRoom().getImage(), mIvRoomShare, R.mipmap.tuikit_today_star_moren);
        mTvRoomShareTitle.setText(type3010.getData().getRoom().getName());
        mTvRoomShareContent.setText("分享房间");
        mTvRoomShareBottom.setText("点击进入");
        mLlRoomShare.setOnClickListener(view -> {
            onItemClickListener.onShareRoomClick(view, position, type3010.getData().getRoom());
        });
    }

    /**
     * Reuses the room share panel for a party, using the party's cover and name and its own
     * captions. A tap hands the party to the click listener.
     */
    private void handleType3012(int position, String json) {
        Type3012 type3012 = new Gson().fromJson(json, Type3012.class);
        if (message.isSelf()) {
            rightUserIcon.setVisibility(View.VISIBLE);
            mRightTaskUserIconViewCV.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadImage(rootView.getContext(), message.getFaceUrl(), mRightTaskUserIconView, R.mipmap.tuikit_tx_moren);
            usernameText.setVisibility(properties.getRightNameVisibility());
        } else {
            leftUserIcon.setVisibility(View.VISIBLE);
            mLeftTaskUserIconViewCV.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadImage(rootView.getContext(), message.getFaceUrl(), mLeftTaskUserIconView, R.mipmap.tuikit_tx_moren);
            usernameText.setVisibility(properties.getLeftNameVisibility());
        }
        usernameText.setText(StringUtils.isEmpty(message.getNickName()) ? type3012.getData().getInitiator().getNickName() : message.getNickName());
        mLlRoomShare.setVisibility(View.VISIBLE);
        ImageUtil.getInstance().loadImage(rootView.getContext(), type3012.getData().getParty().getCover(), mIvRoomShare, R.mipmap.tuikit_today_star_moren);
        mTvRoomShareTitle.setText(type3012.getData().getParty().getName());
        mTvRoomShareContent.setText("发布活动聚会");
        mTvRoomShareBottom.setText("点击查看详情");
        mLlRoomShare.setOnClickListener(view -> {
            onItemClickListener.onPrivateActivityClick(view, position, type3012.getData().getParty());
        });
    }

    /**
     * Gift card. Both sides fill the same panel and differ only in which avatar is shown. Text
     * reads "送出 name", and the count reads like "x3".
     */
    private void handleType3013(int position, String json) {
        Type3013 type3013 = new Gson().fromJson(json, Type3013.class);
        if (message.isSelf()) {
            rightUserIcon.setVisibility(View.VISIBLE);
            mRightTaskUserIconViewCV.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadImage(rootView.getContext(), message.getFaceUrl(), mRightTaskUserIconView, R.mipmap.tuikit_tx_moren);
            usernameText.setVisibility(properties.getRightNameVisibility());
            usernameText.setText(StringUtils.isEmpty(message.getNickName()) ? type3013.getData().getSender().getNickName() : message.getNickName());
            mLlPrivateSendGift.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadImage(rootView.getContext(), type3013.getData().getGift().getIcon(), mIvGiftIcon, 0);
            mTvGiftNum.setText("x" + type3013.getData().getAmount());
            mTvGiftName.setText("送出 " + type3013.getData().getGift().getName());
        } else {
            leftUserIcon.setVisibility(View.VISIBLE);
            mLeftTaskUserIconViewCV.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadImage(rootView.getContext(), message.getFaceUrl(), mLeftTaskUserIconView, R.mipmap.tuikit_tx_moren);
            usernameText.setVisibility(properties.getLeftNameVisibility());
            usernameText.setText(StringUtils.isEmpty(message.getNickName()) ? type3013.getData().getSender().getNickName() : message.getNickName());
            mLlPrivateSendGift.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadImage(rootView.getContext(), type3013.getData().getGift().getIcon(), mIvGiftIcon, 0);
            mTvGiftNum.setText("x" + type3013.getData().getAmount());
            mTvGiftName.setText("送出 " + type3013.getData().getGift().getName());
        }
    }

    /**
     * This payload identifies the gift only by id, so the gift is resolved against the locally
     * cached config. If no config is loaded or the id is unknown, the panel is shown, but its
     * icon, name and count are not written in this call.
     */
    private void handleType4000(int position, String json) {
        RoomSendGiftNotify roomSendGiftNotify = new Gson().fromJson(json, RoomSendGiftNotify.class);
        ConfigBean configFromLocal = VoiceRepository.getInstance().getConfigFromLocal();
        ConfigBean.GiftBean giftById = null;
        if (configFromLocal != null) {
            giftById = configFromLocal.getGiftById(roomSendGiftNotify.getData().getGift().getId());
        }
        if (message.isSelf()) {
            rightUserIcon.setVisibility(View.VISIBLE);
            mRightTaskUserIconViewCV.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadImage(rootView.getContext(), message.getFaceUrl(), mRightTaskUserIconView, R.mipmap.tuikit_tx_moren);
            usernameText.setVisibility(properties.getRightNameVisibility());
            usernameText.setText(StringUtils.isEmpty(message.getNickName()) ? roomSendGiftNotify.getData().getSender().getNickName() : message.getNickName());
            mLlPrivateSendGift.setVisibility(View.VISIBLE);
            if (giftById != null) {
                ImageUtil.getInstance().loadImage(rootView.getContext(), giftById.getIcon(), mIvGiftIcon, 0);
                mTvGiftNum.setText("x" + roomSendGiftNotify.getData().getAmount());
                mTvGiftName.setText("送出 " + giftById.getName());
            }
        } else {
            leftUserIcon.setVisibility(View.VISIBLE);
            mLeftTaskUserIconViewCV.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadImage(rootView.getContext(), message.getFaceUrl(), mLeftTaskUserIconView, R.mipmap.tuikit_tx_moren);
            usernameText.setVisibility(properties.getLeftNameVisibility());
            usernameText.setText(StringUtils.isEmpty(message.getNickName()) ? roomSendGiftNotify.getData().getSender().getNickName() : message.getNickName());
            mLlPrivateSendGift.setVisibility(View.VISIBLE);
            if (giftById != null) {
                ImageUtil.getInstance().loadImage(rootView.getContext(), giftById.getIcon(), mIvGiftIcon, 0);
                mTvGiftNum.setText("x" + roomSendGiftNotify.getData().getAmount());
                mTvGiftName.setText("送出 " + giftById.getName());
            }
        }
    }

    /**
     * Adventure game packet. Its packet id is kept in gameRedPacketId for the dialogs, and both
     * sides show fixed labels. Taps fetch the current adventure info the same way as ordinary
     * packets.
     */
    private void handleType3016(int position, String json) {
        Type3016 type3016 = new Gson().fromJson(json, Type3016.class);
        this.gameRedPacketId = type3016.getData().getGame().getPacketId();
        checkState();
        if (message.isSelf()) {
            rightUserIcon.setVisibility(View.VISIBLE);
            mRightTaskUserIconViewCV.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadImage(rootView.getContext(), message.getFaceUrl(), mRightTaskUserIconView, R.mipmap.tuikit_tx_moren);
            usernameText.setVisibility(View.VISIBLE);
            usernameText.setText(message.getNickName());
            mRlRedRight.setVisibility(View.VISIBLE);
            mTvRedTypeRight.setText("冒险游戏");
            mTvRedDescRight.setText("我发起了冒险游戏");

            mRlRedRight.setOnClickListener(v -> {
                Activity activity = ActivityUtils.getTopActivity();
                VoiceRepository.getInstance().getAdventurePacketInfo(type3016.getData().getGame().getPacketId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity)))
                        .subscribe(bean -> {
                            showRightGameRed(bean);
                        }, e -> {
                            CommonUtil.toastThrowable(activity, e);
                        });
            });
        } else {
            leftUserIcon.setVisibility(View.VISIBLE);
            mLeftTaskUserIconViewCV.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadImage(rootView.getContext(), message.getFaceUrl(), mLeftTaskUserIconView, R.mipmap.tuikit_tx_moren);
            usernameText.setVisibility(properties.getLeftNameVisibility());
            usernameText.setText(message.getNickName());
            mRlRedLeft.setVisibility(View.VISIBLE);
            mTvRedTypeLeft.setText("冒险游戏");
            mTvRedDescLeft.setText("我发起了冒险游戏");

            mRlRedLeft.setOnClickListener(v -> {
                Activity activity = ActivityUtils.getTopActivity();
                VoiceRepository.getInstance().getAdventurePacketInfo(type3016.getData().getGame().getPacketId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) activity)))
                        .subscribe(bean -> {
                            showLeftGameRed(bean);
                        }, e -> {
                            CommonUtil.toastThrowable(activity, e);
                        });
            });
        }
    }

    /**
     * Same three viewpoints as 3001, but the sender test comes first, so a user who joined their
     * own game gets the sender text.
     */
    private void handleType3017(String json) {
        Type3017 type3017 = new Gson().fromJson(json, Type3017.class);
        mLlRedTips.setVisibility(View.VISIBLE);
        String openerName = type3017.getData().getOpener().getNickName();
        String senderName = type3017.getData().getSender().getNickName();
        String string1 = null;
        long id = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        if (type3017.getData().getSender().getUserId() == id) {
            string1 = TUIKitConstants.covert2HTMLString(openerName) + " 参与了你的" + TUIKitConstants.covert2HTMLString("冒险游戏");
        } else if (type3017.getData().getOpener().getUserId() == id) {
            string1 = "你参与了 " + TUIKitConstants.covert2HTMLString(senderName) + " 的" + TUIKitConstants.covert2HTMLString("冒险游戏");
        } else {
            string1 = TUIKitConstants.covert2HTMLString(openerName) + " 参与了 " + TUIKitConstants.covert2HTMLString(senderName) + " 的" + TUIKitConstants.covert2HTMLString("冒险游戏");
        }
        mTvRedTips.setText(Html.fromHtml(string1));
    }

    /**
     * Same layout as 3004. The image or video choice comes from task.getType(), with 0 meaning
     * image, and images open through toBigImage3020.
     */
    private void handleType3020(MessageInfo msg, int position, String json) {
        Type3020 type3020 = new Gson().fromJson(json, Type3020.class);
        if (message.isSelf()) {
            rightUserIcon.setVisibility(View.VISIBLE);
            mRlTaskRight.setVisibility(View.VISIBLE);
            mRightTaskUserIconViewCV.setVisibility(View.VISIBLE);

            usernameText.setVisibility(properties.getRightNameVisibility());
            usernameText.setText(message.getNickName());

            ImageUtil.getInstance().loadImage(rootView.getContext(), message.getFaceUrl(),
                    mRightTaskUserIconView, R.mipmap.tuikit_tx_moren);
            if (type3020.getData().getTask().getType() == 0) {
                ImageUtil.getInstance().loadImage(rootView.getContext(), type3020.getData().getUrl(),
                        mIvTaskImgRight, R.mipmap.tuikit_today_star_moren);
                mRlTaskRight.setOnClickListener(view -> {
                    toBigImage3020(msg, type3020);
                });
            } else {
                mIvPlayVideoRight.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().loadImage(rootView.getContext(), type3020.getData().getUrl(),
                        mIvTaskImgRight, R.mipmap.tuikit_today_star_moren);
                mRlTaskRight.setOnClickListener(view -> {
                    statusImage.setVisibility(View.GONE);
                    sendingProgress.setVisibility(View.GONE);

                    Intent intent = new Intent(TUIKit.getAppContext(), TaskVideoViewActivity.class);
                    intent.putExtra("camera_image_path", ImageUtil.getInstance().buildVideoSnapshotFullUrl(type3020.getData().getUrl()));
                    intent.putExtra("camera_video_path", ImageUtil.getInstance().buildVideoFullUrl(type3020.getData().getUrl()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TUIKit.getAppContext().startActivity(intent);
                });
            }
        } else {
            leftUserIcon.setVisibility(View.VISIBLE);
            mRlTaskLeft.setVisibility(View.VISIBLE);
            mLeftTaskUserIconViewCV.setVisibility(View.VISIBLE);

            ImageUtil.getInstance().loadImage(rootView.getContext(), message.getFaceUrl(), mLeftTaskUserIconView, R.mipmap.tuikit_tx_moren);
            if (type3020.getData().getTask().getType() == 0) {
                usernameText.setVisibility(properties.getLeftNameVisibility());
                usernameText.setText(message.getNickName());
                ImageUtil.getInstance().loadImage(rootView.getContext(), type3020.getData().getUrl(),
                        mIvTaskImgLeft, R.mipmap.tuikit_today_star_moren);
                mRlTaskLeft.setOnClickListener(view -> {
                    toBigImage3020(msg, type3020);
                });
            } else {
                mIvPlayVideoLeft.setVisibility(View.VISIBLE);
                usernameText.setVisibility(properties.getLeftNameVisibility());
                usernameText.setText(message.getNickName());
                ImageUtil.getInstance().loadImage(rootView.getContext(), type3020.getData().getUrl(),
                        mIvTaskImgLeft, R.mipmap.tuikit_today_star_moren);
                mRlTaskLeft.setOnClickListener(view -> {
                    statusImage.setVisibility(View.GONE);
                    sendingProgress.setVisibility(View.GONE);

                    Intent intent = new Intent(TUIKit.getAppContext(), TaskVideoViewActivity.class);
                    intent.putExtra("camera_image_path", ImageUtil.getInstance().buildVideoSnapshotFullUrl(type3020.getData().getUrl()));
                    intent.putExtra("camera_video_path", ImageUtil.getInstance().buildVideoFullUrl(type3020.getData().getUrl()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TUIKit.getAppContext().startActivity(intent);
                });
            }
        }
    }

    /**
     * Types 3021, 3022, 3023 and 3025 each carry a content string and a sender user. They render
     * as ordinary text bubbles, with the payload user used only as a fallback name.
     */
    private void handleType3021(MessageInfo msg, int position, String json) {
        MoLiaoGreetNotify notify = new Gson().fromJson(json, MoLiaoGreetNotify.class);
        showMsgText(msg, position, notify.getData().getContent(), notify.getData().getFrom());
    }

    private void handleType3022(MessageInfo msg, int position, String json) {
        MoLiaoVoiceCallEndedNotify notify = new Gson().fromJson(json, MoLiaoVoiceCallEndedNotify.class);
        showMsgText(msg, position, notify.getData().getContent(), notify.getData().getFrom());
    }

    private void handleType3023(MessageInfo msg, int position, String json) {
        MoLiaoVideoCallEndedNotify notify = new Gson().fromJson(json, MoLiaoVideoCallEndedNotify.class);
        showMsgText(msg, position, notify.getData().getContent(), notify.getData().getFrom());
    }

    /**
     * The content is treated as HTML and shown in the tip line without a bubble.
     */
    private void handleType3024(MessageInfo msg, int position, String json) {
        MoLiaoUserOnlineNotify notify = new Gson().fromJson(json, MoLiaoUserOnlineNotify.class);
        mTvTips.setVisibility(View.VISIBLE);
        mTvTips.setText(Html.fromHtml(notify.getData().getContent()));
    }

    private void handleType3025(MessageInfo msg, int position, String json) {
        MoLiaoTextNotify notify = new Gson().fromJson(json, MoLiaoTextNotify.class);
        showMsgText(msg, position, notify.getData().getContent(), notify.getData().getFrom());
    }

    /**
     * Plain bubble layout. text is passed straight to layoutVariableViews, and user is only the
     * last-resort source for the display name.
     */
    private void showMsgText(final MessageInfo msg, final int position, String text, TUser user) {
        if (msg.isSelf()) {
            leftUserIcon.setVisibility(View.GONE);
            rightUserIcon.setVisibility(View.VISIBLE);
        } else {
            leftUserIcon.setVisibility(View.VISIBLE);
            rightUserIcon.setVisibility(View.GONE);
        }
        // The avatar size is applied only when exactly two values are given: width, then height,
        // in the pixel units LayoutParams uses.
        if (properties.getAvatarSize() != null && properties.getAvatarSize().length == 2) {
            ViewGroup.LayoutParams layoutParams = leftUserIcon.getLayoutParams();
            layoutParams.width = properties.getAvatarSize()[0];
            layoutParams.height = properties.getAvatarSize()[1];
            leftUserIcon.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams rightLayoutParams = rightUserIcon.getLayoutParams();
            rightLayoutParams.width = properties.getAvatarSize()[0];
            rightLayoutParams.height = properties.getAvatarSize()[1];
            rightUserIcon.setLayoutParams(rightLayoutParams);
        }
        if (msg.isSelf()) {
            usernameText.setVisibility(properties.getRightNameVisibility());
        } else {
            if (properties.getLeftNameVisibility() == 0) {
                usernameText.setVisibility(View.VISIBLE);
            } else {
                usernameText.setVisibility(properties.getLeftNameVisibility());
            }
        }

        if (properties.getNameFontColor() != 0) {
            usernameText.setTextColor(properties.getNameFontColor());
        }
        if (properties.getNameFontSize() != 0) {
            usernameText.setTextSize(properties.getNameFontSize());
        }

        // Name precedence: group name card, then friend remark, then nickname, then payload user,
        // then the raw sender id.
        V2TIMMessage currentMessage = message;
        if (!TextUtils.isEmpty(currentMessage.getNameCard())) {
            usernameText.setText(currentMessage.getNameCard());
        } else if (!TextUtils.isEmpty(currentMessage.getFriendRemark())) {
            usernameText.setText(currentMessage.getFriendRemark());
        } else if (!TextUtils.isEmpty(currentMessage.getNickName())) {
            usernameText.setText(currentMessage.getNickName());
        } else if (user != null) {
            usernameText.setText(user.getNickName());
        } else {
            usernameText.setText(currentMessage.getSender());
        }


        if (msg.isSelf()) {
            ImageUtil.getInstance().loadAvatar(rootView.getContext(), currentMessage.getFaceUrl(), this.ivRightUserIconView);
        } else {
            ImageUtil.getInstance().loadAvatar(rootView.getContext(), currentMessage.getFaceUrl(), this.ivLeftUserIconView);
        }

        // 6. 消息发送中旋转进度条
        if (msg.isSelf()) {
            // For the user's own messages, the spinner stays until the status is 2 or 3 or the
            // peer has read the message. Status 3 is also the value that shows the status icon
            // further down.
            if (msg.getStatus() == 2 || msg.getStatus() == 3 || msg.isPeerRead()) {
                sendingProgress.setVisibility(View.GONE);
            } else {
                sendingProgress.setVisibility(View.VISIBLE);
            }
        } else {
            sendingProgress.setVisibility(View.GONE);
        }

        // 7. 消息内容区
        if (msg.isSelf()) {
            // A configured bubble is copied through its ConstantState so each row gets its own
            // Drawable instance. A bubble without a constant state falls back to the default
            // resource.
            if (properties.getRightBubble() == null || properties.getRightBubble().getConstantState() == null) {
                msgContentFrame.setBackgroundResource(R.drawable.chat_bubble_myself);
            } else {
                msgContentFrame.setBackground(properties.getRightBubble().getConstantState().newDrawable());
            }
        } else {
            if (properties.getLeftBubble() == null || properties.getLeftBubble().getConstantState() == null) {
                msgContentFrame.setBackgroundResource(R.drawable.chat_other_bg);
            } else {
                msgContentFrame.setBackground(properties.getLeftBubble().getConstantState().newDrawable());
                msgContentFrame.setLayoutParams(msgContentFrame.getLayoutParams());
            }
        }

        // 8. 消息点击事件
        if (onItemClickListener != null) {
            msgContentFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onMessageLongClick(v, position, msg);
                    return true;
                }
            });

            leftUserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onUserIconClick(v, position, msg);
                }
            });

            rightUserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onUserIconClick(v, position, msg);
                }
            });
        }

        // 9. 消息发送状态
        if (msg.getStatus() == 3) {
            statusImage.setVisibility(View.VISIBLE);
        } else {
            statusImage.setVisibility(View.GONE);
        }

        // 10. 将自定义内容布局加入到 MessageContentHolder 中
        if (msg.isSelf()) {
            // The frame is removed before being re-added, because a view that already has a parent
            // cannot be added again. Own messages put the bubble last and others put it first,
            // which places it on the correct side of the status views.
            msgContentLinear.removeView(msgContentFrame);
            msgContentLinear.addView(msgContentFrame);
        } else {
            msgContentLinear.removeView(msgContentFrame);
            msgContentLinear.addView(msgContentFrame, 0);
        }
        msgContentLinear.setVisibility(View.VISIBLE);

        // 11. 已读状态
        if (TUIKitConfigs.getConfigs().getGeneralConfig().isShowRead()) {
            if (msg.isSelf()) {
                if (msg.isGroup()) {
                    isReadText.setVisibility(View.GONE);
                } else {
                    isReadText.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) isReadText.getLayoutParams();
                    params.gravity = Gravity.CENTER_VERTICAL;
                    isReadText.setLayoutParams(params);
                    if (msg.isPeerRead()) {
                        isReadText.setText(R.string.has_read);
                    } else {
                        isReadText.setText(R.string.unread);
                    }
                }
            } else {
                isReadText.setVisibility(View.GONE);
            }
        }

        //语音已读未读情况
        unreadAudioText.setVisibility(View.GONE);

        // 12. 根据实际需求展示其他不同的布局
        layoutVariableViews(msg, position, text);
    }


    /**
     * Subclasses draw the type-specific content into msgContentFrame. message is the payload text
     * for the text-based custom types and null otherwise.
     */
    public abstract void layoutVariableViews(MessageInfo msg, int position, String message);

    /**
     * Packet ids from the latest bind, handed to the dialogs and to the detail callbacks.
     */
    private long redPacketId;
    private long gameRedPacketId;
    /**
     * The message of the current bind. Its local custom data holds the StateBean JSON that
     * checkState reads and the packet handlers write.
     */
    private V2TIMMessage message;

    /**
     * Restores the red packet overlay from the StateBean JSON kept in the message's local custom
     * data. States 0, 1, 2, 6 and 7 mark the left packet, and 3 and 4 mark the right one. State 5,
     * any other value and empty data add no overlay, so the "查看红包" text set by hideAllLL stays.
     * This method only ever turns overlays on, so it must run after hideAllLL within a bind.
     */
    private void checkState() {
        String state = message.getLocalCustomData();
        if (StringUtils.isEmpty(state)) {
            return;
        }
        StateBean bean = new Gson().fromJson(state, StateBean.class);
        switch (bean.getState()) {
            case 0:
                mRlRedLeft.setVisibility(View.VISIBLE);
                mFlMengLeft.setVisibility(View.VISIBLE);
                mTvRedContentLeft.setText("已过期");
                break;
            case 1:
                mRlRedLeft.setVisibility(View.VISIBLE);
                mFlMengLeft.setVisibility(View.VISIBLE);
                mTvRedContentLeft.setText("已领完");
                break;
            case 3:
                mRlRedRight.setVisibility(View.VISIBLE);
                mFlMengRight.setVisibility(View.VISIBLE);
                mTvRedContentRight.setText("已过期");
                break;
            case 4:
                mRlRedRight.setVisibility(View.VISIBLE);
                mFlMengRight.setVisibility(View.VISIBLE);
                mTvRedContentRight.setText("已领完");
                break;
            case 2:
            case 6:
                mRlRedLeft.setVisibility(View.VISIBLE);
                mFlMengLeft.setVisibility(View.VISIBLE);
                mTvRedContentLeft.setText("已领取");
                break;
            case 7:
                mRlRedLeft.setVisibility(View.VISIBLE);
                mFlMengLeft.setVisibility(View.VISIBLE);
                mTvRedContentLeft.setText("已结束");
                break;
            default:
                break;
        }
    }

    /**
     * Passes the remote URL and whether the message is the user's own. NEW_TASK is needed because
     * the start comes from the application context.
     */
    private void toBigImage(MessageInfo msg, Type3004 type3004) {
        Intent intent = new Intent(TUIKit.getAppContext(), TaskPhotoViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("image_net_data", type3004.getData().getUrl());
        intent.putExtra("self_message", msg.isSelf());
        TUIKit.getAppContext().startActivity(intent);
    }

    private void toBigImage3020(MessageInfo msg, Type3020 type3020) {
        Intent intent = new Intent(TUIKit.getAppContext(), TaskPhotoViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("image_net_data", type3020.getData().getUrl());
        intent.putExtra("self_message", msg.isSelf());
        TUIKit.getAppContext().startActivity(intent);
    }

    private void play(MessageInfo msg) {
        statusImage.setVisibility(View.GONE);
        sendingProgress.setVisibility(View.GONE);
        Intent intent = new Intent(TUIKit.getAppContext(), VideoViewActivity.class);
        intent.putExtra("camera_image_path", msg.getDataPath());
        intent.putExtra("camera_video_path", msg.getDataUri());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TUIKit.getAppContext().startActivity(intent);
    }

    /**
     * Resets the row to the notice layout: 13dp side and bottom padding, and every panel, bubble,
     * name and avatar hidden. Both packet texts go back to "查看红包". Both branches of layoutViews
     * call this first because rows are recycled, so any view a handler shows must also be reset
     * here.
     */
    public void hideAllLL() {
        mRlMessageItem.setPadding(SizeUtils.dp2px(13), 0, SizeUtils.dp2px(13), SizeUtils.dp2px(13));
        msgContentLinear.setVisibility(View.GONE);
        msgContentFrame.setVisibility(View.GONE);
        chatTimeText.setVisibility(View.GONE);
        mTvTips.setVisibility(View.GONE);
        mLlClubDescUpdate.setVisibility(View.GONE);
        mLlClubRedUpdate.setVisibility(View.GONE);
        mLlClubTaskUpdate.setVisibility(View.GONE);
        usernameText.setVisibility(View.GONE);
        rightUserIcon.setVisibility(View.GONE);
        leftUserIcon.setVisibility(View.GONE);
        mRlTaskLeft.setVisibility(View.GONE);
        mLeftTaskUserIconViewCV.setVisibility(View.GONE);
        mIvPlayVideoLeft.setVisibility(View.GONE);
        mRightTaskUserIconViewCV.setVisibility(View.GONE);
        mRlTaskRight.setVisibility(View.GONE);
        mIvPlayVideoRight.setVisibility(View.GONE);
        mRlRedLeft.setVisibility(View.GONE);
        mFlMengLeft.setVisibility(View.GONE);
        mTvRedContentLeft.setText("查看红包");
        mRlRedRight.setVisibility(View.GONE);
        mFlMengRight.setVisibility(View.GONE);
        mTvRedContentRight.setText("查看红包");
        mLlRedTips.setVisibility(View.GONE);
        mLlPrivateSendGift.setVisibility(View.GONE);
        mLlRoomShare.setVisibility(View.GONE);
    }

    /**
     * A tap on the user's own game packet only shows dialog 7 or 8 and never changes the stored
     * state, so checkState just repaints whatever overlay was already stored.
     */
    private void showRightGameRed(AdventurePacketInfoBean bean) {
        if (bean.getIsExpire()) {
            showGameRedDialog(7, bean);
        } else {
            showGameRedDialog(8, bean);
        }
        checkState();
    }

    /**
     * Game version of showLeftRed. Here expiry is tested before remain, and both outcomes show
     * dialog 9 and store state 7, which checkState shows as "已结束". Dialog 10 stores nothing
     * itself; its openRed callback writes state 6 when the game packet is opened.
     */
    private void showLeftGameRed(AdventurePacketInfoBean bean) {
        if (bean.getMy() == null) {
            if (bean.getIsExpire()) {
                showGameRedDialog(9, bean);
                message.setLocalCustomData(StateBean.setStateStr(7));
            } else {
                if (bean.getGift().getRemain() == 0) {
                    showGameRedDialog(9, bean);
                    message.setLocalCustomData(StateBean.setStateStr(7));
                } else {
                    showGameRedDialog(10, bean);
                }
            }
        } else {
            onItemClickListener.clickGameRedPacketDetail(bean, gameRedPacketId);
            message.setLocalCustomData(StateBean.setStateStr(2));
        }
        checkState();
    }

    /**
     * Handles a tap on the user's own packet. The dialog type always equals the state stored:
     * remain 0 gives dialog 4 and state 4, expired gives 3, and otherwise 5. Remain is tested
     * before expiry. State 5 is stored, but checkState draws no overlay for it.
     */
    private void showRightRed(PacketInfoBean bean) {
        if (bean.getGift().getRemain() == 0) {
            showDialog(4, bean);
            message.setLocalCustomData(StateBean.setStateStr(4));
        } else {
            if (bean.getIsExpire()) {
                showDialog(3, bean);
                message.setLocalCustomData(StateBean.setStateStr(3));
            } else {
                showDialog(5, bean);
                message.setLocalCustomData(StateBean.setStateStr(5));
            }
        }
        checkState();
    }

    /**
     * Handles a tap on a packet someone else sent. If the user has no claim yet, the drained check
     * comes before the expiry check, so a packet that is both drained and expired is stored as
     * state 1. An open packet stores nothing here; the dialog's openRed callback writes state 2
     * once it is claimed. If the user already has a claim, the detail page opens directly and
     * state 2 is stored.
     */
    private void showLeftRed(PacketInfoBean bean) {
        if (bean.getMy() == null) {
            if (bean.getGift().getRemain() == 0) {
                showDialog(1, bean);
                message.setLocalCustomData(StateBean.setStateStr(1));
            } else {
                if (bean.getIsExpire()) {
                    showDialog(0, bean);
                    message.setLocalCustomData(StateBean.setStateStr(0));
                } else {
                    showDialog(2, bean);
                }
            }
        } else {
            onItemClickListener.clickRedPacketDetail(bean, redPacketId);
            message.setLocalCustomData(StateBean.setStateStr(2));
        }
        checkState();
    }

    /**
     * The top activity must be a FragmentActivity, or the cast throws before the dialog is shown.
     * Opening writes state 6, and both detail callbacks dismiss the dialog after forwarding.
     */
    private void showGameRedDialog(int type, AdventurePacketInfoBean bean) {
        Activity activity = ActivityUtils.getTopActivity();
        RedPacketDialog mDialog = RedPacketDialog.newInstance(type, null, bean, gameRedPacketId);
        mDialog.setListener(new RedPacketDialog.RedDialogListener() {
            @Override
            public void openRed() {
                message.setLocalCustomData(StateBean.setStateStr(6));
            }

            @Override
            public void clickUserHead(long id) {
                onItemClickListener.onRedPackedUserIconClick(id);
            }

            @Override
            public void clickRedPacketDetail(PacketInfoBean bean, long packetId) {
                onItemClickListener.clickRedPacketDetail(bean, packetId);
                mDialog.dismiss();
            }

            @Override
            public void clickGameRedPacketDetail(AdventurePacketInfoBean bean, long packetId) {
                onItemClickListener.clickGameRedPacketDetail(bean, packetId);
                mDialog.dismiss();
            }
        });
        mDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "redDialog");
    }

    /**
     * Ordinary packet dialog, built with packet info and no adventure data. Opening writes state
     * 2, so the packet shows "已取" on the next checkState. The game detail callback is left empty.
     */
    private void showDialog(int type, PacketInfoBean bean) {
        Activity activity = ActivityUtils.getTopActivity();
        RedPacketDialog mDialog = RedPacketDialog.newInstance(type, bean, null, redPacketId);
        mDialog.setListener(new RedPacketDialog.RedDialogListener() {

            @Override
            public void openRed() {
                message.setLocalCustomData(StateBean.setStateStr(2));
            }

            @Override
            public void clickUserHead(long id) {
                onItemClickListener.onRedPackedUserIconClick(id);
            }

            @Override
            public void clickRedPacketDetail(PacketInfoBean bean, long id) {
                onItemClickListener.clickRedPacketDetail(bean, id);
                mDialog.dismiss();
            }

            @Override
            public void clickGameRedPacketDetail(AdventurePacketInfoBean bean, long id) {

            }
        });
        mDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "redDialog");
    }
}
