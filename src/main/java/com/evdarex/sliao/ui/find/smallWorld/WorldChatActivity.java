package com.evdarex.sliao.ui.find.smallWorld;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3010;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3012;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.beans.AdventurePacketInfoBean;
import com.evdarex.datacenter.repository.beans.PacketInfoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ClipboardUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

public class WorldChatActivity extends BaseActivity {
    private static final String EXT_CHAT_INFO = "chat_info";

    private ChatInfo mChatInfo;
    private ChatLayout mChatLayout;

    /**
     * Stores the chat info under the same key that onViewCreated reads back; a bundle built any
     * other way makes the screen close at once.
     */
    public static Bundle createBundle(ChatInfo chatInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXT_CHAT_INFO, chatInfo);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_world_chat;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Keeps the input bar above the soft keyboard when the window is laid out full screen,
        // where resizing for the keyboard does not apply on its own.
        KeyboardUtils.fixAndroidBug5497(this);
        mChatLayout = findViewById(R.id.cl_chat);
        // Without extras or a chat info there is nothing to show, so the activity finishes, and
        // the return keeps the rest of the setup from running on null.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        mChatInfo = (ChatInfo) bundle.getSerializable(EXT_CHAT_INFO);
        if (mChatInfo == null) {
            finish();
            return;
        }

        mChatLayout.initDefault();
        mChatLayout.setChatInfo(mChatInfo);
        mChatLayout.getTitleBar().setOnLeftClickListener((ThrottleClickListener) v -> finish());
        mChatLayout.getTitleBar().setTitle("规范", ITitleBarLayout.POSITION.RIGHT);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the right title is 12dp.
        mChatLayout.getTitleBar().getRightTitle().setTextSize(1, 12f);
        mChatLayout.getTitleBar().getRightIcon().setVisibility(View.GONE);
        mChatLayout.getTitleBar().getRight2Icon().setVisibility(View.GONE);
        mChatLayout.getTitleBar().setOnRightClickListener((ThrottleClickListener) v -> {
            // The rules link comes from the locally cached config; if it is empty the tap does
            // nothing.
            ConfigBean config = (CommonRepository.getInstance().getApiConfigFromLocal());
            if (!TextUtils.isEmpty(config.getSmallWorldNorm())) {
                RouterUtil.getInstance().toWeb(this, config.getSmallWorldNorm(), "小世界规范");
            }
        });

        mChatLayout.getInputLayout().disableAudioInput(true);// 禁用语音
        mChatLayout.getInputLayout().disableMoreInput(true);//隐藏更多
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // Only messages of type 0 are copied on long press; other types are ignored.
                if (messageInfo.getMsgType() == 0) {
                    ClipboardUtils.copyText(messageInfo.getTimMessage().getTextElem().getText());
                    Toasty.normal(WorldChatActivity.this, getString(R.string.app_common_copy_success)).show();
                }
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // The sender is known here by IM id, so it is converted to a server id before
                // opening the profile.
                ToUserHomeHelper.toUserHome(WorldChatActivity.this,
                        WorldChatActivity.this,
                        WorldChatActivity.this,
                        IDConverterUtil.getServerIdByIMId(messageInfo.getFromUser()));
            }

            @Override
            public void onRedPackedUserIconClick(long senderId) {
                // The red packet callback already supplies a numeric sender id, which is passed on
                // unchanged.
                ToUserHomeHelper.toUserHome(WorldChatActivity.this,
                        WorldChatActivity.this,
                        WorldChatActivity.this,
                        senderId);
            }

            @Override
            public void clickRedPacketDetail(PacketInfoBean packetInfo, long accId) {
                RouterUtil.getInstance().toRedPacketDetail(WorldChatActivity.this, packetInfo, accId);
            }

            @Override
            public void clickGameRedPacketDetail(AdventurePacketInfoBean packetInfo, long accId) {
                RouterUtil.getInstance().toGameRedPacketDetail(WorldChatActivity.this, packetInfo, accId);
            }

            @Override
            public void onShareRoomClick(View view, int position, Type3010.DataBean.RoomBean roomBean) {
                EnterRoomHelper.getInstance().enterRoom(roomBean.getId(), null, WorldChatActivity.this);
            }

            @Override
            public void onPrivateActivityClick(View view, int position, Type3012.DataBean.PartyBean partyBean) {
                RouterUtil.getInstance().toActivityDetail(WorldChatActivity.this, partyBean.getId());
            }
        });
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Leaves the chat session when the view goes away.
        mChatLayout.exitChat();
    }
}
