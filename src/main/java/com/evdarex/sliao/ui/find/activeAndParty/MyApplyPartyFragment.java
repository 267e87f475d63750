package com.evdarex.sliao.ui.find.activeAndParty;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.AppliedBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * @类名: MyApplyPartyFragment
 * @说明: 我报名的派对
 */
public class MyApplyPartyFragment extends BaseFragment {

    private SmartRefreshLayout refreshSRL;
    private RecyclerView myBuildRV;

    /**
     * Pages start at 1. Pull-to-refresh resets this to 1; load-more increments it before
     * requesting.
     */
    private int pageNo = 1;
    private BaseQuickAdapter<AppliedBean.ItemBean, BaseViewHolder> partyAdapter;

    public static MyApplyPartyFragment newInstance() {
        return new MyApplyPartyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_party_my_build_party;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshSRL = findViewById(R.id.srl_refresh);
        myBuildRV = findViewById(R.id.rv_my_build);

        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));

        refreshSRL.setOnRefreshListener(refreshLayout -> {
            // The request result is delivered later on the main thread, so pageNo is already 1
            // when setApplyData runs and replaces the list.
            initData(1);
            pageNo = 1;
        });

        // The field is advanced first, so setApplyData sees a page above 1 and appends.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> initData(++pageNo));

        // 我报名的派对
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        myBuildRV.setLayoutManager(linearLayoutManager);
        partyAdapter = new BaseQuickAdapter<AppliedBean.ItemBean, BaseViewHolder>(R.layout.app_item_find_party) {
            @Override
            protected void convert(BaseViewHolder holder, AppliedBean.ItemBean item) {
                ImageView partyIV = holder.getView(R.id.iv_party);
                ImageUtil.getInstance().loadImage(getContext(), item.getActivity().getCover(), partyIV, 0, partyIV.getWidth(), partyIV.getHeight());
                holder.setText(R.id.tv_party_name, item.getActivity().getName());
                holder.setText(R.id.tv_party_address, String.format(Locale.getDefault(), getString(R.string.app_find_party_address), item.getActivity().getSite()));
                holder.setText(R.id.tv_party_time, TimeUtil.getPartyTime(item.getActivity().getTime()));
                // At most three tags are shown. A tag count of 0 or more than 3 hides all three
                // labels.
                switch (item.getActivity().getTags().length) {
                    case 1:
                        holder.setText(R.id.tv_party_sign1, item.getActivity().getTags()[0]);
                        holder.setVisible(R.id.tv_party_sign1, true);
                        holder.setVisible(R.id.tv_party_sign2, false);
                        holder.setVisible(R.id.tv_party_sign3, false);
                        break;
                    case 2:
                        holder.setText(R.id.tv_party_sign1, item.getActivity().getTags()[0]);
                        holder.setText(R.id.tv_party_sign2, item.getActivity().getTags()[1]);
                        holder.setVisible(R.id.tv_party_sign1, true);
                        holder.setVisible(R.id.tv_party_sign2, true);
                        holder.setVisible(R.id.tv_party_sign3, false);
                        break;
                    case 3:
                        holder.setText(R.id.tv_party_sign1, item.getActivity().getTags()[0]);
                        holder.setText(R.id.tv_party_sign2, item.getActivity().getTags()[1]);
                        holder.setText(R.id.tv_party_sign3, item.getActivity().getTags()[2]);
                        holder.setVisible(R.id.tv_party_sign1, true);
                        holder.setVisible(R.id.tv_party_sign2, true);
                        holder.setVisible(R.id.tv_party_sign3, true);
                        break;
                    default:
                        holder.setVisible(R.id.tv_party_sign1, false);
                        holder.setVisible(R.id.tv_party_sign2, false);
                        holder.setVisible(R.id.tv_party_sign3, false);
                        break;
                }

                // State 0 is open, 1 is finished (the label depends on getIsAgreed), and 2 is
                // cancelled.
                holder.setVisible(R.id.tv_party_state, true);
                switch (item.getActivity().getState()) {
                    case 0:
                        // getTime is compared with currentTimeMillis, so it is epoch milliseconds.
                        // An open party whose time has passed is shown as expired.
                        if (item.getActivity().getTime() < System.currentTimeMillis()) {  // 过期
                            holder.setText(R.id.tv_party_state, R.string.app_find_party_old_date);
                            holder.setBackgroundResource(R.id.tv_party_state, R.drawable.app_solid_ff8e8e8e_corners_3dp);
                        } else {
                            holder.setText(R.id.tv_party_state, R.string.app_find_party_old_sign_up);
                            holder.setBackgroundResource(R.id.tv_party_state, R.mipmap.app_find_party_sign_up);
                        }
                        break;
                    case 1:
                        if (item.getIsAgreed()) {
                            holder.setText(R.id.tv_party_state, R.string.app_find_party_finish);
                            holder.setBackgroundResource(R.id.tv_party_state, R.mipmap.app_find_icon_party_finish);
                        } else {
                            holder.setText(R.id.tv_party_state, R.string.app_find_party_alreadly_finish);
                            holder.setBackgroundResource(R.id.tv_party_state, R.drawable.app_solid_ff8e8e8e_corners_3dp);
                        }
                        break;
                    case 2:
                        holder.setText(R.id.tv_party_state, R.string.app_find_party_alreadly_cancel);
                        holder.setBackgroundResource(R.id.tv_party_state, R.drawable.app_solid_ff8e8e8e_corners_3dp);
                        break;
                }
            }
        };
        partyAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // The cast is needed because the listener receives the adapter without its item type.
            AppliedBean.ItemBean itemBean = (AppliedBean.ItemBean) adapter.getItem(position);
            RouterUtil.getInstance().toActivityDetail(getActivity(), itemBean.getActivity().getId());
        });

        myBuildRV.setAdapter(partyAdapter);

        initData(pageNo);
    }

    /**
     * The parameter hides the pageNo field. doFinally uses this request's page to choose between
     * ending load-more and ending refresh.
     */
    @SuppressLint("CheckResult")
    private void initData(int pageNo) {
        VoiceRepository.getInstance()
                .getAppliedActivityList(pageNo, 10)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (pageNo > 1) {
                        refreshSRL.finishLoadMore();
                    } else {
                        refreshSRL.finishRefresh();
                    }
                    // The empty view is set only after a response, so it cannot appear while the
                    // first page is still loading.
                    partyAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        item -> {
                            setApplyData(Arrays.asList(item.getActivities()));
                        },
                        throwable -> {
                            if (pageNo > 1 && this.pageNo == pageNo) {
                                this.pageNo = pageNo - 1;
                            }
                            CommonUtil.toastThrowable(getContext(), throwable);
                        }
                );
    }

    private void setApplyData(List<AppliedBean.ItemBean> items) {

        // The threshold 10 must match the page size requested in initData. For example, 7 items
        // means this was the last page, so load-more is turned off.
        if (items.size() < 10) {
            refreshSRL.setNoMoreData(true);
        } else {
            refreshSRL.setNoMoreData(false);
        }

        // This reads the field, not the page of the request. Page 1 replaces the list, and later
        // pages append to it.
        if (pageNo == 1) {
            partyAdapter.setList(items);
        } else {
            partyAdapter.addData(items);
        }
    }

}
