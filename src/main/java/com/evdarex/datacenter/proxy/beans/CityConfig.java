/*
 * Bean that CityConfigProxy fills from JSON. Each getter returns the stored array itself, so a
 * caller that writes into it alters the object that proxy caches for all later callers.
 */
package com.evdarex.datacenter.proxy.beans;

/**
 * 城市配置: 热门城市、全部城市、按首字母分组的城市(组名为单个字母)和百度城市code表
 */
public class CityConfig {
    private String[] hots;
    private String[] cities;
    private String[] cityGroup;
    private BaiduCityCode[] baiduCityCodes;

    public String[] getHots() {
        return hots;
    }

    public void setHots(String[] hots) {
        this.hots = hots;
    }

    public String[] getCities() {
        return cities;
    }

    public void setCities(String[] cities) {
        this.cities = cities;
    }

    public String[] getCityGroup() {
        return cityGroup;
    }

    public void setCityGroup(String[] cityGroup) {
        this.cityGroup = cityGroup;
    }

    public BaiduCityCode[] getBaiduCityCodes() {
        return baiduCityCodes;
    }

    public void setBaiduCityCodes(BaiduCityCode[] baiduCityCodes) {
        this.baiduCityCodes = baiduCityCodes;
    }

    /**
     * Each entry pairs an int id with a name. If an entry omits the id, the id keeps Java's
     * default of 0, because Gson only assigns keys that are present.
     */
    public static class BaiduCityCode {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
