/*
 * A Serializable type with no fields, for one photo size variant.
 */
package com.service.newsfeed.bean;

import java.io.Serializable;

/**
 * One size variant of a photo.
 */
public class PictureSizeDataBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
