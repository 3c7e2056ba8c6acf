/*
 * Gson model for the hot stickers reply, where "data" holds a "lists" array of strings; each
 * getter returns null when its key is absent.
 */
package com.bramerel.image.picture.layout.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotStickersResponse {
    @SerializedName("data")
    private StickerListData data;

    public StickerListData getData() {
        return this.data;
    }

    public static class StickerListData {
        @SerializedName("lists")
        private List<String> lists;

        public List<String> getLists() {
            return this.lists;
        }
    }
}
