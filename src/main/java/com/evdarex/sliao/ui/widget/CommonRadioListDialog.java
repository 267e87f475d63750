package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IntDef;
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
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.bean.RadioListBean;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 个人资料中的列表弹窗
 */
public class CommonRadioListDialog extends DialogFragment {
    /**
     * 类型标识
     */
    public static final int EDIT_USER_BASE_INFO_HEIGHT = 0;
    /**
     * These type values are local to this dialog. They are not the dictionary type numbers; the
     * switch in onCreateDialog maps between them.
     */
    public static final int EDIT_USER_BASE_INFO_WEIGHT = 1;
    public static final int EDIT_USER_BASE_CHARM_PART = 2;
    public static final int EDIT_USER_BASE_YEAR_INCOME = 3;
    public static final int EDIT_USER_BASE_EDUCATION = 4;
    public static final int EDIT_USER_BASE_EMOTION_STATE = 5;
    public static final int EDIT_USER_BASE_HEART_BEAT_TYPE = 6;
    public static final int EDIT_USER_BASE_LIVE_RESIDUCE = 7;
    public static final int EDIT_USER_BASE_TRIAL_MARRIAGE = 8; //试婚
    public static final int EDIT_USER_BASE_ACCEPT_APPOINTMENT = 9;
    public static final int EDIT_USER_BASE_HAVE_RESIDENUCE = 10;
    public static final int EDIT_USER_BASE_HAVE_CAR = 11;
    public static final int EDIT_USER_BASE_HAVE_DRINK = 12;
    public static final int EDIT_USER_BASE_HAVE_SMOKING = 13;
    public static final int EDIT_USER_BASE_INFO_BODY = 14;



