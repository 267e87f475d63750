package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

/**
 * Shows the gift returned by getUserRecvMaxValueGift for the user passed to newInstance, along
 * with its sender's avatar, name and count. The host activity receives the sender when the avatar
 * is tapped.
 */
public class RoomRecentlyGiftDialog extends DialogFragment {

    private static final String ARG_USER_ID = "user_id";

    private long userId;
    private RoomRecentlyGiftDialogListener mListener;
    private ImageView giftIconIv;
    private ImageView userAvatarIv;
    private TextView senderNameTV;
    private TextView giftNameTV;
    private TextView giftNumTV;
    private ConstraintLayout giftCL;
    private TUser sendUser;

    /**
     * The id goes into the arguments rather than a field so that it survives the fragment being
     * re-created by the framework.
     */
    public static RoomRecentlyGiftDialog newInstance(long userId) {
        RoomRecentlyGiftDialog dialog = new RoomRecentlyGiftDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so userId is already set when getGiftData reads it.
        userId = requireArguments().getLong(ARG_USER_ID);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams") final View view = View.inflate(getContext(), R.layout.app_dialog_room_recently_gift, null);
        giftIconIv = view.findViewById(R.id.iv_gift_icon);
        userAvatarIv = view.findViewById(R.id.iv_user_avatar);
        senderNameTV = view.findViewById(R.id.tv_sender_name);
        giftNameTV = view.findViewById(R.id.tv_gift_name);
        giftNumTV = view.findViewById(R.id.tv_gift_num);
        giftCL = view.findViewById(R.id.cl_gift);

        giftCL.setOnClickListener((ThrottleClickListener) v -> dismiss());
        userAvatarIv.setOnClickListener((ThrottleClickListener) v -> {
            // sendUser stays null until the request succeeds, so a tap that comes earlier passes
            // null to the listener.
            mListener.toLookUserInfo(sendUser);
            dismiss();
        });

        // The views are looked up above, before the request starts, so the success callback always
        // has targets to fill.
        getGiftData(userId);
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement RoomRecentlyGiftDialogListener. If it does not,
            // attaching fails here rather than at the first avatar tap.
            mListener = (RoomRecentlyGiftDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RoomTextDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window exist by onStart, so the layout settings are applied here. The
        // transparent background lets the layout's own shape show instead of the dialog frame.
        final Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Half-dims the room behind this dialog. The other room dialogs use no dim.
            layoutParams.dimAmount = 0.5f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    private void getGiftData(long userId) {
        // AutoDispose ends the subscription on the lifecycle event that matches the current one,
        // so the callback cannot touch the views of a destroyed dialog.
        VoiceRoomRepository.getInstance()
                .getUserRecvMaxValueGift(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    ImageUtil.getInstance().loadAvatar(requireContext(), bean.getSender().getPortrait(), userAvatarIv);
                    ImageUtil.getInstance().loadImage(requireContext(), bean.getGift().getIcon(), giftIconIv, 0);
                    senderNameTV.setText(bean.getSender().getNickName());
                    giftNameTV.setText(String.format(Locale.getDefault(), getString(R.string.app_room_recently_send_gift_success), bean.getGift().getName()));
                    // For example, a count of 3 is shown as "x3".
                    giftNumTV.setText(String.format(Locale.getDefault(), "x%d", bean.getNum()));
                    sendUser = bean.getSender();

                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    public interface RoomRecentlyGiftDialogListener {
        void toLookUserInfo(TUser tUser);
    }
}
