/*
 * Gson model for related resources; getResources returns the Resource list read from inside
 * "data", or null when either level is missing.
 */
package com.bramerel.image.picture.layout.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RelatedResourceResponse {
    @SerializedName("data")
    private RelatedData data;

    public static class RelatedData {
        // Gson maps this field by its name
        private List<Resource> a;

        public List<Resource> getResources() {
            return this.a;
        }
    }

    public RelatedData getData() {
        return this.data;
    }
}
