package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoExtendUserBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import org.jetbrains.annotations.NotNull;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TodayUserRecommendDialog extends DialogFragment {

    private LinearLayout closeLL;
    private Button confirmBTN;
    private RecyclerView userRV;
    private BaseQuickAdapter<MoLiaoExtendUserBean, BaseViewHolder> roomAdapter;
    private List<Long> selectionIds = new ArrayList<>();
    private TodayUserRecommendDialogListener mListener;

    public static TodayUserRecommendDialog newInstance() {
        return new TodayUserRecommendDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog built by super is discarded, and an AlertDialog wrapping the inflated view is
        // returned instead.
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_today_user_remmend, null);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        userRV = view.findViewById(R.id.rv_user);
        closeLL = view.findViewById(R.id.ll_close);
        userRV.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        roomAdapter = new BaseQuickAdapter<MoLiaoExtendUserBean, BaseViewHolder>(R.layout.app_item_today_user_recommend) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, MoLiaoExtendUserBean item) {
                ImageUtil.getInstance()
                        .loadAvatar(requireContext(), item.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar));

                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                holder.setText(R.id.tv_user_city, item.getExtend().getCity());
                holder.setVisible(R.id.iv_online,item.getIsOnline());
                holder.getView(R.id.iv_is_selection).setSelected(selectionIds.contains(item.getUser().getUserId()));
            }
        };
        roomAdapter.addChildClickViewIds(R.id.iv_is_selection);
        roomAdapter.setOnItemChildClickListener((BaseQuickAdapter, view1, position) -> {
            MoLiaoExtendUserBean item = roomAdapter.getItem(position);
            long userId = item.getUser().getUserId();
            // The view's selected state and selectionIds are flipped together. convert re-derives
            // the state from the list when rows rebind, so the list is the source of truth.
            if (view1.isSelected()) {
                view1.setSelected(false);
                // userId is a primitive long, so this resolves to remove(Object) and removes the
                // boxed id by value. An int here would remove by index instead.
                selectionIds.remove(userId);
            } else {
                view1.setSelected(true);
                selectionIds.add(userId);
            }
        });
        userRV.setAdapter(roomAdapter);

        confirmBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(@NotNull View it) {
                accostUsers();
            }
        });
        closeLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(@NotNull View it) {
                mListener.todayUserRecommendDialogClose();
                dismiss();
            }
        });
        // The request is bound to ON_DESTROY, so a result arriving after destruction is not
        // delivered.
        getFateUsers();
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied on every start, once the dialog exists: a fixed 283 dp
        // width, wrapped height, 40% dim, centred.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = SizeUtils.dp2px(283);
            params.dimAmount = 0.4f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        // Back is consumed here, so the dialog is not cancelled and the close callback runs once.
        // The cancel listener below covers other cancellations.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mListener.todayUserRecommendDialogClose();
                dismiss();
                return true;
            }
            return false;
        });
        getDialog().setOnCancelListener(dialog -> {
            mListener.todayUserRecommendDialogClose();
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try
        {
            // The hosting context must implement the listener, or attach fails with a
            // ClassCastException.
            mListener = (TodayUserRecommendDialogListener)context;
        }
        catch (final ClassCastException e)
        {
            throw new ClassCastException(context.toString()
                    + " must implement YouthModeDialogListener");
        }
    }

    private void getFateUsers() {
        MoLiaoRepository.getInstance()
                .getFateUsers()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(TodayUserRecommendDialog.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> {
                    roomAdapter.setList(list);
                    for (MoLiaoExtendUserBean item : list) {
                        long userId = item.getUser().getUserId();
                        // Every fetched user starts selected, which convert reflects because it
                        // marks rows from selectionIds. Confirming without changes accosts them
                        // all.
                        selectionIds.add(userId);
                    }
                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }
    private void accostUsers() {
        // An empty selection shows a toast and sends no request.
        if (selectionIds.size() == 0) {
            Toasty.normal(requireContext(), R.string.app_dialog_today_user_recommend_confirm_no).show();
            return;
        }
        MoLiaoRepository.getInstance()
                .accostUsers(selectionIds)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(TodayUserRecommendDialog.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object -> {
                    // Only success closes the dialog. On error the toast is shown and the
                    // selection stays for another try.
                    mListener.todayUserRecommendDialogClose();
                    dismiss();
                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }

    public interface TodayUserRecommendDialogListener
    {
        void todayUserRecommendDialogClose();
    }
}
