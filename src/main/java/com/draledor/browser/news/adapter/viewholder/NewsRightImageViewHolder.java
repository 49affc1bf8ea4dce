/*
 * Holds the views of a news row with text on the left and one image on the right, sizing the image
 * to a third of the padded row width and giving the text column a minimum height.
 */
package com.draledor.browser.news.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledor.browser.R;
import com.draledor.browser.news.weight.RatioImageView;

import unnamed.AppUtils;

public class NewsRightImageViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout adContainer;
    public RatioImageView image;
    public TextView sourceText;
    public RelativeLayout videoLayout;
    public ImageView playIcon;
    public View divider;
    public LinearLayout textLayout;
    public TextView titleText;

    public NewsRightImageViewHolder(View itemView, int width, Context context) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.ad_container);
        image = itemView.findViewById(R.id.right_image);
        titleText = itemView.findViewById(R.id.title_text);
        sourceText = itemView.findViewById(R.id.source_text);
        divider = itemView.findViewById(R.id.news_divider);
        videoLayout = itemView.findViewById(R.id.video_view_layout);
        playIcon = itemView.findViewById(R.id.video_play_image_view);
        textLayout = itemView.findViewById(R.id.right_image_text_layout);

        // Same padded width as the three-image row, but divided by 3 here before the ratio is
        // applied: (1080 - 96) / 3 = 328 when dpToPx gives 48.
        int itemWidth = (width - AppUtils.dpToPx(context, 16) * 2) / 3;
        ViewGroup.LayoutParams param = image.getLayoutParams();
        // 328 / 1.44 ≈ 227.8, cast down to 227, the same cell height a three-image row gets at the
        // same width.
        param.height = (int) (itemWidth / 1.44);
        param.width = itemWidth;
        image.setLayoutParams(param);

        // Uses the item view's own context here, while the image sizing above uses the context
        // passed in.
        int minHeight = AppUtils.dpToPx(itemView.getContext(), 86);
        textLayout.setMinimumHeight(minHeight);
    }
}
