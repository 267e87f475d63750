package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * 房间-游戏-更多操作
 *
 */
public class RoomGameMoreOperationDialog extends DialogFragment {
    /**
     * Assigned in onAttach. Every row except income record reports through it.
     */
    private RoomMoreGameOperationDialogListener mListener;
    /**
     * These argument keys must match between newInstance and onCreateDialog.
     */
    private static final String ARG_IS_HAS_PASSWOED = "has_password";
    private static final String ARG_IS_MANAGER = "arg_is_manager";
    private LinearLayout roomPasswordLL;
    private LinearLayout roomGameNumberLL;
    private LinearLayout incomeRecordLL;
    private LinearLayout gameModLL;
    private LinearLayout giftRecordLL;
    private TextView roomPasswordTV;
    private boolean hasPassword;
    private boolean isManager;

    public static RoomGameMoreOperationDialog newInstance(boolean isManager, boolean hasPassword) {
        RoomGameMoreOperationDialog dialog = new RoomGameMoreOperationDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_HAS_PASSWOED, hasPassword);
        args.putBoolean(ARG_IS_MANAGER, isManager);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_room_game_more_operation, null);
        // requireArguments throws unless the dialog was created through newInstance.
        hasPassword = requireArguments().getBoolean(ARG_IS_HAS_PASSWOED);
        isManager = requireArguments().getBoolean(ARG_IS_MANAGER);
        roomPasswordLL = view.findViewById(R.id.ll_room_password);
        roomGameNumberLL = view.findViewById(R.id.ll_room_game_number);
        incomeRecordLL = view.findViewById(R.id.ll_income_record);
        gameModLL = view.findViewById(R.id.ll_game_mod);
        giftRecordLL = view.findViewById(R.id.ll_gift_record);
        roomPasswordTV = view.findViewById(R.id.tv_room_password);
        // The label and the action follow the same hasPassword flag. With a password a tap clears
        // it, otherwise it asks to set one.
        roomPasswordLL.setOnClickListener((ThrottleClickListener) v -> {
            if (hasPassword) {
                mListener.roomMoreOperationDialogClearPassword();
            } else {
                mListener.roomMoreOperationDialogSetPassword();
            }
            dismiss();
        });
        roomGameNumberLL.setOnClickListener((ThrottleClickListener) v -> {
            mListener.roomMoreOperationDialogGameNumber();
            dismiss();
        });
        incomeRecordLL.setOnClickListener((ThrottleClickListener) v -> {
            // Income record opens its activity directly instead of going through the listener.
            RouterUtil.getInstance().toRoomIncomeActivity(requireActivity());
            dismiss();
        });
        gameModLL.setOnClickListener((ThrottleClickListener) v -> {
            mListener.roomMoreOperationDialogGameMod();
            dismiss();
        });
        // The gift record row is not touched by setOperationState, so every user sees it.
        giftRecordLL.setOnClickListener((ThrottleClickListener) v -> {
            mListener.roomMoreOperationDialogGiftRecord();
            dismiss();
        });
        // Both calls must come after the findViewById lookups, since they write to those views.
        setHasPassword(hasPassword);
        setOperationState(isManager);
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement RoomMoreGameOperationDialogListener, or attaching
            // fails.
            mListener = (RoomMoreGameOperationDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RoomMoreOperationDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * 设置操作按钮状态
     *
     * @param isManager 是否是管理员
     */
    private void setOperationState(boolean isManager) {
        // Non-managers see only the gift record row. Password, game number, income and mode are
        // manager-only.
        if (isManager) {
            roomPasswordLL.setVisibility(View.VISIBLE);
            roomGameNumberLL.setVisibility(View.VISIBLE);
            incomeRecordLL.setVisibility(View.VISIBLE);
            gameModLL.setVisibility(View.VISIBLE);
        } else {
            roomPasswordLL.setVisibility(View.GONE);
            roomGameNumberLL.setVisibility(View.GONE);
            incomeRecordLL.setVisibility(View.GONE);
            gameModLL.setVisibility(View.GONE);
        }
    }

    /**
     * 设置房间密码按钮状态
     *
     * @param hasPassword 是否有密码
     */
    private void setHasPassword(boolean hasPassword) {
        // The flag is stored so the click handler acts on the same value that set the label.
        this.hasPassword = hasPassword;
        if (hasPassword) {
            roomPasswordTV.setText(R.string.app_room_dialog_more_operation_room_password_cancel);
        } else {
            roomPasswordTV.setText(R.string.app_room_dialog_more_operation_room_password);
        }
    }

    /**
     * 房间-游戏-更多操作
     */
    public interface RoomMoreGameOperationDialogListener {
        /**
         * 设置房间密码
         */
        void roomMoreOperationDialogSetPassword();

        /**
         * 清除房间密码
         */
        void roomMoreOperationDialogClearPassword();

        /**
         * 游戏编号
         */
        void roomMoreOperationDialogGameNumber();

        /**
         * 游戏模式
         */
        void roomMoreOperationDialogGameMod();

        /**
         * 礼物记录
         */
        void roomMoreOperationDialogGiftRecord();
    }
}
