package com.evdarex.sliao.ui.mine.model;

import com.evdarex.datacenter.repository.beans.VoiceDressBagItemBean;

/**
 * A dress-up of the user's bag with whether it is selected in the list.
 */
public class VoiceMyDressBagItemBean {
    private boolean isSelection;
    private VoiceDressBagItemBean dressBagItemBean;

    public boolean isSelection() {
        return isSelection;
    }

    public void setSelection(boolean selection) {
        isSelection = selection;
    }

    public VoiceDressBagItemBean getDressBagItemBean() {
        return dressBagItemBean;
    }

    public void setDressBagItemBean(VoiceDressBagItemBean dressBagItemBean) {
        this.dressBagItemBean = dressBagItemBean;
    }
}
