package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.RoomSingSeatModel;

/**
 * Seat view for the guess game. Every constructor inflates the same layout with this LinearLayout
 * as root, so the layout's children are added directly to it.
 */
public class RoomGamePlayGuessSeat extends LinearLayout {
    public RoomGamePlayGuessSeat(Context context) {
        super(context);
        initViews();
    }

    public RoomGamePlayGuessSeat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomGamePlayGuessSeat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.app_widget_room_game_play_guess, this);
    }

    public void bindModel(LifecycleOwner lifecycleOwner, RoomSingSeatModel roomSingSeatModel) {

    }
}
