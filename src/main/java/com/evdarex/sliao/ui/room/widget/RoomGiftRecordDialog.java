package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomGiftLogsBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.helper.ToUserHomeHelper;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 房间礼物记录 dialog
 */
public class RoomGiftRecordDialog extends DialogFragment {

    private RecyclerView recordRV;
    private SmartRefreshLayout refreshSRL;
    private ImageView bgIV;

    private BaseQuickAdapter<VoiceRoomGiftLogsBean.LogBean, BaseViewHolder> mAdapter;
    /**
     * Paging cursor for the next load. Null means the next result is a first page and replaces the
     * list instead of being appended.
     */
    private Long lastId;

    public RoomGiftRecordDialog() {
    }

    public static RoomGiftRecordDialog newInstance() {
        return new RoomGiftRecordDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_gift_record, null);
        recordRV = view.findViewById(R.id.rv_record);
        refreshSRL = view.findViewById(R.id.srl_refresh);
        bgIV = view.findViewById(R.id.iv_bg);

        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        // The request starts before lastId is cleared. Its result comes back through the
        // main-thread scheduler, so by then setData sees null and replaces the list.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            getGiftLogList(null);
            lastId = null;
        });
        // Loads the page after the last stored cursor. doFinally ends the load-more state because
        // the id is non-null; with no cursor there is no next page, so load-more ends at once.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            if (lastId == null) {
                refreshLayout.finishLoadMore();
                return;
            }
            getGiftLogList(lastId);
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recordRV.setLayoutManager(manager);
        mAdapter = new BaseQuickAdapter<VoiceRoomGiftLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_gift_record) {
            @Override
            protected void convert(BaseViewHolder holder, VoiceRoomGiftLogsBean.LogBean item) {
                ImageUtil.getInstance().loadImage(getContext(), item.getSenderInfo().getPortrait(), holder.getView(R.id.iv_user_avatar),
                        R.mipmap.app_tx_moren, SizeUtils.dp2px(47), SizeUtils.dp2px(47));
                holder.setText(R.id.tv_user_name, item.getSenderInfo().getNickName());
                holder.setText(R.id.tv_to_user, item.getReceiverInfo().getNickName());
                holder.setText(R.id.tv_gift_num,
                        String.format(Locale.getDefault(), getString(R.string.app_room_dialog_bixing),
                                item.getGift().getName(), item.getNum()));
                holder.setText(R.id.tv_time, TimeUtil.getTimeDifference(item.getTime()));
                ImageUtil.getInstance().loadImage(getContext(), item.getGift().getIcon(), holder.getView(R.id.iv_gift_icon), 0);
            }
        };
        // Only the avatar is clickable. It opens the home page of the gift's sender, not the
        // receiver.
        mAdapter.addChildClickViewIds(R.id.iv_user_avatar);
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            VoiceRoomGiftLogsBean.LogBean item = (VoiceRoomGiftLogsBean.LogBean) adapter.getItem(position);
            ToUserHomeHelper.toUserHome(requireActivity(), requireContext(),
                    this, item.getSenderInfo().getUserId());
        });
        recordRV.setAdapter(mAdapter);
        // Start with no cursor so the first result fills the list rather than appending to it.
        lastId = null;
        getGiftLogList(null);

        bgIV.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.app_room_send_dialog_bg));
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog exists here because onCreateDialog returned it. requireNonNull throws
        // otherwise.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        // A transparent background lets the layout's own background image show. Together with no
        // dimming and bottom gravity, the dialog sits full width at the bottom.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.0f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @SuppressLint("CheckResult")
    private void getGiftLogList(Long id) {
        VoiceRoomRepository.getInstance().giftLogs(id, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (id != null) {
                        refreshSRL.finishLoadMore();
                    } else {
                        refreshSRL.finishRefresh();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY))).
                subscribe(voiceRoomGiftLogsBean -> setData(voiceRoomGiftLogsBean.getLogs()), throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }

    /**
     * A page shorter than 20 is the last one, and an empty page clears the list on refresh. A full
     * page stores the id of its 20th item as the next cursor. For example, 20 items give lastId =
     * item[19].id, while 7 items disable load-more.
     */
    private void setData(List<VoiceRoomGiftLogsBean.LogBean> logList) {
        if (lastId == null) {
            mAdapter.setList(logList);
        } else {
            mAdapter.addData(logList);
        }
        if (logList.size() < 20) {
            refreshSRL.setNoMoreData(true);
        } else {
            lastId = logList.get(19).getId();
            refreshSRL.setNoMoreData(false);
        }
    }
}
