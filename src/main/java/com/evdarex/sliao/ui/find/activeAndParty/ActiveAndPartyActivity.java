package com.evdarex.sliao.ui.find.activeAndParty;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ListBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.LocationUtils;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists activities for one city, 10 per page, with pull-to-refresh and load-more. The city comes
 * from location first, and later from the city picker.
 */
public class ActiveAndPartyActivity extends BaseActivity {
    private ImageView returnIV;
    private RelativeLayout locationRL;
    private TextView regionTV;
    private TextView myPartyTV;
    private SmartRefreshLayout refreshSRL;
    private RecyclerView activeAndPartyRV;
    private BaseQuickAdapter<ListBean.ActivityBean, BaseViewHolder> partyAdapter;
    /**
     * Request code for the city picker, matched in onActivityResult.
     */
    private static final int ACTIVITY_CITY = 100;
    /**
     * True until the first located city is taken. Later location callbacks then can't replace the
     * city or a manually picked one.
     */
    private Boolean isLocation = true;
    private int pageNo = 1;

    private String locationCity;
    private ImageView addPartyIV;
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_party_active_and_party;
    }

    @Override
    protected int getStatusBarId() {
        return 0;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        locationRL = findViewById(R.id.rl_location);
        regionTV = findViewById(R.id.tv_region);
        myPartyTV = findViewById(R.id.tv_my_party);
        refreshSRL = findViewById(R.id.srl_refresh);
        activeAndPartyRV = findViewById(R.id.rv_active_and_party);
        addPartyIV = findViewById(R.id.iv_add_party);

        returnIV.setOnClickListener(v -> finish());
        LocationUtils.getInstance(this).addCityListener(city -> {
            if (isLocation) {
                locationCity = city;
                isLocation = false;
                pageNo =1;
                initData(1);
            }
        });
        locationRL.setOnClickListener(v -> RouterUtil.getInstance().toSelectCity(this,ACTIVITY_CITY));
        myPartyTV.setOnClickListener(v -> RouterUtil.getInstance().toMyPartyParty(this));
        addPartyIV.setOnClickListener(v -> RouterUtil.getInstance().toCreateEditActivity(this,0L));
        // setData reads the field pageNo, not the argument. The result arrives through a
        // main-thread post after this listener returns, so the field is 1 by then and the list is
        // replaced.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            initData(1);
            pageNo = 1;
        });
        // Increments before the request. After page 1 the next call asks for page 2, and setData
        // appends.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> initData(++pageNo));
        LinearLayoutManager manger = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        activeAndPartyRV.setLayoutManager(manger);
        partyAdapter = new BaseQuickAdapter<ListBean.ActivityBean, BaseViewHolder>(R.layout.app_item_find_party) {
            @Override
            protected void convert(BaseViewHolder helper, ListBean.ActivityBean item) {
                ImageUtil.getInstance().loadImage(ActiveAndPartyActivity.this, item.getCover(), helper.getView(R.id.iv_party), R.mipmap.app_activity_club_moren,helper.getView(R.id.iv_party).getWidth(),helper.getView(R.id.iv_party).getHeight());
                helper.setText(R.id.tv_party_name, item.getName());
                helper.setText(R.id.tv_party_address,String.format(Locale.getDefault(), ActiveAndPartyActivity.this.getString(R.string.app_find_party_address), item.getSite()));
                helper.setText(R.id.tv_party_time, TimeUtil.getPartyTime(item.getTime()));
                // Up to three tag slots. Four or more tags, or none, hide all three.
                switch (item.getTags().length){
                    case 3:
                        helper.setText(R.id.tv_party_sign1,item.getTags()[0]);
                        helper.setText(R.id.tv_party_sign2,item.getTags()[1]);
                        helper.setText(R.id.tv_party_sign3,item.getTags()[2]);
                        helper.setVisible(R.id.tv_party_sign1, true);
                        helper.setVisible(R.id.tv_party_sign2, true);
                        helper.setVisible(R.id.tv_party_sign3, true);
                        // When all three tags are longer than 4 characters, the third is dropped.
                        // For example "abcde", "fghij", "klmno" show only two.
                        if ((item.getTags()[0].length() > 4) && (item.getTags()[1].length() > 4) && (item.getTags()[2].length() > 4)){
                            helper.setGone(R.id.tv_party_sign3, true);
                        }
                        break;
                    case 2:
                        helper.setText(R.id.tv_party_sign1,item.getTags()[0]);
                        helper.setText(R.id.tv_party_sign2,item.getTags()[1]);
                        helper.setVisible(R.id.tv_party_sign1, true);
                        helper.setVisible(R.id.tv_party_sign2, true);
                        helper.setVisible(R.id.tv_party_sign3, false);
                        break;
                    case 1:
                        helper.setText(R.id.tv_party_sign1,item.getTags()[0]);
                        helper.setVisible(R.id.tv_party_sign1, true);
                        helper.setVisible(R.id.tv_party_sign2, false);
                        helper.setVisible(R.id.tv_party_sign3, false);
                        break;
                    default:
                        helper.setVisible(R.id.tv_party_sign1, false);
                        helper.setVisible(R.id.tv_party_sign2, false);
                        helper.setVisible(R.id.tv_party_sign3, false);
                        break;
                }
            }
        };
        partyAdapter.setOnItemClickListener((adapter, view, position) -> {
            ListBean.ActivityBean activityBean = (ListBean.ActivityBean) adapter.getItem(position);
            RouterUtil.getInstance().toActivityDetail(this, activityBean.getId());
        });
        activeAndPartyRV.setAdapter(partyAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves city and list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ACTIVITY_CITY:
                // The picker returns the chosen name in the "city" extra. Page 1 is requested, so
                // the list is replaced.
                String city = data.getStringExtra("city");
                locationCity = city;
                isLocation = false;
                pageNo = 1;
                regionTV.setText(city);
                initData(pageNo);
                break;
        }
    }

    /**
     * The parameter shadows the field. The request uses the parameter, while setData uses the
     * field.
     */
    private void initData(int pageNo) {
        // With no city yet, retry once location arrives, but only if no city was taken before. The
        // spinner is closed at once so it doesn't hang.
        if (locationCity == null){
            LocationUtils.getInstance(this).addCityListener(city -> {
                if (isLocation) {
                    locationCity = city;
                    isLocation = false;
                    initData(pageNo);
                }
            });
            if (pageNo > 1) {
                refreshSRL.finishLoadMore();
            } else {
                refreshSRL.finishRefresh();
            }
            return;
        }
        // Page size 10, which must match the check in the subscriber.
        VoiceRepository.getInstance().getActivityList(locationCity,pageNo,10)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (pageNo > 1) {
                        refreshSRL.finishLoadMore();
                    } else {
                        refreshSRL.finishRefresh();
                    }
                    // Set after the first response, so the empty view never flashes before loading
                    // ends.
                    partyAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    List<ListBean.ActivityBean> activityBeans = Arrays.asList(result.getActivities());
                    setData(activityBeans);
                    // A short page marks the end. 7 items stops load-more. Exactly 10 allows
                    // another request even if the next page is empty.
                    if (activityBeans.size() < 10) {
                        refreshSRL.setNoMoreData(true);
                    } else {
                        refreshSRL.setNoMoreData(false);
                    }
                }, throwable -> {
                    if (pageNo > 1 && ActiveAndPartyActivity.this.pageNo == pageNo) {
                        ActiveAndPartyActivity.this.pageNo = pageNo - 1;
                    }
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void setData(List<ListBean.ActivityBean> partyBeans) {
        if (pageNo ==1){
            partyAdapter.setList(partyBeans);
        }else {
            partyAdapter.addData(partyBeans);
        }
        // Shows the city after each load, so a located city also appears in the label.
        regionTV.setText(locationCity);
    }
}
