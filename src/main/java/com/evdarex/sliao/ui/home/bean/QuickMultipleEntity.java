/*
 * Wraps one int item type, fixed at construction, that a multi-type quick adapter reads to choose
 * each row's layout.
 */
package com.evdarex.sliao.ui.home.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class QuickMultipleEntity implements MultiItemEntity {
    private int itemType;

    public QuickMultipleEntity(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
