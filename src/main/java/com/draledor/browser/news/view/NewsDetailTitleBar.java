/*
 * Title bar for the news detail screen: it inflates a layout holding three image menus and a title
 * text and exposes them to callers. Setters attach click listeners, change the third menu's image
 * and show or hide it. A caller-chosen type number is stored with the third menu's image so it can
 * be read back later. All three listeners are cleared when the view leaves the window.
 */
package com.draledor.browser.news.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledor.browser.R;

/**
 * <p>
 * 新闻详情头部
 */

public class NewsDetailTitleBar extends FrameLayout {

    private Context context;

    //头部控件
    public ImageView firstMenu;
    public ImageView secondMenu;
    public ImageView thirdMenu;
    public TextView titleView;

    /**
     * Caller-defined tag for the image now in the third menu. It stays 0 until
     * setThirdMenuImageAndType is called, and setThirdMenuImageResource alone does not change it.
     */
    private int thirdMenuImageType = 0;

    /**
     * Chains to the three-argument constructor with no attributes and style 0, so all inflation
     * happens there.
     */
    public NewsDetailTitleBar(Context context) {
        this(context, null);
    }

    public NewsDetailTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsDetailTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.news_detail_title_bar, this);
        firstMenu = (ImageView) view.findViewById(R.id.first_menu);
        secondMenu = (ImageView) view.findViewById(R.id.second_menu);
        thirdMenu = (ImageView) view.findViewById(R.id.third_menu);
        titleView = (TextView) view.findViewById(R.id.detail_title);

    }

    public void setFirstMenuOnClickListener(OnClickListener listener) {
        firstMenu.setOnClickListener(listener);
    }

    public void setSecondMenuOnClickListener(OnClickListener listener) {
        secondMenu.setOnClickListener(listener);
    }

    public void setThirdMenuOnClickListener(OnClickListener listener) {
        thirdMenu.setOnClickListener(listener);
    }

    /**
     * Setting a click listener later makes the view clickable again, so call this after
     * setThirdMenuOnClickListener for it to hold.
     */
    public void setThirdMenuClickable(boolean clickable) {
        thirdMenu.setClickable(clickable);
    }

    public void setThirdMenuImageResource(@DrawableRes int imageResource) {
        thirdMenu.setImageResource(imageResource);
    }

    @SuppressLint("NewApi")
    public final void setThirdMenuImageAndType(@DrawableRes int imageResource, int imageType) {
        setThirdMenuImageResource(imageResource);
        // Stored with the image so getThirdMenuImageType can tell callers which image is shown.
        this.thirdMenuImageType = imageType;
    }

    public int getThirdMenuImageType() {
        return thirdMenuImageType;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listeners on detach stops the menus from holding callers' listener objects
        // after the bar leaves the window.
        firstMenu.setOnClickListener(null);
        secondMenu.setOnClickListener(null);
        thirdMenu.setOnClickListener(null);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Hides or shows the third menu's parent container, not the ImageView itself, so whatever
     * shares that container is affected too.
     */
    public void setThirdMenuVisible(boolean visible) {
        ((View) thirdMenu.getParent()).setVisibility(visible ? VISIBLE : GONE);
    }

    public ImageView getSecondMenu() {
        return secondMenu;
    }
}
