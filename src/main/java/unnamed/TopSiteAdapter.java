/*
 * Backs a grid of top-site tiles. It keeps its own copy of the site list and binds each tile's
 * title and icon. It sizes tiles so four fit in a row, and sends taps either to the status screen
 * or to SiteLauncher. Icons are loaded through ImageLoaderHelper into TopSiteImageTarget, which
 * merges them with the placeholder bitmap kept here. updateSites is the only method that changes
 * the list.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import com.draledor.browser.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.searchcore.bean.VidTopSiteInfo;
import com.draledor.browser.status.StatusActivity;

import java.util.ArrayList;
import java.util.List;

public final class TopSiteAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
    private Context               context;
    private List<VidTopSiteInfo> sites = new ArrayList<VidTopSiteInfo>();
    /**
     * Package-private because TopSiteImageTarget composes each loaded icon with it.
     */
    Bitmap                        placeholderBitmap;
    private int                   paddingPx;
    private int                   spacingPx;

    public TopSiteAdapter(Context _context)
    {
        super();
        context = _context;
        BitmapDrawable icon = (BitmapDrawable)context.getResources().getDrawable(R.drawable.weike_site_icon_placeholder);
        placeholderBitmap = icon.getBitmap();
        // Padding and spacing in pixels, used only by the tile-width formula in getView.
        paddingPx = AppUtils.dpToPx(context, 12.0F);
        spacingPx = AppUtils.dpToPx(context, 16.0F);
    }

    @Override
    public final int getCount() {
        return sites != null ? sites.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return sites != null && position < sites.size() ? sites.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * An empty list is ignored, so the grid keeps its previous sites instead of clearing.
     * Otherwise the contents are copied into this adapter's own list.
     */
    public final void updateSites(@NonNull List<VidTopSiteInfo> _sites) {
        if (_sites.size() > 0) {
            sites.clear();
            sites.addAll(_sites);
            notifyDataSetChanged();
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are recycled through the tag: a new row inflates the layout once and caches its
        // three child views in a ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.topsite_arrangement_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView)convertView.findViewById(R.id.title);
            viewHolder.container = convertView.findViewById(R.id.layout);
            viewHolder.iconView = (ImageView)convertView.findViewById(R.id.logo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // 设置名称、图标
        VidTopSiteInfo site = sites.get(position);
        if (site != null) {
            viewHolder.titleView.setText(site.title);
            // Each bind creates a fresh target for the icon view, and the icon is loaded from
            // site.imgUrl.
            TopSiteImageTarget target = new TopSiteImageTarget(this, viewHolder.iconView);
            if (site == null) {
                ImageLoaderHelper.loadResourceBitmap(context, target);
            } else {
                ImageLoaderHelper.loadBitmap(context, site.imgUrl, target);
            }
        }
        ViewGroup.LayoutParams params = viewHolder.container.getLayoutParams();
        // Fits four tiles per row. For example, a 1080 px display with 36 px padding and 48 px
        // spacing gives (1080 − 72 − 144) / 4 = 216 px.
        params.width = (AppUtils.getDisplayWidth(context) - 2 * paddingPx - 3 * spacingPx) / 4;
        viewHolder.container.setLayoutParams(params);
        return convertView;
    }


    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // A clicked view without a ViewHolder tag is ignored: nothing is opened and nothing is
        // logged.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            return;
        }
        VidTopSiteInfo site = sites.get(position);
        // Keys are compared lower-cased and trimmed, so " WhatsApp " also opens StatusActivity.
        // Any other non-empty key posts a SiteEntry. An empty key opens nothing, but the click is
        // still logged.
        if (!TextUtils.isEmpty(site.key) && TextUtils.equals(site.key.toLowerCase().trim(), "whatsapp")) {
            Intent intent = new Intent(context, StatusActivity.class);
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(site.key)) {
            SiteEntry entry = new SiteEntry(site.key, site.url, site.imgUrl);
            SiteLauncher.post(entry);
        }
        StatsReporter2.logPosition("social_media", position, site.url, site.title);
    }

    static final class ViewHolder {
        TextView titleView;
        ImageView iconView;
        View container;
    }
}
