/*
 * Binds the shared list of BrowserTab objects to card views in a RecyclerView, one card per list
 * entry. Each bind sizes the card to AppUtils.panelWidth, lets the listener pad the item, fills in
 * the title and picture, and installs click handlers that report to the TabCardListener. The
 * adapter holds the list itself rather than a copy, so changes show only after the owner notifies
 * the adapter. Positions are read at click time through getAdapterPosition, so they follow moves
 * and removals.
 */
package com.draledor.browser.widgets.tab;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledor.browser.R;

import java.util.List;

import unnamed.AppUtils;
import unnamed.BrowserTab;
import unnamed.UrlUtils;

/**
 * The tab manager's cards: one per open tab with its title, its picture and a close button.
 * Tapping a card brings it to the middle; the close button removes it.
 */
public class TabCardViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What the cards ask of the tab manager. */
    public interface TabCardListener {
        /**
         * Receives the card's current adapter position, which can be NO_POSITION while the card is
         * being removed.
         */
        void onTabSelected(int position);

        /**
         * Also receives the card view, so the manager can animate it before the tab is removed.
         */
        void animateRemove(View item, int adapterPosition);

        /**
         * One shared picture used for every home-page tab in place of that tab's own preview.
         */
        Bitmap getSharedPreview();

        int getOrientation();

        /**
         * Called on every bind with the position, so padding can differ from card to card.
         */
        void applyPadding(int position, View item);
    }

    public static class TabCardHolder extends RecyclerView.ViewHolder {
        final View card;
        final TextView title;
        final ImageView preview;
        final ImageView close;

        TabCardHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.tab_card);
            title = (TextView) itemView.findViewById(R.id.tab_card_title);
            preview = (ImageView) itemView.findViewById(R.id.tab_card_preview);
            close = (ImageView) itemView.findViewById(R.id.tab_card_close);
        }
    }

    private final Activity activity;
    private final List<BrowserTab> tabs;
    private final TabCardListener listener;

    public TabCardViewAdapter(Activity activity, List<BrowserTab> tabs, TabCardListener listener) {
        this.activity = activity;
        this.tabs = tabs;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.browse_tab_card, parent, false);
        return new TabCardHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final TabCardHolder holder = (TabCardHolder) viewHolder;
        BrowserTab tab = tabs.get(position);
        ViewGroup.LayoutParams params = holder.card.getLayoutParams();
        // A width of zero or less means no panel width is known yet, so the card wraps its content
        // instead.
        params.width = AppUtils.panelWidth > 0 ? AppUtils.panelWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.card.setLayoutParams(params);
        if (listener != null) {
            listener.applyPadding(position, holder.itemView);
        }
        // A null entry gets an empty title and no picture, and the method returns before any click
        // handlers are set.
        if (tab == null) {
            holder.title.setText("");
            holder.preview.setImageBitmap(null);
            return;
        }
        String title = tab.getTitle2();
        // Falls back to the display name of the tab's URL when the title is null or empty.
        holder.title.setText(TextUtils.isEmpty(title) ? UrlUtils.getDisplayName(tab.getUrl2()) : title);
        Bitmap preview = tab.isHomePage() && listener != null ? listener.getSharedPreview() : tab.getPreview();
        holder.preview.setImageBitmap(preview);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct after items above it are removed.
                    listener.onTabSelected(holder.getAdapterPosition());
                }
            }
        });
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.animateRemove(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }
}
