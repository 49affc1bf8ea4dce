/*
 * Extends BaseDataBean with one NewsAndVideoDataBean payload and makes it Parcelable. Only the
 * data field goes into the parcel: the four values that the five-argument constructor passes to
 * the superclass are not written, so an instance rebuilt through CREATOR holds data plus whatever
 * BaseDataBean's no-argument constructor sets.
 */
package com.service.newsfeed.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: NewsVideoResultBean
 * @Description:新闻的内容数据
 */
public class NewsVideoResultBean extends BaseDataBean implements Parcelable {

    private NewsAndVideoDataBean data;

    protected NewsVideoResultBean(Parcel in) {
        // The class loader lets the parcel find NewsAndVideoDataBean's CREATOR; this read mirrors
        // the single writeParcelable call in writeToParcel.
        data = in.readParcelable(NewsAndVideoDataBean.class.getClassLoader());
    }


    public NewsAndVideoDataBean getData() {
        return data;
    }

    public void setData(NewsAndVideoDataBean data) {
        this.data = data;
    }

    /**
     * Calls BaseDataBean's no-argument constructor implicitly, so the inherited fields keep the
     * values it gives them.
     */
    public NewsVideoResultBean(NewsAndVideoDataBean data) {
        this.data = data;
    }

    public NewsVideoResultBean(String s, int errNum, String errMsg, double consume, NewsAndVideoDataBean data) {
        super(s, errNum, errMsg, consume);
        this.data = data;
    }

    public NewsVideoResultBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsVideoResultBean> CREATOR = new Creator<NewsVideoResultBean>() {
        @Override
        public NewsVideoResultBean createFromParcel(Parcel in) {
            return new NewsVideoResultBean(in);
        }

        @Override
        public NewsVideoResultBean[] newArray(int size) {
            return new NewsVideoResultBean[size];
        }
    };
}
