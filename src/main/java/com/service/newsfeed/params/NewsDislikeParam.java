/*
 * A mutable Serializable holder filled through setters: one resource id plus a list of reason
 * beans, each with two integer codes and optional text.
 */
package com.service.newsfeed.params;

import java.io.Serializable;
import java.util.List;

/**
 * Protocol part of a user.feedback request: the disliked item and the reasons picked.
 */
public class NewsDislikeParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The snake-case field names are part of the Java serialized form, so renaming a field changes
     * that form.
     */
    private long resource_id;
    private List<LabelsBean> labels;

    public void setResource_id(long resource_id) {
        this.resource_id = resource_id;
    }

    public void setLabels(List<LabelsBean> labels) {
        this.labels = labels;
    }

    /**
     * One reason: its first and second level codes and, for the item's own tags, their text.
     */
    public static class LabelsBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private int first_id;
        private int second_id;
        /**
         * Left null for reasons that carry only codes.
         */
        private String text;

        public void setFirst_id(int first_id) {
            this.first_id = first_id;
        }

        public void setSecond_id(int second_id) {
            this.second_id = second_id;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
