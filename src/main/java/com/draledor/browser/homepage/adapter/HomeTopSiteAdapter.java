/*
 * Feeds a grid of site shortcuts with three item kinds: a normal site tile, a "more" tile and an
 * "add" tile. getItemViewType picks the kind from position, list size, compactMode and the key of
 * the last entry. A tap opens the site or a status screen, or posts an event on the default
 * EventBus for the more and add tiles. A long tap on a normal tile posts an edit request. Icons
 * load into a Glide target that combines each bitmap with a placeholder bitmap, and tile size is
 * worked out on every bind from screen size and a 12 dp padding.
 */
package com.draledor.browser.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.searchcore.bean.VidTopSiteInfo;
import com.draledor.browser.R;
import com.draledor.browser.status.StatusActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.StatsReporter2;
import unnamed.HiddenState;
import unnamed.RequestConfig;
import unnamed.TopSiteTitleBinder;
import unnamed.ImageLoaderHelper;
import unnamed.UrlActions;
import unnamed.AppUtils;
import unnamed.UrlUtils;
import org.greenrobot.eventbus.EventBus;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class HomeTopSiteAdapter extends RecyclerView.Adapter {
    /**
     * Owned by the adapter; setTopSites copies into it rather than keeping the caller's list.
     */
    private List<VidTopSiteInfo> topSites = new ArrayList<>();
    /**
     * Holds the params of the most recently bound item only; reassigned on every bind.
     */
    private GridLayoutManager.LayoutParams itemLayoutParams;
    private Context context;

    private int maxScreenDimension = 0;
    private int padding;
    /**
     * Smaller of display width and height in pixels, set once in the constructor and used for tile
     * height, so the height does not change with rotation; stays 0 if no WindowManager is
     * available.
     */
    private int minScreenDimension = 0;
    private Bitmap placeholderBitmap;

    /**
     * The add check runs first, so a last entry with the marker key is always type 2. Type 1 is
     * used only in compact mode with more than 10 sites, at position 9. Example: compact with 14
     * sites gives a count of 10, so position 9 is "more" and position 13, the add marker, is never
     * shown.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == topSites.size()-1 && "vidmaxaddtop".equals(topSites.get(topSites.size()-1).key)) {
            return 2;
        }

        if (this.compactMode) {
        if (this.topSites.size() > 10) {
            return position == 9 ? 1 : 0;
        } else {
            return 0;
        }

        } else {
            return 0;
        }
    }


    /**
     * Compact mode caps the grid at 10 tiles; otherwise every site is shown.
     */
    @Override
    public int getItemCount() {
        if (this.compactMode) {
            if (this.topSites.size() > 10) {
                return 10;
            } else {
                return this.topSites.size();
            }

        } else {
            return this.topSites.size();
        }
    }

    public HomeTopSiteAdapter(Context context) {
        super();
        this.context = context;

        // The placeholder drawable must be a BitmapDrawable or this cast throws.
        this.placeholderBitmap = ((BitmapDrawable)this.context.getResources().getDrawable(R.drawable.top_site_placeholder)).getBitmap();
        this.padding = AppUtils.dpToPx(this.context, 12f);

        // The field is still 0 here, so the display is always measured during construction.
        if (this.maxScreenDimension <= 0) {
            WindowManager windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                this.maxScreenDimension = Math.max(width, height);
                this.minScreenDimension = Math.min(width, height);
            }

        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        View itemFrame;
        ImageView iconView;
        ImageView badgeView;
        TextView letterView;
        TextView titleView;
        View menuView;

        public ViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(com.draledor.browser.R.id.title);
            this.itemFrame = view.findViewById(R.id.top_site_item_frame);
            this.letterView = (TextView) view.findViewById(R.id.top_site_item_letter);
            this.iconView = (ImageView) view.findViewById(R.id.top_site_item_icon);
            this.badgeView = (ImageView) view.findViewById(R.id.top_site_item_badge);
            this.menuView = view.findViewById(R.id.top_site_item_menu);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = this.getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, returned when the holder is no longer tied to an
            // adapter item.
            if (pos == -1) {
                return;
            }

            // The more tile posts a HiddenState and logs the tap instead of opening a URL.
            if (isMoreItem(pos)) {
                StatsReporter2.logPosition("top_sites", pos, "", "More");
                HiddenState state = new HiddenState(true, false);
                EventBus.getDefault().post(state);
                return;
            }

            // The add tile posts a RequestConfig with retryCount 13; the long-click path posts one
            // with 12.
            if (isAddItem(pos)) {
                RequestConfig.Builder builder = new RequestConfig.Builder();
                builder.retryCount = 13;
                RequestConfig config = builder.build();
                EventBus.getDefault().post(config);
                return;
            }

            VidTopSiteInfo site = topSites.get(pos);

            // The key is lowercased and trimmed before comparison, so extra spaces or capitals
            // still match and open StatusActivity instead of the URL.
            if (!TextUtils.isEmpty(site.key) && TextUtils.equals(site.key.toLowerCase().trim(), "whatsapp")) {
                Intent intent = new Intent(HomeTopSiteAdapter.this.context, StatusActivity.class);
                HomeTopSiteAdapter.this.context.startActivity(intent);
            } else {
                UrlActions.openInput(HomeTopSiteAdapter.this.context, site.url);
            }

            // Logged for both branches after the site has been opened.
            StatsReporter2.logPosition("top_sites", pos, site.url, site.title);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press in every case, so no click follows it.
            if (this.getAdapterPosition() == -1) {
                return true;
            }

            VidTopSiteInfo site = topSites.get(this.getAdapterPosition());
            Log.d("HomeTopSiteAdapter", "onItemLongClick");
            if (site == null) {
                return true;
            }

            int pos = this.getAdapterPosition();
            boolean more = isMoreItem(pos);
            // Only ordinary tiles post the edit request, but the screen is tracked for all tiles.
            if (!more && !isAddItem(pos)) {
                RequestConfig.Builder builder = new RequestConfig.Builder();
                builder.retryCount = 12;
                RequestConfig config = builder.build();
                EventBus.getDefault().post(config);
            }

            StatsReporter2.trackScreen("edit_top_site");
            return true;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder_, int position) {
        ViewHolder holder = (ViewHolder)holder_;
        int type = this.getItemViewType(position);
        VidTopSiteInfo site = this.topSites.get(position);
        switch (type) {
            case 0: {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.badgeView.setVisibility(View.GONE);
                TopSiteTitleBinder.bindTitle(this.context, site, holder.titleView, false);
                if (!TextUtils.isEmpty(site.imgUrl)) {
                    holder.letterView.setVisibility(View.GONE);
                    this.loadIcon(site, holder.iconView);
                } else {
                    String uri = site.url;
                    // Fallback letter comes from the URL host, or from the title when the URL is
                    // empty; for example, title "news" with no URL gives "N". An empty name is set
                    // as is.
                    String name = TextUtils.isEmpty(uri) ? site.title : UrlUtils.getHost(uri);
                    if (!TextUtils.isEmpty(name)) {
                        name = name.toUpperCase(Locale.US).substring(0, 1);
                    }

                    holder.letterView.setText(name);
                    holder.letterView.setVisibility(View.VISIBLE);
                    // A null site makes loadIcon load the resource bitmap instead of a remote
                    // image.
                    this.loadIcon(null, holder.iconView);
                }
                break;
            }
            case 1: {
                holder.letterView.setVisibility(View.GONE);
                holder.badgeView.setImageResource(R.drawable.top_site_more);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.badgeView.setVisibility(View.VISIBLE);
                TopSiteTitleBinder.bindTitle(this.context, site, holder.titleView, true);
                this.loadIcon(null, holder.iconView);
                break;
            }
            case 2: {
                holder.letterView.setVisibility(View.GONE);
                holder.badgeView.setImageResource(R.drawable.top_site_add);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.badgeView.setVisibility(View.VISIBLE);
                TopSiteTitleBinder.bindTitle(this.context, site, holder.titleView, false);
                this.loadIcon(null, holder.iconView);
                break;
            }
            default:
                break;
        }

        this.itemLayoutParams = (GridLayoutManager.LayoutParams)holder.itemFrame.getLayoutParams();
        // Example: a display 1080 px wide at a density where 12 dp is 36 px gives (1080 - 72) / 5
        // = 201 px per tile.
        this.itemLayoutParams.width = (AppUtils.getDisplayWidth(this.context) - this.padding * 2) / 5;
        this.itemLayoutParams.height = (this.minScreenDimension - this.padding * 2) / 5;
        holder.itemFrame.setLayoutParams(this.itemLayoutParams);
    }

    /**
     * Both checks go through getItemViewType, so they follow the same compact-mode and marker-key
     * rules.
     */
    public final boolean isMoreItem(int position) {
        return this.getItemViewType(position) == 1;
    }

    public final boolean isAddItem(int pos) {
        return this.getItemViewType(pos) == 2;
    }


    private void loadIcon(VidTopSiteInfo site, ImageView iconView) {
        BitmapImageViewTarget target = new BitmapImageViewTarget(iconView) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Bitmap bitmap = (Bitmap) resource;
                super.onResourceReady(bitmap, glideAnimation);
                // Shape the loaded icon with the placeholder bitmap.
                Bitmap result = AppUtils.composeBitmap(bitmap, HomeTopSiteAdapter.this.placeholderBitmap);
                ((ImageView) view).setImageBitmap(result);
            }

            @Override
            public void onLoadFailed(Exception error, Drawable drawable) {

                super.onLoadFailed(error, drawable);
            }
        };
        // Tiles without a site load the resource bitmap through the helper; others load their
        // imgUrl.
        if(site == null) {
            ImageLoaderHelper.loadResourceBitmap(this.context, target);
        } else {
            ImageLoaderHelper.loadBitmap(this.context, site.imgUrl, target);
        }

    }

    public final void setTopSites(@NonNull List<VidTopSiteInfo> sites) {
        // An empty list is ignored, so the previous tiles stay on screen.
        if(sites.size() > 0) {
            this.topSites.clear();
            this.topSites.addAll(sites);
            this.notifyDataSetChanged();
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type uses the same layout; the differences come only from onBindViewHolder.
        View view = LayoutInflater.from(this.context).inflate(R.layout.top_site_item, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    /**
     * Read on every count and type lookup; there is no setter, so the caller has to call
     * notifyDataSetChanged after changing it.
     */
    public boolean compactMode;
}
