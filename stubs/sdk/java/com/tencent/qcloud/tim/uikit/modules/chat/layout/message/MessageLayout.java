// Stand-in for TUIKit's MessageLayout: the list of a chat's messages, drawn by the app's MessageContentHolder in rows built in code.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.florent37.shapeofview.shapes.CircleView;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3010;
import com.tencent.qcloud.tim.uikit.modules.bean.Type3012;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.repository.beans.AdventurePacketInfoBean;
import com.evdarex.datacenter.repository.beans.PacketInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here asks for older messages when the list is scrolled to its top, unlike TUIKit's
 * MessageLayout, which calls its load-more handler there.
 */
public class MessageLayout extends RecyclerView {
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * The tips and cards that only custom messages show.
     */
    private static final int[] HIDDEN_IDS = {R.id.tv_tips, R.id.ll_club_desc_update, R.id.ll_club_task_update,
            R.id.ll_club_red_update, R.id.ll_red_tips, R.id.cv_left_task_user_icon_view, R.id.cv_right_task_user_icon_view,
            R.id.rl_task_left, R.id.rl_task_right, R.id.iv_play_video_left, R.id.iv_play_video_right, R.id.rl_red_left,
            R.id.rl_red_right, R.id.fl_meng_left, R.id.fl_meng_right, R.id.ll_private_send_gift, R.id.ll_room_share,
            R.id.is_read_tv, R.id.audio_unread, R.id.message_status_iv};

    private final List<MessageInfo> mMessages = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        // The adapter is fixed here, and every message type is drawn by the one MessageHolder.
        // TUIKit's chat screen instead sets a MessageListAdapter that picks a holder class for
        // each message type.
        setAdapter(new Adapter<MessageHolder>() {
            @NonNull
            @Override
            public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new MessageHolder(createItemView(parent.getContext()));
            }

            @Override
            public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
                holder.setOnItemClickListener(mOnItemClickListener);
                holder.layoutViews(mMessages.get(position), position);
            }

            /**
             * Text and custom rows are kept apart, as only custom rows reset the cards they show.
             */
            @Override
            public int getItemViewType(int position) {
                return mMessages.get(position).getMsgType();
            }

