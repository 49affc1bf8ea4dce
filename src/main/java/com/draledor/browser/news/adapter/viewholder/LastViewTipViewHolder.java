/*
 * Holds the views of a tip row, each looked up once by id when the holder is built.
 */
package com.draledor.browser.news.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledor.browser.R;

public class LastViewTipViewHolder extends RecyclerView.ViewHolder {
    private TextView tipText;
    private ImageView tipIcon;
    /**
     * The only one of the three views that other classes can reach.
     */
    public LinearLayout tipLayout;

    public LastViewTipViewHolder(View itemView) {
        super(itemView);

        tipText = itemView.findViewById(R.id.tip_text);
        tipIcon = itemView.findViewById(R.id.tip_icon);
        tipLayout = itemView.findViewById(R.id.tip_layout);
    }
}
