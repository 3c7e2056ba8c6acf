/*
 * Gson model for the store home page. "data" holds a topBar list of Resource items and a list of
 * category groups. Each group pairs a cateName with its own pkgList of Resource items. Any getter
 * returns null when its key is missing from the JSON.
 */
package com.bramerel.image.picture.layout.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取商店首页信息
 */
public class StoreHomeResponse {
    @SerializedName("data")
    private StoreHomeData data;

    public StoreHomeData getData() {
        return this.data;
    }

    public static class StoreHomeData {
        /**
         * The JSON key "lists" fills the field named categories, so the key must stay the same
         * even if the field is renamed.
         */
        @SerializedName("lists")
        private List<CategoryGroup> categories;
        @SerializedName("topBar")
        private List<Resource> topBar;

        public List<Resource> getTopBar() {
            return this.topBar;
        }

        public List<CategoryGroup> getCategories() {
            return this.categories;
        }

        public static class CategoryGroup {
            @SerializedName("cateName")
            private String cateName;
            @SerializedName("pkgList")
            private List<Resource> pkgList;

            public String getCateName() {
                return this.cateName;
            }

            public List<Resource> getPkgList() {
                return this.pkgList;
            }
        }
    }
}
