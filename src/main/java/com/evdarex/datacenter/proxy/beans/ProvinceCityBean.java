/*
 * One province from the list that ProvinceCityProxy parses, with a name, a code kept as a string
 * and a nested list of CityBean name/code pairs.
 */
package com.evdarex.datacenter.proxy.beans;

import java.util.List;

public class ProvinceCityBean {
    private String provinceName;
    /**
     * The code is a string, so a value such as "010" keeps its leading zero, which an int would
     * drop.
     */
    private String provinceCode;
    /**
     * Gson maps this field by its exact name citys because no annotation renames it, so renaming
     * the field would change which JSON key fills it.
     */
    private List<CityBean> citys;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public List<CityBean> getCitys() {
        return citys;
    }

    public void setCitys(List<CityBean> citys) {
        this.citys = citys;
    }

    public static class CityBean {
        private String cityName;
        private String cityCode;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }
    }
}
