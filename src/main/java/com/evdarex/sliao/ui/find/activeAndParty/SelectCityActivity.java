/*
 * Lets the user pick a city and returns it to the caller as the "city" extra with RESULT_OK. The
 * city config is read once from CommonRepository into mCity. Its hot array feeds a five-column
 * grid. Its city-group array, in which single-character entries act as index letters, feeds the
 * main list. Above that list sits a header view holding the located city and the hot grid. The
 * side bar scrolls the main list to a letter or to the header, and typing in the search box swaps
 * the main list for a list of matching names taken from the config's full cities array.
 */
package com.evdarex.sliao.ui.find.activeAndParty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.proxy.beans.CityConfig;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.SideBar;
import com.evdarex.sliao.util.LocationUtils;
import com.evdarex.uikit.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @desc 选择城市
 */
public class SelectCityActivity extends BaseActivity {

    private TextView locationCityTV;
    private RecyclerView hotCityRV;
    private ImageView headerBackIV;
    private TextView headerMenuTV;
    private TextView hotCityTV;
    private RecyclerView cityRV;
    private SideBar sideBarSB;
    private RecyclerView searchCityRV;
    private EditText searchET;
    private ImageView inputClearIV;

    /**
     * Loaded in onViewCreated. The side bar, the hot grid and the main list all index into its
     * arrays, so the adapters and the scroll positions depend on the same arrays.
     */
    private CityConfig mCity;
    /**
     * Screen height in pixels, read before the views are built and used for the scroll offset of
     * the hot-city letter.
     */
    private int phoneHeight;
    //热门城市列表项
    private BaseQuickAdapter<String, BaseViewHolder> hotAdapter;
    //所有城市列表
    private BaseQuickAdapter<String, BaseViewHolder> cityAdapter;
    //搜索城市列表
    private BaseQuickAdapter<String, BaseViewHolder> seatchAdapter;
    //搜索城市名列表数据
    private List<String> mData=new ArrayList<>();

    private LinearLayoutManager allCityLayoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_party_select_city;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        phoneHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The header is inflated on its own, so its views are looked up on it rather than on the
        // activity.
        View view = View.inflate(this, R.layout.app_item_find_select_city_header, null);
        locationCityTV = (TextView) view.findViewById(R.id.tv_location_city);
        hotCityRV = (RecyclerView) view.findViewById(R.id.rv_hot_city);
        headerBackIV = (ImageView) findViewById(R.id.iv_header_back);
        headerMenuTV = (TextView) findViewById(R.id.tv_header_menu);
        hotCityTV = (TextView) findViewById(R.id.tv_hot_city);
        cityRV = (RecyclerView) findViewById(R.id.rv_city);
        sideBarSB = (SideBar) findViewById(R.id.sb_side_bar);
        searchCityRV = (RecyclerView) findViewById(R.id.rv_search_city);
        searchET = (EditText) findViewById(R.id.et_search);
        inputClearIV = (ImageView) findViewById(R.id.iv_input_clear);
        headerBackIV.setOnClickListener(v->{
            finish();
        });
        mCity = CommonRepository.getInstance().getCityConfigFromLocal();
        sideBarSB.setOnWordsChangeListener((s) -> {
            // The hot-city letter scrolls to the header at an offset of one tenth of the screen
            // height, for example 200 px on a 2000 px tall screen. The location letter scrolls to
            // the header with no offset.
            if (s.equals(getString(R.string.app_find_hot_selection_city))) {
                //指定项
                allCityLayoutManager.scrollToPositionWithOffset(0, phoneHeight / 10);
            } else if (s.equals(getString(R.string.app_find_location_selection_city))) {
                //指定项
                allCityLayoutManager.scrollToPositionWithOffset(0, 0);
            } else {
                // Any other letter is matched against the city-group array. The +1 skips the
                // header view at position 0, so group index 4 scrolls to list position 5. A letter
                // with no matching entry leaves the list where it is.
                for (int i = 0, len = mCity.getCityGroup().length; i < len; i++) {
                    if (mCity.getCityGroup()[i].equals(s)) {
                        //指定项
                        allCityLayoutManager.scrollToPositionWithOffset(i + 1, 0);
                        break;
                    }
                }
            }
        });

