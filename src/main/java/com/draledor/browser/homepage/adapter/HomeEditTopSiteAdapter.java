/*
 * Shows a grid of top-site shortcuts for editing, each bound into a square cell with a site icon
 * or a one-letter fallback, a title and, for deletable sites, a delete button. The list is
 * replaced through setTopSites, and a trailing entry keyed vidmaxaddtop is left out of the count.
 * A delete tap does not touch the list: it logs a stats action and posts a TopSiteItem event with
 * code 1001 on the default EventBus. Icons load through Glide targets that compose the fetched
 * bitmap with a placeholder read in the constructor, and the screen's shorter side, also measured
 * there, sets the cell size.
 */
package com.draledor.browser.homepage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.searchcore.bean.VidTopSiteInfo;
import com.draledor.browser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.ImageLoaderHelper;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import unnamed.StatsReporter2;
import unnamed.TopSiteItem;
import unnamed.TopSiteTitleBinder;
import com.bumptech.glide.request.animation.GlideAnimation;
import unnamed.UrlUtils;

public class HomeEditTopSiteAdapter extends RecyclerView.Adapter {
    public List<VidTopSiteInfo> topSites = new ArrayList<>();

    private Context context;
    /**
     * Composed with every loaded icon in loadIcon.
     */
    private Bitmap placeholder;

    private GridLayoutManager.LayoutParams layoutParams;
    public boolean editMode;

    /**
     * Filled once from the default display in the constructor; screenShort sets the cell size.
     */
    private int screenLong = 0;
    private int screenShort = 0;
    private int padding;

