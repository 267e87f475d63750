// Stand-in for TUIKit's ChatLayout: title bar, task panels, the conversation's messages and a text input, built in code; lists the messages from the IM stand-in and sends typed text through SendMessageProxy.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.SendMessageProxy;
import com.tencent.qcloud.tim.uikit.SmallWorldMessageProvider;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.TUIKitUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends LinearLayout {
    private static final String TAG = ChatLayout.class.getSimpleName();
    /**
     * Read once when a chat opens, with no loading of older messages on scroll, unlike TUIKit,
     * which fetches older history in further pages when the list reaches its top.
     */
    private static final int HISTORY_COUNT = 100;

    private final TitleBarLayout mTitleBar;
    private final LinearLayout mTaskLL;
    private final LinearLayout mGameTaskLL;
    private final MessageLayout mMessageLayout;
    private final View mLineView;
    private final InputLayoutUI mInputLayout;
    private ChatInfo mChatInfo;
    private final IMEventListener mIMEventListener = new IMEventListener() {
        @Override
        public void onNewMessage(V2TIMMessage msg) {
            ChatInfo chatInfo = mChatInfo;
            if (chatInfo != null && chatInfo.getId().equals(isGroup() ? msg.getGroupID() : msg.getUserID())) {
                post(() -> {
                    mMessageLayout.addMessage(MessageInfoUtil.createMessageInfo(msg));
                    markRead();
                });
            }
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    /**
     * The club task panel (tv_desc, tv_task_time, btn_submit) and the game task panel
     * (rv_game_task) start hidden; the screen fills and shows them.
     */
    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        addView(mTitleBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mTaskLL = new LinearLayout(context);
        mTaskLL.setGravity(Gravity.CENTER_VERTICAL);
        mTaskLL.setVisibility(GONE);
        TextView desc = new TextView(context);
        desc.setId(R.id.tv_desc);
        mTaskLL.addView(desc, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView time = new TextView(context);
        time.setId(R.id.tv_task_time);
        mTaskLL.addView(time);
        Button submit = new Button(context);
        submit.setId(R.id.btn_submit);
        submit.setText(R.string.tuikit_chat_task_submit);
        mTaskLL.addView(submit);
        addView(mTaskLL, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mGameTaskLL = new LinearLayout(context);
        mGameTaskLL.setVisibility(GONE);
        RecyclerView gameTasks = new RecyclerView(context);
        gameTasks.setId(R.id.rv_game_task);
        mGameTaskLL.addView(gameTasks, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mGameTaskLL, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mMessageLayout = new MessageLayout(context);
        addView(mMessageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mLineView = new View(context);
        mLineView.setBackgroundColor(0xFFE5E5E5);
        addView(mLineView, LayoutParams.MATCH_PARENT, 1);
        mInputLayout = new InputLayoutUI(context);
        addView(mInputLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * This stub only hands typed text to sendText, unlike TUIKit's initDefault, which also sets up
     * the title bar's back action and the message list's adapter and listeners.
     */
    public void initDefault() {
        mInputLayout.setMessageSender(this::sendText);
    }

    /**
     * Shows the chat's latest messages (the world chat's from SmallWorldMessageProvider), marks
     * them read and follows new ones until exitChat.
     */
    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        mTitleBar.setTitle(chatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.getRight2Icon().setVisibility(isGroup() ? VISIBLE : GONE);
        TUIKit.addIMEventListener(mIMEventListener);
        V2TIMValueCallback<List<V2TIMMessage>> callback = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                List<MessageInfo> infos = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0; i--) {
                    infos.add(MessageInfoUtil.createMessageInfo(messages.get(i)));
                }
                mMessageLayout.setMessages(infos);
            }

            @Override
            public void onError(int code, String desc) {
                TUIKitLog.i(TAG, "history of " + chatInfo.getId() + " failed: " + code + " " + desc);
            }
        };
        if (chatInfo.isSmallWorld()) {
            SmallWorldMessageProvider.getInstance().getHistoryMessageList(chatInfo.getId(), HISTORY_COUNT, null, callback);
        } else if (isGroup()) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatInfo.getId(), HISTORY_COUNT, null, callback);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), HISTORY_COUNT, null, callback);
        }
        markRead();
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    public void exitChat() {
        TUIKit.removeIMEventListener(mIMEventListener);
        if (mChatInfo != null) {
            markRead();
        }
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayoutUI getInputLayout() {
        return mInputLayout;
    }

    public View getLineView() {
        return mLineView;
    }

    public LinearLayout getTaskLL() {
        return mTaskLL;
    }

    public LinearLayout getGameTaskLL() {
        return mGameTaskLL;
    }

    /**
     * The row shows at once as sending, then as sent or failed.
     */
    private void sendText(String text) {
        if (mChatInfo == null) {
            return;
        }
        boolean group = isGroup();
        String id = mChatInfo.getId();
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(text);
        MessageInfo info = MessageInfoUtil.createMessageInfo(message);
        mMessageLayout.addMessage(info);
        SendMessageProxy.getInstance().sendMessage(false, message, group ? null : id, group ? id : null, 0, false,
                TUIKitUtils.generateOfflinePushInfo(id, group, message, mChatInfo.getChatName()), new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                        mMessageLayout.updateMessage(info);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                        mMessageLayout.updateMessage(info);
                        Toast.makeText(getContext(), desc, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void markRead() {
        if (isGroup()) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(mChatInfo.getId(), null);
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(mChatInfo.getId(), null);
        }
    }

    private boolean isGroup() {
        return mChatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
    }
}
