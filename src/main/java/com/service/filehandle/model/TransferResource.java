/*
 * Base type for files offered for transfer. It carries common fields, a checked flag, and integer
 * type codes that subclasses select by overriding getType. Being Serializable, whole instances can
 * be put into intents or bundles.
 */
package com.service.filehandle.model;

import android.text.format.DateFormat;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class TransferResource implements Serializable {

    /**
     * Type codes run from 11 to 19; getTypeStr turns most of them into short labels.
     */
    public static final int TYPE_VIDEO = 11;
    public static final int TYPE_PICTURE = 12;

    /**
     * 声音
     */
    public static final int TYPE_MUSIC = 13;
    /**
     * 应用
     */
    public static final int TYPE_APK = 14;
    /**
     * 联系人
     */
    public static final int TYPE_CONTRACT = 15;
    /**
     * 其它文件
     */
    public static final int TYPE_FILE = 16;
    /**
     * 目录
     */
    public static final int TYPE_DIRECTORY = 17;

    /**
     * 文档
     */
    public static final int TYPE_DOC = 18;
    /**
     * self安装包
     */
    public static final int TYPE_APK_SELF = 19;

    public int height;
    public int width;
    public String path;
    public Date date;
    public long modifiedTime;
    public String dateStr;

    private boolean isChoosed;

    public void setDate(Date date) {
        this.date = date;
        // dateStr is derived here as a four-digit year, month and day separated by slashes, so it
        // must be set through this method to stay in step.
        this.dateStr = DateFormat.format("yyyy/MM/dd", date).toString();
    }


    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public int getType() {
        // Subclasses override this; the base class reports a plain file.
        return TYPE_FILE;
    }

    /**
     * TYPE_DOC, TYPE_APK_SELF and any unlisted code all fall through to "Unknown".
     */
    public static String getTypeStr(int type) {
        switch (type) {
            case TYPE_APK:
                return "app";
            case TYPE_VIDEO:
                return "video";
            case TYPE_PICTURE:
                return "pic";
            case TYPE_MUSIC:
                return "music";
            case TYPE_CONTRACT:
                return "contact";
            case TYPE_FILE:
                return "file";
            case TYPE_DIRECTORY:
                return "dir";
            default:
                return "Unknown";
        }
    }

    /**
     * Title, file and size default to null, null and 0 until a subclass overrides them.
     */
    public String getTitle() {
        return null;
    }

    public File getFile() {
        return null;
    }

    public long getSize() {
        return 0;
    }

}
