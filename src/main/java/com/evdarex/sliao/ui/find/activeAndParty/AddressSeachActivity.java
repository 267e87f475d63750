package com.evdarex.sliao.ui.find.activeAndParty;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.find.activeAndParty.model.PoiBean;
import com.evdarex.sliao.util.LocationUtils;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.SpannableStringUtile;
import com.evdarex.uikit.activity.BaseActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user search points of interest inside one city and returns the picked one. On a tap it
 * finishes with RESULT_OK and an extra "data" holding a Bundle with the PoiBean under "region".
 * The back button returns RESULT_CANCELED.
 */
public class AddressSeachActivity extends BaseActivity implements OnGetPoiSearchResultListener {
    private static final int ACTIVITY_CITY = 100;
    private RelativeLayout locationRL;
    private EditText searchET;
    private ImageView inputClearIV;
    private RecyclerView addressRV;
    private TextView searchTV;
    private TextView regionTV;

    private BaseQuickAdapter<PoiBean, BaseViewHolder> AddressAdapter;
    private List<PoiInfo> mAllPoi;
    private PoiSearch mPoiSearch = null;
    private SmartRefreshLayout refreshSRL;
    private String locationcity;
    /**
     * Stays true until a city is picked by hand; after that, located-city callbacks no longer
     * overwrite the chosen city.
     */
    private boolean isLocation = true;
    private ImageView headerBackIV;
    private int pageNum = 0;
    private List<PoiBean> poiBeans = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_party_address_search;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        locationRL = (RelativeLayout) findViewById(R.id.rl_location);
        searchET = (EditText) findViewById(R.id.et_search);
        inputClearIV = (ImageView) findViewById(R.id.iv_input_clear);
        searchTV = (TextView) findViewById(R.id.tv_search);
        addressRV = (RecyclerView) findViewById(R.id.rv_address);
        refreshSRL = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        regionTV = findViewById(R.id.tv_region);
        //头部标题区
        headerBackIV = (ImageView) findViewById(R.id.iv_header_back);
        headerBackIV.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        //初始化刷新
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        refreshSRL.setEnableRefresh(false);
        // Load-more stays off until a search returns a full page of 10.
        refreshSRL.setNoMoreData(true);

