package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ColorUtils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.BroadcasterRoomViewModel;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Locale;
import java.util.Objects;

/**
 * 领取任务奖励提示
 */
public class RoomPickUpTaskDialog extends DialogFragment {
    @NonNull
    public static RoomPickUpTaskDialog newInstance(long taskNum, boolean isUser) {
        RoomPickUpTaskDialog fragment = new RoomPickUpTaskDialog();
        Bundle args = new Bundle();
        args.putLong(TASK_NUM, taskNum);
        args.putBoolean(IS_USER, isUser);
        fragment.setArguments(args);
        return fragment;
    }

    private BroadcasterRoomViewModel mViewModel;

    private static final String TASK_NUM = "task_num";
    private static final String IS_USER = "is_user";

    private long taskNum;//奖励数量
    private boolean isUser;

    //主播拿的样式
    private TextView rewardNumTV;
    //用户拿的样式
    private TextView rewardNum2TV;
    private Button confirmBTN;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = new ViewModelProvider(requireActivity()).get(BroadcasterRoomViewModel.class);
        // Both values are read back from the arguments Bundle set in newInstance, so they survive
        // the fragment being recreated. A missing key reads as 0 or false.
        taskNum = requireArguments().getLong(TASK_NUM);
        isUser = requireArguments().getBoolean(IS_USER);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_pick_up_task, null);
        rewardNumTV = view.findViewById(R.id.tv_reward_num);
        rewardNum2TV = view.findViewById(R.id.tv_reward_num2);
        confirmBTN = view.findViewById(R.id.btn_confirm);

        // Users get the second text view and a blue confirm button. Broadcasters get the first
        // text view. Only the chosen view is made visible here.
        if (isUser) {//用户
            rewardNum2TV.setVisibility(View.VISIBLE);
            SpanUtils.with(rewardNum2TV)
                    .append(String.format(Locale.getDefault(), getString(R.string.app_room_pick_up_task_num2), taskNum)).setForegroundColor(ColorUtils.getColor(R.color.app_color_3e9cff))
                    .append(getString(R.string.app_room_pick_up_task_diamnd)).setForegroundColor(ColorUtils.getColor(R.color.app_color_3e9cff))
                    .setFontSize(SizeUtils.dp2px(14), false)
                    .create();
            confirmBTN.setBackgroundResource(R.drawable.app_solid_ff3e9cff_corners_22dp);
        } else {
            rewardNumTV.setVisibility(View.VISIBLE);
            SpanUtils.with(rewardNumTV)
                    .append(String.format(Locale.getDefault(), getString(R.string.app_room_pick_up_task_num), taskNum))
                    .append(getString(R.string.app_room_pick_up_task_coin))
                    .setFontSize(SizeUtils.dp2px(14), false)
                    .create();
        }

        // The cast gives the lambda the ThrottleClickListener type, so the tap reaches dismiss()
        // through its onThrottleClick rather than as a plain OnClickListener.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> dismiss());

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Size, gravity and dim are applied in onStart, once the dialog window exists, so they
        // replace the AlertDialog defaults. requireNonNull fails at once if the fragment runs
        // without a dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);//设置动画
        // A transparent window background lets the layout's own drawable show without the default
        // dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = SizeUtils.dp2px(226);
            layoutParams.width = SizeUtils.dp2px(340);
            layoutParams.dimAmount = 0.4f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }
}
