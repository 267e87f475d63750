package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoLiaoUserExtendInfoBean {

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHeight(DicsBean.DicBean height) {
        this.height = height;
    }

    public DicsBean.DicBean getHeight() {
        return height;
    }

    public void setWeight(DicsBean.DicBean weight) {
        this.weight = weight;
    }

    public DicsBean.DicBean getWeight() {
        return weight;
    }

    public void setBody(DicsBean.DicBean body) {
        this.body = body;
    }

    public DicsBean.DicBean getBody() {
        return body;
    }

    public void setCharm(DicsBean.DicBean charm) {
        this.charm = charm;
    }

    public DicsBean.DicBean getCharm() {
        return charm;
    }

    public void setIncome(DicsBean.DicBean income) {
        this.income = income;
    }

    public DicsBean.DicBean getIncome() {
        return income;
    }

    public void setEducation(DicsBean.DicBean education) {
        this.education = education;
    }

    public DicsBean.DicBean getEducation() {
        return education;
    }

    public void setLove(DicsBean.DicBean love) {
        this.love = love;
    }

    public DicsBean.DicBean getLove() {
        return love;
    }

    public void setLive(DicsBean.DicBean live) {
        this.live = live;
    }

    public DicsBean.DicBean getLive() {
        return live;
    }

    public void setCohabitation(DicsBean.DicBean cohabitation) {
        this.cohabitation = cohabitation;
    }

    public DicsBean.DicBean getCohabitation() {
        return cohabitation;
    }

    public void setAppointment(DicsBean.DicBean appointment) {
        this.appointment = appointment;
    }

    public DicsBean.DicBean getAppointment() {
        return appointment;
    }

    public void setHouse(DicsBean.DicBean house) {
        this.house = house;
    }

    public DicsBean.DicBean getHouse() {
        return house;
    }

    public void setCar(DicsBean.DicBean car) {
        this.car = car;
    }

    public DicsBean.DicBean getCar() {
        return car;
    }

    public void setDrink(DicsBean.DicBean drink) {
        this.drink = drink;
    }

    public DicsBean.DicBean getDrink() {
        return drink;
    }

    public void setSmoke(DicsBean.DicBean smoke) {
        this.smoke = smoke;
    }

    public DicsBean.DicBean getSmoke() {
        return smoke;
    }

    public void setHeartbeat(DicsBean.DicBean heartbeat) {
        this.heartbeat = heartbeat;
    }

    public DicsBean.DicBean getHeartbeat() {
        return heartbeat;
    }

    public void setLabels(List<DicsBean.DicBean> labels) {
        this.labels = labels;
    }

    public List<DicsBean.DicBean> getLabels() {
        return labels;
    }

    private String province;
    private String city;
    private String hometown;
    private DicsBean.DicBean height; //身高
    private DicsBean.DicBean weight; //体重
    private DicsBean.DicBean body; //身材
    private DicsBean.DicBean charm; //魅力
    private DicsBean.DicBean income; //收入
    private DicsBean.DicBean education; //教育
    private DicsBean.DicBean love; //爱情
    private DicsBean.DicBean live; //居住
    private DicsBean.DicBean cohabitation; //同居
    private DicsBean.DicBean appointment; //约会
    private DicsBean.DicBean house; //住房
    private DicsBean.DicBean car; //购车
    private DicsBean.DicBean drink; //饮酒
    private DicsBean.DicBean smoke; //抽烟
    private DicsBean.DicBean heartbeat; //心动
    private List<DicsBean.DicBean> labels; //标签

    /**
     * Province, city and hometown are always copied. The other fields are resolved only when local
     * dics exist, otherwise they stay null. A null extend throws NullPointerException.
     */
    static public MoLiaoUserExtendInfoBean fromExtend(ExtendBean.UserBean.UserExtendBean extend) {
        final MoLiaoUserExtendInfoBean bean = new MoLiaoUserExtendInfoBean();
        bean.setProvince(extend.getProvince());
        bean.setCity(extend.getCity());
        bean.setHometown(extend.getHometown());
        final DicsBean dics = MoLiaoRepository.getInstance().getDicsFromLocal();
        if (dics != null) {
            // Type 16 entries are labels; every other type maps to a single attribute
            final Map<Integer, DicsBean.DicBean> dicsMap = new HashMap<>();
            List<DicsBean.DicBean> labels = null;
            // A null attribute collection throws NullPointerException here. Ids with no dictionary
            // entry are skipped.
            for (long id : extend.getAttributes()) {
                final DicsBean.DicBean dic = dics.getDicById(id);
                if (dic != null) {
                    if (dic.getType() == 16) {
                        // Labels stays null rather than empty when no type 16 entry is found.
                        if (labels == null) {
                            labels = new ArrayList<>();
                        }
                        labels.add(dic);
                    } else {
                        // A later attribute of the same type replaces an earlier one. For example,
                        // ids resolving to types 1, 16, 1, 16 give the second type 1 entry as
                        // height and both type 16 entries as labels, in order.
                        dicsMap.put(dic.getType(), dic);
                    }
                }
            }
            // Types 1 to 15 each fill one field, and a type with no entry leaves its field null.
            // Map entries with other types are never read.
            bean.setHeight(dicsMap.get(1));
            bean.setWeight(dicsMap.get(2));
            bean.setBody(dicsMap.get(3));
            bean.setCharm(dicsMap.get(4));
            bean.setIncome(dicsMap.get(5));
            bean.setEducation(dicsMap.get(6));
            bean.setLove(dicsMap.get(7));
            bean.setLive(dicsMap.get(8));
            bean.setCohabitation(dicsMap.get(9));
            bean.setAppointment(dicsMap.get(10));
            bean.setHouse(dicsMap.get(11));
            bean.setCar(dicsMap.get(12));
            bean.setDrink(dicsMap.get(13));
            bean.setSmoke(dicsMap.get(14));
            bean.setHeartbeat(dicsMap.get(15));
            bean.setLabels(labels);
        }

        return bean;
    }
}
