/*
 * Holds the views of one status list item and fills them from a StatusFileBean. bind loads the
 * thumbnail, the date and the controls for the current mode, then attaches four listeners. All
 * four share this holder's views and context, and they change the same bean object that sits in
 * the caller's list. A selection made through either the item or the tick box is therefore kept in
 * that list.
 */
package com.draledor.browser.status;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draledor.browser.R;

import java.io.File;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.StatusCallback;

public class StatusViewHolder extends RecyclerView.ViewHolder {
    private List<StatusFileBean> fileList = new ArrayList<>();
    ImageView thumbnailView;
    TextView dateView;
    ImageView downloadButton;
    ImageView shareButton;
    ImageView playIcon;
    ImageView selectIcon;
    FrameLayout selectContainer;

    /**
     * Taken from the item view; the play and share listeners cast it to Activity.
     */
    Context context;

    public StatusViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        thumbnailView = itemView.findViewById(R.id.thumbnailView);
        dateView = itemView.findViewById(R.id.dateView);
        downloadButton = itemView.findViewById(R.id.downloadButton);
        shareButton = itemView.findViewById(R.id.shareButton);
        playIcon = itemView.findViewById(R.id.playIcon);
        selectIcon = itemView.findViewById(R.id.selectIcon);
        selectContainer = itemView.findViewById(R.id.selectContainer);
    }

    /**
     * Shows the file at position: its picture, date and, for a video, the play mark; in selection
     * mode the tick box replaces the save and share buttons.
     */
    void bind(List<StatusFileBean> files, int position, StatusCallback callback, boolean selectMode) {
        StatusFileBean bean = files.get(position);
        Glide.with(context).load(new File(bean.filePath)).centerCrop().into(thumbnailView);
        dateView.setText(formatDate(bean.lastModified));
        playIcon.setVisibility(bean.mediaType == StatusFileBean.TYPE_VIDEO ? View.VISIBLE : View.GONE);
        selectContainer.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        downloadButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        shareButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        // The icon is set from the bean on every bind because a recycled holder still shows the
        // previous item's icon.
        selectIcon.setImageResource(bean.selected ? R.drawable.edit_mode_select_selected : R.drawable.edit_mode_select_unselected);

        // New listeners are created on each bind so that they capture this item's bean, its
        // position and the current mode, and they replace the listeners of whatever item the view
        // showed before.
        itemView.setOnClickListener(new StatusPlayClickListener(this, selectMode, bean, callback, files, position));
        downloadButton.setOnClickListener(new StatusDownloadClickListener(this, callback, bean));
        shareButton.setOnClickListener(new StatusShareClickListener(this, bean));
        selectContainer.setOnClickListener(new StatusSelectClickListener(this, bean, callback));
    }

    /**
     * Formats a millisecond timestamp as month-day hour:minute, with no year, in the default time
     * zone. A new formatter is built for each call.
     */
    static String formatDate(long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        return formatter.format(new Date(date));
    }
}
