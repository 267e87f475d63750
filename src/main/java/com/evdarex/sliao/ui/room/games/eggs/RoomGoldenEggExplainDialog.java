/*
 * Shows the egg game's explanation text with a close button; onCreateDialog builds the content and
 * onStart sets the window's animation, background, size and place.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.annotation.SuppressLint;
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
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * Centered dialog explaining the egg game.
 */
public class RoomGoldenEggExplainDialog extends DialogFragment {

    /**
     * Needs no arguments; all content comes from resources.
     */
    public static RoomGoldenEggExplainDialog newInstance() {
        return new RoomGoldenEggExplainDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Null parent, since the builder's setView attaches the view.
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_golden_egg_explain, null);
        ((TextView) view.findViewById(R.id.tv_explain_context)).setText(R.string.app_room_dialog_egg_explain_context);
        // Dismissing through the fragment also removes it from the fragment manager.
        view.findViewById(R.id.iv_close).setOnClickListener((ThrottleClickListener) v -> dismiss());
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if the fragment has no dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        // Transparent, so only the inflated layout's own background is seen.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            // Wrap content sizes the window to the layout, and center gravity places it in the
            // middle of the screen.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }
}
