/*
 * Abstract fragment that shows browser tabs as a horizontal, snapping row of cards over a preview
 * image, where the user can pick a tab, swipe it away or clear all tabs. onCreateView builds and
 * caches the layout once. It fills the local tabs list from the subclass's getTabs(), wires up the
 * adapter, swipe helper, snap helper and line indicator, then scrolls to TabManager's current tab
 * and animates the preview into its card. The local list may hold a null entry that has no
 * TabManager tab, so removals shift TabManager indices down by one after it. Picking a tab writes
 * the first fully visible position back to TabManager and posts a RequestConfig event on EventBus.
 * Orientation is requested in onCreate and reset to unspecified in onDetach.
 */
package com.draledor.browser.widgets.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draledor.browser.R;
import com.draledor.browser.homepage.fragement.BaseFragment;
import com.draledor.browser.widgets.LineIndicator;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import unnamed.AppUtils;
import unnamed.StatsReporter2;
import unnamed.BrowserTab;
import unnamed.ConfirmDialog;
import unnamed.DurationTracker;
import org.greenrobot.eventbus.EventBus;
import unnamed.IndexedLabel;
import unnamed.RequestConfig;
import unnamed.TabManager;

public abstract class BaseTabFragment extends BaseFragment implements View.OnClickListener
{
    protected int pendingCount;
    protected int pendingIndex;
    @NonNull
    private ImageView backButton;
    protected RecyclerView recyclerView;
    protected Activity activity;
    /**
     * Local mirror of the adapter's data, refilled from getTabs() when the view is built. It may
     * contain a null entry; findNullTabIndex, removeTab and snapToCurrentTab map positions after
     * that entry to TabManager index minus one.
     */
    protected List<BrowserTab> tabs = new ArrayList<>();
    protected TabCardViewAdapter adapter;
    protected TabLinearLayoutManager layoutManager;
    /**
     * Set to true at the start of every onCreateView call.
     */
    protected boolean created = false;
    @NonNull
    protected LineIndicator lineIndicator;
    /**
     * Horizontal padding between neighbouring cards: 15dp in portrait, 30dp in landscape, fixed
     * when the root view is first built. applyTabPadding and the indicator progress width both use
     * it.
     */
    int edgePadding;
    TabLinearSnapHelper snapHelper;
    /**
     * -1 means unset. When set, onCreateView shifts its initial scroll position by one, and
     * removeTab decrements it when it closes a tab with no null entry before it.
     */
    protected int selectedIndex = -1;
    /**
     * Built on the first onCreateView and reused on later calls, so the inflate and wiring steps
     * run only once per fragment instance.
     */
    private ViewGroup rootView;
    /**
     * Space that centres a panel-wide card on screen. Example: screen 1080 px and panel 900 px
     * give (1080 - 900) / 2 = 90 px.
     */
    private int sideMargin;
    private int orientation;
    /**
     * Started in each onCreateView; the elapsed time is reported in onDetach.
     */
    private DurationTracker tabStats = new DurationTracker("tab_manage");

    /**
     * Reports how long the tab screen was shown and clears the orientation request made in
     * onCreate, before the base class detaches.
     */
    @Override
    public void onDetach()
    {
        tabStats.reportDuration(activity);
        super.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onDetach();
    }

