/*
 * Draws a full-size network error panel with a title, a subtitle, an icon and a refresh button,
 * and hands refresh taps to a single registered listener. The layout is inflated into the view
 * itself through the application context. setErrorVisible shows the panel, re-applies the icon and
 * colours, or hides it with GONE. getThumbnail returns a preview bitmap taken by a ScreenRecorder
 * bound to this view.
 */
package com.draledor.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ScreenRecorder;

public class NetworkLinkErrorView extends FrameLayout implements
		View.OnClickListener {

	private TextView titleView;

	private TextView subtitleView;

	private TextView refreshButton;

	private LinearLayout container;

	private ImageView iconView;

	private Context appContext;

	/**
	 * Only one listener is kept. Setting a new one replaces the old, and null turns refresh taps
	 * into no-ops.
	 */
	private RefreshClickListener refreshListener;

	private ColorStateList textColors;

	public static interface RefreshClickListener {
		public void onRefreshClick();
	}

	public void setRefreshBtnClickListener(RefreshClickListener listener) {
		this.refreshListener = listener;
	}

	public NetworkLinkErrorView(Context context,AttributeSet attr) {
		super(context,attr);
		this.appContext = context.getApplicationContext();

		// Inflates with this view as the root, so the layout's children become children of this
		// FrameLayout and the lookups below find them.
		LayoutInflater.from(appContext).inflate(2130968680,this);
		container = (LinearLayout) this.findViewById(2131690049);
		titleView = (TextView) this.findViewById(2131690051);
		subtitleView = (TextView) this.findViewById(2131690052);
		refreshButton = (TextView) this.findViewById(2131690053);
		refreshButton.setOnClickListener(this);

		int textcolor = appContext.getResources().getColor(
				2131623951);
		// Below API 21 the refresh text gets a ColorStateList. Pressed and selected states use one
		// colour and the empty state set, which is last, matches every other state. From API 21
		// on, a single colour is used for all states.
		if (Build.VERSION.SDK_INT < 21) {
			int[][] colors = new int[][] { { android.R.attr.state_pressed },
					{ android.R.attr.state_selected }, { } };
			int[] color = new int[] {
					appContext.getResources().getColor(
							2131623990),
					appContext.getResources().getColor(
							2131623990),
					textcolor };
			textColors = new ColorStateList(colors, color);
			refreshButton.setTextColor(textColors);
		} else {
			refreshButton.setTextColor(textcolor);
		}

		iconView = (ImageView) this.findViewById(2131690050);

		// Created last and bound to this view, so getThumbnail can capture the panel as it is
		// currently drawn.
		thumbnailHelper = new ScreenRecorder(context,this);
	}

	@Override
	public void onClick(View view) {
		if (view == null) {
			return;
		}

		int id = view.getId();
		// Only taps on the refresh button reach the listener.
		if (id == 2131690053) {
			if (refreshListener != null) {
				refreshListener.onRefreshClick();
			}
		}
	}

	public final void setErrorVisible(boolean visible) {
		if (visible) {
			setVisibility(View.VISIBLE);
			// The icon and theme colours are re-applied each time the panel is shown. Hiding only
			// changes visibility.
			iconView.setImageResource(2130837738);
			applyTheme();
		} else {
			setVisibility(View.GONE);
		}
	}

	public Bitmap getThumbnail() {
		if (thumbnailHelper != null) {
			return thumbnailHelper.capturePreview();
		} else {
			return null;
		}
	}

	private ScreenRecorder thumbnailHelper;

	private void applyTheme() {
		container
				.setBackgroundColor(appContext.getResources().getColor(
						2131623978));
		titleView.setTextColor(appContext.getResources().getColor(
				2131623980));
		subtitleView.setTextColor(appContext.getResources().getColor(
				2131623980));
		refreshButton
				.setBackgroundResource(2130837633);
	}

}
