package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.graphics.Color;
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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.BroadcasterRoomViewModel;
import com.evdarex.sliao.ui.room.model.NormalRoomViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomTaskLogBean;
import com.evdarex.uikit.activity.ViewModelActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Lists the current user's task income log in a bottom sheet, paged 20 entries at a time. It reads
 * from the broadcaster view model or the normal-room view model, depending on the IS_USER
 * argument.
 */
public class RoomMyTaskIncomeDialog extends DialogFragment {
    private static final String IS_USER = "is_user";
    private BroadcasterRoomViewModel mViewModel;
    private NormalRoomViewModel mViewModel2;
    private ImageView closeIV;
    private RecyclerView incomeRV;
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<RoomTaskLogBean, BaseViewHolder> incomeAdapter;
    private Long lastId;
    private boolean isUser;

    public static RoomMyTaskIncomeDialog newInstance(boolean isUser) {
        RoomMyTaskIncomeDialog dialog = new RoomMyTaskIncomeDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_USER, isUser);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        isUser = args.getBoolean(IS_USER);
        // Exactly one of mViewModel and mViewModel2 is set here, and every later load branches on
        // isUser the same way. In user mode the host activity must be a
        // ViewModelActivity<NormalRoomViewModel>, or the cast fails.
        if (isUser) {
            mViewModel2 = ((ViewModelActivity<NormalRoomViewModel>) requireActivity()).getViewModel();
        } else {
            mViewModel = new ViewModelProvider(requireActivity()).get(BroadcasterRoomViewModel.class);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_room_my_task_income, null);
        closeIV = view.findViewById(R.id.iv_close);
        incomeRV = view.findViewById(R.id.rv_income);
        refreshSRL = view.findViewById(R.id.srl_refresh);
        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        // The request starts before lastId is cleared, but its result comes back through observeOn
        // on the main thread. By then lastId is already null, so setData replaces the list instead
        // of appending to it.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            if (isUser) {
                userTaskReward(null);
            } else {
                broadcasterTaskReward(null);
            }
            lastId = null;
        });
        // Load more pages from the cursor that setData saved from the previous full page.
        refreshSRL.setOnLoadMoreListener(r -> {
            if (isUser) {
                userTaskReward(this.lastId);
            } else {
                broadcasterTaskReward(this.lastId);
            }
        });
        closeIV.setOnClickListener((ThrottleClickListener) v -> dismiss());
        incomeAdapter = new BaseQuickAdapter<RoomTaskLogBean, BaseViewHolder>(R.layout.app_item_room_my_task_income) {
            @Override
            protected void convert(BaseViewHolder helper, RoomTaskLogBean item) {
                helper.setText(R.id.tv_task_name, item.getDesc());
                helper.setText(R.id.tv_task_time, TimeUtils.millis2String(item.getTime(), getString(R.string.app_room_income_time)));
                // Only user mode recolors the amount; broadcaster mode keeps the layout's color.
                if (isUser)
                    helper.setTextColor(R.id.iv_income, Color.parseColor("#3E9CFF"));
                helper.setText(R.id.iv_income, String.format(Locale.getDefault(), "+%d", item.getNum()));
            }
        };
        incomeRV.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        incomeRV.setAdapter(incomeAdapter);
        if (isUser) {
            userTaskReward(null);
        } else {
            broadcasterTaskReward(null);
        }
        // The first load goes through the same clearing as a pull-to-refresh, so its result fills
        // the list from scratch.
        lastId = null;
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onStart() {
        // Fixed 553dp height, full width, pinned to the bottom, with no dimming behind it.
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_txt_animation); // 添加动画
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = SizeUtils.dp2px(553);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    private void broadcasterTaskReward(Long lastId) {
        mViewModel.getBroadcasterTaskLog(lastId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(beans -> {
                    setData(beans);
                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }

    private void userTaskReward(Long lastId) {
        mViewModel2.getUserTaskLog(lastId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(beans -> {
                    setData(beans);
                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }

    private void setData(List<RoomTaskLogBean> logBeans) {
        if (this.lastId == null) {
            incomeAdapter.setList(logBeans);
        } else {
            incomeAdapter.addData(logBeans);
        }

        // A page shorter than the requested 20 means the log is exhausted, and that includes an
        // empty page. A full page makes its 20th entry's id the cursor for the next load.
        if (logBeans.size() < 20) {
            refreshSRL.setNoMoreData(true);
        } else {
            this.lastId = logBeans.get(19).getId();
            refreshSRL.setNoMoreData(false);
        }
    }
}
