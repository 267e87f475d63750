/*
 * Event whose payload is a list of music entries; the list is stored as passed, not copied.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;

import java.util.List;

public class SelfMusicListChangedEvent extends BaseDataEvent<List<ListBean.MusicBean>> {
    public SelfMusicListChangedEvent(List<ListBean.MusicBean> data) {
        super(data);
    }
}
