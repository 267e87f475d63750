package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoUserExtendInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.bean.RadioListBean;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 描述：个性编辑
 */
public class ModifyUserSignActivity extends BaseActivity {

    private ImageView returnIV;

    private RecyclerView signRV;
    private TextView myPartyTV;
    private BaseQuickAdapter<RadioListBean, BaseViewHolder> applyAdapter;
    /**
     * Ids of the chosen labels, sent as-is on save. It is filled both by convert for labels
     * preselected from the server and by taps.
     */
    private List<Long> selectApply = new ArrayList<>();


    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        myPartyTV = findViewById(R.id.tv_my_party);
        signRV = findViewById(R.id.rv_sign);

        returnIV.setOnClickListener(v -> finish());
        myPartyTV.setOnClickListener(v -> {
            // Saves whatever selectApply holds at the moment of the tap.
            modifyUserData(selectApply);

        });

        LinearLayoutManager signManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        signRV.setLayoutManager(signManager);
        applyAdapter = new BaseQuickAdapter<RadioListBean, BaseViewHolder>(R.layout.app_item_modify_user_sign) {
            @Override
            protected void convert(BaseViewHolder holder, RadioListBean item) {
                holder.setText(R.id.tv_user_sign, item.getName());
                if (item.isSelection()) {
                    holder.getView(R.id.iv_select).setSelected(true);
                    // Preselected labels enter the list when the data loads and again here. The contains
                    // check stops rebinds from adding the same id twice.
                    if (!selectApply.contains(Long.valueOf(item.getId()))) {
                        selectApply.add(Long.valueOf(item.getId()));
                    }
                } else {
                    holder.getView(R.id.iv_select).setSelected(false);
                }
            }

        };
        // Flips the bean's selection and sets it back at its own index so that row is rebound with
        // the new state.
        applyAdapter.setOnItemClickListener((adapter, view, position) -> {
            RadioListBean bean = applyAdapter.getItem(position);
            List<RadioListBean> list = applyAdapter.getData();

            //添加与移出已选标签集合
            if (bean.isSelection()) {
                bean.setSelection(false);

                for (int i = 0; i < selectApply.size(); i++) {

                    if (selectApply.contains(bean.getId())) {
                        // Boxing to Long makes this remove(Object) by value rather than
                        // remove(int) by index.
                        selectApply.remove(Long.valueOf(bean.getId()));
                        applyAdapter.setData(list.indexOf(bean), bean);
                        break;
                    }
                }

            } else {
                bean.setSelection(true);
                selectApply.add(Long.valueOf(bean.getId()));
                applyAdapter.setData(list.indexOf(bean), bean);
            }
        });
        signRV.setAdapter(applyAdapter);
        initData();
    }

    /**
     * 描述：初始化个性标签数据
     */
    private void initData() {
        // Requires self info cached locally; requireNonNull throws otherwise. zip waits for both
        // the extended info and the dictionary before building the list.
        Single.zip(MoLiaoRepository.getInstance().getUserExtend(Collections.singletonList(Objects.requireNonNull(SelfRepository.getInstance().getSelfInfoFromLocal()).getUserId())),
                MoLiaoRepository.getInstance().getDicsPreferLocal(),
                (list, bean) -> new Object[]{list, bean})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(objects -> {
                            // The extended info was requested for the single self id, so the first
                            // element is this user's.
                            MoLiaoUserExtendInfoBean userExtendInfo = (MoLiaoUserExtendInfoBean) ((List) objects[0]).get(0);

                            List<DicsBean.DicBean> labels = ((DicsBean) objects[1]).getSortedDicsByType(16);//个性标签

                            List<RadioListBean> signList = new ArrayList<>();
                            for (DicsBean.DicBean label : labels) {
                                RadioListBean signBean = new RadioListBean();
                                signBean.setId(label.getId());
                                signBean.setName(label.getName());
                                signBean.setSort(label.getSort());
                                signBean.setType(label.getType());

                                if (userExtendInfo.getLabels() != null) {
                                    // Uses contains, so a label counts as selected when an equal
                                    // DicBean is in the user's list. A null list means nothing is
                                    // selected.
                                    signBean.setSelection(userExtendInfo.getLabels().contains(label));
                                    if (signBean.isSelection() && !selectApply.contains(Long.valueOf(signBean.getId()))) {
                                        selectApply.add(Long.valueOf(signBean.getId()));
                                    }
                                } else {
                                    signBean.setSelection(false);
                                }
                                signList.add(signBean);
                            }
                            applyAdapter.setList(signList);

                        },
                        throwable -> CommonUtil.toastThrowable(ModifyUserSignActivity.this, throwable));

    }

    /**
     * 描述：修改个人标签
     */
    private void modifyUserData(List<Long> labels) {
        // Only the label list is sent, and the other two arguments are null. Any success closes
        // the screen, and its value is ignored.
        MoLiaoRepository.getInstance()
                .modifyUserExtend(null, null, labels)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(optional -> finish(),
                        throwable -> CommonUtil.toastThrowable(ModifyUserSignActivity.this, throwable));

    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_modiry_user_sign;
    }

}
