package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.evdarex.sliao.R;

import java.util.Locale;
import java.util.Objects;

/**
 * A bottom-anchored text input for the room. Text is handed to the host's listener, and this
 * dialog never dismisses itself.
 */
public class RoomTextDialog extends DialogFragment {

    private static final String USER_NAME = "userName";
    private EditText editText;
    private Button speakSendBTN;
    private RoomTextDialogListener mListener;

    public static RoomTextDialog newInstance(String userName) {
        RoomTextDialog dialog = new RoomTextDialog();
        Bundle bundle = new Bundle();
        bundle.putString(USER_NAME, userName);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.app_dialog_room_text, null);
        editText = view.findViewById(R.id.et_modify_name);
        speakSendBTN = view.findViewById(R.id.btn_speak_send);
        // Send stays disabled until the watcher sees text. The watcher is added before the setText
        // call below, so a pre-filled mention enables the button at once.
        speakSendBTN.setEnabled(false);
        // Returning false lets the EditText still handle the key. Empty text is never passed to
        // the listener from here.
        editText.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (TextUtils.isEmpty(editText.getText())) {
                    return false;
                }
                mListener.roomTextDialogInput(editText.getText().toString());
            }
            return false;
        });

        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                KeyboardUtils.showSoftInput(editText);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace counts as content, so a field holding only spaces enables send.
                if (s.toString().length() > 0) {
                    speakSendBTN.setBackgroundResource(R.drawable.app_solid_ff3e9cff_corners_15dp);
                    speakSendBTN.setEnabled(true);
                } else {
                    speakSendBTN.setBackgroundResource(R.drawable.app_solid_ffdddddd_corners_15dp);
                    speakSendBTN.setEnabled(false);
                }
            }
        });
        speakSendBTN.setOnClickListener(v -> mListener.roomTextDialogInput(editText.getText().toString()));
        // Keyboard height changes reposition the dialog. This registration must stay paired with
        // the unregister call in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(requireActivity(), this::setDialog);

        String userName = requireArguments().getString(USER_NAME);
        editText.setText(TextUtils.isEmpty(userName) ? "" : String.format(Locale.getDefault(), "@%s ", userName));
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (RoomTextDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RoomTextDialogListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested on every resume, and the focus listener above then opens the soft
        // keyboard.
        editText.requestFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = Objects.requireNonNull(getDialog()).getWindow();
        // This dialog has its own text animation and is anchored at the bottom, unlike the centred
        // room dialogs.
        window.setWindowAnimations(R.style.app_dialog_txt_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0.0f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed from the activity's window, the same one it was registered on.
        KeyboardUtils.unregisterSoftInputChangedListener(requireActivity().getWindow());
    }

    // Lifts the dialog above the soft keyboard
    private void setDialog(int height) {
        // The keyboard callback can arrive when no dialog exists, so it is ignored then.
        if (getDialog() != null) {
            final Window window = Objects.requireNonNull(getDialog()).getWindow();
            final WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                // With bottom gravity, y raises the dialog from the screen bottom. A keyboard of
                // 800 px lifts it by 800, and a negative height is clamped to 0.
                layoutParams.y = Math.max(0, height);
                window.setAttributes(layoutParams);
            }
        }
    }

    public interface RoomTextDialogListener {
        void roomTextDialogInput(String msg);
    }
}
