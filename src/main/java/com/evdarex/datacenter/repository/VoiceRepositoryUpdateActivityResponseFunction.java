package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.http.modules.base.base.common.beans.UploadUrlBean;

import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Holds the update-activity arguments for an RxJava map step and forwards them, with the response
 * body, to VoiceRepository.updateActivityAfterUpload. The boxed fields can be null and are passed
 * on unchanged.
 */
public final class VoiceRepositoryUpdateActivityResponseFunction implements Function {
    public final long id;
    public final String name;
    public final UploadUrlBean uploadUrl;
    public final Long endTime;
    public final String description;
    public final String cover;
    public final String address;
    public final Double latitude;
    public final Double longitude;
    public final Integer maxCount;
    public final Long memberId;
    public final Boolean enabled;
    public final List items;
    public final Integer type;

    public VoiceRepositoryUpdateActivityResponseFunction(long id, String name, UploadUrlBean uploadUrl, Long endTime, String description, String cover, String address, Double latitude, Double longitude, Integer maxCount, Long memberId, Boolean enabled, List items, Integer type) {
        this.id = id;
        this.name = name;
        this.uploadUrl = uploadUrl;
        this.endTime = endTime;
        this.description = description;
        this.cover = cover;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.maxCount = maxCount;
        this.memberId = memberId;
        this.enabled = enabled;
        this.items = items;
        this.type = type;
    }

    @Override
    public final Object apply(Object value) throws Exception {
        // Throws ClassCastException if the upstream emits anything other than a ResponseBody.
        ResponseBody it = (ResponseBody) value;
        return VoiceRepository.updateActivityAfterUpload(this.id, this.name, this.uploadUrl, this.endTime, this.description, this.cover, this.address, this.latitude, this.longitude, this.maxCount, this.memberId, this.enabled, this.items, this.type, it);
    }
}
