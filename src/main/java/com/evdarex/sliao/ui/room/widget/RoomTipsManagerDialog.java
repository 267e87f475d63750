package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.BroadcasterRoomViewModel;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.Objects;

/**
 * Bottom dialog listing the user's tones, with a switch for tone playback whose state comes from
 * the activity-scoped BroadcasterRoomViewModel.
 */
public class RoomTipsManagerDialog extends DialogFragment {
    private BroadcasterRoomViewModel mViewModel;
    private IosLikeToggleButton lowflowBTN;
    private RecyclerView tipsListRV;
    private BaseQuickAdapter<ToneBean, BaseViewHolder> mAdapter;
    private TextView defaultVoiceTV, tipsStateTV;

    public static RoomTipsManagerDialog newInstance() {
        return new RoomTipsManagerDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this dialog reads the same tone state as the room screen that
        // opens it.
        mViewModel = new ViewModelProvider(requireActivity()).get(BroadcasterRoomViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_room_tips_voice_manager, null);

        lowflowBTN = view.findViewById(R.id.toggle_btn_lowflow);
        tipsListRV = view.findViewById(R.id.rv_tips_list);

        // A toggle only sends the new value to SelfRepository; the getTone() observer below sets
        // what the switch shows.
        lowflowBTN.setOnToggleChanged(on -> setIsToneOpened(on));

        // This fragment is the lifecycle owner, so this observer is removed when the dialog
        // fragment is destroyed.
        mViewModel.getTone().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    lowflowBTN.setToggleOn();
                } else {
                    lowflowBTN.setToggleOff();
                }
            }
        });

        mAdapter = new BaseQuickAdapter<ToneBean, BaseViewHolder>(R.layout.app_item_room_tips_list_manager, SelfRepository.getInstance().getTones()) {
            @Override
            protected void convert(BaseViewHolder holder, ToneBean item) {
                holder.setText(R.id.tv_tips_voice_name, item.getName());
                // Remove shows only for a tone that is neither the default nor in use; the Use
                // button and the in-use label never show together.
                if(item.getIsDefault()){
                    holder.setGone(R.id.btn_remove,true);
                }else{
                    holder.setGone(R.id.btn_remove,item.getIsInUse());
                }
                holder.setVisible(R.id.btn_user, !item.getIsInUse());
                holder.setVisible(R.id.tv_tips_state, item.getIsInUse());
            }
        };
        // Without registering these ids, the child-click listener below never fires.
        mAdapter.addChildClickViewIds(R.id.btn_user, R.id.btn_remove);
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            // The bean is kept instead of the position, so the later removal targets the right row
            // even if the list shifts meanwhile.
            ToneBean item = mAdapter.getItem(position);
            int id = view1.getId();
            if (id == R.id.btn_remove) {
                SelfRepository.getInstance().removeTone(item.getId()).observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(isSuccess -> {
                            // A false result leaves the row in place with no message; only errors
                            // are toasted.
                            if (isSuccess) {
                                mAdapter.remove(item);
                            }
                        }, e -> {
                            CommonUtil.toastThrowable(Utils.getApp(), e);
                        });
            } else if (id == R.id.btn_user) {
                SelfRepository.getInstance().useTone(item.getId()).observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(isSuccess -> {
                            // Redraws every row whatever isSuccess holds, since each row re-reads
                            // getIsInUse() from its bean.
                            mAdapter.notifyDataSetChanged();
                        }, e -> {
                            CommonUtil.toastThrowable(Utils.getApp(), e);
                        });
            }
        });

        tipsListRV.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        tipsListRV.setAdapter(mAdapter);

        Dialog dialog = new AlertDialog.Builder(requireActivity()).setView(view).create();
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        // Transparent so only the layout's own background shows; the window is 510dp tall, full
        // width, bottom-anchored and undimmed.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = SizeUtils.dp2px(510);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    //提示语音开关
    @SuppressLint({"CheckResult", "AutoDispose"})
    private void setIsToneOpened(boolean isToneOpened) {
        // On failure only a toast is shown; the switch keeps the position the user moved it to.
        SelfRepository.getInstance().setIsToneOpened(isToneOpened)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> {
                    CommonUtil.toastThrowable(Utils.getApp(), e);
                });
    }



}
