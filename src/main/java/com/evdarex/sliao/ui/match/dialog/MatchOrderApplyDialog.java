package com.evdarex.sliao.ui.match.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evdarex.datacenter.notify.RoomMatchOrderReceivedNotify;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Locale;

/**
 * Shows an incoming match order. The user must confirm or cancel within TIMEOUT ms; otherwise the
 * listener gets onTimeout. The dialog never dismisses itself, so closing is left to the listener.
 */
public class MatchOrderApplyDialog extends Dialog {
    /**
     * Countdown length in milliseconds: 10000 makes the cancel button start at "(10s)".
     */
    private static final int TIMEOUT = 10000;

    private RoomMatchOrderReceivedNotify.RoomMatchOrderReceivedData mData;
    private MatchOrderApplyDialogListener mListener;
    private CountDownTimer mCountDownTimer;
    private long mCountdown;

    private ImageView userAvatarIV;
    private TextView userNameTV;
    private ImageView userWealthIV;
    private ImageView userCharmIV;
    private Button cancelBTN;
    private Button confirmBTN;

    public MatchOrderApplyDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.app_dialog_match_order_apply);

        userAvatarIV = findViewById(R.id.iv_user_avatar);
        userNameTV = findViewById(R.id.tv_user_name);
        userWealthIV = findViewById(R.id.iv_user_wealth);
        userCharmIV = findViewById(R.id.iv_user_charm);
        cancelBTN = findViewById(R.id.btn_cancel);
        confirmBTN = findViewById(R.id.btn_confirm);

        cancelBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onCancel(this);
            }
        });
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });

        // Back presses and outside taps are ignored, so only the two buttons or the timeout end
        // the decision.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.4f;
        windowParams.gravity = Gravity.CENTER;
        window.setAttributes(windowParams);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the timer once the dialog is off screen, so no tick or onTimeout arrives
        // afterwards.
        stopCountdownTimer();
    }

    public void setListener(MatchOrderApplyDialogListener listener) {
        mListener = listener;
    }

    /**
     * data and its user must be non-null. Every call restarts the countdown from TIMEOUT, even
     * while the dialog is already showing.
     */
    public void setData(RoomMatchOrderReceivedNotify.RoomMatchOrderReceivedData data) {
        mData = data;
        userNameTV.setText(mData.getUser().getShowName());
        ImageUtil.getInstance().loadImage(getContext(), mData.getUser().getPortrait(), userAvatarIV, 0);
        ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(mData.getUser().getLevel()), userWealthIV);
        ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(mData.getUser().getCharmLvl()), userCharmIV);
        mCountdown = TIMEOUT;
        updateCountdownText();
        startCountdownTimer();
    }

    public RoomMatchOrderReceivedNotify.RoomMatchOrderReceivedData getData() {
        return mData;
    }

    private void updateCountdownText() {
        // Integer division floors: 9400 ms shows "9s". Below 1000 ms the suffix is dropped and the
        // button reads plain cancel.
        int second = (int) (mCountdown / 1000);
        if (second > 0) {
            cancelBTN.setText(String.format(Locale.getDefault(), "%s(%ds)", getContext().getString(R.string.app_common_cancel), second));
        } else {
            cancelBTN.setText(getContext().getString(R.string.app_common_cancel));
        }
    }

    private void startCountdownTimer() {
        // Clears any running timer first, so repeated setData calls never leave two timers that
        // both fire onTimeout.
        stopCountdownTimer();
        // Runs from the remaining mCountdown, not TIMEOUT, and ticks once per second.
        mCountDownTimer = new CountDownTimer(mCountdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountdown = millisUntilFinished;
                updateCountdownText();
            }

            @Override
            public void onFinish() {
                mCountdown = 0;
                // Cleared before the callback, so a later stopCountdownTimer finds nothing to
                // cancel.
                mCountDownTimer = null;
                updateCountdownText();
                if (mListener != null) {
                    mListener.onTimeout(MatchOrderApplyDialog.this);
                }
            }
        };
        mCountDownTimer.start();
    }

    private void stopCountdownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public interface MatchOrderApplyDialogListener {
        void onCancel(MatchOrderApplyDialog dialog);

        void onTimeout(MatchOrderApplyDialog dialog);

        void onConfirm(MatchOrderApplyDialog dialog);
    }
}
