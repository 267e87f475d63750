/*
 * A DialogFragment that builds an AlertDialog from a custom layout, fills in the rule text and
 * closes on confirm. Window styling waits until onStart, because the dialog window only exists by
 * then: it sets the animation, a transparent background, a 300dp width and a centred position.
 */
package com.evdarex.sliao.ui.match.dialog;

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
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * Shows the rules of the voice-match service.
 */
public class MatchServerRuleDialog extends DialogFragment {

    public static MatchServerRuleDialog newInstance() {
        return new MatchServerRuleDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_match_server_rule, null);
        ((TextView) view.findViewById(R.id.tv_rule_content)).setText(R.string.app_match_server_rule_content);
        // The confirm button only closes the dialog.
        view.findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> dismiss());
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog is created, which is why sizing happens here.
        // requireNonNull throws if the fragment has no dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        // A transparent window background lets the layout's own background be the visible shape.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 300dp is converted to pixels for the current screen density; the height follows the
            // content.
            layoutParams.width = SizeUtils.dp2px(300);
            // The content behind is dimmed to 40%.
            layoutParams.dimAmount = 0.4f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }
}
