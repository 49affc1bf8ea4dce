/*
 * Video entry holding name, size, folder, date, duration, id and cover path, which turns the raw
 * byte count and a seconds-based timestamp into display strings through setSize and setDate. It
 * overrides the accessors of TransferResource, so callers see TYPE_VIDEO, the name as title, a
 * File built from the inherited path, and the byte count.
 */
package com.draledor.browser.utils.media;

import android.text.format.DateFormat;

import java.io.File;
import java.util.Locale;

import unnamed.SameDayChecker;

public class VideoInfo extends TransferResource{
	
	public String name;
	public String sizeStr;
	public long size;
	public String bucketName;   // 视频文件文件夹名称
	/**
	 * These dateStr and date fields hide the same-named fields of TransferResource, so code
	 * reading them through a TransferResource reference sees the inherited values, not the ones
	 * setDate(long) writes here.
	 */
	public String dateStr;
	public long date;
	public String duration;
	public long _id;
	public String coverPath;
	public int oritation;

	/**
	 * The argument is in seconds and is scaled to milliseconds before formatting. A timestamp from
	 * this year prints as "MM-dd"; any other year prints with the year as "yyyy-MM-dd".
	 */
	public void setDate(long date) {
		this.date = date;
		long dateLong = date * 1000L;
		if (SameDayChecker.isSameYear(dateLong, System.currentTimeMillis())) {
			this.dateStr = android.text.format.DateFormat.format("MM-dd", dateLong).toString();
		} else {
			this.dateStr = android.text.format.DateFormat.format("yyyy-MM-dd", dateLong).toString();
		}
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public File getFile(){
		// A new File is built from the inherited path on each call; path must already be set,
		// since the File constructor throws on null.
		return new File(path);
	}

	@Override
	public long getSize() {
		return size;
	}

	/**
	 * Each step divides by 1024 only while the value is above 900, so the result can fall below
	 * one unit: 950 bytes gives 0.93KB, and 1500000 bytes goes to 1464.84KB and then 1.43MB.
	 * Values from 100 up print with no decimals, smaller ones with two, using the default locale's
	 * decimal separator.
	 */
	public void setSize(long size) {
		this.size = size;
		String desc  = "B";
		float tempSize = size;

		if (tempSize > 900) {
			desc = "KB";
			tempSize = tempSize / 1024;
		}

		if (tempSize > 900) {
			desc = "MB";
			tempSize = tempSize / 1024;
		}

		if (tempSize > 900) {
			desc = "GB";
			tempSize = tempSize / 1024;
		}

		if (tempSize > 900) {
			desc = "TB";
			tempSize = tempSize / 1024;
		}
		if (tempSize > 900) {
			desc = "PB";
			tempSize = tempSize / 1024;
		}

		String nuStr;
		Locale locale = Locale.getDefault();
		if(tempSize >= 1){
			if(tempSize< 10){
				nuStr = String.format(locale, "%.2f", tempSize);
			}else if(tempSize< 100){
				nuStr = String.format(locale, "%.2f", tempSize);
			}else{
				nuStr = String.format(locale, "%.0f", tempSize);
			}

		}else{
			nuStr = String.format(locale, "%.2f", tempSize);
		}

		sizeStr = nuStr + desc;
	}

	@Override
	public String toString() {
		return "VideoInfo{" +
				"name='" + name + '\'' +
				", path='" + path + '\'' +
				", descStr='" + sizeStr + '\'' +
				", size=" + size +
				", bucketName='" + bucketName + '\'' +
				", dateStr='" + dateStr + '\'' +
				", date=" + date +
				", duration='" + duration + '\'' +
				", _id=" + _id +
				", coverPath='" + coverPath + '\'' +
				'}';
	}

	@Override
	public int getType() {
		return TYPE_VIDEO;
	}
}
