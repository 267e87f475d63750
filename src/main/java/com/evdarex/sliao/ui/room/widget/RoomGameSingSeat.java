package com.evdarex.sliao.ui.room.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.opensource.svgaplayer.SVGAImageView;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.RoomSingSeatModel;
import com.evdarex.uikit.util.ImageUtil;

import pl.droidsonroids.gif.GifImageView;

public class RoomGameSingSeat extends LinearLayout {
    private FrameLayout seatFL;
    private TextView gameStateTV;
    private TextView userNameTV;
    private ImageView seatBgIV;
    private ImageView avatarIV;
    private ImageView emotionIV;
    private GifImageView emotionGIF;
    private TextView seatNumTV;
    private SVGAImageView waveMaleSVGAIV;
    private SVGAImageView waveFemaleSVGAIV;
    private AnimatorSet mAnimatorSet;

    public RoomGameSingSeat(Context context) {
        super(context);

        initViews();
    }

    public RoomGameSingSeat(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public RoomGameSingSeat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public void bindModel(LifecycleOwner owner, RoomSingSeatModel model) {
        model.getTag().observe(owner, tag -> {
            switch (tag) {
                // Tags 0 to 5 choose the state label and its background. Only 0 and 1 load a seat
                // background image, and the others load resource 0 into it. Any other tag changes
                // nothing.
                case 4: {
                    ImageUtil.getInstance().loadImageLocal(getContext(), 0, seatBgIV);

                    gameStateTV.setText("");
                    gameStateTV.setBackgroundResource(R.mipmap.app_room_game_sing_user_play);
                    break;
                }
                case 3: {
                    ImageUtil.getInstance().loadImageLocal(getContext(), 0, seatBgIV);

                    gameStateTV.setText(R.string.app_room_game_sing_game_user_state);
                    gameStateTV.setBackgroundResource(R.drawable.app_btn_bg_ea477e_to_ff993f_7);
                    break;
                }
                case 2: {
                    ImageUtil.getInstance().loadImageLocal(getContext(), 0, seatBgIV);

                    gameStateTV.setText(R.string.app_room_game_sing_game_user_state2);
                    gameStateTV.setBackgroundResource(R.drawable.app_solid_99000000_corners_7dp);
                    break;
                }
                case 1: {
                    ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_room_game_sing_empty, seatBgIV);

                    gameStateTV.setText(R.string.app_room_game_sing_game_user_state5);
                    gameStateTV.setBackgroundResource(R.drawable.app_solid_99000000_corners_7dp);
                    break;
                }
                case 0: {
                    ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_room_game_sing_forbbiden, seatBgIV);
                    gameStateTV.setText(R.string.app_room_game_sing_game_user_state6);
                    gameStateTV.setBackgroundResource(R.drawable.app_solid_99000000_corners_7dp);
                    break;
                }
                case 5: {
                    gameStateTV.setText(R.string.app_room_game_sing_game_user_state4);
                    gameStateTV.setBackgroundResource(R.drawable.app_solid_99000000_corners_7dp);
                    ImageUtil.getInstance().loadImageLocal(getContext(), 0, seatBgIV);
                    break;
                }
            }
        });
        model.getSeatNo().observe(owner, seatNo -> {
            // Shown as a plain number.
            seatNumTV.setText(String.valueOf(seatNo));
        });
        model.getUser().observe(owner, user -> {
            if (user == null) {
                // Cancels a pending avatar load first, so it cannot fill the view after it is
                // cleared.
                ImageUtil.getInstance().cancelLoadImage(getContext(), avatarIV);
                avatarIV.setImageDrawable(null);
                userNameTV.setText("");
            } else {
                ImageUtil.getInstance().loadAvatar(getContext(), user.getPortrait(), avatarIV);
                userNameTV.setText(user.getNickName());
            }
        });
        model.getIsSpeaking().observe(owner, isSpeaking -> {
            if (isSpeaking) {
                SVGAImageView waveSVG;
                // Uses the user known when speaking starts. A later change of user does not swap
                // the wave until the next speaking update.
                TUser user = model.getUser().getValue();
                // gender 0 uses the female wave
                if (user != null && user.getGender() == 0) {
                    waveSVG = waveFemaleSVGAIV;
                } else {
                    waveSVG = waveMaleSVGAIV;
                }
                waveSVG.setVisibility(View.VISIBLE);
                // Zero loops plays the wave animation with no end until stopped.
                waveSVG.setLoops(0);
                waveSVG.startAnimation();
            } else {
                // Both waves are stopped because either one may be playing.
                waveMaleSVGAIV.setVisibility(View.GONE);
                waveMaleSVGAIV.stopAnimation(false);

                waveFemaleSVGAIV.setVisibility(View.GONE);
                waveFemaleSVGAIV.stopAnimation(false);
            }
        });
        model.getIsSinging().observe(owner, isSinging -> {
            if (isSinging) {
                // Each animation starts from scale 1, so a change first jumps back to 1. Singing
                // grows the seat to 125%, otherwise it shrinks to 80%.
                setZoom(1.25f);
            } else {
                setZoom(0.8f);
            }
        });
    }

    /**
     * Called by every constructor. The layout is inflated into this view and all child references
     * are looked up once.
     */
    private void initViews() {
        inflate(getContext(), R.layout.app_widget_room_game_sing_seat, this);

        seatBgIV = findViewById(R.id.iv_seat_bg);
        avatarIV = findViewById(R.id.iv_seat_avatar);
        waveMaleSVGAIV = findViewById(R.id.svga_iv_wave_male);
        waveFemaleSVGAIV = findViewById(R.id.svga_iv_wave_female);
        emotionIV = findViewById(R.id.iv_emotion);
        emotionGIF = findViewById(R.id.giv_emotion);
        gameStateTV = findViewById(R.id.tv_game_state);
        seatNumTV = findViewById(R.id.tv_seat_num);
        userNameTV = findViewById(R.id.tv_user_name);
        seatFL = findViewById(R.id.fl_seat);
    }

    /**
     * Scales only the seat frame over 300 ms, speeding up. The field is cleared when the animation
     * ends, so detaching then has nothing to cancel.
     */
    private void setZoom(float multiple) {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();

        ObjectAnimator disappear1 = ObjectAnimator.ofFloat(seatFL, "scaleX", 1f, multiple);
        ObjectAnimator disappear2 = ObjectAnimator.ofFloat(seatFL, "scaleY", 1f, multiple);
        ObjectAnimator disappear3 = ObjectAnimator.ofFloat(userNameTV, "scaleX", 1f, multiple);
        ObjectAnimator disappear4 = ObjectAnimator.ofFloat(userNameTV, "scaleY", 1f, multiple);

        mAnimatorSet.playTogether(disappear1, disappear2);
        mAnimatorSet.setInterpolator(new AccelerateInterpolator());
        mAnimatorSet.setDuration(300);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimatorSet == animation) {
                    mAnimatorSet = null;
                }
            }
        });
        mAnimatorSet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a running zoom so it does not keep animating a detached view.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
    }
}
