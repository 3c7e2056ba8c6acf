/*
 * A store item that Gson fills from JSON through the SerializedName keys. It also implements
 * Parcelable, so it can be passed through an Android Parcel such as a Bundle or an Intent.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order.
 * withName builds an item that has only a name and an id of 0.
 */
package com.bramerel.image.picture.layout.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Resource implements Parcelable {
    /**
     * Android needs a static CREATOR to rebuild a Parcelable; both required methods hand off to
     * the helper methods above them.
     */
    public static final Creator<Resource> CREATOR = new Creator<Resource>() {

        public Resource createResource(Parcel parcel) {
            return new Resource(parcel);
        }

        public Resource[] newResourceArray(int size) {
            return new Resource[size];
        }

        @Override
        public Resource createFromParcel(Parcel parcel) {
            return createResource(parcel);
        }

        @Override
        public Resource[] newArray(int size) {
            return newResourceArray(size);
        }
    };
    @SerializedName("isBgColor")
    private int bgColor;
    @SerializedName("download")
    private Long download;
    @SerializedName("downloadUrl")
    private String downloadUrl;
    @SerializedName("fileSize")
    private long fileSize;
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("lists")
    private List<String> lists;
    @SerializedName("previewUrl")
    private String previewUrl;
    @SerializedName("source")
    private String source;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBgColor() {
        return bgColor;
    }

    public Long getDownload() {
        return this.download;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getPreviewUrl() {
        return this.previewUrl;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public String getSource() {
        return this.source;
    }

    public List<String> getLists() {
        return this.lists;
    }

    /**
     * Only the id and name are set; every other field stays null or 0.
     */
    public static Resource withName(String name) {
        Resource resource = new Resource();
        resource.id = 0;
        resource.name = name;
        return resource;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order here must match the Parcel constructor exactly; a new field has to go in the
        // same position in both.
        parcel.writeLong(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.iconUrl);
        parcel.writeString(this.previewUrl);
        parcel.writeString(this.downloadUrl);
        parcel.writeLong(this.fileSize);
        parcel.writeString(this.source);
        parcel.writeInt(bgColor);
        // writeStringList accepts a null list, and createStringArrayList then reads it back as
        // null.
        parcel.writeStringList(this.lists);
        parcel.writeValue(this.download);
    }

    protected Resource(Parcel parcel) {
        this.id = parcel.readLong();
        this.name = parcel.readString();
        this.imageUrl = parcel.readString();
        this.iconUrl = parcel.readString();
        this.previewUrl = parcel.readString();
        this.downloadUrl = parcel.readString();
        this.fileSize = parcel.readLong();
        this.source = parcel.readString();
        bgColor = parcel.readInt();
        this.lists = parcel.createStringArrayList();
        // readValue needs a class loader to rebuild the boxed Long, and it returns null when null
        // was written.
        this.download = (Long) parcel.readValue(Long.class.getClassLoader());
    }

    /**
     * Package-private no-argument constructor used by withName; Gson can also call it when it
     * builds an instance.
     */
    Resource() {
    }
}
