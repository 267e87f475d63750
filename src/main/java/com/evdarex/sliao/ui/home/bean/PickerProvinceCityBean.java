package com.evdarex.sliao.ui.home.bean;

import com.contrarywind.interfaces.IPickerViewData;
import com.evdarex.datacenter.proxy.beans.ProvinceCityBean;
import com.evdarex.datacenter.repository.CommonRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城筛选地址数据
 */
public class PickerProvinceCityBean implements IPickerViewData {
    //省市
    private String provinceAndCityName;
    /**
     * Holds the province code on province rows and the city code on city rows. It stays null on 不限
     * rows.
     */
    private String provinceCode;

    @Override
    public String getPickerViewText() {
        return provinceAndCityName;
    }

    public String getProvinceAndCityName() {
        return provinceAndCityName;
    }

    public void setProvinceAndCityName(String provinceAndCityName) {
        this.provinceAndCityName = provinceAndCityName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    /**
     * Builds the first picker column. With unlimitedEnable, a 不限 row with no code is placed first,
     * so province index 0 is no longer the first repository province.
     */
    public static List<PickerProvinceCityBean> getPickerProvinceData(boolean unlimitedEnable) {
        List<PickerProvinceCityBean> list = new ArrayList<>();
        if (unlimitedEnable) {
            PickerProvinceCityBean bean = new PickerProvinceCityBean();
            bean.setProvinceAndCityName("不限");
            list.add(bean);
        }
        List<ProvinceCityBean> provinceCity = CommonRepository.getInstance().getProvinceCity();
        for (ProvinceCityBean provinceCityBean : provinceCity) {
            PickerProvinceCityBean bean = new PickerProvinceCityBean();
            bean.setProvinceAndCityName(provinceCityBean.getProvinceName());
            bean.setProvinceCode(provinceCityBean.getProvinceCode());
            list.add(bean);
        }
        return list;
    }


    /**
     * Builds the second column as one city list per first-column row. Call it with the same flag
     * as getPickerProvinceData so that both column indexes line up.
     */
    public static List<List<PickerProvinceCityBean>> getPickerCityData(boolean unlimitedEnable) {
        List<List<PickerProvinceCityBean>> list = new ArrayList<>();
        // Pairs the leading 不限 province with a single 不限 city.
        if (unlimitedEnable) {
            List<PickerProvinceCityBean> list1 = new ArrayList<>();
            PickerProvinceCityBean bean = new PickerProvinceCityBean();
            bean.setProvinceAndCityName("不限");
            list1.add(bean);
            list.add(list1);
        }
        List<ProvinceCityBean> provinceCity = CommonRepository.getInstance().getProvinceCity();
        for (ProvinceCityBean provinceCityBean : provinceCity) {
            List<PickerProvinceCityBean> list1 = new ArrayList<>();
            if (unlimitedEnable) {
                //四个特殊 直辖市
                String provinceName = provinceCityBean.getProvinceName();
                // These four provinces get no 不限 city row, so their lists start directly with real
                // cities.
                if (!provinceName.contains("北京") && !provinceName.contains("上海") && !provinceName.contains("重庆") && !provinceName.contains("天津")) {
                    PickerProvinceCityBean bean1 = new PickerProvinceCityBean();
                    bean1.setProvinceAndCityName("不限");
                    list1.add(bean1);
                }
            }
            List<ProvinceCityBean.CityBean> citys = provinceCityBean.getCitys();
            for (ProvinceCityBean.CityBean cb : citys) {
                PickerProvinceCityBean bean = new PickerProvinceCityBean();
                bean.setProvinceAndCityName(cb.getCityName());
                bean.setProvinceCode(cb.getCityCode());
                list1.add(bean);
            }
            list.add(list1);
        }
        return list;
    }

}
