/*
 * Describes one photo for Java serialization: local and origin URLs, the origin width and height,
 * a list of PictureSizeDataBean sizes, a title, and int fields for index, count and percent. The
 * fixed serialVersionUID keeps earlier serialized instances readable while the field layout stays
 * compatible. compareTo orders instances without reading any of these fields, and getKey returns
 * the same string for every instance.
 */
package com.service.newsfeed.bean;

import java.io.Serializable;
import java.util.List;

public class PhotosDataBean implements Serializable, Comparable<PhotosDataBean> {

    /**
     * Changing this value makes forms serialized earlier fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1490995021486795234L;

    private String local_url;
    private String origin_url;
    private long origin_width;
    private long origin_height;
    /**
     * Serialization writes this list and each of its elements, so the list and all its elements
     * must be serializable at runtime.
     */
    private List<PictureSizeDataBean> sizes;
    private String photo_title;
    //item的位置
    private int index;
    //所有photo统计的数量
    private int count;
    private int percent;

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public String getOrigin_url() {
        return origin_url;
    }

    public void setOrigin_url(String origin_url) {
        this.origin_url = origin_url;
    }

    public long getOrigin_width() {
        return origin_width;
    }

    public void setOrigin_width(long origin_width) {
        this.origin_width = origin_width;
    }

    public long getOrigin_height() {
        return origin_height;
    }

    public void setOrigin_height(long origin_height) {
        this.origin_height = origin_height;
    }

    public List<PictureSizeDataBean> getSizes() {
        return sizes;
    }

    public void setSizes(List<PictureSizeDataBean> sizes) {
        this.sizes = sizes;
    }

    public String getPhoto_title() {
        return photo_title;
    }

    public void setPhoto_title(String photo_title) {
        this.photo_title = photo_title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * Returns the simple class name, "PhotosDataBean", so every instance shares one key.
     */
    public String getKey() {
        return PhotosDataBean.class.getSimpleName();
    }

    /**
     * Orders instances by their toString values, returning 0 only when those values match.
     * Object.toString includes the identity hash, so two distinct instances normally compare as
     * non-zero.
     */
    @Override
    public int compareTo(PhotosDataBean o) {
        // String.valueOf turns a null toString result into "null", but a null argument o still
        // throws NullPointerException at o.toString().
        return String.valueOf(this.toString()).compareTo(String.valueOf(o.toString()));
    }
}