    /**
     * Requests a fixed orientation while this screen is shown. SCREEN_ORIENTATION_LOCKED only
     * exists from API 18, so older devices pass the current Configuration orientation value
     * instead.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = super.activity;
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 )
        {
            super.activity.setRequestedOrientation( activity.getResources().getConfiguration().orientation );
        }
        else
        {
            super.activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LOCKED );
        }
    }

    /**
     * Final, so subclasses cannot override it; it forwards the animator unchanged to the base
     * class.
     */
    @Override
    public final void setFragmentAnimator( FragmentAnimator fragmentAnimator)
    {
        super.setFragmentAnimator(fragmentAnimator);
    }
    /**
     * Callbacks the adapter uses to reach this fragment: selection, fade-out removal, shared
     * preview bitmap, orientation and per-card padding.
     */
    private TabCardViewAdapter.TabCardListener adapterListener = new TabCardViewAdapter.TabCardListener()
    {
        @Override
        public void onTabSelected(int lastRemovedIndex)
        {
            // -1 means there is no index. Otherwise the list scrolls toward that card, and if it
            // is already the first fully visible one, snapToCurrentTab runs at once to open it.
            if (lastRemovedIndex != -1)
            {
                recyclerView.smoothScrollToPosition(lastRemovedIndex);
                if (lastRemovedIndex == layoutManager.findFirstCompletelyVisibleItemPosition())
                {
                    snapToCurrentTab();
                }
            }
        }

        @Override
        public void animateRemove(View item, int adapterPosition)
        {
            // Ignored while the RecyclerView is animating or another fade is in progress. deleting
            // is set when the 100 ms fade starts and cleared after the tab is removed, so a second
            // tap during the fade removes nothing.
            if( !recyclerView.isAnimating() && !deleting )
            {
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(item, "alpha", 1f, 0f);
                fadeOut.setDuration(100);
                final int finalAdapterPosition = adapterPosition;
                fadeOut.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        super.onAnimationStart(animation);
                        deleting = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                        super.onAnimationCancel(animation);
                        removeTab(finalAdapterPosition);
                        StatsReporter2.logActionSource("tab_delete_single", "button");
                        deleting = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        removeTab(finalAdapterPosition);
                        StatsReporter2.logActionSource("tab_delete_single", "button");
                        deleting = false;
                    }
                });
                fadeOut.start();
            }
        }

        @Override
        public Bitmap getSharedPreview()
        {
            // Home-page tabs share one preview bitmap, the same one showPreview and
            // snapToCurrentTab use for them.
            return BrowserTab.getSharedPreview();
        }

        @Override
        public int getOrientation()
        {
            return activity.getResources().getConfiguration().orientation;
        }

        @Override
        public void applyPadding(int position, View item)
        {
            applyTabPadding(position, item);
        }
    };
    /**
     * True from the start of a button-triggered fade-out until its tab has been removed.
     * snapToCurrentTab and animateRemove both return early while it is set.
     */
    public boolean deleting = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        created = true;
        // The view tree is built only on the first call. Later calls reuse rootView and run only
        // the parent detach, the preview animation and the stats start below.
        if (rootView == null)
        {
            orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                edgePadding = AppUtils.dpToPx(activity, 15);
            }
            else
            {
                edgePadding = AppUtils.dpToPx(activity, 30);
            }
            // Left and right margin that centres a panel-wide item; the line indicator reuses it
            // so the indicator lines up with the cards.
            sideMargin = (AppUtils.screenWidth - AppUtils.panelWidth) / 2;
            rootView = (ViewGroup) inflater.inflate(R.layout.fr_tab_manage, container, false);
            previewImage = (ImageView) rootView.findViewById(R.id.preview);
            newTabButton = (ImageView) rootView.findViewById(R.id.add_tab);
            newTabButton.setOnClickListener(this);
            deleteAllButton = (ImageView) rootView.findViewById(R.id.delete_all);
            deleteAllButton.setOnClickListener(this);
            backButton = (ImageView) rootView.findViewById(R.id.btn_back);
            backButton.setOnClickListener(this);
            lineIndicator = (LineIndicator) rootView.findViewById(R.id.line_indicator);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.tab_list);
            previewTopView = rootView.findViewById(R.id.preview_animator);
            previewBottomView = rootView.findViewById(R.id.preview_border_animator);
            DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
            itemAnimator.setAddDuration(50);
            recyclerView.setItemAnimator(itemAnimator);
            layoutManager = new TabLinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            // Swiping a card up removes its tab through swipeCallback.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
            snapHelper = new TabLinearSnapHelper(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    super.onScrollStateChanged(recyclerView, newState);
                    // While the list is idle, snapPaused makes calculateDistanceToFinalSnap return
                    // {0, 0}, so no snap distance is produced. Any other scroll state lets
                    // snapping work again.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    {
                        snapHelper.snapPaused = true;
                        layoutManager.findFirstCompletelyVisibleItemPosition();
                    }
                    else
                    {
                        snapHelper.snapPaused = false;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);
                    int offset = recyclerView.computeHorizontalScrollOffset();
                    // Each card spans panelWidth plus edgePadding on both sides, and the list
                    // scrolls over n - 1 such steps. Example: panel 900 px, edge 40 px and 5 tabs
                    // give 980 * 4 = 3920 px, so an offset of 1960 px shows progress 0.5. A fully
                    // visible last card forces the progress to 1. With one tab the width is 0, and
                    // the division is skipped.
                    int width = (AppUtils.panelWidth + edgePadding * 2) * (tabs.size() - 1);
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == tabs.size() - 1)
                    {
                        lineIndicator.setProgress(1, tabs.size());
                    }
                    else if(width > 0)
                    {
                        lineIndicator.setProgress((float) offset / width, tabs.size());
                    }
                }
            });
            snapHelper.attachToRecyclerView(recyclerView);
            if( created )
            {
                // The list is refilled from the subclass each time this block runs. The adapter is
                // created once, on the shared list, and is only notified afterwards.
                tabs.clear();
                tabs.addAll(getTabs());
                if(adapter == null)
                {
                    adapter = new TabCardViewAdapter(activity, tabs, adapterListener);
                    recyclerView.setAdapter(adapter);
                }
                else
                {
                    adapter.notifyDataSetChanged();
                }
                // Subclass hook that runs after the local list and adapter are ready.
                setupTabs();
            }
            if (recyclerView != null)
            {
                // The start position is TabManager's index of its current tab, or 0 when there is
                // no current tab.
                int index = 0;
                BrowserTab current = TabManager.getInstance().currentTab;
                if( current != null )
                {
                    index  = TabManager.getInstance().tabList.indexOf( current );
                }
                // When selectedIndex is set at or before that index, the local list position is
                // one higher. Example: selectedIndex 1 and current tab at TabManager index 3
                // scroll to position 4.
                if( selectedIndex != -1 && selectedIndex <= index )
                {
                    index++;
                }
                recyclerView.scrollToPosition(index);
                // First and last cards already sit against the side margin. A middle card is
                // nudged by the snap helper's distance after 50 ms, giving scrollToPosition time
                // to lay out the views. snapPaused is cleared first so the distance is not forced
                // to zero.
                if( !(index == 0) && !(index == tabs.size() - 1) )
                {
                    new Handler().postDelayed( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            snapHelper.snapPaused = false;
                            View view = snapHelper.findSnapView(layoutManager);
                            try
                            {
                                int[] snapDistances = snapHelper.calculateDistanceToFinalSnap(layoutManager, view);
                                recyclerView.scrollBy(snapDistances[0], 0);
                            }
                            catch (Exception e)
                            {

                            }
                        }
                    }, 50 );
                }
            }
            if (lineIndicator != null && lineIndicator.getVisibility() == View.VISIBLE)
            {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lineIndicator.getLayoutParams();
                int lineIndicatorMargin = orientation == Configuration.ORIENTATION_PORTRAIT ? 56 : 0;
                // The top margin is dp(56 in portrait or 0 in landscape, plus 100) plus the status
                // bar height plus dp(40). Example: in portrait that is 196dp plus the status bar.
                params.setMargins(sideMargin, AppUtils.dpToPx(activity, lineIndicatorMargin + 90 + 10) + AppUtils.statusBarHeight + AppUtils.dpToPx(activity, 40), sideMargin, 0);
                lineIndicator.setLayoutParams(params);
            }
        }


        // A reused rootView can still be attached to an earlier container, and Android rejects
        // adding a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        BrowserTab currentTab = TabManager.getInstance().currentTab;

        // Runs the 0-to-1 preview animation, shrinking the full-screen preview of the current tab
        // into its card, and hides the image when it finishes.
        showPreview(currentTab, true);
        tabStats.start();
        return rootView;
    }

    /**
     * Called by removeTab after a removal that leaves the list non-empty.
     */
    public abstract void onTabsChanged();

    @NonNull
    private ImageView previewImage;
    @NonNull
    private View previewTopView;
    @NonNull
    private View previewBottomView;

    @NonNull
    private ImageView newTabButton;
    @NonNull
    private ImageView deleteAllButton;

    private boolean previewing = false;

    /**
     * Source of the local tabs list; a null element is treated as an entry with no TabManager tab.
     */
    public abstract List<BrowserTab> getTabs();

    /**
     * Opens the tab whose card is the first fully visible one. It stops any settling fling, maps
     * the list position to a TabManager index, then animates the preview out into that tab. If the
     * bitmap is not panel-wide it switches at once instead. A null entry in that position is
     * removed.
     */
    public final void snapToCurrentTab()
    {
        if (recyclerView == null || recyclerView.isAnimating() || deleting )
        {
            return;
        }
        else
        {

            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING)
            {
                // A synthetic ACTION_CANCEL stops the settling scroll so the first fully visible
                // position no longer moves while it is read.
                recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
            }
            int topIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
            BrowserTab currentTab = tabs.get(topIndex);
            // Positions after the null entry are one ahead of TabManager. Example: tabs [A, null,
            // B] with topIndex 2 give TabManager index 1.
            if (tabs.contains(null) && topIndex > tabs.indexOf(null))
            {
                topIndex -= 1;
            }
            if (currentTab != null)
            {
                previewing = true;
                Bitmap preview;
                if (currentTab.isHomePage())
                {
                    preview = BrowserTab.getSharedPreview();
                }
                else
                {
                    preview = currentTab.getPreview();
                }
                // The animation assumes a bitmap exactly panelWidth wide, since showPreview scales
                // it by screenWidth / panelWidth. Any other width switches to the tab straight
                // away.
                if (preview != null && preview.getWidth() == AppUtils.panelWidth)
                {
                    BrowserTab tab = TabManager.getInstance().getTab( topIndex );
                    if( tab != null )
                    {
                        showPreview(tab, false);
                    }
                }
                else
                {
                    finishPreviewAnimation(false);
                }
            }
            else
            {
                if (topIndex >= 0)
                {
                    removeTab(topIndex);
                }
            }
        }
    }

    /**
     * Animates previewImage between full screen (value 0) and card size in the list (value 1).
     * With showPreview true the animation runs 0 to 1 and then hides the image; with false it runs
     * 1 to 0 and then switches to the tab. A null tab logs a stat and finishes at once; a null
     * bitmap starts no animation.
     */
    private void showPreview(BrowserTab finalTab, final boolean showPreview)
    {
        if (finalTab == null)
        {
            StatsReporter2.logActionResult("bug_current_tab_is_null", String.valueOf(TabManager.getInstance().getTabCount()));
            finishPreviewAnimation(showPreview);
        }
        else
        {
            Bitmap preview;
            if (finalTab.isHomePage())
            {
                preview = BrowserTab.getSharedPreview();
            }
            else
            {
                preview = finalTab.getPreview();
            }
            // Taken from the card-sized height at value 1. Home-page tabs use the shared record
            // count, other tabs their getRecordingState().
            final int tabHeight = finalTab.isHomePage() ? BrowserTab.getSharedRecordCount() : finalTab.getRecordingState();
            if (preview != null)
            {
                previewImage.setImageBitmap(preview);
                previewImage.setVisibility(View.VISIBLE);
                // Top margin of the card at value 1: 170dp in portrait, 162dp in landscape.
                final int targetMargin = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? AppUtils.dpToPx(activity, 170) : AppUtils.dpToPx(activity, 162);
                final int targetLeftMargin = (AppUtils.screenWidth - AppUtils.panelWidth) / 2;
                final int bitmapHeight = preview.getHeight();
                final int firstTabTopMargin = activity.getResources().getDimensionPixelSize(2131361883) + AppUtils.dpToPx(activity, 4);
                // Bitmap height scaled up from panel width to screen width. Example: panel 900,
                // screen 1080 and bitmap 1500 give 1500 / (900 / 1080) = 1800.
                final int previewFilledHeight = (int) (bitmapHeight / ((float) AppUtils.panelWidth / AppUtils.screenWidth));
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewImage.getLayoutParams();
                params.gravity = Gravity.TOP;
                previewImage.setLayoutParams(params);
                ValueAnimator valueAnimator;
                if (showPreview)
                {
                    valueAnimator = ValueAnimator.ofFloat(0, 1);
                }
                else
                {
                    valueAnimator = ValueAnimator.ofFloat(1, 0);
                }
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        float percent = ((float) animation.getAnimatedValue());
                        // Linear interpolation by percent: width goes from screenWidth to
                        // panelWidth, height from previewFilledHeight to bitmapHeight - tabHeight,
                        // top margin from firstTabTopMargin to targetMargin, and left margin from
                        // 0 to the centring margin.
                        params.width = AppUtils.screenWidth - (int) ((AppUtils.screenWidth - AppUtils.panelWidth) * percent);
                        params.height = previewFilledHeight - (int) ((previewFilledHeight - bitmapHeight + tabHeight) * percent);
                        params.topMargin = firstTabTopMargin + (int) ((targetMargin - firstTabTopMargin) * percent);
                        params.leftMargin = (int) (targetLeftMargin * percent);
                        previewImage.setLayoutParams(params);
                        // The top overlay slides up by 60dp and the border view slides down by
                        // white_border_height as the preview shrinks.
                        previewTopView.setTranslationY((float) -(AppUtils.dpToPx(activity, 60) * percent));
                        previewBottomView.setTranslationY((float) (activity.getResources().getDimensionPixelSize(R.dimen.white_border_height) * percent));
                    }
                });

                valueAnimator.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                        // Both cancel and end finish the transition, so an interrupted animation
                        // still hides the image or switches to the tab.
                        super.onAnimationCancel(animation);
                        finishPreviewAnimation(showPreview);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        finishPreviewAnimation(showPreview);
                    }
                });
                valueAnimator.setDuration(300);
                valueAnimator.start();
            }
        }
    }

    /**
     * With true it only hides the preview image. With false it makes the first fully visible list
     * position TabManager's current index. It then posts a RequestConfig on the default EventBus:
     * retryCount 5 for a home-page tab, or retryCount 6 with an IndexedLabel(0, getUrl2()) target
     * for any other tab.
     */
    private void finishPreviewAnimation(boolean showPreview)
    {
        if (showPreview)
        {
            previewImage.setVisibility(View.GONE);
        }
        else
        {
            TabManager.getInstance().updateCurrentIndex( layoutManager.findFirstCompletelyVisibleItemPosition() );
            BrowserTab finalTab = TabManager.getInstance().currentTab;
            if( finalTab.isHomePage() )
            {
                RequestConfig.Builder builder = new RequestConfig.Builder();
                builder.retryCount = 5;
                EventBus.getDefault().post( builder.build() );
            }
            else
            {
                IndexedLabel target = new IndexedLabel(0, finalTab.getUrl2());
                RequestConfig.Builder builder = new RequestConfig.Builder();
                builder.retryCount = 6;
                builder.target = target;
                EventBus.getDefault().post( builder.build() );
            }
        }
    }

    /**
     * Linear scan that returns the position of the first null entry in tabs, or -1 when the list
     * is null, empty or has no null entry.
     */
    private int findNullTabIndex()
    {
        int nullTabIndex = -1;
        if (tabs != null && tabs.size() > 0)
        {
            for (int i = 0; i < tabs.size(); i++)
            {
                if (tabs.get(i) == null)
                {
                    nullTabIndex = i;
                    break;
                }
            }
        }
        return nullTabIndex;
    }

    /**
     * Removes the card at a local list position; out-of-range positions do nothing. A non-null
     * entry also closes its TabManager tab, after clearing the preview if that tab is current. If
     * the list is then empty, returnToHome runs; otherwise the new end card gets its edge padding
     * and the subclass is notified.
     */
    public final void removeTab( int indexToRemove )
    {
        if( tabs == null || indexToRemove >= tabs.size() || indexToRemove < 0 ) return;

        if( tabs.get( indexToRemove ) != null )
        {
            // A null entry in the list has no tab in TabManager, so later indices are shifted by one
            int nullTabIndex = findNullTabIndex();
            // A null entry before the target means TabManager's index is one lower. Example: tabs
            // [A, null, B] with removal of position 2 close TabManager tab 1.
            if( nullTabIndex >= 0 && nullTabIndex < indexToRemove)
            {
                clearPreviewIfCurrent( indexToRemove - 1 );
                TabManager.getInstance().closeTab( indexToRemove - 1 );
            }
            else
            {
                clearPreviewIfCurrent( indexToRemove );
                TabManager.getInstance().closeTab( indexToRemove );
                // Only this branch, with no null entry before the target, decrements
                // selectedIndex.
                selectedIndex = selectedIndex == -1 ? -1 : selectedIndex - 1;
            }
        }
        tabs.remove(indexToRemove);
        adapter.notifyItemRemoved(indexToRemove);
        if( isTabListEmpty() )
        {
            returnToHome();
        }
        else
        {
            // Removing position 0 makes the next card the first one, so it is given the left
            // centring margin and rebound.
            if( indexToRemove == 0 )
            {
                applyTabPadding( indexToRemove, layoutManager.findViewByPosition( indexToRemove ) );
                adapter.notifyItemChanged( indexToRemove );
            }
            // After removal, an index equal to the new size means the last card went, so the card
            // now at size - 1 gets the right centring margin.
            if ( indexToRemove == tabs.size() )
            {
                applyTabPadding( indexToRemove - 1, layoutManager.findViewByPosition( indexToRemove - 1 ) );
                adapter.notifyItemChanged( indexToRemove );
            }
            onTabsChanged();
        }
    }

    /**
     * Only TabCardHolder items can be swiped, and only upward; dragging to reorder is off. A
     * finished swipe removes the tab at once, with no fade, and logs "guesture" as the source.
     */
    private ItemTouchHelper.Callback swipeCallback = new ItemTouchHelper.Callback()
    {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
        {
            if (viewHolder instanceof TabCardViewAdapter.TabCardHolder)
            {
                return makeMovementFlags(0, ItemTouchHelper.UP);
            }
            else
            {
                return makeMovementFlags(0, 0);
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
        {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
        {
            removeTab(viewHolder.getAdapterPosition());
            StatsReporter2.logActionSource("tab_delete_single", "guesture");
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
        {
            if( actionState != ItemTouchHelper.ACTION_STATE_SWIPE )
            {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
            else
            {
                // During a swipe the card follows the finger vertically and fades with distance.
                // Example: dY -150 on a 600 px card gives alpha 1 - 150/600 = 0.75.
                float alpha = 1f - Math.abs(dY) / viewHolder.itemView.getHeight();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationY(dY);
            }
        }
    };

    /**
     * Subclass hook called after the tabs list has been refilled in onCreateView.
     */
    public abstract void setupTabs();

    /**
     * Subclass rule that decides whether removeTab should go to returnToHome.
     */
    public abstract boolean isTabListEmpty();

    /**
     * Clears the local list, then closes every non-null TabManager tab from the last index down,
     * so closing index i never shifts the lower indices still to be visited. Then it logs the
     * action and calls returnToHome.
     */
    public final void removeAllTabs()
    {
        tabs.clear();
        adapter.notifyDataSetChanged();
        TabManager tabMgr = TabManager.getInstance();
        if( tabMgr.tabList != null && !tabMgr.tabList.isEmpty() )
        {
            for (int i = tabMgr.tabList.size() - 1; i >= 0; i--)
            {
                if (tabMgr.tabList.get( i ) != null)
                {
                    tabMgr.closeTab(i);
                }
            }
        }
        StatsReporter2.logAction( "tab_delete_all" );
        returnToHome();
    }

    /**
     * Stores the first fully visible position as TabManager's current index before the default
     * back handling runs.
     */
    @Override
    public final boolean onBackPressed()
    {
        TabManager.getInstance().updateCurrentIndex( layoutManager.findFirstCompletelyVisibleItemPosition() );
        return super.onBackPressed();
    }

    /**
     * Cards fill the list width and are padded so the panel sits centred. The first card gets the
     * centring space on the left, the last card gets it on the right, and middle cards get
     * edgePadding on both sides; a single card is padded like a first card. On API 17+,
     * setPaddingRelative sets start and end padding, so right-to-left layouts mirror it. A null
     * item is ignored.
     */
    public final void applyTabPadding( int position, View item )
    {
        int leftRightSpace = (AppUtils.screenWidth - AppUtils.panelWidth) / 2;
        if( item == null ) return;
        if (tabs.size() == 1)
        {
            item.setPadding(leftRightSpace, 0, edgePadding, 0);
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
            {
                item.setPaddingRelative(leftRightSpace, 0, edgePadding, 0);
            }
        }
        else if (tabs.size() == 2)
        {
            if (position == 0)
            {
                item.setPadding(leftRightSpace, 0, edgePadding, 0);
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
                {
                    item.setPaddingRelative(leftRightSpace, 0, edgePadding, 0);
                }
            }
            else
            {
                item.setPadding(edgePadding, 0, leftRightSpace, 0);
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
                {
                    item.setPaddingRelative(edgePadding, 0, leftRightSpace, 0);
                }
            }
        }
        else
        {
            if (position == 0)
            {
                item.setPadding(leftRightSpace, 0, edgePadding, 0);
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
                {
                    item.setPaddingRelative(leftRightSpace, 0, edgePadding, 0);
                }
            }
            else if (position == tabs.size() - 1)
            {
                item.setPadding(edgePadding, 0, leftRightSpace, 0);
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
                {
                    item.setPaddingRelative(edgePadding, 0, leftRightSpace, 0);
                }
            }
            else
            {
                item.setPadding(edgePadding, 0, edgePadding, 0);
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
                {
                    item.setPaddingRelative(edgePadding, 0, edgePadding, 0);
                }
            }
        }
    }

    @Override
    public void onClick( View v )
    {
        if( v == null ) return;
        switch( v.getId() )
        {
            // A new tab goes through returnToHome and is logged with tab_mgr as the source.
            case R.id.add_tab:
                returnToHome();
                StatsReporter2.logActionSource("new_tab", "tab_mgr" );
                break;
            case R.id.btn_back:
                StatsReporter2.logAction( "tab_back" );
                // Back stores the first fully visible position as the current tab, then pops this
                // fragment.
                TabManager.getInstance().updateCurrentIndex( layoutManager.findFirstCompletelyVisibleItemPosition() );
                pop();
                break;
            case R.id.delete_all:
                    // Deleting all tabs needs confirmation: the positive button closes the dialog
                    // and runs removeAllTabs, and the negative button only closes it.
                    final ConfirmDialog dialog = new ConfirmDialog( activity );
                    dialog.setTitle(getString(R.string.delete_all_tabs));
                    dialog.hideMessage();
                    dialog.setPositiveButton(R.string.delete, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.cancel();
                            removeAllTabs();
                        }
                    });
                    dialog.setNegativeButton(R.string.cancel, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.cancel();
                        }
                    });
                    dialog.setHighlightStyle();
                    AppUtils.showDialogSafely(dialog);
                break;
        }
    }

    /**
     * Drops the preview bitmap when the TabManager tab about to be closed is the current one, so
     * the image no longer shows the bitmap of that tab.
     */
    private void clearPreviewIfCurrent( int indexToClear )
    {
        if( TabManager.getInstance().currentTab == TabManager.getInstance().getTab( indexToClear ) )
        {
            previewImage.setImageBitmap( null );
        }
    }

    /**
     * Posts the same retryCount-5 RequestConfig that finishPreviewAnimation sends for a home-page
     * tab, but only while TabManager has a current tab.
     */
    private static void returnToHome()
    {
        if( TabManager.getInstance().getCurrentTab() != null )
        {
            RequestConfig.Builder builder = new RequestConfig.Builder();
            builder.retryCount = 5;
            EventBus.getDefault().post( builder.build() );
        }
    }
}
