package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.http.modules.base.base.common.beans.UploadUrlBean;
import com.evdarex.datacenter.repository.beans.UploadFileInfoBean;

import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Holds the create-activity arguments for an RxJava map step and forwards them, with the response
 * body, to VoiceRepository.createActivityAfterUpload. Unlike the update functions, the numeric and
 * flag fields are primitives, so a null boxed argument fails at construction.
 */
public final class VoiceRepositoryCreateActivityResponseFunction implements Function {
    public final String name;
    public final UploadUrlBean uploadUrl;
    public final long id;
    public final String description;
    public final String cover;
    public final String address;
    public final double latitude;
    public final double longitude;
    public final int maxCount;
    public final long memberId;
    public final boolean enabled;
    public final List items;
    public final int type;
    public final UploadFileInfoBean fileInfo;

    public VoiceRepositoryCreateActivityResponseFunction(String name, UploadUrlBean uploadUrl, long id, String description, String cover, String address, double latitude, double longitude, int maxCount, long memberId, boolean enabled, List items, int type, UploadFileInfoBean fileInfo) {
        this.name = name;
        this.uploadUrl = uploadUrl;
        this.id = id;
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
        this.fileInfo = fileInfo;
    }

    @Override
    public final Object apply(Object value) throws Exception {
        // Throws ClassCastException if the upstream emits anything other than a ResponseBody.
        ResponseBody it = (ResponseBody) value;
        return VoiceRepository.createActivityAfterUpload(this.name, this.uploadUrl, this.id, this.description, this.cover, this.address, this.latitude, this.longitude, this.maxCount, this.memberId, this.enabled, this.items, this.type, this.fileInfo, it);
    }
}
