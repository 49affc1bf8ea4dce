/*
 * Holds the views of a news row with a title, a strip of three images, a source label and a video
 * overlay, and sizes the image strip to the width passed in.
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

public class NewThreeImagesViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout topLayout;
    public TextView titleText;
    public LinearLayout imagesLayout;
    public RatioImageView imageOne;
    public RatioImageView imageTwo;
    public RatioImageView imageThree;
    public TextView sourceText;
    public RelativeLayout videoLayout;
    public ImageView playIcon;
    public View divider;

    public NewThreeImagesViewHolder(View itemView, int width, Context context) {
        super(itemView);
        topLayout = itemView.findViewById(R.id.top_layout);
        titleText = itemView.findViewById(R.id.title_text);
        imagesLayout = itemView.findViewById(R.id.three_images_layout);
        imageOne = itemView.findViewById(R.id.three_image_one);
        imageTwo = itemView.findViewById(R.id.three_image_two);
        imageThree = itemView.findViewById(R.id.three_image_three);
        sourceText = itemView.findViewById(R.id.source_text);
        videoLayout = itemView.findViewById(R.id.video_view_layout);
        playIcon = itemView.findViewById(R.id.video_play_image_view);
        divider = itemView.findViewById(R.id.news_divider);

        // Row width less the 16 dp side value on both sides; if dpToPx gives 48 and width is 1080,
        // itemWidth is 984.
        int itemWidth = width - AppUtils.dpToPx(context, 16) * 2;
        ViewGroup.LayoutParams param = imagesLayout.getLayoutParams();
        // itemWidth / 3 is integer division done before the double division: 984 / 3 = 328, then
        // 328 / 1.44 ≈ 227.8, cast down to 227.
        param.height = (int) (itemWidth / 3 / 1.44);
        param.width = itemWidth;
        // Assigning the params back makes the view lay itself out again with the new size.
        imagesLayout.setLayoutParams(param);
    }
}
