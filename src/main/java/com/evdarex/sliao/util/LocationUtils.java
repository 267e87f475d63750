package com.evdarex.sliao.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.evdarex.datacenter.proxy.beans.CityConfig;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.List;

public class LocationUtils {

    private LocationClient mLocationClient;
    private String cityCode;
    private LocationUtils.LatLngListener latLngListener;
    private LocationUtils.CityListener cityListener;
    private LocationUtils.LocationDataListener locationDataListener;
    private MyLocationData locData;
    private LatLng latLng;
    private List<CityConfig.BaiduCityCode> cityCodeBeans;

    /**
     * Returns a new instance on every call. Each one requests permission again and, if granted,
     * starts its own location client.
     */
    public static LocationUtils getInstance(Context context){
        return new LocationUtils(context);
    }

    public LocationUtils(Context context) {
        // The permission result arrives asynchronously. The client starts only when every location
        // permission is granted and the location service is on. Otherwise a toast is shown and no
        // listener is ever called.
        PermissionUtils.permission("LOCATION")
            .callback((isAllGranted, granted, deniedForever, denied) -> {
                if (!isAllGranted) {
                    ToastUtils.showShort("请检查开启app定位权限");
                }else {
                    if (isLocationEnabled(context)){
                        iniLocation(context);
                    }else {
                        Toasty.normal(context, R.string.app_find_party_list_location).show();
                    }
                }
            }).request();
    }

    private void iniLocation(Context context) {

        // 定位初始化
        mLocationClient = new LocationClient(context);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 3000 ms, so the listeners are called repeatedly while the client
        // runs.
        option.setScanSpan(3000);
        // Address info is required for getCityCode() in onReceiveLocation to return a city code.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);

        MyLocationListener myListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myListener);

        mLocationClient.start();
        // The client runs until the screen that asked for it is destroyed.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    mLocationClient.stop();
                }
            });
        }
        // 获取百度城市code表
        cityCodeBeans = Arrays.asList(CommonRepository.getInstance().getCityConfigFromLocal().getBaiduCityCodes());
    }

    /**
     * Only the first listener is kept; later calls are ignored while one is set. The other two add
     * methods behave the same way.
     */
    public void addCityListener(LocationUtils.CityListener cityListener) {
        if (this.cityListener == null){
            this.cityListener = cityListener;
        }
    }

    public interface CityListener{
        void cityListener(String city);
    }

    public void addLatLngListener(LocationUtils.LatLngListener latLngListener) {
        if (this.latLngListener == null) {
            this.latLngListener = latLngListener;
        }
    }

    public interface LatLngListener{
        void atLngListener(LatLng latLng);
    }

    public void addLocDataListener(LocationUtils.LocationDataListener locationDataListener) {
        if (this.locationDataListener == null){
            this.locationDataListener = locationDataListener;
        }
    }

    public interface LocationDataListener{
        void locationListener(MyLocationData locData);
    }

    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location == null) {
                return;
            }

            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            cityCode = location.getCityCode();

            latLng = new LatLng(location.getLatitude(),location.getLongitude());

            if (cityListener != null){
                // The Baidu city code is compared with each entry's id as a string. With no match,
                // the city listener is not called for this fix.
                for (int i = 0;i < cityCodeBeans.size();i++){
                    if (String.valueOf(cityCodeBeans.get(i).getId()).equals(cityCode)){
                        cityListener.cityListener(cityCodeBeans.get(i).getName());
                        break;
                    }
                }
            }

            if (locationDataListener != null){
                locationDataListener.locationListener(locData);
            }

            if (latLngListener != null){
                latLngListener.atLngListener(latLng);
            }

        }
    }

    /**
     * 判断定位服务是否开启
     * @return true 表示开启
     */
    public boolean isLocationEnabled(Context context) {
        // From KitKat on, a missing LOCATION_MODE setting counts as off. Earlier versions treat
        // any non-empty allowed-providers list as on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
