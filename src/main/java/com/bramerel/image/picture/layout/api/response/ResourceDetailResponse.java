/*
 * Gson model whose "data" key holds a single Resource, or null when that key is absent.
 */
package com.bramerel.image.picture.layout.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * 单个资源详情
 */
public class ResourceDetailResponse {
    @SerializedName("data")
    private Resource data;

    public Resource getData() {
        return this.data;
    }
}
