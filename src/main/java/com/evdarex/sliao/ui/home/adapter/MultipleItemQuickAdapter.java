package com.evdarex.sliao.ui.home.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.home.bean.QuickMultipleEntity;

import java.util.List;

public abstract class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<QuickMultipleEntity, BaseViewHolder> {

    public MultipleItemQuickAdapter(List<QuickMultipleEntity> data) {
        super(data);
        // Item types 0, 1 and 2 select the header, center and bottom layouts, so every entity's
        // item type must be one of these three.
        addItemType(0, R.layout.app_item_talk_home_header);
        addItemType(1, R.layout.app_item_talk_home_center);
        addItemType(2, R.layout.app_item_talk_home_bottom);
    }
}
