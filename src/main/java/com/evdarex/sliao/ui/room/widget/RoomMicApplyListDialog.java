/*
 * Builds the seat-apply list from its three argument flags and the host activity's room view
 * model, and loads the list at once. Each button press sends one request through operate, which
 * reloads the list on success, so the list, the count and the button label are redrawn only from a
 * fresh load. Each load also works out isApplied from the returned users, and the operation button
 * reads that flag on its next click. Both kinds of subscription end when the fragment reaches
 * ON_DESTROY, and any failure is shown as a toast.
 */
package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.NormalRoomViewModel;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.uikit.activity.ViewModelActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Bottom dialog listing the users who applied for a seat. The host agrees to or refuses each one
 * and can clear the list; anyone else who may apply and holds no seat can apply, or cancel an
 * apply already in the list.
 */
public class RoomMicApplyListDialog extends DialogFragment {
    private static final String CAN_APPLY = "can_apply";
    private static final String HAS_SEAT = "has_seat";
    private static final String IS_SELF_HOST = "is_self_host";

    /**
     * Fixed for the dialog's life from the IS_SELF_HOST argument; it picks the clear action for
     * the button and shows the agree and refuse buttons on each row.
     */
    private boolean isSelfHost;
    /**
     * True when the latest loaded list holds the local user's id; false until the first load
     * finishes, so a click before then sends an apply.
     */
    private boolean isApplied;
    private NormalRoomViewModel mViewModel;
    private TextView applyNumTV;
    private Button operationBTN;
    private BaseQuickAdapter<TUser, BaseViewHolder> mAdapter;

    /**
     * Stores the flags as arguments so they come back when the fragment is recreated; a non-host
     * sees the operation button only when canApply is true and hasSeat is false.
     */
    public static RoomMicApplyListDialog newInstance(boolean canApply, boolean hasSeat, boolean isSelfHost) {
        RoomMicApplyListDialog dialog = new RoomMicApplyListDialog();
        Bundle args = new Bundle();
        args.putBoolean(CAN_APPLY, canApply);
        args.putBoolean(HAS_SEAT, hasSeat);
        args.putBoolean(IS_SELF_HOST, isSelfHost);
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The host activity must be a ViewModelActivity of NormalRoomViewModel; any other activity
        // makes this cast throw ClassCastException.
        mViewModel = ((ViewModelActivity<NormalRoomViewModel>) requireActivity()).getViewModel();
        isSelfHost = requireArguments().getBoolean(IS_SELF_HOST);
        boolean canApply = requireArguments().getBoolean(CAN_APPLY) && !requireArguments().getBoolean(HAS_SEAT);
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_mic_apply_list, null);
        applyNumTV = view.findViewById(R.id.tv_apply_num);
        operationBTN = view.findViewById(R.id.btn_operation);
        operationBTN.setVisibility(isSelfHost || canApply ? View.VISIBLE : View.GONE);
        // The host clears the whole list; anyone else gets the choice made by the flag from the
        // last load, cancelling the own apply or applying through the view model.
        operationBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (isSelfHost) {
                operate(VoiceRoomRepository.getInstance().clearMicApply());
            } else if (isApplied) {
                operate(VoiceRoomRepository.getInstance().micApplyCancel());
            } else {
                operate(mViewModel.micApply());
            }
        });

        RecyclerView applyRV = view.findViewById(R.id.rv_apply);
        applyRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // Rows are rebound from each loaded list; agree and refuse are hidden for a non-host, so
        // for them only the avatar click can reach the listener.
        mAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_room_mic_apply) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, TUser item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getPortrait(), holder.getView(R.id.iv_user_avatar));
                holder.setText(R.id.tv_user_name, item.getShowName());
                holder.setGone(R.id.btn_agree, !isSelfHost);
                holder.setGone(R.id.btn_refuse, !isSelfHost);
            }
        };
        mAdapter.addChildClickViewIds(R.id.iv_user_avatar, R.id.btn_agree, R.id.btn_refuse);
        // The clicked row's user id goes with each request; a click on the avatar, the only other
        // registered child, opens that user's home page instead.
        mAdapter.setOnItemChildClickListener((adapter, v, position) -> {
            long userId = mAdapter.getItem(position).getUserId();
            int id = v.getId();
            if (id == R.id.btn_agree) {
                operate(VoiceRoomRepository.getInstance().micApplyAgree(userId));
            } else if (id == R.id.btn_refuse) {
                operate(VoiceRoomRepository.getInstance().micApplyRefuse(userId));
            } else {
                ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, userId);
            }
        });
        applyRV.setAdapter(mAdapter);
        // The first load starts here, before the dialog is shown; its result fills the views found
        // above.
        getApplyList();
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings run in onStart, once the dialog window exists: a transparent background
        // lets the layout's own shape show, and the dialog spans the width at the bottom with no
        // dimming behind it.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0F;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Any operation on the list reloads it when it succeeds.
     */
    private void operate(Single<?> operation) {
        // Results arrive on the main thread because the callbacks touch views; the result value is
        // ignored and only triggers a reload.
        operation
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> getApplyList(), throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    private void getApplyList() {
        mViewModel.getMicApplyList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    List<TUser> users = Arrays.asList(bean.getUsers());
                    // Assumes the local self info is present; requireNonNull throws when it is
                    // not.
                    long selfId = Objects.requireNonNull(SelfRepository.getInstance().getSelfInfoFromLocal()).getUserId();
                    // Reset before the scan so a user who has left the list is no longer treated
                    // as applied; the loop stops at the first match.
                    isApplied = false;
                    for (TUser user : users) {
                        if (user.getUserId() == selfId) {
                            isApplied = true;
                            break;
                        }
                    }
                    // The count is the size of the whole returned list, e.g. three users fill the
                    // format string with 3.
                    applyNumTV.setText(String.format(Locale.getDefault(), getString(R.string.app_room_dialog_mic_apply_num), users.size()));
                    // Label order mirrors the click handler: clear for the host, cancel when
                    // applied, otherwise apply.
                    operationBTN.setText(isSelfHost ? R.string.app_room_dialog_mic_apply_clear
                            : isApplied ? R.string.app_room_dialog_mic_apply_cancel : R.string.app_room_dialog_mic_apply_title);
                    mAdapter.setList(users);
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }
}
