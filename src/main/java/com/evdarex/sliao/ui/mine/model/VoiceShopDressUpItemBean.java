package com.evdarex.sliao.ui.mine.model;

import com.evdarex.datacenter.repository.beans.VoiceDressShopItemBean;

/**
 * A dress-up of the mall with whether it is selected in the list.
 */
public class VoiceShopDressUpItemBean {
    private boolean isSelection;
    private VoiceDressShopItemBean shopItemBean;

    public boolean isSelection() {
        return isSelection;
    }

    public void setSelection(boolean selection) {
        isSelection = selection;
    }

    public VoiceDressShopItemBean getShopItemBean() {
        return shopItemBean;
    }

    public void setShopItemBean(VoiceDressShopItemBean shopItemBean) {
        this.shopItemBean = shopItemBean;
    }
}
