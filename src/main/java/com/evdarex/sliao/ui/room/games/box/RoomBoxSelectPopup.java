/*
 * Popup with four box filter options, wired once its layout is set in the constructor. Each tap
 * closes the popup first and then, when a listener is set, calls that option's listener method
 * with the id of its label string. With no listener a tap only closes the popup.
 */
package com.evdarex.sliao.ui.room.games.box;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import razerdp.basepopup.BasePopupWindow;

/**
 * Picks which boxes the box dialog lists. Each option closes the popup and passes the string id
 * of its own label, which the dialog shows on its picker button.
 */
public class RoomBoxSelectPopup extends BasePopupWindow {

    /**
     * Optional; null until setListener, which replaces any earlier one.
     */
    private RoomBoxSelectPopupPopupListener mListener;

    public RoomBoxSelectPopup(Context ctx) {
        super(ctx);
        setContentView(R.layout.app_widget_room_box_select_popup);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        // Dismissing before the callback means the listener runs with the popup already closing.
        contentView.findViewById(R.id.tv_all_box).setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
            if (mListener != null) {
                mListener.onAllBoxClick(R.string.app_room_dialog_box_all);
            }
        });
        contentView.findViewById(R.id.tv_can_open).setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
            if (mListener != null) {
                mListener.onCanOpenTVClick(R.string.app_room_dialog_box_can_open);
            }
        });
        contentView.findViewById(R.id.tv_my_create_box).setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
            if (mListener != null) {
                mListener.onMyCreateBoxTVClick(R.string.app_room_dialog_box_my_create);
            }
        });
        contentView.findViewById(R.id.tv_my_try_open).setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
            if (mListener != null) {
                mListener.onMyTryOpenTVClick(R.string.app_room_dialog_box_my_try_open);
            }
        });
    }

    public void setListener(RoomBoxSelectPopupPopupListener listener) {
        mListener = listener;
    }

    /**
     * Though the parameter is named num, each method receives a string resource id, one per
     * option, that the receiver can show as text.
     */
    public interface RoomBoxSelectPopupPopupListener {
        void onAllBoxClick(int num);

        void onCanOpenTVClick(int num);

        void onMyCreateBoxTVClick(int num);

        void onMyTryOpenTVClick(int num);
    }
}
