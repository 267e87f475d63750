package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * Lets the room switch between the classic mode and the two game submodes.
 */
public class RoomGameModSettingDialog extends DialogFragment {
    private RadioGroup modeRG;
    private Button cancelBTN;
    private Button confirmBTN;

    public static RoomGameModSettingDialog newInstance() {
        return new RoomGameModSettingDialog();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_game_mod_setting, null);
        modeRG = view.findViewById(R.id.rg_mode);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
        });
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Mapping: classic is mode 0 with no submode, all_rob is mode 1 with submode 1, and
            // paint_and_guess is mode 1 with submode 2. With nothing checked, a toast is shown and
            // the dialog stays open.
            switch (modeRG.getCheckedRadioButtonId()) {
                case R.id.btn_classic_mod:
                    changeMode(0, null);
                    break;
                case R.id.btn_all_rob:
                    changeMode(1, 1);
                    break;
                case R.id.btn_paint_and_guess:
                    changeMode(1, 2);
                    break;
                default:
                    Toasty.normal(requireContext(), R.string.app_room_game_sing_dialog_game_mod_4).show();
                    break;
            }
        });
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * submode is null only for mode 0.
     */
    private void changeMode(int mode, Integer submode) {
        VoiceRoomRepository.getInstance()
                .changeMode(mode, submode)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        optional -> dismiss(),
                        throwable -> CommonUtil.toastThrowable(requireContext(), throwable)
                );
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            // The dialog has a fixed size of about 347 by 357 dp, centered, with no dimming.
            params.height = SizeUtils.dp2px(356.67F);
            params.width = SizeUtils.dp2px(346.67F);
            params.dimAmount = 0f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }
}
