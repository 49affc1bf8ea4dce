/*
 * Shows an error state by inflating its layout into this frame and keeping references to the icon,
 * title and description views. None of these views is changed in this class, so their content
 * comes from the layout.
 */
package com.draledor.browser.news.weight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledor.browser.R;

/**
 * 网络错误异常视图【新闻中心使用】
 *
 */
public class NewsCenterErrorView extends FrameLayout {

    /**
     * Holds the context passed to initView and uses it for the inflater.
     */
    private Context context;

    private ImageView icon;
    private TextView titleText;
    private TextView descText;

    public NewsCenterErrorView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public NewsCenterErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewsCenterErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflates with this view as the parent, so the layout's views become children of this
        // frame and can be found by findViewById below.
        LayoutInflater.from(this.context).inflate(R.layout.layout_newscenter_error, this);

        icon = findViewById(R.id.icon);
        titleText = findViewById(R.id.titleText);
        descText = findViewById(R.id.descText);
    }

}
