package com.evdarex.sliao.ui.home.bean;

import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RoomsBean;

/**
 * 大厅房间数据
 */
public class HomeRoomBean extends RoomsBean.RoomBean{
    /**
     * Display-only flag on top of the room data. It starts false until it is set.
     */
    private boolean isHighlight;

    public boolean isHighlight() {
        return isHighlight;
    }

    public void setHighlight(boolean highlight) {
        isHighlight = highlight;
    }
}
