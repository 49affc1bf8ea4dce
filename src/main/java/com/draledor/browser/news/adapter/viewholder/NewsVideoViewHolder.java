/*
 * Holds the views of a video news row: the player view, its cover image, an avatar, a more-options
 * image and the layouts above, below and after the player.
 */
package com.draledor.browser.news.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.service.player.video.video.SmartPickVideo;
import com.draledor.browser.R;

public class NewsVideoViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout topLayout;
    public SmartPickVideo videoView;
    public LinearLayout bottomLayout;
    /**
     * Bound to the view with id image.
     */
    public ImageView coverImage;
    public ImageView avatarImage;
    public ImageView iconImage;
    public LinearLayout footerLayout;
    private View divider;


    public NewsVideoViewHolder(View itemView) {
        super(itemView);
        topLayout = itemView.findViewById(R.id.top_layout);
        bottomLayout = itemView.findViewById(R.id.bottom_layout);
        footerLayout = itemView.findViewById(R.id.footer_layout);

        videoView = itemView.findViewById(R.id.video_view);
        coverImage = itemView.findViewById(R.id.image);
        avatarImage = itemView.findViewById(R.id.avatar_image);
        // Bound to the view with id more_image, whatever the field name suggests.
        iconImage = itemView.findViewById(R.id.more_image);
        divider = itemView.findViewById(R.id.news_divider);
    }
}
