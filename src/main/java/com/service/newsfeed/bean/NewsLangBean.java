/*
 * A Serializable type with no fields, standing for one language menu entry.
 */
package com.service.newsfeed.bean;

import java.io.Serializable;

/**
 * One entry of the news language menu that comes with the channel list.
 */
public class NewsLangBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
