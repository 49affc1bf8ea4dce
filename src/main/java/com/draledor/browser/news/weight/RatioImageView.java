/*
 * An ImageView subclass that only forwards the three standard constructors, so it can be inflated
 * from layout XML; it does no sizing of its own.
 */
package com.draledor.browser.news.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture view of the news cards; its holder sizes it to the card's image ratio.
 */
public class RatioImageView extends ImageView {

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
