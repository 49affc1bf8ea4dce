/*
 * A Serializable type with no fields; only the existence of an answer object matters.
 */
package com.service.newsfeed.bean;

import java.io.Serializable;

/**
 * Answer data of a user.feedback request; its presence means the feedback was accepted.
 */
public class NewFeedBackDataBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
