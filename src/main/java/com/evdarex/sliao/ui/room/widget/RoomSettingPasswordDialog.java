package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
 * Sets the room password through updateRoom. Only the last argument carries a value; all the
 * others are passed as null.
 */
public class RoomSettingPasswordDialog extends DialogFragment {

    private EditText passwordInputET;
    private ImageView passwordVisibleIV;
    private Button cancelBTN, confirmBTN;
    private boolean isShowPassword = false;

    public static RoomSettingPasswordDialog newInstance() {
        return new RoomSettingPasswordDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams") final View view = View.inflate(getContext(), R.layout.app_dialog_room_setting_password, null);
        passwordInputET = view.findViewById(R.id.et_password_input);
        passwordVisibleIV = view.findViewById(R.id.iv_password_visible);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);

        //show/hide password
        passwordVisibleIV.setOnClickListener((ThrottleClickListener) v -> {
            // The branch reads the flag before it flips. When the flag is false, the text is shown
            // plain and the flag is set. When it is true, the text is masked and the flag is
            // cleared.
            if (!isShowPassword) {
                passwordVisibleIV.setBackgroundResource(R.mipmap.app_login_ic_password_visible);
                passwordInputET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordVisibleIV.setBackgroundResource(R.mipmap.app_login_ic_password_invisible);
                passwordInputET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isShowPassword = !isShowPassword;
            // Swapping the transformation method can move the cursor, so it is put back after the
            // last character.
            Spannable spannable = passwordInputET.getText();
            if (spannable != null) {
                Selection.setSelection(spannable, spannable.length());
            }
        });

        cancelBTN.setOnClickListener((ThrottleClickListener) v -> dismiss());

        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // The text is trimmed, so whitespace-only input counts as empty. Accepted length is 1
            // to 10 characters after trimming, so 11 is rejected.
            String pwd = passwordInputET.getText().toString().trim();
            if (pwd.length() == 0) {
                Toasty.normal(requireContext(), R.string.app_room_dialog_input_password_empty).show();
                return;
            }
            if (pwd.length() > 10) {
                Toasty.normal(requireContext(), R.string.app_room_dialog_input_password).show();
                return;
            }

            // The dialog closes only after the update succeeds. A failure shows a toast and keeps
            // the dialog open. The subscription is disposed at ON_DESTROY.
            VoiceRoomRepository.getInstance()
                    .updateRoom(null, null, null, null, null,
                            null, null, pwd)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(ignored -> {
                        Toasty.normal(requireContext(), R.string.app_room_dialog_setting_successful).show();
                        dismiss();
                    }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
        });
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
}
