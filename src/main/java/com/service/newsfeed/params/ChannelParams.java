/*
 * Carries one string option, withMenu, for the channel-list request, and can pass between Android
 * components as a Parcelable.
 */
package com.service.newsfeed.params;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelParams implements Parcelable {

	private String withMenu;

	public String getWithMenu() {
		return withMenu;
	}

	public void setWithMenu(String withMenu) {
		this.withMenu = withMenu;
	}

	/**
	 * Reads fields in the order writeToParcel writes them; a new field must be written and read at
	 * the same position in both, or every later value shifts.
	 */
	protected ChannelParams(Parcel in) {
		withMenu = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(withMenu);
	}

	@Override
	public int describeContents() {
		// 0 means the flattened data holds no special objects such as file descriptors.
		return 0;
	}

	/**
	 * Android uses this static CREATOR to rebuild instances from a Parcel; unparcelling fails
	 * without it.
	 */
	public static final Creator<ChannelParams> CREATOR = new Creator<ChannelParams>() {
		@Override
		public ChannelParams createFromParcel(Parcel in) {
			return new ChannelParams(in);
		}

		@Override
		public ChannelParams[] newArray(int size) {
			return new ChannelParams[size];
		}
	};

	public ChannelParams(String withMenu) {
		this.withMenu = withMenu;
	}

	public ChannelParams() {
	}

}
