/*
 * Carries one feed item, article or video, with its text, links, timing, position and category
 * fields, and moves it between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel handle a fixed set of fields in one shared order, so the two must change together.
 * Fields outside that set, such as the image, photo, resolution, author, statistics and nested
 * item lists, come back null or empty after a parcel round trip. getTitle and getSummary strip
 * <em> tags on read, while the setters and the parcel keep the raw text.
 */
package com.service.newsfeed.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class NewsAndVideoBean implements Parcelable {

    private boolean isVertical;

    public boolean isVertical() {
        return isVertical;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    public int getClientIndex() {
        return clientIndex;
    }

    public void setClientIndex(int clientIndex) {
        this.clientIndex = clientIndex;
    }

    /**
     * Parcelled near the end of the sequence, after refreshNewsMsg and before isVertical.
     */
    private int clientIndex;

    public String getRefreshNewsMsg() {
        return refreshNewsMsg;
    }

    public void setRefreshNewsMsg(String refreshNewsMsg) {
        this.refreshNewsMsg = refreshNewsMsg;
    }

    private String refreshNewsMsg;

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    private int newsType;

    private String title;
    private String ourl;
    private String surl;
    private String durl;
    private String summary;
    private int mark;
    private int comments;
    private long pubtime;
    private int channel;
    private String debug;
    private int status;
    private int adIndex;
    private String country;
    private String lang;
    private String ptime;
    private String source_url;
    private String deeplink;
    private String text;
    private String article_title;
    private String ctime;
    private String utime;
    private int duration;
    private String viewCount;
    private float progress;
    private int categoryID;
    private float second;
    private String playUrl;
    private long beforeBufferTime;
    private String share_url;
    /**
     * Starts as "list" only for the no-arg constructor. The Parcel constructor overwrites it with
     * whatever was written, which may be null.
     */
    private String mode = "list";
    private String sourceId;
    private String origin_source_url;
    private boolean hot;
    /**
     * images, dbImages and resolutions are not written by writeToParcel, so an unparcelled copy
     * has them null.
     */
    private List<ImagesDataBean> images;
    private List<ImagesDataBean> dbImages;
    private List<ResolutionsDataBean> resolutions;

    /**
     * Not written to the parcel either. transient additionally drops them from Java serialization,
     * so these nested item lists only live in the in-memory object.
     */
    private transient List<NewsAndVideoBean> recommendList;
    private transient List<NewsAndVideoBean> videoList;


    /**
     * Parcelled as a single byte right after hot.
     */
    private boolean isReadCache = false;

    /**
     * Each read must match the type and position of the matching write in writeToParcel. For
     * example, swapping two readString calls would silently exchange those values, and swapping a
     * readInt with a readString would desynchronise every field after it.
     */
    protected NewsAndVideoBean(Parcel in) {
        title = in.readString();
        ourl = in.readString();
        surl = in.readString();
        durl = in.readString();
        summary = in.readString();
        mark = in.readInt();
        comments = in.readInt();
        pubtime = in.readLong();
        channel = in.readInt();
        debug = in.readString();
        status = in.readInt();
        adIndex = in.readInt();
        country = in.readString();
        lang = in.readString();
        ptime = in.readString();
        source_url = in.readString();
        deeplink = in.readString();
        text = in.readString();
        article_title = in.readString();
        ctime = in.readString();
        utime = in.readString();
        duration = in.readInt();
        viewCount = in.readString();
        progress = in.readFloat();
        categoryID = in.readInt();
        second = in.readFloat();
        playUrl = in.readString();
        beforeBufferTime = in.readLong();
        // Replaces the "list" default with the parcelled value.
        mode = in.readString();
        sourceId = in.readString();
        origin_source_url = in.readString();
        // Booleans travel as one byte. Any non-zero byte reads as true, matching the 1 or 0
        // written by writeToParcel.
        hot = in.readByte() != 0;
        isReadCache = in.readByte() != 0;
        thumbnailUrl = in.readString();
        dlv_from = in.readString();
        is_third = in.readInt();
        // Uses ReasonDataBean.CREATOR to rebuild each element. A null list written on the other
        // side yields null here.
        reasonlist = in.createTypedArrayList(ReasonDataBean.CREATOR);
        requestId = in.readString();
        id = in.readLong();
        type = in.readInt();
        show = in.readInt();
        showtime = in.readLong();
        source = in.readString();
        absPosition = in.readInt();
        position = in.readInt();
        isTops = in.readByte() != 0;
        isvision = in.readByte() != 0;
        stats_ext_info = in.readString();
        power_by = in.readString();
        keywords = in.readString();
        // Pairs with writeStringArray. A null array round-trips as null.
        feedback = in.createStringArray();
        content_type = in.readString();
        dot_text = in.readString();
        category = in.readInt();
        second_category = in.readInt();
        third_category = in.readInt();
        resource_id = in.readLong();
        source_id = in.readLong();
        icon_url = in.readString();
        jump_channel = in.readInt();
        sub_list = in.readString();
        key = in.readString();
        tops = in.readByte() != 0;
        // The last five reads, share_url through isVertical, mirror the last five writes. A new
        // field has to be appended at the same point on both sides.
        share_url = in.readString();
        newsType = in.readInt();
        refreshNewsMsg = in.readString();
        clientIndex = in.readInt();
        isVertical = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(ourl);
        dest.writeString(surl);
        dest.writeString(durl);
        dest.writeString(summary);
        dest.writeInt(mark);
        dest.writeInt(comments);
        dest.writeLong(pubtime);
        dest.writeInt(channel);
        dest.writeString(debug);
        dest.writeInt(status);
        dest.writeInt(adIndex);
        dest.writeString(country);
        dest.writeString(lang);
        dest.writeString(ptime);
        dest.writeString(source_url);
        dest.writeString(deeplink);
        dest.writeString(text);
        dest.writeString(article_title);
        dest.writeString(ctime);
        dest.writeString(utime);
        dest.writeInt(duration);
        dest.writeString(viewCount);
        dest.writeFloat(progress);
        dest.writeInt(categoryID);
        dest.writeFloat(second);
        dest.writeString(playUrl);
        dest.writeLong(beforeBufferTime);
        dest.writeString(mode);
        dest.writeString(sourceId);
        dest.writeString(origin_source_url);
        // true becomes 1 and false becomes 0, so the reader's != 0 test restores the original
        // value.
        dest.writeByte((byte) (hot ? 1 : 0));
        dest.writeByte((byte) (isReadCache ? 1 : 0));
        dest.writeString(thumbnailUrl);
        dest.writeString(dlv_from);
        dest.writeInt(is_third);
        // Writes the element count and then each ReasonDataBean through its own writeToParcel.
        dest.writeTypedList(reasonlist);
        dest.writeString(requestId);
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeInt(show);
        dest.writeLong(showtime);
        dest.writeString(source);
        dest.writeInt(absPosition);
        dest.writeInt(position);
        // isTops and tops are separate fields, each written as its own byte.
        dest.writeByte((byte) (isTops ? 1 : 0));
        dest.writeByte((byte) (isvision ? 1 : 0));
        dest.writeString(stats_ext_info);
        dest.writeString(power_by);
        dest.writeString(keywords);
        dest.writeStringArray(feedback);
        dest.writeString(content_type);
        dest.writeString(dot_text);
        dest.writeInt(category);
        dest.writeInt(second_category);
        dest.writeInt(third_category);
        dest.writeLong(resource_id);
        dest.writeLong(source_id);
        dest.writeString(icon_url);
        dest.writeInt(jump_channel);
        dest.writeString(sub_list);
        dest.writeString(key);
        dest.writeByte((byte) (tops ? 1 : 0));
        // share_url is declared among the early fields but written here near the end. Its position
        // must stay in step with the read in the constructor.
        dest.writeString(share_url);
        dest.writeInt(newsType);
        dest.writeString(refreshNewsMsg);
        dest.writeInt(clientIndex);
        // Last value in the parcel. The constructor's final readByte depends on this write staying
        // last.
        dest.writeByte((byte) (isVertical?1:0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable. newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<NewsAndVideoBean> CREATOR = new Creator<NewsAndVideoBean>() {
        @Override
        public NewsAndVideoBean createFromParcel(Parcel in) {
            return new NewsAndVideoBean(in);
        }

        @Override
        public NewsAndVideoBean[] newArray(int size) {
            return new NewsAndVideoBean[size];
        }
    };

    /**
     * Removes highlight tags from the stored title on every read. For "<em>Rain</em> today", the
     * first replace gives "Rain</em> today" and the second gives "Rain today". The field itself
     * keeps the tags.
     */
    public String getTitle() {
        // A null or empty title is returned unchanged, which avoids calling replace on null.
        if (TextUtils.isEmpty(title)) {
            return title;
        }
        String temp = title.replace("<em>", "");
        // If removing "<em>" leaves an empty string, for example a title of exactly "<em>", that
        // empty string is returned without the second replace.
        return !TextUtils.isEmpty(temp) ? temp.replace("</em>", "") : temp;
    }

    /**
     * Same stripping as getTitle, applied to summary. "<em>a</em>b" reads as "ab", while null or
     * "" comes back unchanged.
     */
    public String getSummary() {
        if (TextUtils.isEmpty(summary)) {
            return summary;
        }
        String temp = summary.replace("<em>", "");
        return !TextUtils.isEmpty(temp) ? temp.replace("</em>", "") : temp;
    }

    /**
     * Stores the text as given, tags included. Only getTitle strips them, so writeToParcel passes
     * the raw title on.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getOurl() {
        return ourl;
    }

    public void setOurl(String ourl) {
        this.ourl = ourl;
    }

    public String getSurl() {
        return surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public String getDurl() {
        return durl;
    }

    public void setDurl(String durl) {
        this.durl = durl;
    }

    public List<ImagesDataBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesDataBean> images) {
        this.images = images;
    }

    /**
     * Stores the raw summary. Tag removal happens only in getSummary.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public long getPubtime() {
        return pubtime;
    }

    public void setPubtime(long pubtime) {
        this.pubtime = pubtime;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getDebug() {
        return debug;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAdIndex() {
        return adIndex;
    }

    public void setAdIndex(int adIndex) {
        this.adIndex = adIndex;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getArticle_title() {
        return article_title;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * photos is not part of the parcel, so an unparcelled copy returns null here.
     */
    public List<PhotosDataBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotosDataBean> photos) {
        this.photos = photos;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public float getSecond() {
        return second;
    }

    public void setSecond(float second) {
        this.second = second;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getBeforeBufferTime() {
        return beforeBufferTime;
    }

    public void setBeforeBufferTime(long beforeBufferTime) {
        this.beforeBufferTime = beforeBufferTime;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getOrigin_source_url() {
        return origin_source_url;
    }

    public void setOrigin_source_url(String origin_source_url) {
        this.origin_source_url = origin_source_url;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    /**
     * Not parcelled, like images.
     */
    public List<ImagesDataBean> getDbImages() {
        return dbImages;
    }

    public void setDbImages(List<ImagesDataBean> dbImages) {
        this.dbImages = dbImages;
    }

    public List<ResolutionsDataBean> getResolutions() {
        return resolutions;
    }

    public void setResolutions(List<ResolutionsDataBean> resolutions) {
        this.resolutions = resolutions;
    }

    /**
     * Parcelled, so the flag survives a hand-off between components.
     */
    public boolean isReadCache() {
        return isReadCache;
    }

    public void setReadCache(boolean readCache) {
        isReadCache = readCache;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Returns the transient list, which exists only on this in-memory instance.
     */
    public List<NewsAndVideoBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<NewsAndVideoBean> recommendList) {
        this.recommendList = recommendList;
    }

    public List<NewsAndVideoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<NewsAndVideoBean> videoList) {
        this.videoList = videoList;
    }

    public String getDlv_from() {
        return dlv_from;
    }

    public void setDlv_from(String dlv_from) {
        this.dlv_from = dlv_from;
    }

    public int getIs_third() {
        return is_third;
    }

    public void setIs_third(int is_third) {
        this.is_third = is_third;
    }

    public List<ReasonDataBean> getReasonlist() {
        return reasonlist;
    }

    public void setReasonlist(List<ReasonDataBean> reasonlist) {
        this.reasonlist = reasonlist;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public long getShowtime() {
        return showtime;
    }

    public void setShowtime(long showtime) {
        this.showtime = showtime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getAbsPosition() {
        return absPosition;
    }

    public void setAbsPosition(int absPosition) {
        this.absPosition = absPosition;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isTops() {
        return tops;
    }

    public void setTops(boolean tops) {
        this.tops = tops;
    }

    /**
     * Returns the same static CREATOR instance that the field exposes.
     */
    public static Creator<NewsAndVideoBean> getCREATOR() {
        return CREATOR;
    }

    public boolean isIsvision() {
        return isvision;
    }

    public void setIsvision(boolean isvision) {
        this.isvision = isvision;
    }

    public String getStats_ext_info() {
        return stats_ext_info;
    }

    public void setStats_ext_info(String stats_ext_info) {
        this.stats_ext_info = stats_ext_info;
    }

    /**
     * author is not written to the parcel and reads back null after unparceling.
     */
    public NewsAuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(NewsAuthorBean author) {
        this.author = author;
    }

    /**
     * categories is a separate list from the int category fields. Only the int fields are
     * parcelled.
     */
    public List<Integer> getCategories() {
        return categories;
    }

    public void setCategories(List<Integer> categories) {
        this.categories = categories;
    }

    /**
     * statistics is not parcelled.
     */
    public StatisticsDataBean getStatistics() {
        return statistics;
    }

    public void setStatistics(StatisticsDataBean statistics) {
        this.statistics = statistics;
    }

    public String getPower_by() {
        return power_by;
    }

    public void setPower_by(String power_by) {
        this.power_by = power_by;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String[] getFeedback() {
        return feedback;
    }

    public void setFeedback(String[] feedback) {
        this.feedback = feedback;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getDot_text() {
        return dot_text;
    }

    public void setDot_text(String dot_text) {
        this.dot_text = dot_text;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getSecond_category() {
        return second_category;
    }

    public void setSecond_category(int second_category) {
        this.second_category = second_category;
    }

    public int getThird_category() {
        return third_category;
    }

    public void setThird_category(int third_category) {
        this.third_category = third_category;
    }

    public long getResource_id() {
        return resource_id;
    }

    public void setResource_id(long resource_id) {
        this.resource_id = resource_id;
    }

    public long getSource_id() {
        return source_id;
    }

    public void setSource_id(long source_id) {
        this.source_id = source_id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getJump_channel() {
        return jump_channel;
    }

    public void setJump_channel(int jump_channel) {
        this.jump_channel = jump_channel;
    }

    public String getSub_list() {
        return sub_list;
    }

    public void setSub_list(String sub_list) {
        this.sub_list = sub_list;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Declared among the later fields but excluded from the parcel.
     */
    private List<PhotosDataBean> photos;

    private String thumbnailUrl;

    private String dlv_from;
    private int is_third;
    private List<ReasonDataBean> reasonlist;
    private String requestId;
    /**
     * protected rather than private, so subclasses and classes in this package can read and write
     * it directly. It is parcelled as a long after requestId.
     */
    protected long id;
    private int type;
    private int show;
    private long showtime;
    private String source;
    /**
     * The explicit 0 equals the int default. The Parcel constructor overwrites it with the written
     * value anyway.
     */
    private int absPosition = 0;
    private int position;
    /**
     * Parcelled as its own byte after position, independent of tops.
     */
    private boolean isTops;


    /**
     * Written and read as a byte, like the other booleans.
     */
    private boolean isvision = false;
    private String stats_ext_info;

    private NewsAuthorBean author;
    private List<Integer> categories;
    private StatisticsDataBean statistics;
    private long resource_id;
    private long source_id;

    /**
     * Leaves every field at its Java default except mode, which is "list".
     */
    public NewsAndVideoBean() {
    }

    private String power_by;
    private String keywords;
    private String[] feedback;
    private String content_type;
    private String dot_text;
    private int category;
    private int second_category;
    private int third_category;
    private String icon_url;

    private int jump_channel;
    private String sub_list;
    private String key;
    /**
     * Backs isTops() and setTops(). It is parcelled as a byte just before share_url.
     */
    private boolean tops;
}
