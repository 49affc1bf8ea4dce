/*
 * Holds the views of a text-only news row: title, source, time, an info area, an icon and a
 * divider. Unlike the image holders it takes no width and changes no layout sizes, so the row
 * keeps the sizes from its layout file.
 */
package com.draledor.browser.news.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledor.browser.R;

public class NewsNoImagesViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout container;
    public TextView titleText;
    public TextView sourceText;
    public TextView timeText;
    public RelativeLayout infoLayout;
    public ImageView iconView;
    public View divider;

    public NewsNoImagesViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        titleText = itemView.findViewById(R.id.title_text);
        sourceText = itemView.findViewById(R.id.source_text);
        timeText = itemView.findViewById(R.id.time_text);
        infoLayout = itemView.findViewById(R.id.news_info_layout);
        iconView = itemView.findViewById(R.id.icon_view);
        divider = itemView.findViewById(R.id.news_divider);
    }
}
