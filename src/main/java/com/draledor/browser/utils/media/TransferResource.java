/*
 * Describes one transferable item with a path, pixel size, modification time, a selection flag and
 * a formatted date, plus integer type codes that getTypeStr turns into short labels. The accessors
 * getType, getTitle, getFile and getSize return fixed defaults here (file type, null, null and 0),
 * and subclasses override them to report real values.
 */
package com.draledor.browser.utils.media;

import android.text.format.DateFormat;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

import unnamed.MediaModel;

public class TransferResource extends MediaModel implements Serializable {

	public static final int TYPE_VIDEO = 11;
	public static final int TYPE_PICTURE = 12;
	public static final int TYPE_MUSIC = 13;
	public static final int TYPE_APK = 14;
	public static final int TYPE_CONTRACT = 15;
	public static final int TYPE_FILE = 16;
	public static final int TYPE_DIRECTORY = 17;
	public static final int TYPE_DOC = 18;

	public static final int TYPE_APK_SELF = 19;

	public String dateStr;
	public Date date;

	public String path;
	public int width;
	public int height;
	public long modifiedTime;
	private boolean isChoosed;


	/**
	 * Keeps date and dateStr in step; the text is year, month and day separated by slashes, each
	 * part zero padded.
	 */
	public void setDate(Date date) {
		this.date = date;
		this.dateStr = android.text.format.DateFormat.format("yyyy/MM/dd",       date).toString ();
	}

	public boolean isChoosed() {
		return isChoosed;
	}

	public void setChoosed(boolean isChoosed) {
		this.isChoosed = isChoosed;
	}

	/**
	 * TYPE_DOC and TYPE_APK_SELF have no case of their own, so like any other unlisted code they
	 * return Unknown.
	 */
	public static String getTypeStr(int type){
		switch(type){
			case TYPE_VIDEO:
				return "video";
			case TYPE_PICTURE:
				return "pic";
			case TYPE_APK:
				return "app";
			case TYPE_CONTRACT:
				return "contact";
			case TYPE_MUSIC:
				return "music";
			case TYPE_FILE:
				return "file";
			case TYPE_DIRECTORY:
				return "dir";
			default:
				return "Unknown";
		}

	}

	public int getType() {
		return TYPE_FILE;
	}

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
