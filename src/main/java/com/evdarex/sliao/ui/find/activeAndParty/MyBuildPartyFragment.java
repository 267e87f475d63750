/*
 * Shows a paged, pull-to-refresh list of the parties the current user created, fetched from
 * VoiceRepository ten rows at a time. onViewCreated wires the refresh layout, the list adapter and
 * item clicks, then loads page 1. Refresh resets pageNo to 1 and load-more increments it, each
 * before calling initData. initData delivers results on the main thread, ends the refresh or
 * load-more animation in doFinally, and passes the rows to setBuildData, which replaces the list
 * for page 1 and appends for later pages. The pageNo field is shared by all of these: when a later
 * page fails it is rolled back, so the next load-more asks for the same page again.
 */
package com.evdarex.sliao.ui.find.activeAndParty;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CreatedBean;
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
 * 我建的派对
 */
public class MyBuildPartyFragment extends BaseFragment {


    private SmartRefreshLayout refreshSRL;
    private RecyclerView myBuildRV;
    private BaseQuickAdapter<CreatedBean.ActivityBean,BaseViewHolder> partyAdapter;
    /**
     * Page currently shown or being loaded, starting at 1; refresh resets it and load-more
     * advances it before each request.
     */
    private int pageNo=1;

    public static MyBuildPartyFragment newInstance() {
        return new MyBuildPartyFragment();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        refreshSRL = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        myBuildRV = (RecyclerView) findViewById(R.id.rv_my_build);
        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshSRL.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Assigning 1 before the call makes the field and the request agree, so
                // setBuildData replaces the list rather than appending to it.
                initData(pageNo=1);
            }
        });
        //加载更多
        refreshSRL.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pre-increment, so the field already holds the new page when the request starts;
                // initData steps it back if that request fails.
                initData(++pageNo);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        myBuildRV.setLayoutManager(linearLayoutManager);
        //我建的派对列表
        (partyAdapter = new BaseQuickAdapter<CreatedBean.ActivityBean, BaseViewHolder>(R.layout.app_item_find_party) {
            @Override
            protected void convert(BaseViewHolder holder, CreatedBean.ActivityBean item) {
                ImageView partyIV = holder.getView(R.id.iv_party);
                // The cover is loaded into the party image view, with its width and height read
                // from the view at bind time.
                ImageUtil.getInstance().loadImage(requireContext(),item.getActivity().getCover(),partyIV,0,partyIV.getWidth(),partyIV.getHeight());
                holder.setText(R.id.tv_party_name,item.getActivity().getName());
                // The site is inserted into a localized format string.
                holder.setText(R.id.tv_party_address,String.format(Locale.getDefault(), getString(R.string.app_find_party_address), item.getActivity().getSite()));
                //时间转换
                holder.setText(R.id.tv_party_time, TimeUtil.getPartyTime(item.getActivity().getTime()));
                // Up to three tag labels are shown. A tag count of 1, 2 or 3 fills that many
                // labels in order and hides the rest, while 0 or more than 3 hides all three; for
                // example two tags fill sign1 and sign2 and hide sign3.
                int len = item.getActivity().getTags().length;
                switch (len){
                    case 1:
                        holder.setText(R.id.tv_party_sign1, item.getActivity().getTags()[0]);
                        holder.setVisible(R.id.tv_party_sign1,true);
                        holder.setVisible(R.id.tv_party_sign2,false);
                        holder.setVisible(R.id.tv_party_sign3,false);
                    break;
                    case 2:
                        holder.setText(R.id.tv_party_sign1, item.getActivity().getTags()[0]);
                        holder.setText(R.id.tv_party_sign2, item.getActivity().getTags()[1]);
                        holder.setVisible(R.id.tv_party_sign1,true);
                        holder.setVisible(R.id.tv_party_sign2,true);
                        holder.setVisible(R.id.tv_party_sign3,false);
                    break;
                    case 3:
                        holder.setText(R.id.tv_party_sign1, item.getActivity().getTags()[0]);
                        holder.setText(R.id.tv_party_sign2, item.getActivity().getTags()[1]);
                        holder.setText(R.id.tv_party_sign3, item.getActivity().getTags()[2]);
                        holder.setVisible(R.id.tv_party_sign1,true);
                        holder.setVisible(R.id.tv_party_sign2,true);
                        holder.setVisible(R.id.tv_party_sign3,true);
                    break;
                    default:
                        holder.setVisible(R.id.tv_party_sign1,false);
                        holder.setVisible(R.id.tv_party_sign2,false);
                        holder.setVisible(R.id.tv_party_sign3,false);
                    break;
                }
                holder.setVisible(R.id.tv_party_state, true);
                // State badge: 1 is finished and 2 is cancelled, while 0 is split into not started
                // (party time still later than System.currentTimeMillis()) or expired.
                int status=item.getActivity().getState();
                switch (status) {
                    case 1:
                        //已结束
                        holder.setText(R.id.tv_party_state, R.string.app_find_party_finish);
                        holder.setBackgroundResource(R.id.tv_party_state, R.mipmap.app_find_icon_party_finish);
                        break;
                    case 2:
                        //已取消
                        holder.setText(R.id.tv_party_state, R.string.app_find_party_alreadly_cancel);
                        holder.setBackgroundResource(R.id.tv_party_state, R.drawable.app_solid_ff8e8e8e_corners_3dp);
                        break;
                    case 0://未直播
                        if(item.getActivity().getTime()>System.currentTimeMillis()) {
                            //未开始
                            holder.setText(R.id.tv_party_state, getString(R.string.app_find_party_starting));
                            holder.setBackgroundResource(R.id.tv_party_state, R.mipmap.app_find_party_starting);
                        }else{
                            //已过期
                            holder.setText(R.id.tv_party_state,R.string.app_find_party_old_date);
                            holder.setBackgroundResource(R.id.tv_party_state, R.drawable.app_solid_ff8e8e8e_corners_3dp);
                        }
                        break;
                }
            }
        }).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns the bound ActivityBean at this position, and its inner activity
                // id is passed to the detail screen.
                CreatedBean.ActivityBean activityInfoBean= (CreatedBean.ActivityBean) adapter.getItem(position);
                RouterUtil.getInstance().toActivityDetail(getActivity(), activityInfoBean.getActivity().getId());
            }
        });
        myBuildRV.setAdapter(partyAdapter);
        // The first load runs with pageNo still at its initial value of 1.
        initData(pageNo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_party_my_build_party;
    }

    /**
     * 初始化我建的列表数据
     * */
    private void initData(int pageNo) {
        // The parameter shadows the field: the lambdas below read the page this request was made
        // for, while setBuildData reads the field. Results arrive on the main thread, and the
        // subscription is disposed at ON_DESTROY so its callbacks stop with the fragment.
        VoiceRepository.getInstance()
                .getCreatedActivityList(pageNo,10)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(()->{
                    // doFinally runs after both success and error. A page 1 request ends the
                    // pull-to-refresh header and a later page ends the load-more footer. The empty
                    // view is attached only here, so it is not shown while the first page is still
                    // loading.
                    if (pageNo>1){
                        refreshSRL.finishLoadMore();
                    }else{
                        refreshSRL.finishRefresh();
                    }
                    partyAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(reply->{
                    // The server array is wrapped as a fixed-size list.
                    List<CreatedBean.ActivityBean> beanList= Arrays.asList(reply.getActivities());
                    setBuildData(beanList);
                },err->{
                    // A failed later page steps the field back. For example, a failed page 3
                    // leaves pageNo at 2, so the next load-more requests page 3 again. A failed
                    // page 1 leaves it at 1.
                    if (pageNo>1){
                        this.pageNo=pageNo-1;
                    }
                    CommonUtil.toastThrowable(getContext(),err);
                });
    }
    private void setBuildData(List<CreatedBean.ActivityBean> beanList){
        // The page size is 10, so fewer than 10 rows means the last page was reached and load-more
        // is turned off. Exactly 10 rows keeps load-more on, even if the next page turns out to be
        // empty.
        if (beanList.size()<10){
            refreshSRL.setNoMoreData(true);
        }else{
            refreshSRL.setNoMoreData(false);
        }
        // Reads the field, which equals the request page because refresh and load-more set it
        // before calling initData.
        if (pageNo==1){
            partyAdapter.setList(beanList);
        }else{
            partyAdapter.addData(beanList);
        }
    }
}
