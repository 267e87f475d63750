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
import com.evdarex.sliao.ui.room.model.NormalRoomViewModel;
import com.evdarex.sliao.ui.widget.FlowRadioGroup;
import com.evdarex.uikit.activity.ViewModelActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * Lets the user pick a seat count from a radio group and sends it through the room's shared view
 * model.
 */
public class RoomSeatManagerDialog extends DialogFragment {

    private NormalRoomViewModel mViewModel;
    private FlowRadioGroup seatRG;
    private Button cancelBTN, confirmBTN;

    public static RoomSeatManagerDialog newInstance() {
        return new RoomSeatManagerDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a ViewModelActivity whose view model is a NormalRoomViewModel.
        // Otherwise the cast throws when the dialog is attached.
        ViewModelActivity activity = (ViewModelActivity) requireActivity();
        mViewModel = (NormalRoomViewModel) activity.getViewModel();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams") final View view = View.inflate(getContext(), R.layout.app_dialog_room_seat_manager, null);
        seatRG = view.findViewById(R.id.rg_seat);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> dismiss());
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Button ids map to values that are not consecutive: rb_1 gives 0, rb_2 gives 1, rb_3
            // gives 2, rb_4 gives 4, rb_5 gives 6 and rb_6 gives 8. Reordering the buttons in the
            // layout changes what is sent.
            switch (seatRG.getCheckedRadioButtonId()) {
                case R.id.rb_1:
                    setSeatNum(0);
                    break;

                case R.id.rb_2:
                    setSeatNum(1);
                    break;

                case R.id.rb_3:
                    setSeatNum(2);
                    break;

                case R.id.rb_4:
                    setSeatNum(4);
                    break;

                case R.id.rb_5:
                    setSeatNum(6);
                    break;

                case R.id.rb_6:
                    setSeatNum(8);
                    break;

                // If no button is checked, only a toast is shown. Nothing is sent and the dialog
                // stays open.
                default:
                    Toasty.normal(requireContext(), R.string.app_room_anchor_dialog_seat_tosty).show();
            }
        });
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    private void setSeatNum(int num) {
        // The dialog closes only on success. An error shows a toast and leaves the dialog open for
        // another try. The subscription is disposed at ON_DESTROY.
        mViewModel.setSeatNum(num)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> dismiss(), throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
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
            // Zero dim keeps the room behind fully visible.
            layoutParams.dimAmount = 0.0f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }
}
