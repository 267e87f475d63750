package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.SingRoomActivity;
import com.evdarex.sliao.ui.room.model.RoomSingViewModel;
import com.evdarex.sliao.ui.widget.FlowRadioGroup;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * Dialog for picking how many seats the sing game uses, from 2 to 6. The choice is sent through
 * the host activity's view model.
 */
public class RoomGameSingNumberManagerDialog extends DialogFragment {
    private FlowRadioGroup numberRG;
    private Button cancelBTN;
    private Button confirmBTN;
    private RoomSingViewModel mViewModel;

    public static RoomGameSingNumberManagerDialog newInstance() {
        return new RoomGameSingNumberManagerDialog();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host must be SingRoomActivity, otherwise this cast throws. onAttach runs before
        // onCreateDialog, so the model is set before any button can be clicked.
        mViewModel = ((SingRoomActivity)requireActivity()).getViewModel();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        final View view = View.inflate(getContext(), R.layout.app_dialog_room_game_sing_number_manager, null);
        numberRG  = view.findViewById(R.id.rg_number);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);

        cancelBTN.setOnClickListener((ThrottleClickListener) v -> dismiss());
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Each radio id maps to its seat count. With nothing checked, only a toast is shown
            // and no request is sent.
            switch (numberRG.getCheckedRadioButtonId()) {
                case R.id.rb_2:
                    setSeatNum(2);
                    break;
                case R.id.rb_3:
                    setSeatNum(3);
                    break;
                case R.id.rb_4:
                    setSeatNum(4);
                    break;
                case R.id.rb_5:
                    setSeatNum(5);
                    break;
                case R.id.rb_6:
                    setSeatNum(6);
                    break;
                default:
                    Toasty.normal(requireContext(), R.string.app_room_game_sing_dialog_game_number_manager_tosty).show();
                    break;
            }
        });



        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * The dialog closes only after the change succeeds. On failure it stays open with the error
     * toasted, so the user can confirm again. Results arriving after ON_DESTROY are dropped.
     */
    private void setSeatNum(int num) {
        mViewModel.modifySeats(num)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    dismiss();
                }, e -> {
                CommonUtil.toastThrowable(requireContext(), e);
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        @SuppressLint("UseRequireInsteadOfGet") final Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            // Full width, content height, centered, no dim.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0;
            params.gravity =  Gravity.CENTER;
            window.setAttributes(params);
        }
    }

}