        //初始化搜索
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);


        LocationUtils.getInstance(this).addCityListener(city -> {
            if (isLocation) {
                locationcity = city;
                regionTV.setText(city);
            }
        });

        //定位
        locationRL.setOnClickListener(view -> {
            RouterUtil.getInstance().toSelectCity(AddressSeachActivity.this, ACTIVITY_CITY);
        });

        //搜索框改变
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit empties the list, so pages for a new keyword are never appended to
                // results of the old one.
                if (poiBeans.size() > 0) {
                    clearData();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().trim().isEmpty()) {
                    inputClearIV.setVisibility(View.VISIBLE);
                    inputClearIV.setEnabled(true);
                } else {
                    inputClearIV.setVisibility(View.INVISIBLE);
                    inputClearIV.setEnabled(false);
                    // The page counter goes back to zero when the box becomes blank or a new search starts.
                    pageNum = 0;
                }
            }
        });

        //搜索框按键事件
        searchET.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {//搜索键
                if (searchET.getText().toString().trim().isEmpty()) {
                    ToastUtils.showShort(R.string.app_find_input_search_address);
                } else {
                    searchPoi(searchET.getText().toString(), 0);
                }
            }
            // Returning false lets the key event still reach the EditText.
            return false;
        });

        //点击事件
        inputClearIV.setOnClickListener(view -> {
            searchET.setText("");
        });
        searchTV.setOnClickListener(view -> {
            if (searchET.getText().toString().trim().isEmpty()) {
                ToastUtils.showShort(R.string.app_find_input_search_address);
            } else {
                searchPoi(searchET.getText().toString(), 0);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        addressRV.setLayoutManager(linearLayoutManager);
        //rv列表adapter
        AddressAdapter = new BaseQuickAdapter<PoiBean, BaseViewHolder>(R.layout.app_item_find_search_address) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, PoiBean info) {
                // Highlights the typed keyword inside the place name.
                baseViewHolder.setText(R.id.tv_region, SpannableStringUtile.getSpannableColor(info.getRegion(), searchET.getText().toString().trim(), Color.parseColor("#FF90F8")));
                baseViewHolder.setText(R.id.tv_address_detail, info.getAddress());
            }
        };
        AddressAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The adapter holds poiBeans itself, so the click position indexes it directly.
            PoiBean poiBean = poiBeans.get(i);
            bundle.putParcelable("region", poiBean);
            intent.putExtra("data", bundle);
            setResult(RESULT_OK, intent);
            finish();
        });
        addressRV.setAdapter(AddressAdapter);

        refreshSRL.setOnLoadMoreListener(refreshLayout -> {//加载更多
            pageNum++;
            searchPoi(searchET.getText().toString(), pageNum);
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only on RESULT_OK, so a cancelled city pick leaves the current city
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ACTIVITY_CITY://选择定位
                isLocation = false;
                locationcity = data.getStringExtra("city");
                regionTV.setText(locationcity);
                break;
        }
    }

    //清空列表
    private void clearData() {
        poiBeans.clear();
        AddressAdapter.setList(poiBeans);
    }

    private void searchPoi(String address, int page) {
        searchET.clearFocus();
        KeyboardUtils.hideSoftInput(searchET);
        // Without a city no search is sent, because the search is restricted to that city.
        if (locationcity == null) {
            Toasty.normal(AddressSeachActivity.this, R.string.app_find_party_list_location).show();
            return;
        }
        if (page == 0) {
            pageNum = 0;
            clearData();
        }
        // Page size 10 must match the full-page check in onGetPoiResult. Pages start at 0.
        mPoiSearch.searchInCity(new PoiCitySearchOption()
                .city(locationcity)
                .keyword(address)
                .pageNum(page)
                .pageCapacity(10)
                .cityLimit(true)
                .scope(2));//检索结果详细程度
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // Runs before any early return so the load-more footer always stops spinning, even on an
        // empty or failed result.
        refreshSRL.finishLoadMore();
        // Errors other than RESULT_NOT_FOUND fall through to the total-count check.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toasty.normal(AddressSeachActivity.this, R.string.app_find_no_find_result).show();
            return;
        }
        if (result.getTotalPoiNum() <= 0) {
            Toasty.normal(AddressSeachActivity.this, R.string.app_find_no_find_result).show();
        } else {
            // Results are appended to poiBeans across pages. A text edit or a fresh page-0 search clears them.
            mAllPoi = result.getAllPoi();
            for (int i = 0; i < mAllPoi.size(); i++) {
                // Entries with an empty address are skipped, so a page can add fewer than 10 rows.
                if (!mAllPoi.get(i).getAddress().isEmpty()) {
                    PoiBean poiBean = new PoiBean();
                    poiBean.setRegion(mAllPoi.get(i).getName());
                    poiBean.setAddress(mAllPoi.get(i).getAddress());
                    poiBean.setLatitude(mAllPoi.get(i).getLocation().latitude);
                    poiBean.setLongitude(mAllPoi.get(i).getLocation().longitude);
                    poiBean.setCity(locationcity);
                    poiBeans.add(poiBean);
                }
            }
            AddressAdapter.setList(poiBeans);
            // Checks the raw page size, not the filtered count. For example, 10 results with 3
            // empty addresses add 7 rows but still allow loading more; 6 results end paging.
            if (mAllPoi.size() < 10) {
                refreshSRL.setNoMoreData(true);
            } else {
                refreshSRL.setNoMoreData(false);
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // 释放搜索模块
        mPoiSearch.destroy();
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }
}
