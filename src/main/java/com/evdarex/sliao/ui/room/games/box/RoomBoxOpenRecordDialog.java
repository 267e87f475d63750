/*
 * Takes a RoomGameBoxLogBean through its arguments, fills the header from it, then loads the box's
 * open log from VoiceRoomRepository into a vertical list. onCreateDialog must set mBox before
 * getOpenLogs runs, since the request uses its box id, and must create mAdapter first, since the
 * result goes straight into it. The request is tied to the fragment's lifecycle and disposed on
 * destroy. Header and row avatars both lead to ToUserHomeHelper.toUserHome with the matching user
 * id.
 */
package com.evdarex.sliao.ui.room.games.box;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

/**
 * Bottom dialog for one box: its owner and gift, and the users who tried to open it. Tapping an
 * avatar opens that user's home page.
 */
public class RoomBoxOpenRecordDialog extends DialogFragment {
    /**
     * Argument key under which newInstance stores the box and onCreateDialog reads it back.
     */
    private static final String DATA = "data";

    /**
     * Set in onCreateDialog and read again by the click handlers and getOpenLogs.
     */
    private RoomGameBoxLogBean mBox;
    private BaseQuickAdapter<OpenLogsBean.LogBean, BaseViewHolder> mAdapter;

    public static RoomBoxOpenRecordDialog newInstance(RoomGameBoxLogBean data) {
        RoomBoxOpenRecordDialog dialog = new RoomBoxOpenRecordDialog();
        Bundle args = new Bundle();
        // Kept in the arguments, so the box comes back if the fragment is recreated.
        args.putParcelable(DATA, data);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Throws if there are no arguments or the box is missing, so the dialog must be made
        // through newInstance.
        mBox = Objects.requireNonNull(requireArguments().getParcelable(DATA));
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_box_open_record, null);
        ImageView avatarIV = view.findViewById(R.id.iv_user_avatar);
        ImageUtil.getInstance().loadAvatar(requireContext(), mBox.getPortrait(), avatarIV);
        avatarIV.setOnClickListener((ThrottleClickListener) v ->
                ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, mBox.getUserId()));
        ((TextView) view.findViewById(R.id.tv_user_name)).setText(mBox.getNickName());
        ((TextView) view.findViewById(R.id.tv_gift_name)).setText(String.format(Locale.getDefault(),
                getString(R.string.app_room_dialog_box_record_gift), mBox.getGiftName()));
        view.findViewById(R.id.iv_close).setOnClickListener((ThrottleClickListener) v -> dismiss());

        RecyclerView recordRV = view.findViewById(R.id.rv_record);
        recordRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // Each row shows the avatar and nickname of the user in one log entry.
        mAdapter = new BaseQuickAdapter<OpenLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_games_box_open_record) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, OpenLogsBean.LogBean item) {
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar));
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
            }
        };
        // Only the avatar is registered as a child click view, so taps elsewhere on a row do
        // nothing here.
        mAdapter.addChildClickViewIds(R.id.iv_user_avatar);
        // The position comes from the adapter, so the user id is the one of the row tapped.
        mAdapter.setOnItemChildClickListener((adapter, v, position) ->
                ToUserHomeHelper.toUserHome(requireActivity(), requireContext(), this, mAdapter.getItem(position).getUser().getUserId()));
        recordRV.setAdapter(mAdapter);
        // Starts the request before the dialog is built; rows appear once the response arrives.
        getOpenLogs();
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // dimAmount 0 leaves the content behind undimmed, and full width with bottom gravity
            // lays the sheet along the bottom edge.
            params.dimAmount = 0F;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Fetches the log for mBox's box id and, on the main thread, replaces all rows with it.
     * Disposal at ON_DESTROY drops a late response before it reaches a destroyed fragment; errors
     * are shown as a toast through CommonUtil.toastThrowable.
     */
    private void getOpenLogs() {
        VoiceRoomRepository.getInstance()
                .boxOpenLogs(mBox.getBoxId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> mAdapter.setList(Arrays.asList(bean.getLogs())),
                        throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }
}
