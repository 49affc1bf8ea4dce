/*
 * A single public mutable field, the key, with no behaviour.
 */
package org.cloud.library.config.model;

/**
 * A preference named by the cloud config (its key).
 */
public class PreferenceItem {
    public String key;
}
