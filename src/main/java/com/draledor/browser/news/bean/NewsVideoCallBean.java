/*
 * Pairs a list of news-and-video items with an int request type and carries them between
 * components as a Parcelable. It writes the list and then the int, and reads them back in that
 * order.
 */
package com.draledor.browser.news.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.service.newsfeed.bean.NewsAndVideoBean;

import java.util.List;

public class NewsVideoCallBean implements Parcelable {

    /**
     * May be null; writeTypedList records a null list, and createTypedArrayList then gives null
     * back.
     */
    private List<NewsAndVideoBean> list;
    private int requestType;

    public List<NewsAndVideoBean> getList() {
        return list;
    }

    public void setList(List<NewsAndVideoBean> list) {
        this.list = list;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through getList.
     */
    public NewsVideoCallBean(List<NewsAndVideoBean> list, int requestType) {
        this.list = list;
        this.requestType = requestType;
    }

    public NewsVideoCallBean() {

    }

    protected NewsVideoCallBean(Parcel in) {
        // Each element is rebuilt through NewsAndVideoBean.CREATOR, so the element type must match
        // what writeTypedList wrote.
        list = in.createTypedArrayList(NewsAndVideoBean.CREATOR);
        requestType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
        dest.writeInt(requestType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsVideoCallBean> CREATOR = new Creator<NewsVideoCallBean>() {
        @Override
        public NewsVideoCallBean createFromParcel(Parcel in) {
            return new NewsVideoCallBean(in);
        }

        @Override
        public NewsVideoCallBean[] newArray(int size) {
            return new NewsVideoCallBean[size];
        }
    };
}