            @Override
            public int getItemCount() {
                return mMessages.size();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Oldest first; the list scrolls to the newest.
     */
    public void setMessages(List<MessageInfo> messages) {
        mMessages.clear();
        mMessages.addAll(messages);
        getAdapter().notifyDataSetChanged();
        scrollToPosition(mMessages.size() - 1);
    }

    public void addMessage(MessageInfo message) {
        mMessages.add(message);
        getAdapter().notifyItemInserted(mMessages.size() - 1);
        scrollToPosition(mMessages.size() - 1);
    }

    public void updateMessage(MessageInfo message) {
        int index = mMessages.indexOf(message);
        if (index >= 0) {
            getAdapter().notifyItemChanged(index);
        }
    }

    /**
     * One row with every view MessageContentHolder looks up: tips and notices across the row, and
     * between the left and right avatars the name, the bubble and the cards of the custom
     * messages.
     */
    private static View createItemView(Context context) {
        RelativeLayout root = new RelativeLayout(context);
        root.setId(R.id.rl_message_item);
        root.setLayoutParams(new RecyclerView.LayoutParams(MATCH, WRAP));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(column, MATCH, WRAP);
        text(column, R.id.chat_time_tv);
        text(column, R.id.tv_tips);
        text(add(column, new LinearLayout(context), R.id.ll_club_desc_update, WRAP, WRAP), R.id.tv_club_desc_update);
        text(add(column, new LinearLayout(context), R.id.ll_club_task_update, WRAP, WRAP), R.id.tv_club_task_update);
        LinearLayout redUpdate = add(column, new LinearLayout(context), R.id.ll_club_red_update, WRAP, WRAP);
        text(redUpdate, R.id.tv_club_red_time);
        add(redUpdate, new ImageView(context), R.id.iv_red_icon, dp(context, 24), dp(context, 24));
        text(redUpdate, R.id.tv_club_red_content);
        text(add(column, new LinearLayout(context), R.id.ll_red_tips, WRAP, WRAP), R.id.tv_red_tips);

        LinearLayout row = new LinearLayout(context);
        column.addView(row, MATCH, WRAP);
        avatar(row, R.id.left_user_icon_view, R.id.iv_left_user_icon_view);
        avatar(row, R.id.cv_left_task_user_icon_view, R.id.left_task_user_icon_view);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        row.addView(body, new LinearLayout.LayoutParams(0, WRAP, 1));
        text(body, R.id.user_name_tv);
        LinearLayout content = add(body, new LinearLayout(context), R.id.msg_content_ll, WRAP, WRAP);
        content.setGravity(Gravity.CENTER_VERTICAL);
        add(content, new ImageView(context), R.id.message_status_iv, dp(context, 16), dp(context, 16))
                .setImageResource(android.R.drawable.stat_notify_error);
        add(content, new ProgressBar(context), R.id.message_sending_pb, dp(context, 16), dp(context, 16));
        text(content, R.id.is_read_tv);
        text(content, R.id.audio_unread);
        add(content, new FrameLayout(context), R.id.msg_content_fl, WRAP, WRAP).setPadding(dp(context, 10), dp(context, 8), dp(context, 10), dp(context, 8));
        task(body, R.id.rl_task_left, R.id.iv_task_img_left, R.id.iv_play_video_left);
        task(body, R.id.rl_task_right, R.id.iv_task_img_right, R.id.iv_play_video_right);
        red(body, R.id.rl_red_left, R.id.tv_red_type_left, R.id.tv_red_desc_left, R.id.tv_red_content_left, R.id.fl_meng_left);
        red(body, R.id.rl_red_right, R.id.tv_red_type_right, R.id.tv_red_desc_right, R.id.tv_red_content_right, R.id.fl_meng_right);
        LinearLayout gift = add(body, new LinearLayout(context), R.id.ll_private_send_gift, WRAP, WRAP);
        gift.setGravity(Gravity.CENTER_VERTICAL);
        add(gift, new ImageView(context), R.id.iv_gift_icon, dp(context, 40), dp(context, 40));
        text(gift, R.id.tv_gift_name);
        text(gift, R.id.tv_gift_num);
        LinearLayout share = add(body, new LinearLayout(context), R.id.ll_room_share, WRAP, WRAP);
        share.setOrientation(LinearLayout.VERTICAL);
        add(share, new ImageView(context), R.id.iv_room_share, dp(context, 160), dp(context, 90));
        text(share, R.id.tv_room_share_title);
        text(share, R.id.tv_room_share_content);
        text(share, R.id.tv_room_share_bottom);
        avatar(row, R.id.cv_right_task_user_icon_view, R.id.right_task_user_icon_view);
        avatar(row, R.id.right_user_icon_view, R.id.iv_right_user_icon_view);
        for (int id : HIDDEN_IDS) {
            root.findViewById(id).setVisibility(GONE);
        }
        return root;
    }

    private static void avatar(LinearLayout row, int circleId, int imageId) {
        CircleView circle = add(row, new CircleView(row.getContext()), circleId, dp(row.getContext(), 40), dp(row.getContext(), 40));
        add(circle, new ImageView(row.getContext()), imageId, MATCH, MATCH).setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private static void task(LinearLayout body, int id, int imageId, int playId) {
        Context context = body.getContext();
        RelativeLayout task = add(body, new RelativeLayout(context), id, WRAP, WRAP);
        add(task, new ImageView(context), imageId, dp(context, 120), dp(context, 120)).setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageView play = add(task, new ImageView(context), playId, dp(context, 32), dp(context, 32));
        play.setImageResource(android.R.drawable.ic_media_play);
        ((RelativeLayout.LayoutParams) play.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    private static void red(LinearLayout body, int id, int typeId, int descId, int contentId, int maskId) {
        Context context = body.getContext();
        RelativeLayout red = add(body, new RelativeLayout(context), id, dp(context, 200), WRAP);
        red.setBackgroundColor(0xFFFA9D3B);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(context, 10), dp(context, 8), dp(context, 10), dp(context, 8));
        red.addView(texts, MATCH, WRAP);
        text(texts, descId).setTextColor(Color.WHITE);
        text(texts, contentId).setTextColor(Color.WHITE);
        text(texts, typeId).setTextColor(Color.WHITE);
        add(red, new FrameLayout(context), maskId, MATCH, MATCH).setBackgroundColor(0x66FFFFFF);
    }

    private static TextView text(ViewGroup parent, int id) {
        return add(parent, new TextView(parent.getContext()), id, WRAP, WRAP);
    }

    private static <T extends View> T add(ViewGroup parent, T view, int id, int width, int height) {
        view.setId(id);
        parent.addView(view, width, height);
        return view;
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Draws typed and payload text in the bubble, on the sender's side.
     */
    static class MessageHolder extends MessageContentHolder {
        MessageHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void layoutVariableViews(MessageInfo msg, int position, String message) {
            ((LinearLayout) msgContentLinear.getParent()).setGravity(msg.isSelf() ? Gravity.END : Gravity.START);
            msgContentFrame.removeAllViews();
            // Plain text with no emoji conversion, unlike TUIKit's text holder, which turns emoji
            // codes into images through FaceManager.
            String text = message == null && msg.getMsgType() == MessageInfo.MSG_TYPE_TEXT ? msg.getTimMessage().getTextElem().getText() : message;
            if (text != null) {
                TextView view = new TextView(rootView.getContext());
                view.setText(text);
                msgContentFrame.addView(view);
            }
        }
    }

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        void onRedPackedUserIconClick(long userId);

        void clickRedPacketDetail(PacketInfoBean packetInfo, long packetId);

        void clickGameRedPacketDetail(AdventurePacketInfoBean packetInfo, long packetId);

        void onShareRoomClick(View view, int position, Type3010.DataBean.RoomBean room);

        void onPrivateActivityClick(View view, int position, Type3012.DataBean.PartyBean party);
    }
}
