/*
 * Holds one feed payload and flattens it into an Android Parcel: a country string, a power_by
 * string and three NewsAndVideoBean lists named promotion, top and list. The lists go through
 * writeList and come back through readArrayList with NewsAndVideoBean's class loader, so each
 * element is stored together with its type information. The no-argument constructor leaves every
 * field null for the setters to fill.
 */
package com.service.newsfeed.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @ClassName: NewsAndVideoDataBean
 * @Description:data
 */
public class NewsAndVideoDataBean implements Parcelable {

    //新闻国家
    private String newsCountry;
    private String power_by;

    /**
     * newsCountry, power_by, promotion, top and list all go through the parcel.
     */
    private List<NewsAndVideoBean> promotion;
    private List<NewsAndVideoBean> top;
    private List<NewsAndVideoBean> list;


    public String getNewsCountry() {
        return newsCountry;
    }

    public void setNewsCountry(String newsCountry) {
        this.newsCountry = newsCountry;
    }

    public String getPower_by() {
        return power_by;
    }

    public void setPower_by(String power_by) {
        this.power_by = power_by;
    }

    public List<NewsAndVideoBean> getPromotion() {
        return promotion;
    }

    public void setPromotion(List<NewsAndVideoBean> promotion) {
        this.promotion = promotion;
    }

    public List<NewsAndVideoBean> getTop() {
        return top;
    }

    public void setTop(List<NewsAndVideoBean> top) {
        this.top = top;
    }

    public List<NewsAndVideoBean> getList() {
        return list;
    }

    public void setList(List<NewsAndVideoBean> list) {
        this.list = list;
    }

    /**
     * Reads must match writeToParcel order: newsCountry first, then power_by, promotion, top and list.
     */
    protected NewsAndVideoDataBean(Parcel in) {
        newsCountry = in.readString();
        power_by = in.readString();
        // readArrayList resolves element classes with this class loader and returns a new
        // ArrayList; a list written as null comes back as null, so getPromotion, getTop and
        // getList can return null after a round trip.
        promotion = in.readArrayList(NewsAndVideoBean.class.getClassLoader());
        top = in.readArrayList(NewsAndVideoBean.class.getClassLoader());
        list = in.readArrayList(NewsAndVideoBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(newsCountry);
        dest.writeString(power_by);
        // writeList stores each element through writeValue, so every element must be a type a
        // Parcel can write, which NewsAndVideoBean is as a Parcelable.
        dest.writeList(promotion);
        dest.writeList(top);
        dest.writeList(list);
    }

    public NewsAndVideoDataBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds from a parcel via the protected constructor.
     */
    public static final Creator<NewsAndVideoDataBean> CREATOR = new Creator<NewsAndVideoDataBean>() {
        @Override
        public NewsAndVideoDataBean createFromParcel(Parcel in) {
            return new NewsAndVideoDataBean(in);
        }

        @Override
        public NewsAndVideoDataBean[] newArray(int size) {
            return new NewsAndVideoDataBean[size];
        }
    };
}
