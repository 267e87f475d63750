package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.SingRoomActivity;
import com.evdarex.sliao.ui.room.model.RoomSingViewModel;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class RoomGameSingSettingDialog extends DialogFragment {
    private static final String ARG_OWNER_ID = "owner_id";
    private static final String ARG_IS_MANAGER = "is_manager";
    private RoomSingViewModel mViewModel;

    private Button roomSettingBtn;
    private Button gameRuleBtn;
    private Button reportRoomBTN;
    private Button upSeatBTN;
    private Button exitGameBTN;

    private RoomGameSingSettingDialogListener mListener;

    private Long ownerId;
    private boolean isManager;

    public static RoomGameSingSettingDialog newInstance(Long ownerId, boolean isManager) {
        RoomGameSingSettingDialog fragment = new RoomGameSingSettingDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_MANAGER, isManager);
        /*房间所有者ID*/
        args.putLong(ARG_OWNER_ID, ownerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mListener = (RoomGameSingSettingDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement CommonShareDialogListener");
        }

        // The host must be a SingRoomActivity. The view model is needed in onCreateDialog, which
        // runs after onAttach.
        mViewModel = ((SingRoomActivity) requireActivity()).getViewModel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Values are read from the arguments rather than passed in, so they come back when the
        // fragment is recreated from its arguments.
        isManager = requireArguments().getBoolean(ARG_IS_MANAGER);
        ownerId = requireArguments().getLong(ARG_OWNER_ID);

        View view = View.inflate(getContext(), R.layout.app_dialog_room_game_sing_setting, null);
        roomSettingBtn = view.findViewById(R.id.btn_room_setting);
        gameRuleBtn = view.findViewById(R.id.btn_game_rule);
        reportRoomBTN = view.findViewById(R.id.btn_report_room);
        upSeatBTN = view.findViewById(R.id.btn_up_seat);
        exitGameBTN = view.findViewById(R.id.btn_exit_game);

        // Managers get the room settings button, and the exit button closes the room. Other users
        // see the button as a plain game exit.
        if (isManager) {
            exitGameBTN.setText(R.string.app_room_close_party);
            roomSettingBtn.setVisibility(View.VISIBLE);
        } else {
            exitGameBTN.setText(R.string.app_room_game_sing_dialog_game_center_setting_exit_game);
            roomSettingBtn.setVisibility(View.GONE);
        }

        // Standing up is offered only to a user who is a player while the game detail state is 1
        // or 2.
        if (mViewModel.getSelfPlayer() == null) {
            upSeatBTN.setVisibility(View.GONE);
        } else {
            VoiceRoomGameSingDetailBean singDetail = mViewModel.getSingDetail();
            if (singDetail == null || (singDetail.getState() != 1 && singDetail.getState() != 2)) {
                upSeatBTN.setVisibility(View.GONE);
            } else {
                upSeatBTN.setVisibility(View.VISIBLE);
            }
        }

        roomSettingBtn.setOnClickListener((ThrottleClickListener) v -> {
            mListener.roomGameSingSettingDialogRoomSetting(this);
            dismiss();
        });
        gameRuleBtn.setOnClickListener((ThrottleClickListener) v -> {
            mListener.roomGameSingSettingDialogPartyRule(this);
            dismiss();
        });
        reportRoomBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Passes the room owner id from the arguments, not the dialog.
            mListener.roomGameSingSettingDialogReport(ownerId);
            dismiss();
        });
        upSeatBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Dismisses only when standing up succeeds. A failure shows a toast and leaves the
            // dialog open. The subscription is disposed on ON_DESTROY, so no callback runs after
            // that.
            mViewModel.standUp()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RoomGameSingSettingDialog.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            result -> {
                                RoomGameSingSettingDialog.this.dismiss();
                            },
                            throwable -> {
                                CommonUtil.toastThrowable(requireContext(), throwable);
                            }
                    );
        });
        exitGameBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Calls the same action chosen for the button text above.
            if (isManager) {
                mListener.roomGameSingSettingDialogClose(this);
            } else {
                mListener.roomGameSingSettingDialogPartyExit(this);
            }

            // Every action notifies the host first and then closes the dialog.
            dismiss();
        });

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Fixed 346.67 dp width with height fitted to the content, centred with no dim.
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = SizeUtils.dp2px(346.67f);
            layoutParams.dimAmount = 0.f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    public interface RoomGameSingSettingDialogListener {
        void roomGameSingSettingDialogRoomSetting(RoomGameSingSettingDialog dialog);

        void roomGameSingSettingDialogPartyRule(RoomGameSingSettingDialog dialog);

        void roomGameSingSettingDialogReport(Long ownerId);

        void roomGameSingSettingDialogPartyExit(RoomGameSingSettingDialog dialog);

        void roomGameSingSettingDialogClose(RoomGameSingSettingDialog dialog);
    }
}
