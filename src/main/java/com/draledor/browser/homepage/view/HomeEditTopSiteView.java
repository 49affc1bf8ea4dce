/*
 * An editable five-column grid of top sites that the user reorders by dragging. An ItemTouchHelper
 * callback reorders the public topSites list step by step, and the adapter animates each move.
 * When the drag ends, clearView pushes the new order to the adapter and saves it through
 * TopSitesManager, but only if something moved. Long-press drag is disabled in the helper;
 * instead, an OnRecyclerItemClickListener starts each drag by hand.
 */
package com.draledor.browser.homepage.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.searchcore.bean.VidTopSiteInfo;
import com.draledor.browser.R;
import com.draledor.browser.homepage.adapter.HomeEditTopSiteAdapter;
import com.draledor.browser.listener.OnRecyclerItemClickListener;
import com.draledor.browser.widgets.TopSiteRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppUtils;
import unnamed.TopSitesManager;

public class HomeEditTopSiteView extends FrameLayout {
    private LinearLayout topSiteContainer;
    public Context context;
    public TopSiteRecyclerView topSiteRecyclerView;
    private TextView emptyHintView;
    public HomeEditTopSiteAdapter topSiteAdapter;
    /**
     * Drags reorder this list, not the adapter's. onMove rejects every move while it is empty, and
     * setTopSites leaves it untouched.
     */
    public List<VidTopSiteInfo> topSites = new ArrayList<>();
    public ItemTouchHelper.Callback dragCallback = null;
    public OnRecyclerItemClickListener clickListener = null;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set by onMove and read and cleared by clearView, so the save happens at most once per drag.
     */
    private boolean sitesChanged = false;

    public HomeEditTopSiteView(Context context) {
        super(context);
        initView(context);
    }

    public HomeEditTopSiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HomeEditTopSiteView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.item_home_edit_top_site, this, true);
        topSiteContainer = (LinearLayout) findViewById(R.id.top_site_container);
        emptyHintView = (TextView) findViewById(R.id.empty_view);
        topSiteRecyclerView = (TopSiteRecyclerView) findViewById(R.id.top_site_recycler_view);
        topSiteRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        topSiteAdapter = new HomeEditTopSiteAdapter(this.context);
        topSiteRecyclerView.setAdapter(topSiteAdapter);

        dragCallback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Dragging works in all four directions. The swipe flags are zero, so no swipe
                // direction is enabled.
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                if(topSites.size() == 0){
                    return false;
                }

                int fromPos = viewHolder.getAdapterPosition();
                int toPos = target.getAdapterPosition();
                // The item moves one slot at a time so the others keep their order. For example,
                // moving from 1 to 4 swaps (1,2), (2,3) and (3,4): the item ends at 4, and the
                // items that were at 2 to 4 shift back one slot each.
                if (fromPos < toPos) {
                    for (int i = fromPos; i < toPos; i++) {
                        Collections.swap(topSites, i, i + 1);
                    }
                } else {
                    for (int i = fromPos; i > toPos; i--) {
                        Collections.swap(topSites, i, i - 1);
                    }
                }
                // The adapter is switched into edit mode on the first successful move.
                topSiteAdapter.notifyItemMoved(fromPos, toPos);
                topSiteAdapter.editMode = true;
                sitesChanged = true;
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // ignored
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Any non-idle state highlights the row; clearView restores a transparent
                // background.
                if(actionState!= ItemTouchHelper.ACTION_STATE_IDLE){
                    viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_eeeeee));
                }

                if(viewHolder!=null){
                    List<VidTopSiteInfo> adapterSites = topSiteAdapter.topSites;
                    int position = viewHolder.getLayoutPosition();
                    VidTopSiteInfo info;
                    // The position is checked against the adapter's list before get. The delete
                    // tag is shown only during a drag, and only for a site whose canDel is 1.
                    boolean canDel = adapterSites != null && topSiteAdapter.topSites.size() - 1 >= position
                            && (info = topSiteAdapter.topSites.get(position)) != null && info.canDel == 1;
                    if(canDel && actionState == ItemTouchHelper.ACTION_STATE_DRAG){
                        viewHolder.itemView.findViewById(R.id.del_tag).setVisibility(View.VISIBLE);
                    }
                }

                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);

                // After a moved drag, the tag is hidden, the new order goes to the adapter and is
                // saved. The flag is reset whether or not anything moved.
                if(sitesChanged){
                    viewHolder.itemView.findViewById(R.id.del_tag).setVisibility(View.GONE);
                    topSiteAdapter.setTopSites(topSites);
                    TopSitesManager.getInstance(context).setTopSites(topSites);
                }
                sitesChanged = false;
            }
        };

        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(topSiteRecyclerView);

        clickListener = new OnRecyclerItemClickListener(topSiteRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // A long press starts the drag, as ItemTouchHelper's own long-press drag is off.
                itemTouchHelper.startDrag(vh);
            }
        };
        topSiteRecyclerView.addOnItemTouchListener(clickListener);

        // The width is applied at construction; it can be called again when the content width
        // changes.
        updateWidth();
    }

    /**
     * Updates the adapter and saves the list, but leaves the drag list topSites as it was.
     */
    public final void setTopSites(@NonNull List<VidTopSiteInfo> topSites) {
        topSiteAdapter.setTopSites(topSites);
        TopSitesManager.getInstance(context).setTopSites(topSites);
    }

    public final void updateWidth() {
        LayoutParams p = (LayoutParams) topSiteContainer.getLayoutParams();
        // The container width follows AppUtils.getContentWidth, and the adapter is refreshed so
        // the cells lay out against the new width.
        p.width = AppUtils.getContentWidth(context);
        topSiteContainer.setLayoutParams(p);

        if (topSiteAdapter != null) {
            topSiteAdapter.notifyDataSetChanged();
        }
    }
}
