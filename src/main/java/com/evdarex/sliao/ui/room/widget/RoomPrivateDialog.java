package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.home.widget.conversationlist.ConversationLayout;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.SizeUtils;

import java.util.Objects;

/**
 * 私聊
 */
public class RoomPrivateDialog extends DialogFragment {

    public static RoomPrivateDialog newInstance() {
        return new RoomPrivateDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_room_private, null);
        ConversationLayout conversationLayout = view.findViewById(R.id.cl_conversation);

        // Tapping a conversation opens the room single chat for that entry's id, IM id and name.
        // This dialog stays open.
        conversationLayout.addListener((info,position) -> RouterUtil.getInstance().toRoomSingleChat(getActivity(), info.getId(), info.getImId(), info.getName()));


        Dialog dialog = new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
        // This has to run before the dialog is shown and its content is set. The AlertDialog has
        // only been built at this point, so the request is still allowed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);//设置动画
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            // Full width and 510dp tall, pinned to the bottom with a light dim.
            layoutParams.height = SizeUtils.dp2px(510);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.dimAmount = 0.3f;
            window.setAttributes(layoutParams);
        }
    }
}
