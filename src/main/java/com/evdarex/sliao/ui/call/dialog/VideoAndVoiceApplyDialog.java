package com.evdarex.sliao.ui.call.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.evdarex.datacenter.notify.MoLiaoCallOrderReceivedNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Locale;

/**
 * Shows an incoming voice or video call order with a countdown on the cancel button. It never
 * dismisses itself: confirm, cancel and timeout only reach the listener, which decides what
 * happens next.
 */
public class VideoAndVoiceApplyDialog extends Dialog
{
    private VideoAndVoiceApplyDialogListener mListener;

    private MoLiaoCallOrderReceivedNotify.MoLiaoCallOrderReceivedData mData;

    private long mCountdown;
    private CountDownTimer mCountDownTimer;

    private TextView titleTV;
    private ImageView avatarIV;
    private TextView nameTV;
    private TextView ageTV;
    private Button cancelBTN;
    private Button confirmBTN;

    public VideoAndVoiceApplyDialog(Context context)
    {
        super(context);
        setContentView(R.layout.app_dialog_video_and_voice_apply);
        titleTV = findViewById(R.id.tv_title);
        avatarIV = findViewById(R.id.iv_avatar);
        nameTV = findViewById(R.id.tv_user_name);
        ageTV = findViewById(R.id.tv_user_age);
        cancelBTN = findViewById(R.id.btn_cancel);
        confirmBTN = findViewById(R.id.btn_confirm);
        // The buttons only notify the listener. With no listener set, tapping them does nothing.
        cancelBTN.setOnClickListener((ThrottleClickListener) view ->
        {
            if (mListener != null)
            {
                mListener.onCancel(VideoAndVoiceApplyDialog.this);
            }
        });
        confirmBTN.setOnClickListener((ThrottleClickListener) view ->
        {
            if (mListener != null)
            {
                mListener.onConfirm(VideoAndVoiceApplyDialog.this);
            }
        });
        // Back and outside touches cannot close the dialog, so every outcome goes through one of
        // the three listener callbacks.
        setCancelable(false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.4f;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Stopping the timer here keeps a hidden dialog from ticking on or firing onTimeout later.
        stopCountdownTimer();
    }

    public void setListener(VideoAndVoiceApplyDialogListener listener)
    {
        mListener = listener;
    }

    public void setData(MoLiaoCallOrderReceivedNotify.MoLiaoCallOrderReceivedData data)
    {
        mData = data;
        switch (data.getType())
        {
            // voice order
            case 1:
                titleTV.setText(getContext().getString(R.string.app_match_voice_order_title));
                break;
            // video order
            case 2:
                titleTV.setText(getContext().getString(R.string.app_match_video_order_title));
                break;
            default:
                // Any other type leaves the title as it already was.
                CommonUtil.debugThrow("Wrong type: " + mData.getType());
                break;
        }
        ImageUtil.getInstance().loadAvatar(getContext(), data.getUser().getPortrait(), avatarIV);
        nameTV.setText(mData.getUser().getShowName());
        // Only gender 1 gets the first icon and colour set. Every other value, including unknown
        // ones, gets the second.
        if (data.getUser().getGender() == 1)
        {
            ageTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_mine_fan_and_follow_nan, 0, 0, 0);
            ageTV.setTextColor(ColorUtils.getColor(R.color.app_color_3e9cff));
            ageTV.setBackgroundResource(R.drawable.app_storke_ff3e9cff_corners_25dp);
        } else
        {
            ageTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_mine_fan_and_follow_nv, 0, 0, 0);
            ageTV.setTextColor(ColorUtils.getColor(R.color.app_color_ef6643));
            ageTV.setBackgroundResource(R.drawable.app_stroke_ffef6643_corners_25dp);
        }
        // A missing birthday shows age 0.
        if (mData.getUser().getBirthday() != null)
        {
            ageTV.setText(String.valueOf(TimeUtil.getUserAge(mData.getUser().getBirthday())));
        } else
        {
            ageTV.setText(String.valueOf(0));
        }
        // Remaining time in milliseconds by the server clock. For example, end time 100000 and
        // server time 85500 leave 14500 ms. A zero or negative remainder makes the timer finish at
        // once, so onTimeout fires straight away.
        mCountdown = data.getEndTime() - CommonRepository.getInstance().getServerTime();
        updateCountdownText();
        startCountdownTimer();
    }

    public MoLiaoCallOrderReceivedNotify.MoLiaoCallOrderReceivedData getData()
    {
        return mData;
    }

    private void updateCountdownText()
    {
        // Integer division truncates, so 14500 ms shows as 14s. Below 1000 ms the plain cancel
        // label is shown.
        int second = (int) (mCountdown / 1000);
        if (second > 0)
        {
            String text = String.format(Locale.getDefault(), "%s(%ds)", getContext().getString(R.string.app_common_cancel), second);
            // This lowercases the whole label, the localized cancel text included.
            cancelBTN.setText(text.toLowerCase());
        } else
        {
            cancelBTN.setText(getContext().getString(R.string.app_common_cancel));
        }
    }

    private void startCountdownTimer()
    {
        // Calling setData again replaces the running timer, so only one timer counts down at a
        // time.
        stopCountdownTimer();
        mCountDownTimer = new CountDownTimer(mCountdown, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                mCountdown = millisUntilFinished;
                updateCountdownText();
            }

            @Override
            public void onFinish()
            {
                mCountdown = 0;
                // Cleared before the listener runs. If the listener dismisses the dialog, onStop
                // then finds no timer to cancel.
                mCountDownTimer = null;
                updateCountdownText();
                if (mListener != null)
                {
                    mListener.onTimeout(VideoAndVoiceApplyDialog.this);
                }
            }
        };
        mCountDownTimer.start();
    }

    private void stopCountdownTimer()
    {
        if (mCountDownTimer != null)
        {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public interface VideoAndVoiceApplyDialogListener
    {
        void onConfirm(VideoAndVoiceApplyDialog dialog);

        void onCancel(VideoAndVoiceApplyDialog dialog);

        void onTimeout(VideoAndVoiceApplyDialog dialog);
    }
}
