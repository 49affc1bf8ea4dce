/*
 * Shows the available search engines in a list and lets the user pick the default one. Each resume
 * reloads the engine list from HomepageChannelManager and builds a new SearchAdapter over a copy
 * of it. A tap saves the chosen engine through LocaleUtils2, reloads the manager and refreshes the
 * rows. Each row draws its check mark from the stored default key, so the mark moves to the new
 * choice without rebuilding the list.
 */
package com.draledor.launcher.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import com.draledor.browser.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.searchcore.bean.VidSEInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.HomepageChannelManager;
import com.bumptech.glide.Glide;
import unnamed.RoundedCornerTransform;
import unnamed.LocaleUtils2;
import unnamed.StatsReporter2;
import unnamed.ThemeHelper;
import unnamed.ThemedActivity;

/**
 * 搜索引擎选择
 */
public class SearchEngineActivity extends ThemedActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Replaced on every onResume. onItemClick indexes into this list, so it must keep the same
     * order as the copy held by the adapter.
     */
    private List<VidSEInfo> engines = new ArrayList<VidSEInfo>();
    private ListView listView;
    private SearchAdapter adapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2130968613);
        listView = (ListView) findViewById(R.id.choosing_se_listview);
        listView.setOnItemClickListener(this);
        // Theme colours and the list selector are applied once here. Row colours are applied per
        // row in getView.
        ThemeHelper.getInstance(appContext).setPrimaryBackground(findViewById(R.id.container));
        findViewById(R.id.title_back).setOnClickListener(this);
        ThemeHelper.getInstance(appContext).setStatusBarColor(this);
        ThemeHelper.getInstance(appContext);
        ThemeHelper.setListSelector(listView);
        // Logged once per activity creation, not on each return to the screen.
        StatsReporter2.logNameOnly("default_search_engine");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so the list and the check marks follow the manager's current
        // state whenever the screen comes back to the foreground.
        engines = HomepageChannelManager.getInstance(appContext).loadInfoList();
        // A new adapter is built each time rather than reusing the old one, because it keeps its
        // own copy of the list.
        adapter = new SearchAdapter(engines);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        int id = view.getId();
        // Only the title back button is handled. Clicks from any other view are ignored.
        if (id == R.id.title_back) {
            this.finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index,
                            long arg3) {
        // The list view position matches this list because the adapter holds the same entries in
        // the same order. An empty list gives the adapter zero rows, so no click can reach this
        // point.
        VidSEInfo target = engines.get(index);
        StatsReporter2.logCustom("search_engine",
                HomepageChannelManager.getInstance(this).getChannelName(this), target.name);
        // The default must be saved before notifyDataSetChanged. getView reads the stored key
        // again for each row and uses it to decide which row shows the check mark.
        LocaleUtils2.saveDefaultEngine(this, target);
        HomepageChannelManager.getInstance(this).load();
        adapter.notifyDataSetChanged();
    }

    // ===============================================
    // Child Class
    // ===============================================
    final class SearchAdapter extends BaseAdapter {
        /**
         * The adapter's own copy. Later changes to the activity's list do not reach it until a new
         * adapter is built.
         */
        private List<VidSEInfo> engines = new ArrayList<VidSEInfo>();

        public SearchAdapter(List<VidSEInfo> info) {
            // A null or empty input leaves the copy empty, so getCount returns 0 and the list
            // shows no rows.
            if (info != null && info.size() > 0) {
                engines.clear();
                engines.addAll(info);
            }
        }

        @Override
        public final int getCount() {
            return engines == null ? 0 : engines.size();
        }

        @Override
        public final Object getItem(int index) {
            return engines.get(index);
        }

        @Override
        public final long getItemId(int index) {
            // The position doubles as the row ID, since the entries carry no stable identifier
            // that is used here.
            return index;
        }

        @Override
        public final View getView(int index, View view, ViewGroup arg2) {
            ViewHolder holder = null;
            // A recycled row keeps its child views in a ViewHolder stored as the view tag, so they
            // are only looked up once per inflated row.
            if (view == null) {
                view = LayoutInflater.from(SearchEngineActivity.this).inflate(
                        2130968698, null);
                holder = new ViewHolder();
                holder.iconView = (ImageView) view
                        .findViewById(R.id.choosing_se_img);
                holder.nameView = (TextView) view
                        .findViewById(R.id.choosing_se_name);
                holder.checkView = (ImageView) view
                        .findViewById(R.id.choosing_se_selected);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            VidSEInfo info = engines.get(index);
            Context context = SearchEngineActivity.this.appContext;
            String iconDownloadUrl = info.iconDownloadUrl;
            ImageView iconView = holder.iconView;
            // 页面正在关闭时不再加载图标
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                // Any exception from the image load is swallowed, so the row still shows its name
                // and check mark without an icon.
                try {
                    Glide.with(context).load(iconDownloadUrl).placeholder(2130837713)
                            .transform(new RoundedCornerTransform(context)).into(iconView);
                } catch (Exception e) {
                }
            }

            holder.nameView.setText(info.name);
            String localCategory = LocaleUtils2.getDefaultEngineKey(SearchEngineActivity.this.appContext);
            // An empty stored key means no default has been saved yet. In that case the first row,
            // index 0, is marked as the default.
            if ("".equals(localCategory)) {
                if (index == 0) {
                    holder.checkView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkView.setVisibility(View.INVISIBLE);
                }
            } else {
                // Otherwise exactly the rows whose key matches the stored key, as judged by
                // isSameEngine, show the mark. Every other row is set to INVISIBLE rather than
                // GONE, so the row layout keeps the same width.
                if (LocaleUtils2.isSameEngine(localCategory, info.key)) {
                    holder.checkView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkView.setVisibility(View.INVISIBLE);
                }
            }

            // Text and check colours are set on every bind, because a recycled row may have been
            // drawn with different values.
            ThemeHelper.getInstance(SearchEngineActivity.this.appContext).setPrimaryText(holder.nameView);
            ThemeHelper themeManager = ThemeHelper.getInstance(SearchEngineActivity.this.appContext);
            holder.checkView.setColorFilter(themeManager.context.getResources().getColor(2131624078));

            return view;
        }

        final class ViewHolder {
            ImageView iconView;
            TextView nameView;
            ImageView checkView;
        }

    }
}
