// Stand-in for TUIKit's MessageEmptyHolder: the part every chat row has (send time and content frame) and the look settings the rows read.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

public abstract class MessageEmptyHolder extends RecyclerView.ViewHolder {
    protected final Properties properties = new Properties();
    public View rootView;
    public FrameLayout msgContentFrame;
    public TextView chatTimeText;
    protected MessageLayout.OnItemClickListener onItemClickListener;

    public MessageEmptyHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        msgContentFrame = itemView.findViewById(R.id.msg_content_fl);
        chatTimeText = itemView.findViewById(R.id.chat_time_tv);
    }

    public void setOnItemClickListener(MessageLayout.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Rows are recycled, so the send time and the content frame are shown again here; subclasses
     * then hide what they do not use.
     */
    public void layoutViews(MessageInfo msg, int position) {
        chatTimeText.setText(DateTimeUtil.formatTime(msg.getMsgTime()));
        chatTimeText.setVisibility(msg.getMsgTime() > 0 ? View.VISIBLE : View.GONE);
        msgContentFrame.setVisibility(View.VISIBLE);
    }

    /**
     * The default look: default bubbles and avatar size, names shown for others only.
     */
    public static class Properties {
        public int[] getAvatarSize() {
            return null;
        }

        public Drawable getLeftBubble() {
            return null;
        }

        public Drawable getRightBubble() {
            return null;
        }

        public int getLeftNameVisibility() {
            return View.VISIBLE;
        }

        public int getRightNameVisibility() {
            return View.GONE;
        }

        public int getNameFontColor() {
            return 0;
        }

        public int getNameFontSize() {
            return 0;
        }
    }
}
