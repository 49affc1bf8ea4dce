/*
 * Describes one user channel setup for Java serialization: text, lang and newsCountry strings,
 * several int flags, a list of NewsChannelDataBean cates, an update time and a search value.
 * hasbuzz() and hasvideo() turn their 0/1 int flags into booleans, while hasnews() is worked out
 * from cates and not from a flag. compareTo orders instances by toString, and getKey returns one
 * key shared by all instances.
 */
package com.service.newsfeed.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserChannelDataBean implements Serializable, Comparable<UserChannelDataBean> {

    private static final long serialVersionUID = -8935233595042376064L;
    private String text;
    private String lang;
    private int isDefault;
    private List<NewsChannelDataBean> cates;
    /**
     * These flags are stored as ints; hasbuzz() and hasvideo() compare their flag with exactly 1,
     * so any other value, such as 2 or -1, reads as false.
     */
    private int hasphoto;
    private int hasbuzz;
    private int hasvideo;
    private long catesTextUtime;
    private int langStyle;
    private String newsCountry;
    /**
     * Starts at Integer.MAX_VALUE rather than 0 when built through the constructor; Java
     * deserialization does not run this initializer, so a serialized form that lacks the field
     * yields 0.
     */
    private int search = Integer.MAX_VALUE;

    //是否有Buzz
    public boolean hasbuzz() {
        return hasbuzz == 1;
    }

    public boolean hasnews() {
        // True only for a non-null, non-empty cates list; a null list gives false instead of
        // throwing.
        return null != cates && cates.size() > 0;
    }

    //是否有Video
    public boolean hasvideo() {
        return hasvideo == 1;
    }

    public int getHasbuzz() {
        return hasbuzz;
    }

    public void setHasbuzz(int hasbuzz) {
        this.hasbuzz = hasbuzz;
    }

    public int getHasvideo() {
        return hasvideo;
    }

    public void setHasvideo(int hasvideo) {
        this.hasvideo = hasvideo;
    }

    public long getCatesTextUtime() {
        return catesTextUtime;
    }

    public void setCatesTextUtime(long catesTextUtime) {
        this.catesTextUtime = catesTextUtime;
    }

    public int getLangStyle() {
        return langStyle;
    }

    public void setLangStyle(int langStyle) {
        this.langStyle = langStyle;
    }

    public String getNewsCountry() {
        return newsCountry;
    }

    public void setNewsCountry(String newsCountry) {
        this.newsCountry = newsCountry;
    }

    public int getSearch() {
        return search;
    }

    public void setSearch(int search) {
        this.search = search;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public List<NewsChannelDataBean> getCates() {
        return cates;
    }

    /**
     * Takes only an ArrayList although getCates returns a List; the reference is stored without
     * copying.
     */
    public void setCates(ArrayList<NewsChannelDataBean> cates) {
        this.cates = cates;
    }

    public int getHasphoto() {
        return hasphoto;
    }

    public void setHasphoto(int hasphoto) {
        this.hasphoto = hasphoto;
    }

    public String getKey() {
        // Returns "UserChannelDataBean" for every instance, so the key never tells two instances
        // apart.
        return UserChannelDataBean.class.getSimpleName();
    }

    /**
     * Orders instances by their toString values, returning 0 when they match and 0 for null.
     * Instances with different toString values are ordered consistently in sorted collections.
     */
    @Override
    public int compareTo(UserChannelDataBean o) {
        if (null != o) {
            // toString is not overridden, so Object.toString gives the class name plus the hex
            // identity hash; the order follows those hashes and not text, lang or any other field,
            // and it can differ from one run to the next.
            return String.valueOf(this.toString()).compareTo(String.valueOf(o.toString()));
        }
        return 0;
    }
}
