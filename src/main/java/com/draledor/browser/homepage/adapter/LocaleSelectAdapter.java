/*
 * Lists language entries (PageItem title shown, url holding the language code) with one at most
 * ticked. setLocales replaces the list and can tick the saved language at once. A tap moves the
 * tick to the row and calls the listener, so the screen can read selectedPosition. Only one index
 * is stored, so a single tick is enforced.
 */
package com.draledor.browser.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledor.browser.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PageItem;

/**
 * The languages of the language screen, one row each with a tick on the chosen one. Tapping a row
 * chooses it and tells the listener.
 */
public class LocaleSelectAdapter extends RecyclerView.Adapter<LocaleSelectAdapter.LocaleViewHolder> {
    public interface SelectionListener {
        void onChanged();
    }

    private final Context context;
    /** Whether the saved language starts out chosen. */
    private final boolean preselectSaved;
    private final String savedLocale;
    public List<PageItem> locales = new ArrayList<>();
    /** -1 while nothing is chosen. */
    public int selectedPosition = -1;
    public SelectionListener listener;

    public LocaleSelectAdapter(Context context, boolean preselectSaved, String savedLocale) {
        this.context = context;
        this.preselectSaved = preselectSaved;
        this.savedLocale = savedLocale;
    }

    /**
     * The saved code is compared with each item's url, and the first match is ticked: saved "fr"
     * over [en, fr] gives selectedPosition 1. No match, an empty saved code or preselectSaved
     * false leaves -1. No refresh is triggered, so callers refresh the list themselves.
     */
    public void setLocales(List<PageItem> items) {
        locales = items;
        selectedPosition = -1;
        if (preselectSaved && !TextUtils.isEmpty(savedLocale)) {
            for (int i = 0; i < items.size(); i++) {
                if (savedLocale.equals(items.get(i).url)) {
                    selectedPosition = i;
                    break;
                }
            }
        }
    }

    @Override
    public LocaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocaleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_locale_select, parent, false));
    }

    @Override
    public void onBindViewHolder(LocaleViewHolder holder, int position) {
        PageItem item = locales.get(position);
        holder.titleView.setText(item.title);
        // INVISIBLE rather than GONE, so rows keep the same layout whether ticked or not.
        holder.checkView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return locales.size();
    }

    public class LocaleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleView;
        final ImageView checkView;

        LocaleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.locale_title);
            checkView = (ImageView) itemView.findViewById(R.id.locale_check);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes during layout changes; such a tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            selectedPosition = position;
            // Every row is rebound, which also clears the tick on the row chosen before.
            notifyDataSetChanged();
            // The listener is called after the tick has moved, so it sees the new
            // selectedPosition.
            if (listener != null) {
                listener.onChanged();
            }
        }
    }
}
