package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import razerdp.basepopup.BasePopupWindow;

/**
 * Popup for an empty seat. Its labels and click actions depend on three flags (on seat, locked,
 * boss), so the same view offers the opposite action once a flag changes.
 */
public class RoomBroadcasterSeatEmptyPopup extends BasePopupWindow {

    private boolean isOnSeat;
    private boolean isLock;
    private boolean isBoss;

    private TextView useTV;
    private TextView holdTV;
    private TextView lockTV;
    private TextView bossTV;

    private RoomBroadcasterSeatEmptyPopupListener mListener;

    public RoomBroadcasterSeatEmptyPopup(Context ctx) {
        super(ctx);
        // Transparent so only the layout's own shapes show around the options.
        setBackgroundColor(Color.TRANSPARENT);
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        View contentView = createPopupById(R.layout.app_widget_room_no_seat_popup);
        useTV = (TextView) contentView.findViewById(R.id.tv_use);
        holdTV = (TextView) contentView.findViewById(R.id.tv_hold);
        lockTV = (TextView) contentView.findViewById(R.id.tv_lock);
        bossTV = (TextView) contentView.findViewById(R.id.tv_boss);
        // Applies lock and boss flags that setters stored before the view existed. The use label
        // is only written when isOnSeat changes, so until then it keeps the layout's text.
        updateLockText();
        updateBossText();
        // Each handler reads its flag at click time, so later setter calls take effect without
        // rebinding listeners.
        useTV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                if (isOnSeat) {
                    mListener.onChangeClick();
                } else {
                    mListener.onUseClick();
                }
            }
        });
        holdTV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onHoldClick();
            }
        });
        lockTV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                if (isLock) {
                    mListener.onUnlockClick();
                } else {
                    mListener.onLockClick();
                }
            }
        });
        bossTV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                if (isBoss) {
                    mListener.onBossCancelClick();
                } else {
                    mListener.onBossClick();
                }
            }
        });
        return contentView;
    }

    public void setLock(boolean lock){
        // Skip the text update when the flag has not changed.
        if (isLock==lock){
            return;
        }
        isLock=lock;
        // Before onCreateContentView runs, lockTV is null. The flag is still kept and is applied
        // by the updateLockText call there.
        if (lockTV!=null){
            updateLockText();
        }
    }

    public void setOnSeat(boolean onSeat) {
        if (isOnSeat == onSeat) {
            return;
        }
        isOnSeat = onSeat;
        // Unlike setLock, this dereferences useTV directly, so it needs the content view to exist.
        updateUseText();
    }

    public void setBoss(boolean boss) {
        if (isBoss== boss) {
            return;
        }
        isBoss = boss;
        updateBossText();
    }

    public void setAnchorHost(boolean isAnchorHost){
        // Hides the use/change option entirely; needs the content view to exist.
        useTV.setVisibility(isAnchorHost?View.GONE:View.VISIBLE);
    }

    public void setListener(RoomBroadcasterSeatEmptyPopupListener listener) {
        mListener = listener;
    }

    private void updateUseText() {
        useTV.setText(getContext().getString(isOnSeat ? R.string.app_room_popup_seat_change : R.string.app_room_popup_seat_use));
    }

    private void updateLockText() {
        lockTV.setText(getContext().getString(isLock ? R.string.app_room_popup_seat_unlock : R.string.app_room_popup_seat_lock));
    }

    private void updateBossText() {
        bossTV.setText(getContext().getString(isBoss ? R.string.app_room_popup_seat_boss_cancel : R.string.app_room_popup_seat_boss));
    }

    /**
     * A click maps to exactly one callback, chosen by the current flag.
     */
    public interface RoomBroadcasterSeatEmptyPopupListener {
        void onUseClick();

        void onHoldClick();

        void onLockClick();

        void onUnlockClick();

        void onChangeClick();

        void onBossClick();

        void onBossCancelClick();
    }
}
