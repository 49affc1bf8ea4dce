/*
 * Holds the views of a news row with one large image, and sets the image container's width to the
 * given width less the 16 dp side value on each side.
 */
package com.draledor.browser.news.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledor.browser.R;
import com.draledor.browser.news.weight.RatioImageView;

import unnamed.AppUtils;

public class NewsBigImagesViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout topLayout;
    public TextView titleText;
    public LinearLayout imagesLayout;
    public RatioImageView image;
    public TextView sourceText;
    public RelativeLayout videoLayout;
    public ImageView playIcon;
    public View divider;

    public NewsBigImagesViewHolder(View itemView, int width, Context context) {
        super(itemView);
        topLayout = itemView.findViewById(R.id.top_layout);
        imagesLayout = itemView.findViewById(R.id.big_image);
        titleText = itemView.findViewById(R.id.title_text);
        image = itemView.findViewById(R.id.image);
        sourceText = itemView.findViewById(R.id.source_text);
        videoLayout = itemView.findViewById(R.id.video_view_layout);
        playIcon = itemView.findViewById(R.id.video_play_image_view);
        divider = itemView.findViewById(R.id.news_divider);

        int padding = AppUtils.dpToPx(context, 16);
        ViewGroup.LayoutParams param = imagesLayout.getLayoutParams();
        // Only the width is set; the height stays as the layout file gives it. With width 1080 and
        // a padding of 48 the container becomes 984 wide.
        param.width = width - padding * 2;
        imagesLayout.setLayoutParams(param);
    }
}
