/*
 * A plain row object with four fields, filled either by the four-argument constructor in column
 * order or by setters after the empty constructor. The id is a Long rather than a long, so it can
 * be null, which a primitive could not be.
 */
package com.service.newsfeed.dao.bean;

/**
 * Cache row pairing a news language with its display text and country. Column order as
 * NewsCountryLangDataBeanDao reads it: id, language, text, newsCountry.
 */
public class NewsCountryLangDataBean {
    private Long id;
    private String language;
    private String text;
    private String newsCountry;

    /**
     * The arguments follow the column order given above; reordering them would put values into the
     * wrong fields.
     */
    public NewsCountryLangDataBean(Long id, String language, String text, String newsCountry) {
        this.id = id;
        this.language = language;
        this.text = text;
        this.newsCountry = newsCountry;
    }

    public NewsCountryLangDataBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNewsCountry() {
        return newsCountry;
    }

    public void setNewsCountry(String newsCountry) {
        this.newsCountry = newsCountry;
    }
}
