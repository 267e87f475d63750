/*
 * Fills the punishment field from the repository's current room when that room has a PK, and on
 * confirm trims the text and sends it through the repository. An empty entry shows a toast and
 * sends nothing; a saved entry closes the dialog, while a failure shows a toast and leaves the
 * dialog open with the text kept, so the user can try again. Cancel closes it without any request.
 */
package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * Centered dialog to set the PK punishment. It starts with the current punishment and closes once
 * the new one is saved; the room shows it when the punishment notify arrives.
 */
public class RoomPunishDialog extends DialogFragment {

    private EditText punishET;

    public static RoomPunishDialog newInstance() {
        return new RoomPunishDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_punish, null);
        punishET = view.findViewById(R.id.et_punish);
        // Either the current room or its PK may be absent; then the field starts empty.
        VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (room != null && room.getPk() != null) {
            punishET.setText(room.getPk().getPunish());
        }
        view.findViewById(R.id.btn_cancel).setOnClickListener((ThrottleClickListener) v -> dismiss());
        view.findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> setPunishment());
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart, when the dialog window exists; the dialog spans the width and sits
        // centred, and since dimAmount is not set it keeps the theme's dim.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    private void setPunishment() {
        // Trimming first means an entry of only spaces counts as empty, e.g. three spaces become
        // an empty string and are rejected.
        String punishment = punishET.getText().toString().trim();
        if (TextUtils.isEmpty(punishment)) {
            Toasty.normal(requireContext(), R.string.app_room_dialog_punish_empty).show();
            return;
        }
        // The subscription ends at ON_DESTROY, so a reply after the dialog is gone calls neither
        // callback.
        VoiceRoomRepository.getInstance()
                .setPKPunishment(punishment)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> dismiss(), throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }
}
