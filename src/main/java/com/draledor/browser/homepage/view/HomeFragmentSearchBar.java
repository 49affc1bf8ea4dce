/*
 * A home search bar. Taps on the search box or the left button go to a SearchBarListener's
 * onSearchClick, and the right button launches LocaleUtils2 with the host Activity. The search box
 * gets its click handler at inflation. The buttons get theirs only through setRightButtonVisible,
 * so until that is called only the box responds.
 */
package com.draledor.browser.homepage.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draledor.browser.R;
import com.draledor.browser.widgets.MaskableImageView;

import unnamed.LocaleUtils2;
import unnamed.SearchBarController;
import unnamed.SearchBarListener;

public class HomeFragmentSearchBar extends FrameLayout implements View.OnClickListener, SearchBarController {
    /**
     * onClick casts this to Activity, so the bar must be built with an Activity context for the
     * right button to work.
     */
    private Context context;
    private ImageView iconView;
    private LinearLayout searchBox;
    private MaskableImageView leftButton;
    private LinearLayout actionContainer;
    private SearchBarListener clickListener;
    private MaskableImageView rightButton;

    public HomeFragmentSearchBar(Context context) {
        super(context);
        initView(context);
    }

    public HomeFragmentSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_home_fragment_search_bar, this);
        searchBox = (LinearLayout) findViewById(R.id.searchbox);
        searchBox.setOnClickListener(this);
        leftButton = (MaskableImageView) findViewById(R.id.left_button);
        rightButton = (MaskableImageView) findViewById(R.id.right_button);

        actionContainer = (LinearLayout) findViewById(R.id.action_container);
        iconView = (ImageView) findViewById(R.id.search_icon_view);
        // The action container is always made visible after inflation.
        actionContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }
        // The left button and the search box share one path, which does nothing while no listener
        // is set.
        switch (v.getId()){
            case R.id.left_button:
            case R.id.searchbox:
                if(clickListener!=null){
                    clickListener.onSearchClick();
                }
                break;
            case R.id.right_button:
                LocaleUtils2.launch(((Activity) context));
                break;
        }
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type. It only stores the
     * listener and registers nothing on any view.
     */
    public void setOnClickListener(SearchBarListener listener){
        clickListener = listener;
    }

    @Override
    public final void setRightButtonVisible(boolean show) {
        // The left button gets this handler in both branches, but the right button only when it is
        // shown. Hiding it sets GONE and leaves any earlier handler in place.
        if(show){
            rightButton.setVisibility(VISIBLE);
            rightButton.setOnClickListener(this);
            leftButton.setOnClickListener(this);
        }else{
            rightButton.setVisibility(GONE);
            leftButton.setOnClickListener(this);
        }

    }
}
