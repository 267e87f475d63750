package com.evdarex.sliao.ui.room.widget;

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
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomUserOnlineListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

/**
 * Bottom sheet that lists the users currently online in the room and shows how many there are.
 */
public class RoomOnlineNumberDialog extends DialogFragment {
    private TextView onlineNumbersTV;
    private RecyclerView onlineRV;
    private BaseQuickAdapter<VoiceRoomUserOnlineListBean.UserBean,BaseViewHolder> mAdapter;

    public static RoomOnlineNumberDialog newInstance() {
        return new RoomOnlineNumberDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_online_numbers, null);
        onlineNumbersTV = view.findViewById(R.id.tv_online_numbers);
        onlineRV = view.findViewById(R.id.rv_online);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        onlineRV.setLayoutManager(manager);
        mAdapter = new BaseQuickAdapter<VoiceRoomUserOnlineListBean.UserBean, BaseViewHolder>(R.layout.app_item_room_online_numbers) {
            @Override
            protected void convert(BaseViewHolder helper, VoiceRoomUserOnlineListBean.UserBean item) {
                ImageUtil.getInstance().loadImage(getContext(), item.getUser().getPortrait(), helper.getView(R.id.iv_user_header), R.mipmap.app_tx_moren, SizeUtils.dp2px(44), SizeUtils.dp2px(44));
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getUser().getCharmLvl()), helper.getView(R.id.iv_charmc_level));
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getUser().getLevel()), helper.getView(R.id.iv_wealth_level));
            }
        };
        // Only a tap on the avatar opens that user's home page; the rest of the row does nothing.
        mAdapter.addChildClickViewIds(R.id.iv_user_header);
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            VoiceRoomUserOnlineListBean.UserBean userBean = (VoiceRoomUserOnlineListBean.UserBean) adapter.getItem(position);
            ToUserHomeHelper.toUserHome(requireActivity(),requireContext(),this,userBean.getUser().getUserId());
        });
        onlineRV.setAdapter(mAdapter);
        // This fetches the online user list once, when the dialog is created; it does not refresh
        // while the dialog is open.
        getGiftList();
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
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0;// 设置阴影透明度
            lp.gravity = Gravity.BOTTOM;// 设置底部展示
            window.setAttributes(lp);
        }
    }

    private void getGiftList() {
            VoiceRoomRepository.getInstance()
                    .getOnlineUserList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(beans -> {
                        mAdapter.setList(beans.getUsers());
                        // The header count is the size of the returned list, not a separate total
                        // from the server.
                        onlineNumbersTV.setText(String.format(Locale.getDefault(),getString(R.string.app_room_dialog_online_numbers),beans.getUsers().size()));
                    }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }
}
