package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * Bottom dialog showing task rules. isUser picks the audience rule text instead of the broadcaster
 * text.
 */
public class RoomBroadcasterTaskRuleDialog extends DialogFragment {

    private static final String IS_USER = "is_user";

    private boolean isUser;

    public static RoomBroadcasterTaskRuleDialog newInstance(boolean isUser) {
        RoomBroadcasterTaskRuleDialog fragment = new RoomBroadcasterTaskRuleDialog();
        Bundle args = new Bundle();
        args.putBoolean(IS_USER, isUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws unless the dialog was built through newInstance.
        isUser=requireArguments().getBoolean(IS_USER);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_task_rule, null);
        TextView contextTV = view.findViewById(R.id.tv_task_rule_context);
        contextTV.setText(isUser?R.string.app_room_dialog_anchor_my_rule_context2:R.string.app_room_dialog_anchor_my_rule_context);
        // The close icon is the only control; it just dismisses.
        view.findViewById(R.id.iv_close).setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
        });
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * The window is configured once the dialog exists. The height is a fixed 553dp for either rule
     * text, full width, at the bottom, with no dimming.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_txt_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = SizeUtils.dp2px(553F);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0F;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes((WindowManager.LayoutParams) params);
        }
    }
}