    @IntDef(value = {
            EDIT_USER_BASE_INFO_HEIGHT,
            EDIT_USER_BASE_INFO_WEIGHT,
            EDIT_USER_BASE_CHARM_PART,
            EDIT_USER_BASE_YEAR_INCOME,
            EDIT_USER_BASE_EDUCATION,
            EDIT_USER_BASE_EMOTION_STATE,
            EDIT_USER_BASE_HEART_BEAT_TYPE,
            EDIT_USER_BASE_LIVE_RESIDUCE,
            EDIT_USER_BASE_TRIAL_MARRIAGE,
            EDIT_USER_BASE_ACCEPT_APPOINTMENT,
            EDIT_USER_BASE_HAVE_RESIDENUCE,
            EDIT_USER_BASE_HAVE_CAR,
            EDIT_USER_BASE_HAVE_DRINK,
            EDIT_USER_BASE_HAVE_SMOKING,
            EDIT_USER_BASE_INFO_BODY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogType {}

    private static final String ARG_TYPE = "type";
    private static final String ARG_NAME = "name";
    @DialogType
    private int type; // 弹窗类型
    /**
     * Display name of the current value. The matching item is found by name, not by id.
     */
    private String name; // 当前选中项名称

    private TextView cancelTV; // 取消弹窗
    private RecyclerView listRV; // 列表控件、
    private BaseQuickAdapter<RadioListBean,BaseViewHolder> listAdapter;
    private CommonRadioListDialogListener mListener;

    public static CommonRadioListDialog newInstance(int type,String name) {
        CommonRadioListDialog dialog = new CommonRadioListDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_NAME,name);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = requireArguments();
        type = bundle.getInt(ARG_TYPE);
        name = bundle.getString(ARG_NAME);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view =  View.inflate(getContext(), R.layout.app_dialog_common_radio_list, null);
        cancelTV = view.findViewById(R.id.tv_cancel);
        listRV = view.findViewById(R.id.rv_list);
        (listAdapter = new BaseQuickAdapter<RadioListBean, BaseViewHolder>(R.layout.app_item_common_radio_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, RadioListBean item) {
                holder.setText(R.id.btn_context,item.getName());
                holder.getView(R.id.btn_context).setSelected(item.isSelection());
            }
        }).setOnItemClickListener((adapter, view1, position) -> {
            RadioListBean radioListBean = listAdapter.getItem(position);
            modifyUserData(radioListBean.getId(),radioListBean.getName());
        });
        listRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,false));
        listRV.setAdapter(listAdapter);
        //取消操作
        cancelTV.setOnClickListener(v -> {
            dismiss();
        });
        //展示选中状态
        switch (type) {
            case EDIT_USER_BASE_INFO_HEIGHT:
                getSelectionData(1);
                break;
            case EDIT_USER_BASE_INFO_WEIGHT:
                getSelectionData(2);
                break;
            case EDIT_USER_BASE_CHARM_PART:
                getSelectionData(4);
                break;
            case EDIT_USER_BASE_YEAR_INCOME:
                getSelectionData(5);
                break;
            case EDIT_USER_BASE_EDUCATION:
                getSelectionData(6);
                break;
            case EDIT_USER_BASE_EMOTION_STATE:
                getSelectionData(7);
                break;
            case EDIT_USER_BASE_HEART_BEAT_TYPE:
                getSelectionData(15);
                break;
            case EDIT_USER_BASE_LIVE_RESIDUCE:
                getSelectionData(8);
                break;
            case EDIT_USER_BASE_TRIAL_MARRIAGE:
                getSelectionData(9);
                break;
            case EDIT_USER_BASE_ACCEPT_APPOINTMENT:
                getSelectionData(10);
                break;
            case EDIT_USER_BASE_HAVE_RESIDENUCE:
                getSelectionData(11);
                break;
            case EDIT_USER_BASE_HAVE_CAR:
                getSelectionData(12);
                break;
            case EDIT_USER_BASE_HAVE_DRINK:
                getSelectionData(13);
                break;
            case EDIT_USER_BASE_HAVE_SMOKING:
                getSelectionData(14);
                break;
            case EDIT_USER_BASE_INFO_BODY:
                getSelectionData(3);
                break;
            default:
                break;
        }
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    /**
     * Loads the dictionary entries of type dics, in sorted order, preferring locally stored data.
     * Marks the entry whose name equals name as selected.
     */
    private void getSelectionData(int dics) {
        MoLiaoRepository.getInstance().getDicsPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(dicsBeans -> {
                    List<DicsBean.DicBean> dicBeans = dicsBeans.getSortedDicsByType(dics);
                    List<RadioListBean> list = new ArrayList<>();
                    // If no entry matches, this stays 0 and the list is scrolled to the top.
                    int setPositon = 0;
                    for(DicsBean.DicBean dicBean : dicBeans) {
                        RadioListBean bean = new RadioListBean();
                        bean.setId(dicBean.getId());
                        bean.setName(dicBean.getName());
                        bean.setSort(dicBean.getSort());
                        bean.setType(dicBean.getType());
                        if (name.equals(dicBean.getName())) {
                            bean.setSelection(true);
                            setPositon = dicBeans.indexOf(dicBean);
                        } else {
                            bean.setSelection(false);
                        }
                        list.add(bean);
                    }
                    // Up to 6 items wrap their content. With more, the dialog gets a fixed 350dp
                    // height and scrolls to the selected item.
                    if (list.size() > 6) {
                        setDialogHeight(SizeUtils.dp2px(350));
                        listRV.scrollToPosition(setPositon);
                    }
                    listAdapter.setList(list);
                }, throwable -> {
                    CommonUtil.toastThrowable(requireContext(), throwable);
                });
    }

    /**
     * Sends only the chosen dictionary id, as a one-element list; the other fields are passed as
     * null. The host is told the new name only after the server call succeeds, and then the dialog
     * closes.
     */
    private void modifyUserData(long id, String name) {
        MoLiaoRepository.getInstance().modifyUserExtend(null,
                Collections.singletonList(id),
                null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(empty -> {
                    // mListener is the host context cast in onAttach.
                    mListener.commonRadioListDialogListener(type,name);
                    dismiss();
                }, throwable -> CommonUtil.toastThrowable(requireContext(), throwable));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement CommonRadioListDialogListener. A host that does not fails here
        // at attach time, not on the first item tap.
        try {
            mListener = (CommonRadioListDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement PhoneAndWeixinDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Anchored to the bottom with a dark dim behind it.
            lp.dimAmount = 0.8f;//黑度
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    private void setDialogHeight(int height) {
        ViewGroup.LayoutParams layoutParams = listRV.getLayoutParams();
        // The height covers the whole dialog, and 64dp is taken off for the rest of the layout.
        // For example, 350dp becomes a 286dp list.
        layoutParams.height = height - SizeUtils.dp2px(64);
        listRV.setLayoutParams(layoutParams);
    }

    public interface CommonRadioListDialogListener {
        public void commonRadioListDialogListener(int type,String name);
    }
}
