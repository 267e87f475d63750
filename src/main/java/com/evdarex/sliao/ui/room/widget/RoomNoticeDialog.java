package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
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

import java.util.Objects;

/**
 * Shows a notice text in a fixed-size dialog centered on screen.
 */
public class RoomNoticeDialog extends DialogFragment {
    private static final String CONTENT = "notice";
    private TextView noticeTV;

    public static RoomNoticeDialog newInstance(String notice) {
        RoomNoticeDialog dialog = new RoomNoticeDialog();
        Bundle args = new Bundle();
        args.putString(CONTENT,notice);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_notice, null);
        noticeTV = view.findViewById(R.id.tv_notice);
        Bundle bundle = requireArguments();
        String notice = bundle.getString(CONTENT);
        noticeTV.setText(notice);
        // The dialog's height is fixed at 370dp, so long notices scroll inside the TextView and
        // the window does not grow.
        noticeTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation); // 添加动画
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            // Fixed 300x370dp, centered, with a transparent background and no dim.
            lp.height = SizeUtils.dp2px(370);
            lp.width = SizeUtils.dp2px(300);
            lp.dimAmount = 0;// 设置阴影透明度
            lp.gravity = Gravity.CENTER;// 设置居中展示
            window.setAttributes(lp);
        }
    }
}
