/*
 * Three public string fields with no logic; UploadInfo extends this class and copies them field by
 * field.
 */
package org.zalronor.crash.upload;

import java.io.Serializable;

/**
 * Names a native crash log is reported under.
 */
public class UploadConfig implements Serializable {
    public String processName;
    public String crashType;
    public String minidumpPath;
}
