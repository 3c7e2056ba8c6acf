/*
 * Converts a store Resource into a storable record, offsetting its id by 1000000, and gives that
 * id back through getId. fromResource copies only non-empty fields, leaving the rest null or 0.
 * createEmpty builds a placeholder with rawId -1.
 */
package com.bramerel.image.picture.layout.resource.model;

import android.text.TextUtils;

import com.bramerel.image.picture.layout.api.response.Resource;

public class ResourceRecord {
  private Long rawId;
  private String name;
  private String author;
  private String thumbUrl;
  private String previewUrl;
  private int type;
  private Long size;
  private String extra;
  private int itemCount;
  private String note;
  private Long createdAt;

  /**
   * Example: id 42 is stored as 1000042.
   */
  public static long toStoredId(long id) {
    return 1000000L + id;
  }

  /**
   * The mapping is fixed: iconUrl goes to author, downloadUrl to thumbUrl, and bgColor to type.
   * Empty strings leave their fields null. itemCount stays 0 for a null or empty list. size stays
   * null unless the file size exceeds 100.
   */
  public static ResourceRecord fromResource(Resource resource, String note) {
    ResourceRecord record = new ResourceRecord();
    record.setRawId(toStoredId(resource.getId()));
    record.setName(resource.getName());
    if (!TextUtils.isEmpty(resource.getIconUrl())) {
      record.setAuthor(resource.getIconUrl());
    }
    if (!TextUtils.isEmpty(resource.getPreviewUrl()))
    {
      record.setPreviewUrl(resource.getPreviewUrl());
    }
    if (!TextUtils.isEmpty(resource.getDownloadUrl()))
    {
      record.setThumbUrl(resource.getDownloadUrl());
    }
    if(resource.getLists()!=null&& resource.getLists().size()>0)
    {
      record.setItemCount(resource.getLists().size());
    }
    record.setType(resource.getBgColor());
    if(resource.getFileSize()>100)
    {
      record.setSize(resource.getFileSize());
    }
    if (!TextUtils.isEmpty(note)) {
      record.setNote(note);
    }
    record.setCreatedAt(System.currentTimeMillis());
    return record;
  }

  /**
   * getId returns -1 for this record, since -1 is not above the offset.
   */
  public static ResourceRecord createEmpty() {
    ResourceRecord record = new ResourceRecord();
    record.setRawId(-1L);
    return record;
  }

  /**
   * Reverses toStoredId: rawId 1000042 gives 42, while rawId 1000000 itself is not above the
   * offset and is returned unchanged. rawId must be non-null, or unboxing throws
   * NullPointerException.
   */
  public Long getId() {
    if(rawId>1000000)
    {
      return (rawId-1000000);
    }
    return rawId;
  }

  public Long getRawId() {
    return rawId;
  }

  public void setRawId(Long rawId) {
    this.rawId = rawId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getThumbUrl() {
    return thumbUrl;
  }

  public void setThumbUrl(String thumbUrl) {
    this.thumbUrl = thumbUrl;
  }

  public String getPreviewUrl() {
    return previewUrl;
  }

  public void setPreviewUrl(String previewUrl) {
    this.previewUrl = previewUrl;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public Long getSize() {
    return size;
  }

  public void setSize(Long size) {
    this.size = size;
  }

  public String getExtra() {
    return extra;
  }

  public int getItemCount() {
    return itemCount;
  }

  public void setItemCount(int itemCount) {
    this.itemCount = itemCount;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public Long getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(Long createdAt) {
    this.createdAt = createdAt;
  }

  /**
   * Sets every field, including extra, which has no setter and can be set only here.
   */
  public ResourceRecord(Long rawId, String name, String author, String thumbUrl, String previewUrl, int type, Long size, String extra, int itemCount, String note, Long createdAt) {
    this.rawId = rawId;
    this.name = name;
    this.author = author;
    this.thumbUrl = thumbUrl;
    this.previewUrl = previewUrl;
    this.type = type;
    this.size = size;
    this.extra = extra;
    this.itemCount = itemCount;
    this.note = note;
    this.createdAt = createdAt;
  }

  public ResourceRecord() {
  }
}
