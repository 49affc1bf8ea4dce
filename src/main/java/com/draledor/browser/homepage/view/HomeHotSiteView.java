/*
 * A grid of hot sites whose TopSiteAdapter both supplies the cells and handles taps on them. The
 * container's width is set from AppUtils.getContentWidth at construction and whenever updateWidth
 * is called again.
 */
package com.draledor.browser.homepage.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.searchcore.bean.VidTopSiteInfo;
import com.draledor.browser.R;
import com.draledor.browser.widgets.InnerlGridView;

import java.util.List;

import unnamed.AppUtils;
import unnamed.TopSiteAdapter;

public class HomeHotSiteView extends FrameLayout {

    private LinearLayout container;
    private TextView titleView;
    private InnerlGridView gridView;
    private TopSiteAdapter adapter;
    private Context context;

    public HomeHotSiteView(Context context) {
        super(context);
        initView(context);
    }

    public HomeHotSiteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.item_home_hot_site_list, this, true);
        container = (LinearLayout) findViewById(R.id.top_site_container);
        titleView = (TextView) findViewById(R.id.empty_view);
        gridView = (InnerlGridView) findViewById(R.id.gv_hot_site);
        adapter = new TopSiteAdapter(this.context);
        gridView.setAdapter(adapter);
        // The adapter doubles as the item click listener, so tap handling lives in TopSiteAdapter.
        gridView.setOnItemClickListener(adapter);
        updateWidth();
    }

    public final void setSites(@NonNull List<VidTopSiteInfo> sites) {
        // An empty list is ignored, so the sites already shown stay in place.
        if(sites.size() == 0){
            return;
        }
        adapter.updateSites(sites);
    }

    public final void updateWidth() {
        LayoutParams p = (LayoutParams) container.getLayoutParams();
        // This is the same content-width rule used by HomeEditTopSiteView.
        p.width = AppUtils.getContentWidth(context);
        container.setLayoutParams(p);
    }
}
