package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import razerdp.basepopup.BasePopupWindow;

/**
 * Popup that offers a single unlock action for a seat.
 */
public class RoomBroadcasterSeatUnlockPopup extends BasePopupWindow {

    private TextView unlockTV;

    private RoomBroadcasterSeatUnlockPopupListener mListener;

    public RoomBroadcasterSeatUnlockPopup(Context ctx) {
        super(ctx);
        setBackgroundColor(Color.TRANSPARENT);
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        View contentView = createPopupById(R.layout.app_widget_room_seat_unlock_popup);
        unlockTV = (TextView) contentView.findViewById(R.id.tv_unlock);
        // The throttled listener limits rapid repeat taps; with no listener set, the click is
        // ignored.
        unlockTV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onUnlockClick();
            }
        });
        return contentView;
    }

    public void setListener(RoomBroadcasterSeatUnlockPopupListener listener) {
        mListener = listener;
    }

    public interface RoomBroadcasterSeatUnlockPopupListener {
        void onUnlockClick();
    }
}
