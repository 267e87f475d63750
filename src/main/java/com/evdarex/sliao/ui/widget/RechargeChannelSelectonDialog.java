package com.evdarex.sliao.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.RechargeChannelBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.CommonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * 描述：快速充值界面弹窗
 */
public class RechargeChannelSelectonDialog extends DialogFragment {

    private RecyclerView mRvRechargeChannel;
    private TextView cancelTV;

    private BaseQuickAdapter<RechargeChannelBean, BaseViewHolder> mRechargeChannelAdapter;

    private ChannelSelectionListener mListener;

    public RechargeChannelSelectonDialog() {
        // Required empty public constructor
    }

    public static RechargeChannelSelectonDialog newInstance() {
        return new RechargeChannelSelectonDialog();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams")
        View viewRoot = View.inflate(getContext(), R.layout.app_dialog_recharge_channle_selection, null);
        mRvRechargeChannel = viewRoot.findViewById(R.id.rv_recharge_channel);
        cancelTV = viewRoot.findViewById(R.id.tv_cancel);

        mRvRechargeChannel.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // Type 1 shows the Alipay label and type 2 the WeChat label. Any other type leaves
        // tv_channel untouched.
        mRechargeChannelAdapter = new BaseQuickAdapter<RechargeChannelBean, BaseViewHolder>(R.layout.app_item_recharge_channels) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, RechargeChannelBean item) {
                // 1: 支付宝, 2: 微信
                switch (item.getType()) {
                    case 1:
                        helper.setText(R.id.tv_channel, R.string.app_recharge_alipay);
                        break;
                    case 2:
                        helper.setText(R.id.tv_channel, R.string.app_recharge_wxpay);
                        break;
                    default:
                }
            }
        };
        // The host receives the channel's id, not its row position or type, and the dialog then
        // closes.
        mRechargeChannelAdapter.setOnItemClickListener((adapter, view, position) -> {
            mListener.ChannelSelection(mRechargeChannelAdapter.getItem(position).getId());
            dismiss();
        });
        mRvRechargeChannel.setAdapter(mRechargeChannelAdapter);

                cancelTV.setOnClickListener(v -> dismiss());
        // Channels are fetched each time the dialog is built and handled on the main thread. The
        // subscription is bound to this fragment's lifecycle, so results arriving after it ends
        // are dropped. On error only a toast appears and the list stays empty.
        VoiceRepository
                .getInstance()
                .getRechargeChannels()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        list -> mRechargeChannelAdapter.setList(list),
                        e -> CommonUtil.toastThrowable(requireContext(), e)
                );

        return new AlertDialog.Builder(requireActivity()).setView(viewRoot).create();
    }

    /**
     * The host activity must implement ChannelSelectionListener. Otherwise attaching fails with a
     * ClassCastException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            mListener = (ChannelSelectionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ChannelSelectionListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Throws if no dialog exists. The window is a full-width sheet at the bottom with a strong
        // 0.8 dim behind it.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp == null) {
            return;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.8f;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    public interface ChannelSelectionListener {
        void ChannelSelection(int id);
    }
}
