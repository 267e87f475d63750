package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.http.modules.base.base.common.beans.UploadUrlBean;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * Holds the update-activity arguments and the file to upload. It forwards them, with the upload
 * URL emitted upstream, to VoiceRepository.uploadAndUpdateActivity. The boxed fields can be null
 * and are passed on unchanged.
 */
public final class VoiceRepositoryUpdateActivityUploadUrlFunction implements Function {
    public final UploadFileInfoBean fileInfo;
    public final long id;
    public final String name;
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

    public VoiceRepositoryUpdateActivityUploadUrlFunction(UploadFileInfoBean fileInfo, long id, String name, Long endTime, String description, String cover, String address, Double latitude, Double longitude, Integer maxCount, Long memberId, Boolean enabled, List items, Integer type) {
        this.fileInfo = fileInfo;
        this.id = id;
        this.name = name;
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
        // Throws ClassCastException if the upstream emits anything other than an UploadUrlBean.
        UploadUrlBean uploadUrl = (UploadUrlBean) value;
        return VoiceRepository.uploadAndUpdateActivity(this.fileInfo, this.id, this.name, this.endTime, this.description, this.cover, this.address, this.latitude, this.longitude, this.maxCount, this.memberId, this.enabled, this.items, this.type, uploadUrl);
    }
}
