/*
 * Shows ConversationManager's private conversation list in a RecyclerView and passes row taps to
 * registered listeners. Attaching to the window subscribes to the manager and the event bus, shows
 * the cached list and starts a refresh. Detaching undoes each of these steps. The manager's change
 * callback replaces the list, and the notice-state event only redraws the rows.
 */
package com.evdarex.sliao.ui.message.home.widget.conversationlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.evdarex.datacenter.event.SingleChatNotifyOpenChangedEvent;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the private conversations of ConversationManager. Unread counts show only while single
 * chat notices are open.
 */
public class ConversationLayout extends RecyclerView implements ConversationManager.ConversationManagerListener {
    private static final String TAG = ConversationLayout.class.getSimpleName();

    /**
     * Listeners are kept in order; addListener skips null and duplicates.
     */
    private final List<ConversationLayoutListener> mListeners = new ArrayList<>();
    private BaseQuickAdapter<ConversationInfo, BaseViewHolder> mAdapter;
    /**
     * Held only so that the refresh can be cancelled on detach.
     */
    private Disposable mRefreshDisposable;

    public ConversationLayout(@NonNull Context context) {
        this(context, null);
    }

    public ConversationLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new BaseQuickAdapter<ConversationInfo, BaseViewHolder>(R.layout.app_item_conversation) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ConversationInfo item) {
                ImageUtil.getInstance().loadAvatar(getContext(), item.getPortrait(), (ImageView) holder.getView(R.id.iv_user_header));
                holder.setText(R.id.tv_user_name, item.getName());
                holder.setText(R.id.tv_message_content, item.getLastMessage());
                // A time of 0 or less shows no time, instead of a formatted zero time.
                holder.setText(R.id.tv_message_time, item.getTime() > 0 ? DateTimeUtil.formatTime(item.getTime()) : "");
                // The notice setting is read at bind time, so a change needs a rebind to take
                // effect; the event handler below does that.
                boolean showUnread = item.getUnread() > 0 && NotifyRepository.getInstance().isSingleChatNotifyOpen();
                holder.setGone(R.id.tv_unread_num, !showUnread);
                // Counts above 99 show as "99+": 150 gives "99+", 7 gives "7". The text is set
                // even when the badge is hidden.
                holder.setText(R.id.tv_unread_num, item.getUnread() > 99 ? "99+" : String.valueOf(item.getUnread()));
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ConversationInfo info = mAdapter.getItem(position);
            // Loops over a copy, so a listener can remove itself inside onItemClick without
            // breaking the loop.
            for (ConversationLayoutListener listener : new ArrayList<>(mListeners)) {
                listener.onItemClick(info, position);
            }
        });
        setAdapter(mAdapter);
    }

    public void addListener(ConversationLayoutListener listener) {
        // Null and repeated listeners are ignored, so each listener is called once per tap.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ConversationLayoutListener listener) {
        mListeners.remove(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens here and is undone in onDetachedFromWindow, keeping the two
        // balanced across repeated attach and detach.
        ConversationManager.getInstance().addListener(this);
        NotifyRepository.getInstance().getEventBus().register(this);
        // The cached list shows at once, as a copy, so the adapter never holds the manager's own
        // list.
        mAdapter.setList(new ArrayList<>(ConversationManager.getInstance().getConversations()));
        // The success callback is empty because new data arrives through onConversationChanged;
        // errors are only logged.
        mRefreshDisposable = ConversationManager.getInstance().refreshConversationList()
                .subscribe(r -> {
                }, e -> Log.e(TAG, e.getLocalizedMessage(), e));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ConversationManager.getInstance().removeListener(this);
        // Unregistering on each detach keeps the next attach from registering this view with the
        // event bus a second time.
        NotifyRepository.getInstance().getEventBus().unregister(this);
        // Nulled after dispose, so a later detach with no refresh in between does nothing.
        if (mRefreshDisposable != null) {
            mRefreshDisposable.dispose();
            mRefreshDisposable = null;
        }
    }

    @Override
    public void onConversationChanged(List<ConversationInfo> conversations) {
        // Copied so that later changes the manager makes to its list do not reach the adapter
        // directly.
        mAdapter.setList(new ArrayList<>(conversations));
    }

    /**
     * Delivered on the main thread, so touching the adapter here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSingleChatNotifyOpenChanged(SingleChatNotifyOpenChangedEvent event) {
        // Rebinds every row, so convert reads the notice setting again and shows or hides each
        // unread badge.
        mAdapter.notifyDataSetChanged();
    }

    public interface ConversationLayoutListener {
        void onItemClick(ConversationInfo info, int position);
    }
}
