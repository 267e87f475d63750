package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

public class AppliedBean {
    private ItemBean[] items;

    public void setItems(ItemBean[] items) {
        this.items = items;
    }

    public ItemBean[] getItems() {
        return items;
    }

    public static class ItemBean {
    }
}
