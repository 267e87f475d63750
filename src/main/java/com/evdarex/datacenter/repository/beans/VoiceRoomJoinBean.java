/*
 * Bundles a room detail, an isNewJoin flag and a sing game detail into one value, built in a
 * single constructor call.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * 进入语音房的结果, isNewJoin为false表示已在该房间中
 */
public class VoiceRoomJoinBean {
    /**
     * All three fields are final and have no setters, so the bundle cannot be repointed after
     * construction, though the detail beans it holds can still change through their own setters.
     */
    private final VoiceRoomDetailBean detail;
    private final boolean isNewJoin;
    private final VoiceRoomGameSingDetailBean singDetail;

    public VoiceRoomJoinBean(VoiceRoomDetailBean detail, boolean isNewJoin, VoiceRoomGameSingDetailBean singDetail) {
        this.detail = detail;
        this.isNewJoin = isNewJoin;
        this.singDetail = singDetail;
    }

    public VoiceRoomDetailBean getDetail() {
        return detail;
    }

    public boolean getIsNewJoin() {
        return isNewJoin;
    }

    public VoiceRoomGameSingDetailBean getSingDetail() {
        return singDetail;
    }
}
