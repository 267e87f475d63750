/*
 * Shows the clubs kept by the ClubListManager singleton as a vertical list and forwards row taps
 * to its own listeners. It is registered with the manager only while attached to a window. On
 * attach it loads the manager's current list, each onClubListChanged then replaces the rows, and
 * on detach it unregisters so the manager stops calling it. Each row binds the portrait, name,
 * last message, time and an unread badge.
 */
package com.evdarex.sliao.ui.party.club.home.widget.clubllist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the clubs of ClubListManager with the last message and unread count of each.
 */
public class ClubListLayout extends RecyclerView implements ClubListManager.ClubListManagerListener {
    private final List<ClubListLayoutListener> mListeners = new ArrayList<>();
    private BaseQuickAdapter<ClubInfo, BaseViewHolder> mAdapter;

    public ClubListLayout(@NonNull Context context) {
        this(context, null);
    }

    public ClubListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClubListLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        // The time shows only when positive, so 0 leaves it blank. The badge is hidden at 0 or
        // below and reads "99+" above 99: 5 shows "5", 150 shows "99+".
        mAdapter = new BaseQuickAdapter<ClubInfo, BaseViewHolder>(R.layout.app_item_club_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ClubInfo item) {
                ImageUtil.getInstance().loadImage(getContext(), item.getPortrait(), (ImageView) holder.getView(R.id.iv_club_header), R.mipmap.app_default_club, SizeUtils.dp2px(52), SizeUtils.dp2px(52));
                holder.setText(R.id.tv_club_name, item.getName());
                holder.setText(R.id.tv_message_content, item.getLastMessage());
                holder.setText(R.id.tv_message_time, item.getTime() > 0 ? DateTimeUtil.formatTime(item.getTime()) : "");
                holder.setGone(R.id.tv_unread_num, item.getUnread() <= 0);
                holder.setText(R.id.tv_unread_num, item.getUnread() > 99 ? "99+" : String.valueOf(item.getUnread()));
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ClubInfo club = mAdapter.getItem(position);
            // Walks a copy, so a listener may add or remove listeners inside onItemClick without
            // breaking the loop.
            for (ClubListLayoutListener listener : new ArrayList<>(mListeners)) {
                listener.onItemClick(club, position);
            }
        });
        setAdapter(mAdapter);
    }

    public void addListener(ClubListLayoutListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener is told once per
        // tap.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ClubListLayoutListener listener) {
        mListeners.remove(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ClubListManager.getInstance().addListener(this);
        // Loads the list now instead of waiting for the next onClubListChanged; the new ArrayList
        // keeps the adapter off whatever list object the manager returned.
        mAdapter.setList(new ArrayList<>(ClubListManager.getInstance().getClubListSimple()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ClubListManager.getInstance().removeListener(this);
    }

    @Override
    public void onClubListChanged(List<ClubInfo> clubListSimple) {
        // Copied as on attach, so later edits to the passed list don't change the rows on screen.
        mAdapter.setList(new ArrayList<>(clubListSimple));
    }

    public interface ClubListLayoutListener {
        void onItemClick(ClubInfo club, int position);
    }
}
