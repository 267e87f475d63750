package com.evdarex.sliao.ui.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Removes one danmu view from danmuRL once its animation ends.
 */
class DanmuRemoveListener extends AnimatorListenerAdapter {
    final BaseRoomActivity activity;

    final View danmu;

    DanmuRemoveListener(BaseRoomActivity activity, View danmu) {
        this.activity = activity;
        this.danmu = danmu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The removal is skipped when the container already has no children.
        if (activity.danmuRL.getChildCount() > 0) {
            activity.danmuRL.removeView(danmu);
        }
    }

}
