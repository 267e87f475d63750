package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Parcelable so the whole dictionary can be handed between Android components. The parcel holds
 * only the typed array of DicBean.
 */
public class DicsBean implements Parcelable {
    private DicBean[] dics;

    public void setDics(DicBean[] dics){
        this.dics = dics;
    }
    public DicBean[] getDics(){
        return this.dics;
    }

    /**
     * Linear scan that returns the first entry with a matching id, or null if none matches. Throws
     * NullPointerException if dics was never set.
     */
    public DicBean getDicById(long id){
        for(DicBean dic : dics){
            if(dic.id == id){
                return dic;
            }
        }
        return null;
    }

    /**
     * Always returns a new list, which is empty when no entry has the type. Entries come out in
     * ascending sort order. Collections.sort is stable, so entries with equal sort keep their
     * array order.
     */
    public List<DicBean> getSortedDicsByType(int type){
        final List<DicBean> result = new ArrayList<>();
        for(DicBean dic : dics){
            if(dic.type == type){
                result.add(dic);
            }
        }
        Collections.sort(result, (o1, o2) -> o1.sort - o2.sort);
        return result;
    }

    /**
     * Must read exactly what writeToParcel writes: one typed array of DicBean.
     */
    private DicsBean(Parcel in) {
        dics = in.createTypedArray(DicBean.CREATOR);
    }

    public static final Creator<DicsBean> CREATOR = new Creator<DicsBean>() {
        @Override
        public DicsBean createFromParcel(Parcel in) {
            return new DicsBean(in);
        }

        @Override
        public DicsBean[] newArray(int size) {
            return new DicsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(dics, flags);
    }

    public static class DicBean implements Parcelable {
        private long id;
        private int type;
        private String name;
        private int sort;

        /**
         * Public no-arg constructor for building entries outside a Parcel, since the Parcel
         * constructor is private.
         */
        public DicBean() {}

        public void setId(long id){
            this.id = id;
        }
        public long getId(){
            return this.id;
        }
        public void setType(int type){
            this.type = type;
        }
        public int getType(){
            return this.type;
        }
        public void setName(String name){
            this.name = name;
        }
        public String getName(){
            return this.name;
        }
        public void setSort(int sort){
            this.sort = sort;
        }
        public int getSort(){
            return this.sort;
        }

        /**
         * Read order must match writeToParcel exactly: long id, int type, String name, int sort.
         * Changing one side alone shifts every later field.
         */
        private DicBean(Parcel in) {
            id = in.readLong();
            type = in.readInt();
            name = in.readString();
            sort = in.readInt();
        }

        public static final Creator<DicBean> CREATOR = new Creator<DicBean>() {
            @Override
            public DicBean createFromParcel(Parcel in) {
                return new DicBean(in);
            }

            @Override
            public DicBean[] newArray(int size) {
                return new DicBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(type);
            dest.writeString(name);
            dest.writeInt(sort);
        }

        public static final int DIC_TYPE_HEIGHT = 1;    //身高
        public static final int DIC_TYPE_WEIGHT = 2;    //体重
        public static final int DIC_TYPE_BODY = 3;  // 外形
        public static final int DIC_TYPE_CHARM = 4;     // 才艺
        public static final int DIC_TYPE_INCOME = 5;    //收入
        public static final int DIC_TYPE_EDUCATION = 6; //学历
        public static final int DIC_TYPE_LOVE = 7;  //情感状态
        public static final int DIC_TYPE_LIVE = 8;  //现居地
        public static final int DIC_TYPE_COHABITATION = 9;  //合居状态
        public static final int DIC_TYPE_APPOINTMENT = 10;  //希望约会
        public static final int DIC_TYPE_HOUSE = 11;    //住房情况
        public static final int DIC_TYPE_CAR = 12;  //车辆情况
        public static final int DIC_TYPE_DRINK = 13;    ///饮酒
        public static final int DIC_TYPE_SMOKE = 14;    ///吸烟
        public static final int DIC_TYPE_HEARTBEAT = 15;    ///怦然心动
        public static final int DIC_TYPE_LABEL = 16;    ///标签（填资料默认标签）

        /**
         * The type field carries one of these values, and getSortedDicsByType takes the same
         * values.
         */
        @IntDef({
                DIC_TYPE_HEIGHT,
                DIC_TYPE_WEIGHT,
                DIC_TYPE_BODY,
                DIC_TYPE_CHARM,
                DIC_TYPE_INCOME,
                DIC_TYPE_EDUCATION,
                DIC_TYPE_LOVE,
                DIC_TYPE_LIVE,
                DIC_TYPE_COHABITATION,
                DIC_TYPE_APPOINTMENT,
                DIC_TYPE_HOUSE,
                DIC_TYPE_CAR,
                DIC_TYPE_DRINK,
                DIC_TYPE_SMOKE,
                DIC_TYPE_HEARTBEAT,
                DIC_TYPE_LABEL
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface DicType{}
    }
}