    public HomeEditTopSiteAdapter(Context context){
        super();
        this.context = context;
        // The cast requires that drawable resource to be a BitmapDrawable.
        placeholder = ((BitmapDrawable) ( context.getResources().getDrawable( 2130837662))).getBitmap();

        padding = AppUtils.dpToPx(this.context, 12);

        // Both sizes start at 0, so this measurement runs once per adapter; if no WindowManager is
        // returned they stay 0.
        if (screenLong <= 0) {
            WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);

                int currentScreenWidth  = dm.widthPixels;
                int currentScreenHeight = dm.heightPixels;
                screenLong  = Math.max(currentScreenWidth,  currentScreenHeight);
                screenShort = Math.min(currentScreenWidth, currentScreenHeight);
            }
        }
    }

    @Override
    public int getItemViewType(int position){
        // Every position is type 0, so onBindViewHolder takes its first case.
        return 0;
    }

    /**
     * An empty list is ignored and the current sites stay; otherwise the entries are copied into
     * this adapter's own list and all rows are redrawn.
     */
    public final void setTopSites(@NonNull List<VidTopSiteInfo> data) {
        if (data.size() > 0) {
            topSites.clear();
            topSites.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;

        final int type = getItemViewType(position);
        VidTopSiteInfo site = this.topSites.get(position);
        switch (type) {
            case 0:{
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.actionArea.setVisibility(View.GONE);

                TopSiteTitleBinder.bindTitle(this.context, site, holder.titleText, false);
                // Without an image URL the fallback letter comes from the URL's host, or from the
                // title when the URL is empty, uppercased with Locale.US: a title of news gives N.
                // An empty result is shown unchanged.
                if (TextUtils.isEmpty(site.imgUrl)) {
                    String siteString = site.url;

                    if (TextUtils.isEmpty(siteString)) {
                        siteString = site.title;
                    } else {
                        siteString = UrlUtils.getHost(site.url);
                    }
                    if (!TextUtils.isEmpty(siteString)) {
                        siteString = siteString.toUpperCase(Locale.US).substring(0, 1);
                    }

                    holder.urlText.setText(siteString);
                    holder.urlText.setVisibility(View.VISIBLE);

                    // A null site makes loadIcon fetch a resource bitmap instead of a URL.
                    this.loadIcon(null, holder.iconImage);
                } else {
                    holder.urlText.setVisibility(View.GONE);
                    this.loadIcon(site, holder.iconImage);
                }

                // Only entries whose canDel is 1 show the delete button.
                if (site.canDel == 1) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                }
                break;
            }
            case 1:{
                holder.urlText.setVisibility(View.GONE);
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.actionArea.setVisibility(View.VISIBLE);

                TopSiteTitleBinder.bindTitle(this.context, site, holder.titleText, true);
                this.loadIcon(null, holder.iconImage);
                break;
            }
            case 2:{
                holder.urlText.setVisibility(View.GONE);
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.actionArea.setVisibility(View.VISIBLE);

                TopSiteTitleBinder.bindTitle(this.context, site, holder.titleText, false);
                this.loadIcon(null, holder.iconImage);
                break;
            }
            default:
                break;
        }

        // five square cells per row across the shorter screen side
        layoutParams = (GridLayoutManager.LayoutParams) holder.root.getLayoutParams();
        // Example: if the short side is 1080 px and 12 dp converts to 36 px, each side is (1080 -
        // 72) / 5 = 201 px after integer division.
        layoutParams.width = (screenShort - padding * 2) / 5;
        layoutParams.height = (screenShort - padding * 2) / 5;

        holder.root.setLayoutParams(layoutParams);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(2130968649, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Null or empty lists give 0; a last entry keyed vidmaxaddtop is excluded, so it is never
        // bound although it stays in topSites.
        if ((topSites == null) || (topSites.size() == 0)) {
            return 0;
        } else if ("vidmaxaddtop".equals(topSites.get(topSites.size() - 1).key)) {
            return topSites.size() - 1;
        } else {
            return topSites.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView titleText;
        ImageView iconImage;
        ImageView actionArea;
        TextView urlText;

        View overlay;
        ImageView deleteButton;
        View root;

        public ViewHolder(View view) {
            super(view);

            titleText = (TextView) view.findViewById(com.draledor.browser.R.id.title);
            // root is the view with id divider; onBindViewHolder casts its layout params to
            // GridLayoutManager params, so it must be laid out directly by the grid.
            root = view.findViewById(R.id.divider);

            urlText = (TextView) view.findViewById(R.id.short_name);
            iconImage = (ImageView) view.findViewById(R.id.top_site_icon);
            actionArea = (ImageView) view.findViewById(R.id.gen_action);

            overlay = view.findViewById(R.id.overlay);
            deleteButton = (ImageView) view.findViewById(R.id.del_btn);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the holder has no current
                    // adapter position, and the tap is then ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    VidTopSiteInfo site = topSites.get(position);
                    StatsReporter2.logAction("delete_topsite");
                    TopSiteItem event = new TopSiteItem(site, 1001);
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    /**
     * Glide first shows the raw bitmap through super, which is then replaced by
     * AppUtils.composeBitmap of that bitmap and the placeholder. A null site loads a resource
     * bitmap, otherwise site.imgUrl is fetched; failures only use the default target handling.
     */
    private void loadIcon(VidTopSiteInfo site, final ImageView image) {
        BitmapImageViewTarget target = new BitmapImageViewTarget(image) {
            @Override
            public void onResourceReady(Bitmap object, GlideAnimation<? super Bitmap> transition) {
                Bitmap bitmap = (Bitmap) object;
                super.onResourceReady(bitmap, transition);
                bitmap = AppUtils.composeBitmap(bitmap, placeholder);
                ((ImageView) this.view).setImageBitmap(bitmap);
            }
            @Override
            public void onLoadFailed(Exception exception, Drawable drawable) {
                super.onLoadFailed(exception, drawable);
            }
        };
        if (site == null) {
            ImageLoaderHelper.loadResourceBitmap(context, target);
        } else {
            ImageLoaderHelper.loadBitmap(context, site.imgUrl, target);
        }
    }
}
