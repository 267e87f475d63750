package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * The dialog itself is the throttled click listener for the six duration options. Confirm sends
 * the chosen seconds either to timerStart or to timerDelay, depending on the flag passed to
 * newInstance.
 */
public class RoomStartTimeDialog extends DialogFragment implements ThrottleClickListener {

    private View oldView;
    private static final String CONTENT = "isStartTime";
    private TextView timeStateTV, time3TV, time5TV, time10TV, time15TV, time20TV, time30TV;
    private Button cancelBTN, bconfirmBTN;
    private boolean isStartTime = true;
    /**
     * The duration is held in seconds. A null value makes confirm show a toast instead of sending.
     */
    private Integer time;

    public static RoomStartTimeDialog newInstance(boolean isStartTime) {
        RoomStartTimeDialog dialog = new RoomStartTimeDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(CONTENT, isStartTime);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams") final View view = View.inflate(getContext(), R.layout.app_dialog_room_start_time, null);
        timeStateTV = view.findViewById(R.id.tv_time_state);
        time3TV = view.findViewById(R.id.tv_time3);
        time5TV = view.findViewById(R.id.tv_time5);
        time10TV = view.findViewById(R.id.tv_time10);
        time15TV = view.findViewById(R.id.tv_time15);
        time20TV = view.findViewById(R.id.tv_time20);
        time30TV = view.findViewById(R.id.tv_time30);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        bconfirmBTN = view.findViewById(R.id.btn_confirm);

        // If the argument is missing, getBoolean yields false, so confirm would call timerDelay.
        isStartTime = requireArguments().getBoolean(CONTENT);
        time3TV.setOnClickListener(this);
        time5TV.setOnClickListener(this);
        time10TV.setOnClickListener(this);
        time15TV.setOnClickListener(this);
        time20TV.setOnClickListener(this);
        time30TV.setOnClickListener(this);
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> dismiss());
        bconfirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (time == null) {
                Toasty.normal(requireContext(), R.string.app_room_dialog_more_operation_select_timer).show();
                return;
            }
            // Both branches send the same number of seconds. Only the repository call differs.
            if (isStartTime) {
                startTime(time);
            } else {
                addTimer(time);
            }
        });

        if (isStartTime) {
            timeStateTV.setText(R.string.app_room_dialog_more_operation_start_timer);
        } else {
            timeStateTV.setText(R.string.app_room_dialog_more_operation_add_timer);
        }
        // The 3-minute option is preselected so that confirm works without a tap. Storing it in
        // oldView lets the first tap clear its selected state.
        time3TV.setSelected(true);
        oldView = time3TV;
        // 3 × 60 = 180 seconds.
        time = 3 * 60;
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0.0f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onThrottleClick(View view) {
        // Single selection: the previous option is cleared before the tapped one is marked.
        if (oldView != null) {
            oldView.setSelected(false);
        }
        view.setSelected(true);
        oldView = view;

        // Minutes times 60 gives seconds; for example, tv_time15 gives 900. An unknown id moves
        // the highlight but leaves time unchanged.
        switch (view.getId()) {
            case R.id.tv_time3:
                time = 3 * 60;
                break;
            case R.id.tv_time5:
                time = 5 * 60;
                break;
            case R.id.tv_time10:
                time = 10 * 60;
                break;
            case R.id.tv_time15:
                time = 15 * 60;
                break;
            case R.id.tv_time20:
                time = 20 * 60;
                break;
            case R.id.tv_time30:
                time = 30 * 60;
                break;
            default:
                break;
        }
    }

    /**
     * The dialog closes on success. An error shows a toast and keeps the dialog open. The
     * timerDelay path below follows the same rule.
     */
    private void startTime(int time) {
        VoiceRoomRepository.getInstance()
                .timerStart(time)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> dismiss(), throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    private void addTimer(int time) {
        VoiceRoomRepository.getInstance()
                .timerDelay(time)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> dismiss(), throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }
}
