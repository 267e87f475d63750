package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Until set, the flags are false and the references, distance included, are null. Distance is
 * boxed, so callers must handle null before unboxing.
 */
public class MoLiaoExtendUserBean {

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Double getDistance() {
        return distance;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }

    public boolean getIsFocus() {
        return isFocus;
    }

    public void setExtend(MoLiaoUserExtendInfoBean extend) {
        this.extend = extend;
    }

    public MoLiaoUserExtendInfoBean getExtend() {
        return extend;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getImId() {
        return imId;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    private TUser user;
    private Double distance;
    private boolean isFocus;
    private MoLiaoUserExtendInfoBean extend;
    private String imId;
    private boolean isOnline;
}
