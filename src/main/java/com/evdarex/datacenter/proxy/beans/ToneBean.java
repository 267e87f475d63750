package com.evdarex.datacenter.proxy.beans;

import com.evdarex.datacenter.http.modules.base.user.tone.bean.ListBean;

/**
 * Adds an isDefault flag to the list tone bean; it is false until set.
 */
public class ToneBean extends ListBean.ToneBean{

    private boolean isDefault;

    public void setIsDefault(boolean isDefault){
        this.isDefault = isDefault;
    }

    public boolean getIsDefault(){
        return isDefault;
    }
}
