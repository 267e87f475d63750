/*
 * Supplies the entries for an age picker; each entry's label is its picker text, and the static
 * list builder makes the full set.
 */
package com.evdarex.sliao.ui.home.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * 年龄筛选数据
 */
public class PickerAgeBean implements IPickerViewData {
    private int id;
    private String context;

    public PickerAgeBean(int id, String context) {
        this.id = id;
        this.context = context;
    }

    @Override
    public String getPickerViewText() {
        // The picker shows this label, so the text, not the id, is what the user sees.
        return context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    /**
     * 不限 (id 0) first, then the ages 18 to 60.
     */
    public static List<PickerAgeBean> getAgeBeanData() {
        List<PickerAgeBean> list = new ArrayList<>();
        list.add(new PickerAgeBean(0, "不限"));
        // Inclusive bounds give 43 ages, so the list has 44 entries; position p > 0 holds age p +
        // 17, for example position 1 holds id 18, "18岁".
        for (int age = 18; age <= 60; age++) {
            list.add(new PickerAgeBean(age, age + "岁"));
        }
        return list;
    }
}