        //使用LocationUtils获取定位
        LocationUtils.getInstance(this).addCityListener(city -> {
              // Each city name reported by LocationUtils replaces the header label's text.
              locationCityTV.setText(city);
        });
        //点击获取当前城市名
        locationCityTV.setOnClickListener(v->{
            Intent intent=new Intent();
            // Returns whatever text the location label holds at the moment of the tap, trimmed.
            intent.putExtra("city",locationCityTV.getText().toString().trim());
            setResult(Activity.RESULT_OK,intent);
            finish();
        });
        //热门城市列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        hotCityRV.setLayoutManager(gridLayoutManager);
        (hotAdapter = new BaseQuickAdapter<String, BaseViewHolder>(
                R.layout.app_item_find_hot_city, Arrays.asList(mCity.getHots())) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                holder.setText(R.id.tv_hot_city, item);
            }
        }).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent();
                // The position indexes the hot array directly, because this adapter was built from
                // that same array.
                intent.putExtra("city",mCity.getHots()[position]);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        hotCityRV.setAdapter(hotAdapter);
        //所有城市列表
        allCityLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        cityRV.setLayoutManager(allCityLayoutManager);
        (cityAdapter = new BaseQuickAdapter<String, BaseViewHolder>(
                R.layout.app_item_find_select_all_city, Arrays.asList(mCity.getCityGroup())) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                holder.setText(R.id.tv_city_name, item);

            }
        }).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //去除首字母分组
                if (mCity.getCityGroup()[position].length() != 1) {
                    Intent intent=new Intent();
                    intent.putExtra("city",mCity.getCityGroup()[position]);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            }
        });
        // Adding the header moves every city-group row one position down in the list, which the
        // side bar's i + 1 accounts for.
        cityAdapter.setHeaderView(view);
        cityRV.setAdapter(cityAdapter);
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input made only of whitespace counts as empty: it hides and disables the clear
                // icon, restores the title and shows the full list again. Non-empty input shows
                // the search list and filters again on every change.
                if(!s.toString().trim().isEmpty()){
                    inputClearIV.setVisibility(View.VISIBLE);
                    inputClearIV.setEnabled(true);
                    headerMenuTV.setText(R.string.app_find_party_search_city);
                    //隐藏所有城市列表，显示搜索城市列表
                    cityRV.setVisibility(View.GONE);
                    searchCityRV.setVisibility(View.VISIBLE);
                    searchCity(searchET.getText().toString().trim());
                }else{
                    inputClearIV.setVisibility(View.INVISIBLE);
                    inputClearIV.setEnabled(false);
                    headerMenuTV.setText(R.string.app_find_party_select_city);
                    cityRV.setVisibility(View.VISIBLE);
                    searchCityRV.setVisibility(View.GONE);
                }
            }
        });
        //右边清空文本内容
        inputClearIV.setOnClickListener(v->{
            // Clearing the text triggers afterTextChanged with empty input, which restores the
            // full city list.
            searchET.setText("");
        });
        //搜索城市列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        searchCityRV.setLayoutManager(linearLayoutManager);
        (seatchAdapter=new BaseQuickAdapter<String, BaseViewHolder>(R.layout.app_item_find_search_city) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                holder.setText(R.id.tv_city_name,item);
            }
        }).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent();
                intent.putExtra("city",mData.get(position));
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        searchCityRV.setAdapter(seatchAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 搜索城市
     * */
    private void searchCity(String inputCity){
        // Rebuilds mData on every text change. It reads the config again from CommonRepository and
        // keeps each entry of its cities array that contains the trimmed input as a substring. The
        // match is case-sensitive, and input that matches nothing leaves the search list empty.
        mData.clear();
        CityConfig cityConfig = CommonRepository.getInstance().getCityConfigFromLocal();
        String[] cities = cityConfig.getCities();
        for (String city : cities) {
            if (city.contains(inputCity)){
                mData.add(city);
            }
        }
        // mData is given to the adapter after filtering, so the positions the search adapter
        // reports on click index into mData.
        seatchAdapter.setList(mData);
    }
}
