package com.evdarex.sliao.ui.find.activeAndParty;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.MapNavDialog;
import com.evdarex.sliao.util.MapUtils;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

/**
 * @类名: MapLocationActivity
 * @说明: 查看地图位置
 */
public class MapLocationActivity extends BaseActivity implements MapNavDialog.MapNavDialogListener {

    /**
     * The GPS extra is "longitude,latitude", with longitude first.
     */
    private static final String GPS = "gps";
    private static final String REGION = "region";
    private static final String FRAGMENT_TAG_PREFIX = MapLocationActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_NAV = FRAGMENT_TAG_PREFIX + "nav";

    private TextView regionTV;
    private TextView addressDetailTV;
    private ImageView navIV;

    private ImageView headerBackIV;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;//百度定位服务

    private String mLatitude;   //纬度
    private String mLongitude;  //经度
    private String mRegion;     //区域

    private GeoCoder mCoder;

    /**
     * gps must contain a comma, with longitude before it. region is shown as is and passed to
     * Baidu navigation.
     */
    public static Bundle createBundle(String gps, String region) {
        Bundle bundle = new Bundle();
        bundle.putString(GPS, gps);
        bundle.putString(REGION, region);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_party_map_location;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        String gps = bundle.getString(GPS);
        // The string is split at the first comma. For example, "116.40,39.90" gives latitude
        // "39.90" and longitude "116.40". Without a comma, indexOf is -1 and substring(0, -1)
        // throws.
        int index = gps.indexOf(",");
        mLatitude = gps.substring(index + 1);
        mLongitude = gps.substring(0, index);
        mRegion = bundle.getString(REGION);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mMapView = findViewById(R.id.bmapView);
        regionTV = findViewById(R.id.tv_region);
        addressDetailTV = findViewById(R.id.tv_address_detail);
        navIV = findViewById(R.id.iv_nav);

        headerBackIV = findViewById(R.id.header_back);
        headerBackIV.setOnClickListener(v -> finish());

        regionTV.setText(mRegion);

        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        // 去掉比例尺
        mMapView.showScaleControl(false);

        mBaiduMap = mMapView.getMap();

        mBaiduMap.setCompassEnable(false);// 关闭指北针图层

        // The location layer must be on for setMyLocationData in MyLocationListener to draw the
        // device position.
        mBaiduMap.setMyLocationEnabled(true);

        // Zoom is limited to the range 5 to 20; the level 15 used in centerAnimateMap lies inside
        // it.
        mBaiduMap.setMaxAndMinZoomLevel(20f, 5f);

        //初始化定位配置：
        mLocationClient = new LocationClient(this);
        // The client reports a location about every second in bd09ll coordinates until
        // onDestroyView stops it.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");     //设置定位出的坐标类型
        //设置扫描间隔,单位毫秒,当<1000(1s),则不开启定位
        option.setScanSpan(1000);
        //重新设置定位参数
        mLocationClient.setLocOption(option);
        // 注册定位监听
        mLocationClient.registerLocationListener(new MyLocationListener());
        // 开启定位
        mLocationClient.start();

        // 这里设置定位 图层标识
        //定义Maker坐标点
        LatLng point = new LatLng(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude));
        //构建MarkerOption，用于在地图上添加Marker
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.app_find_map_marker);
        // This marker marks the activity location from the extras, not the device. Parsing the
        // coordinates above throws NumberFormatException if either part is not a number.
        MarkerOptions option1 = new MarkerOptions()
                .position(point)
                .icon(bitmap);

        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option1);

        // Centers on the activity point, not on the device location.
        centerAnimateMap(point);



        // 解析 经纬度 获取 详细地址  ，获取地理编码检索实例
        mCoder = GeoCoder.newInstance();
        // Reverse geocoding fills the detailed address for the activity point, searching within a
        // 500 m radius.
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            //反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // If the lookup fails, addressDetailTV keeps whatever text the layout gave it.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 详情检索失败
                } else {// 地理编码查询结果回调函数
                    // 获取坐标地址
                    String addr = result.getAddress();
                    addressDetailTV.setText(addr);
                }
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // 这个是地理 到经纬度
            }
        };
        // The listener is registered before reverseGeoCode is called, so the result is not missed.
        mCoder.setOnGetGeoCodeResultListener(listener);
        // 主动请求经纬度 到 地理编码的查询
        mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point).newVersion(1).radius(500));

        // 跳转到第三方地图
        navIV.setOnClickListener((ThrottleClickListener)v -> showNavDialog());

    }

    /**
     * 百度地图居中动画
     */
    private void centerAnimateMap(LatLng point) {
        // 改变地图状态
        MapStatus.Builder builder = new MapStatus.Builder();
        // 设置地图中心点以及缩放级别
        builder.target(point).zoom(15f); // 15为缩放级别，值越大地图拉的越大，地图精度越高
        // 构建MapStatusUpdate对象，用于改变地图状态
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        // 改变地图状态
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * The MapView must follow the activity lifecycle: onResume, onPause and onDestroy below.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
    }

    /**
     * Location is stopped before the map view is destroyed, so no new fixes reach a destroyed map.
     */
    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // 停止定位，避免页面销毁后继续定位
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mCoder != null) {
            mCoder.destroy();
        }
        //在activity执行onDestroy时必须调用mMapView.onDestroy()
        mMapView.onDestroy();
    }

    private void showNavDialog() {
        // The tag check keeps repeated taps from stacking dialogs. showNow adds the fragment at
        // once, so the next tap finds it.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_NAV) == null) {
            MapNavDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_NAV);
        }
    }

    @Override
    public void mapNavDialogBaidu() {
        // 跳转到百度地图
        if (MapUtils.isAvilible(this, "com.baidu.BaiduMap")) {//传入指定应用包名
            // Baidu navigation gets the region as well as the coordinates; Gaode below gets only
            // the coordinates.
            MapUtils.startNaviBaidu(this, mLatitude, mLongitude, mRegion);
        } else {//未安装
            Toasty.normal(this, R.string.app_find_please_install_baidu_map).show();
        }
    }

    @Override
    public void mapNavDialogGaode() {
        // 跳转到高德地图
        if (MapUtils.isAvilible(this, "com.autonavi.minimap")) {//传入指定应用包名
            MapUtils.startNaviGao(this, mLatitude,mLongitude);
        } else {//未安装
            Toasty.normal(this, R.string.app_find_please_install_gaode_map).show();
        }
    }

    /**
     * Pushes each device fix into the map's location layer.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);
        }
    }
}
