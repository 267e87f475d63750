package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.helper.RoomGiftEffectHelper;
import com.evdarex.sliao.ui.room.helper.RoomGiftHelper;
import com.evdarex.sliao.ui.room.model.RoomGiftModel;
import com.evdarex.sliao.ui.room.model.beans.RoomEffectBean;
import com.evdarex.sliao.util.ViewUtil;

/**
 * 房间礼物展示
 */
public class RoomGiftShow extends FrameLayout {

    private RoomGiftHelper mGiftHelper;
    private RoomGiftEffectHelper mGiftEffectHelper;

    public RoomGiftShow(@NonNull Context context) {
        super(context);
        initViews();
    }

    public RoomGiftShow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomGiftShow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Builds both helpers and registers observers on the model for the activity's lifecycle. Views
     * are looked up from the layout inflated in initViews.
     */
    public void setGiftModel(ComponentActivity activity, RoomGiftModel roomGiftModel) {
        // 顶部占位 view
        ViewUtil.setViewHeight(findViewById(R.id.vw_status), ImmersionBar.getStatusBarHeight(activity));

        // 礼物展示 helper
        RoomGiftHelper.RoomGiftListener roomGiftListener = new RoomGiftHelper.RoomGiftListener() {
            @Override
            public void onGiftItemAmountShowed(int index, int showedAmount) {
                roomGiftModel.onGiftItemAmountShowed(index, showedAmount);
            }

            @Override
            public void onGiftItemDisappeared(int index) {
                roomGiftModel.onGiftAnimationCompleted(index);
            }
        };
        RoomGiftItem rgi1 = findViewById(R.id.rgi_gift1);
        RoomGiftItem rgi2 = findViewById(R.id.rgi_gift2);
        RoomGiftItem rgi3 = findViewById(R.id.rgi_gift3);
        // Array order defines slot indices. Keep it aligned with the indices of getShowingGifts
        // used in the loop below.
        mGiftHelper = new RoomGiftHelper(activity, roomGiftListener, new RoomGiftItem[]{rgi1, rgi2, rgi3});

        // 礼物播放动画 helper
        mGiftEffectHelper = new RoomGiftEffectHelper(activity, new RoomGiftEffectHelper.RoomGiftEffectListener() {
            @Override
            public RoomEffectBean getGiftEffectShow() {
                return roomGiftModel.getGiftEffectShow().getValue();
            }

            @Override
            public void onEffectComplete() {
                roomGiftModel.onGiftEffectAnimationComplete();
            }
        },
                findViewById(R.id.svga_iv_normal_effect),
                findViewById(R.id.svga_iv_box_effect),
                findViewById(R.id.iv_box_effect),
                findViewById(R.id.svga_iv_face_mask_effect),
                findViewById(R.id.cl_face_mask_effect_avatar),
                findViewById(R.id.iv_face_mask_effect_avatar),
                findViewById(R.id.iv_face_mask_effect_face_mask));

        // model 观察
        for (int i = 0, size = roomGiftModel.getShowingGifts().size(); i < size; i++) {
            // Copied into a local so each observer keeps its own slot index.
            int index = i;
            roomGiftModel.getShowingGifts().get(i).observe(activity,
                    showingGiftBean -> mGiftHelper.onGiftShowChanged(showingGiftBean, index));
        }
        roomGiftModel.getGiftEffectShow().observe(activity,
                giftBean -> mGiftEffectHelper.onGiftEffectShowChanged(giftBean));
    }

    private void initViews() {
        // Attaching to this view is what makes the findViewById calls in setGiftModel work.
        inflate(getContext(), R.layout.app_widget_room_gift_show, this);
    }
}
