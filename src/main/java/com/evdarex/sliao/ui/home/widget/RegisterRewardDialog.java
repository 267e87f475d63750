package com.evdarex.sliao.ui.home.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * Shows the registration reward image. Confirming claims the reward and then joins a recommended
 * room.
 */
public class RegisterRewardDialog extends DialogFragment {
    private static final String CONTENT = "content";
    private String url;

    public static RegisterRewardDialog newInstance(String url) {
        RegisterRewardDialog dialog = new RegisterRewardDialog();
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT, url);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // The URL is read from the arguments, so it survives recreation of the fragment.
        url = requireArguments().getString(CONTENT);
        View dialogView = View.inflate(getContext(), R.layout.app_dialog_register_reward, null);
        ImageView ivReward = dialogView.findViewById(R.id.iv_register);
        ImageUtil.getInstance().loadImage(requireContext(), url, ivReward, 0);
        View iBtnConfirm = dialogView.findViewById(R.id.ibtn_confirm);
        iBtnConfirm.setOnClickListener((ThrottleClickListener) v -> {
            // 先领取奖励，后进入房间
            getReward();
        });
        return new AlertDialog.Builder(requireActivity()).setView(dialogView).create();
    }

    private void getReward() {
        // joinRecommendRoom runs only after receiveRegisterAward succeeds. Any failure is toasted
        // and no room is opened. doFinally dismisses the dialog on both success and error, and
        // AutoDispose drops the callbacks once ON_DESTROY is reached.
        VoiceRepository.getInstance().receiveRegisterAward()
                .flatMap(bean -> VoiceRoomRepository.getInstance().joinRecommendRoom())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissAllowingStateLoss)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(roomBean -> {
                    RouterUtil.getInstance().toRoom(requireActivity(), roomBean);
                }, throwable -> {
                    CommonUtil.toastThrowable(getContext(), throwable);
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied here because the dialog window exists by onStart. The size
        // is fixed at 196×211 dp, with no dimming behind it.
        Window dialogWindow = Objects.requireNonNull(getDialog()).getWindow();
        dialogWindow.setWindowAnimations(R.style.app_dialog_animation);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = SizeUtils.dp2px(211);
            layoutParams.width = SizeUtils.dp2px(196);
            layoutParams.dimAmount = 0.0f;
            layoutParams.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(layoutParams);
        }
        // Only outside touches are blocked here; back-key cancellation is left as it is.
        getDialog().setCanceledOnTouchOutside(false);
    }
}
