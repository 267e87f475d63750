/*
 * Stores the texts, room id and password as arguments in newInstance and builds the white layout
 * from them in onCreateDialog. Cancel only dismisses; confirm dismisses and then asks
 * EnterRoomHelper to join the stored room, passing the host activity. No listener is involved, so
 * the caller is not told which button was pressed.
 */
package com.evdarex.sliao.ui.widget;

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
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.uikit.util.SizeUtils;

import java.util.Objects;

/**
 * Asks before leaving the current room for another one; confirming joins the room it was given.
 */
public class JoinRoomDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_CONFIRM = "confirm";
    private static final String ARG_CANCEL = "cancel";
    private static final String ARG_ROOM_ID = "room_id";
    private static final String ARG_PASSWORD = "password";

    /**
     * A null confirm or cancel text keeps the layout's own text; pwd may be null.
     */
    public static JoinRoomDialogFragment newInstance(String title, String content, String confirm, String cancel,
                                                     long roomId, String pwd) {
        JoinRoomDialogFragment dialog = new JoinRoomDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        args.putString(ARG_CONFIRM, confirm);
        args.putString(ARG_CANCEL, cancel);
        args.putLong(ARG_ROOM_ID, roomId);
        // The password goes in as given; a null one is stored and later passed to joinRoom as
        // null.
        args.putString(ARG_PASSWORD, pwd);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_common_white, null);
        TextView titleTV = view.findViewById(R.id.tv_title);
        TextView contentTV = view.findViewById(R.id.tv_content);
        TextView cancelTV = view.findViewById(R.id.tv_cancel);
        TextView confirmTV = view.findViewById(R.id.tv_confirm);

        // The confirm lambda keeps this arguments bundle, so at click time it reads the room id
        // and password from these same arguments.
        Bundle args = requireArguments();
        // Title and content are set as given, so a null one leaves that view empty.
        titleTV.setText(args.getString(ARG_TITLE));
        contentTV.setText(args.getString(ARG_CONTENT));
        if (args.getString(ARG_CONFIRM) != null) {
            confirmTV.setText(args.getString(ARG_CONFIRM));
        }
        if (args.getString(ARG_CANCEL) != null) {
            cancelTV.setText(args.getString(ARG_CANCEL));
        }
        cancelTV.setOnClickListener(v -> dismiss());
        // Dismiss comes first, then the join call, which takes the stored room id and password and
        // uses requireActivity as its activity.
        confirmTV.setOnClickListener(v -> {
            dismiss();
            EnterRoomHelper.getInstance().joinRoom(args.getLong(ARG_ROOM_ID), args.getString(ARG_PASSWORD), requireActivity());
        });
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings wait for onStart, when the dialog window exists: 280dp wide, height
        // following the content, centred, with a half-dark dim and a transparent background.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (null != attributes) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.width = SizeUtils.dp2px(280);
            attributes.dimAmount = 0.5f;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
