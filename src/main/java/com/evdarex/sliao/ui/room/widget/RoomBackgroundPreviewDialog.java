/*
 * Shows one background image, from a URL passed in the fragment arguments, inside an AlertDialog
 * stretched to full screen. newInstance stores the URL, and onCreateDialog builds the view and
 * loads the image. onStart runs once the dialog window exists and sets its animation, transparent
 * background and size.
 */
package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * Full-screen preview of a room background. A tap anywhere closes it.
 */
public class RoomBackgroundPreviewDialog extends DialogFragment {
    private static final String URL = "url";

    /**
     * The URL goes into the arguments bundle rather than a field, so it survives the fragment
     * being recreated.
     */
    public static RoomBackgroundPreviewDialog newInstance(String url) {
        RoomBackgroundPreviewDialog dialog = new RoomBackgroundPreviewDialog();
        Bundle args = new Bundle();
        args.putString(URL, url);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_background_preview, null);
        // requireArguments throws if the dialog was made without newInstance; a null URL is handed
        // to ImageUtil unchanged.
        ImageUtil.getInstance().loadImage(requireContext(), requireArguments().getString(URL), (ImageView) view.findViewById(R.id.iv_bg), 0);
        // The listener sits on the root view, so a tap on the image or around it dismisses. The
        // cast makes the lambda a ThrottleClickListener.
        view.setOnClickListener((ThrottleClickListener) v -> dismiss());
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull fails fast when there is no dialog, as when showsDialog is false.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        // A transparent background removes the default dialog frame, so only the layout shows.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }
}
