/*
 * Gson model whose "data" key holds an array of Resource items, or null when that key is absent.
 */
package com.bramerel.image.picture.layout.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 资源列表信息
 */
public class ResourceListResponse {
    @SerializedName("data")
    private List<Resource> data;

    public List<Resource> getData() {
        return this.data;
    }
}
