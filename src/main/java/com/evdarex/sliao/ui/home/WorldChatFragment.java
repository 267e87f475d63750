package com.evdarex.sliao.ui.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;

import com.tencent.qcloud.tim.uikit.modules.bean.Type3010;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3012;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.AdventurePacketInfoBean;
import com.evdarex.datacenter.repository.beans.PacketInfoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.CertifyDialogManager;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.WorldChatUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ClipboardUtils;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Read-only view of the world chat: title, input and divider are hidden, and the join bar below
 * the messages opens the full chat.
 */
public class WorldChatFragment extends BaseFragment {
    private ConstraintLayout contentCL;
    private ChatLayout chatLayout;
    private LinearLayout joinLL;
    private Button joinBTN;

    public static WorldChatFragment newInstance() {
        WorldChatFragment fragment = new WorldChatFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_world_chat;
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentCL = findViewById(R.id.cl_content);
        chatLayout = findViewById(R.id.cl_chat);
        joinLL = findViewById(R.id.ll_join);
        joinBTN = findViewById(R.id.btn_join);
        // Runs on every layout pass, so the chat height follows the join bar. For example, a 900
        // px container with a 120 px bar gives 780 px.
        contentCL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = chatLayout.getLayoutParams();
                layoutParams.height = contentCL.getHeight() - joinLL.getHeight();
                chatLayout.setLayoutParams(layoutParams);
            }
        });
        //默认参数初始化聊天界面
        chatLayout.initDefault();
        //隐藏标题栏
        chatLayout.getTitleBar().setVisibility(View.GONE);
        //隐藏底部分割线
        chatLayout.getLineView().setVisibility(View.GONE);
        //隐藏输入框
        chatLayout.getInputLayout().setVisibility(View.GONE);
        //去掉消息区域背景
        chatLayout.getMessageLayout().setBackground(null);
        //点击事件
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // Only type 0 messages are copied. Their text element is read without a null
                // check.
                if (messageInfo.getMsgType() != 0) {
                    return;
                }
                ClipboardUtils.copyText(messageInfo.getTimMessage().getTextElem().getText());
                Toasty.normal(requireContext(), getString(R.string.app_common_copy_success)).show();
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                //跳转用户主页
                ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), WorldChatFragment.this, IDConverterUtil.getServerIdByIMId(messageInfo.getFromUser()));
            }

            @Override
            public void onRedPackedUserIconClick(long userId) {

            }

            @Override
            public void onShareRoomClick(View view, int position, Type3010.DataBean.RoomBean room) {
                //点击进入房间
                EnterRoomHelper.getInstance().enterRoom(room.getId(), null, requireActivity());
            }

            @Override
            public void onPrivateActivityClick(View view, int position, Type3012.DataBean.PartyBean party) {
                //跳转活动详情
                RouterUtil.getInstance().toActivityDetail(requireActivity(), party.getId());
            }

            @Override
            public void clickRedPacketDetail(PacketInfoBean packetInfo, long messageId) {

            }

            @Override
            public void clickGameRedPacketDetail(AdventurePacketInfoBean packetInfo, long messageId) {

            }
        });
        //加入
        joinBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Each request has its own loading indicator, hidden in doFinally on success,
                // error or disposal.
                LoadingManager.getInstance().showLoading();
                SelfRepository.getInstance()
                        .getSelfUserInfoFromServer()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            LoadingManager.getInstance().hideLoading();
                        })
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(WorldChatFragment.this)))
                        .subscribe(selfUserInfo -> {
                            // Uncertified users get the certification dialog instead of joining.
                            if (selfUserInfo.getIsCertified()) {
                                LoadingManager.getInstance().showLoading();
                                WorldChatUtil.getInstance()
                                        .joinWorldChat()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doFinally(() -> {
                                            LoadingManager.getInstance().hideLoading();
                                        })
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(WorldChatFragment.this)))
                                        .subscribe(chatId -> {
                                            RouterUtil.getInstance().toWorldChat(requireActivity(), chatId);
                                        }, throwable -> {
                                            CommonUtil.toastThrowable(requireContext(), throwable);
                                        });
                            } else {
                                CertifyDialogManager.getInstance().showDialog(requireActivity());
                            }
                        }, throwable -> {
                            CommonUtil.toastThrowable(getContext(), throwable);
                        });
            }
        });
    }

    @Override
    public void onPause() {
        // Leaves the chat here; onResume joins again, so the two calls stay paired.
        super.onPause();
        //退出聊天
        chatLayout.exitChat();
    }

    @Override
    public void onResume() {
        super.onResume();
        //进入聊天
        WorldChatUtil.getInstance()
                .joinWorldChat()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
                .subscribe(id -> {
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setId(id);
                    chatInfo.setChatName(getString(R.string.app_world_chat_name));
                    //群聊会话类型
                    chatInfo.setType(2);
                    chatInfo.setSmallWorld(true);
                    chatLayout.setChatInfo(chatInfo);
                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }
}
