/*
 * Hosts the browser's search and web page screen: it builds one WebPageController on the first
 * view creation, wires the inflated layout's views and listeners into it, and then applies an open
 * mode and payload read from its arguments. Arguments are read in onCreate and again in
 * onNewArguments, but they are applied only once a controller exists, from onActivityCreated or
 * right after new arguments arrive. Back presses go through the controller's menu, suggestions and
 * tab history before the base class sees them. Showing the page also starts loading a
 * back-to-homepage interstitial into AdCache, which onNewTabRequested later consumes or evicts.
 */
package com.draledor.browser.homepage.fragement;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bolts.Task;

import com.draledor.browser.search.suggestions.NewSearchSuggestionView;
import com.draledor.browser.widgets.BrowserProgressBar;
import com.draledor.browser.widgets.ShortcutMenuBar;
import com.draledor.browser.widgets.addressbar.BrowserAddressBar;

import unnamed.UiPrefs;
import unnamed.WebPageController;
import unnamed.AddressBarActionListener;
import unnamed.WebPageToolbarListener;
import unnamed.DownloadButtonClickListener;
import unnamed.AddressBarAssistListener;
import unnamed.SuggestionItemClickListener;
import unnamed.KeyboardLayoutListener;
import unnamed.BrowserTab;
import unnamed.TabManager;
import unnamed.AppUtils;
import unnamed.StatusBarUtils;
import unnamed.WebMenuView;
import unnamed.BrowserConfig;
import unnamed.AdCache;
import unnamed.CacheLoadListener;
import unnamed.PreloadTask;
import unnamed.CachedAd;
import unnamed.MopubInterstitialLoader;
import unnamed.MpPropertyStore;

/**
 * Search/web page fragment that hands its views to a WebPageController and takes an open mode and
 * payload through its arguments.
 */
public class SearchWebFragment extends BaseFragment
		implements WebPageController.PageActionListener{
	/**
	 * Created once, on the first onCreateView, and kept across view recreation; onDestroyView only
	 * detaches it from its views and activity.
	 */
	private WebPageController webController;
	/**
	 * Open mode from the arguments: 1 puts data into the address bar, 2 loads data as a URL, and
	 * any other value hides suggestions. That includes the default 0 when the key is absent.
	 */
	private int type;
	private String data;

	/**
	 * Stores both values under the same keys that readArguments reads back.
	 */
	public static SearchWebFragment newInstance(int type, String data) {
		SearchWebFragment fragment = new SearchWebFragment();
		Bundle bundle = new Bundle();
		bundle.putString("arg_data", data);
		bundle.putInt("arg_type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Consumes the back press in priority order: dismiss an open overflow menu; else hide
	 * suggestions when TabManager's current tab exists and is not the home page; else step back in
	 * the controller's tab history. Only if none of these apply, or there is no controller, does
	 * the base class handle it.
	 */
	@Override
	public final boolean onBackPressed() {
		if(webController != null){
			WebPageController controller = webController;
			WebMenuView menuView = controller.overflowMenu;
			boolean handled = false;
			if(menuView != null && controller.overflowMenu.isShowing()){
				controller.overflowMenu.dismiss();
				handled = true;
			}else if(controller.isSuggestionShowing() && TabManager.getInstance().currentTab != null && !TabManager.getInstance().currentTab.isHomePage()){
				controller.addressBar.clearFocus();
				controller.addressBar.resetFocus(true);
				controller.setSuggestionVisible(false);
				handled = true;
			}else if(controller.currentTab != null && controller.currentTab.goBack()){
				handled = true;
			}
			if(handled){
				return true;
			}
		}
		return super.onBackPressed();
	}

	/**
	 * Only stores the arguments here, because the controller they act on is created later, in
	 * onCreateView.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments(getArguments());
	}

	/**
	 * Arguments are read again from the bundle and applied at once, so a new type and data take
	 * effect on a fragment that already has a controller, now bound to the current tab.
	 */
	@Override
	public final void onNewArguments(Bundle bundle) {
		super.onNewArguments(bundle);
		readArguments(bundle);
		// Rebinding to the current tab first lets applyArguments act on that tab. Without a
		// controller, applyArguments does nothing and the stored values wait for
		// onActivityCreated.
		if(webController != null){
			webController.refreshForCurrentTab();
		}
		applyArguments();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A recreated view reuses the surviving controller; only its view references and activity
		// are replaced below.
		if(webController == null){
			webController = new WebPageController(activity);
			webController.pageListener = this;
		}
		WebPageController controller = webController;
		// Set again on every view creation, because onDestroyView clears it.
		controller.activity = this.activity;
		View view = inflater.inflate(2130968643, container, false);
		controller.rootLayout = (FrameLayout) view.findViewById(2131689897);
		Activity activity = controller.activity;
		controller.activity.getWindow();
		StatusBarUtils.applyStatusBarPadding(activity, controller.rootLayout);
		controller.toolbarContainer = (LinearLayout) view.findViewById(2131689921);
		controller.suggestionCard = (CardView) view.findViewById(2131689922);
		// Before API 21 the card gets negative left, right and top margins and a 2dp elevation;
		// from API 21 on it keeps its layout margins and uses 4dp.
		if(Build.VERSION.SDK_INT < 21){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) controller.suggestionCard.getLayoutParams();
			layoutParams.leftMargin = AppUtils.dpToPx(controller.activity, -4.0F);
			layoutParams.rightMargin = AppUtils.dpToPx(controller.activity, -4.0F);
			layoutParams.topMargin = AppUtils.dpToPx(controller.activity, -6.0F);
			controller.suggestionCard.setCardElevation(AppUtils.dpToPx(controller.activity, 2.0F));
		}else{
			controller.suggestionCard.setCardElevation(AppUtils.dpToPx(controller.activity, 4.0F));
		}
		controller.addressBar = (BrowserAddressBar) view.findViewById(2131689923);
		// Marks the shared config as search mode, not home mode, each time this view is built.
		BrowserConfig.getInstance(controller.appContext).homeMode = false;
		BrowserConfig.getInstance(controller.appContext).searchMode = true;
		if(controller.addressBar != null){
			controller.addressBar.setAddressBarListener(new AddressBarActionListener(controller));
		}
		controller.progressBar = (BrowserProgressBar) view.findViewById(2131689820);
		controller.webViewContainer = (FrameLayout) view.findViewById(2131689924);
		controller.searchSuggestionView = (NewSearchSuggestionView) view.findViewById(2131689929);
		controller.errorViewStub = (ViewStub) view.findViewById(2131689925);
		controller.downloadIcon = (ImageView) view.findViewById(2131689927);
		controller.downloadButton = (FrameLayout) view.findViewById(2131689926);
		controller.fullscreenPlaceholder = view.findViewById(2131689930);
		controller.downloadButton.setOnClickListener(new DownloadButtonClickListener(controller));
		controller.searchSuggestionView.setAssistListener(new AddressBarAssistListener(controller));
		controller.searchSuggestionView.setOnSuggestionItemClickListener(new SuggestionItemClickListener(controller));
		controller.shortcutMenuBar = (ShortcutMenuBar) view.findViewById(2131689928);
		controller.shortcutMenuBar.setListener(new WebPageToolbarListener(controller));
		controller.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(controller));
		// Once this page's views exist, any preloader held by the current tab is destroyed and
		// dropped from the tab.
		BrowserTab currentTab = TabManager.getInstance().currentTab;
		if(currentTab != null && currentTab.preloader != null){
			currentTab.preloader.destroy();
			currentTab.preloader = null;
		}
		// False when the preference was never written.
		controller.tipShown = UiPrefs.getBoolean("has_show_download_video_tip", false);
		return view;
	}

	@Override
	public final void onFragmentReady(@Nullable Bundle savedInstanceState) {
		super.onFragmentReady(savedInstanceState);
	}

	/**
	 * Each show rebinds the controller to the current tab and refreshes the download count, then
	 * makes sure an interstitial is cached or loading for onNewTabRequested.
	 */
	@Override
	public final void onPageShow() {
		super.onPageShow();
		if(webController != null){
			WebPageController controller = webController;
			controller.refreshForCurrentTab();
			if(controller.shortcutMenuBar != null){
				controller.shortcutMenuBar.queryDownloadCount();
			}
		}
		// Load the back-to-homepage interstitial unless a valid one is already cached
		AdCache adCache = AdCache.getInstance();
		Activity activity = this.activity;
		// With no activity attached, no load is started.
		if(activity != null){
			CachedAd cachedAd = adCache.cache.get("Vid-Back to homepage-interstitial-001");
			boolean cached;
			// An entry counts as ready only when AdCache.canEvict accepts it. Anything else,
			// including a missing entry, is evicted and then reloaded under the same key.
			if(cachedAd != null && AdCache.canEvict(cachedAd)){
				cached = true;
			}else{
				adCache.evict("Vid-Back to homepage-interstitial-001");
				cached = false;
			}
			if(!cached){
				// The loader reports into AdCache under the same key that onNewTabRequested reads.
				String unitId = MpPropertyStore.getInstance(activity.getApplicationContext()).getString("ho.ma.in.a.st");
				MopubInterstitialLoader loader = new MopubInterstitialLoader(activity, "Vid-Back to homepage-interstitial-001", unitId);
				loader.setListener(new CacheLoadListener(adCache, "Vid-Back to homepage-interstitial-001"));
				loader.load();
			}
		}
	}

	@Override
	public final void onPageHide() {
		super.onPageHide();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		final Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
		return anim;
	}

	/**
	 * Applied here because onCreateView has already built and wired the controller, and
	 * applyArguments does nothing without one.
	 */
	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		applyArguments();
	}

	@Override public void onResume() {
		super.onResume();
	}

	@Override public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Web views are detached from the container, and pending work on both handlers is dropped
		// so no callback reaches destroyed views. The activity reference is cleared, but the
		// controller itself stays for the next onCreateView.
		if(webController != null) {
			WebPageController controller = webController;
			if(controller.webViewContainer != null){
				controller.webViewContainer.removeAllViews();
			}
			if(controller.searchWorkerHandler != null){
				controller.searchWorkerHandler.removeCallbacksAndMessages(null);
			}
			if(controller.suggestionUiHandler != null){
				// Only these four message kinds are removed from the suggestion handler; other
				// queued messages remain.
				controller.suggestionUiHandler.removeMessages(1044738);
				controller.suggestionUiHandler.removeMessages(1044740);
				controller.suggestionUiHandler.removeMessages(1044737);
				controller.suggestionUiHandler.removeMessages(1044739);
			}
			controller.activity = null;
		}
		super.onDestroyView();
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 点击TabCountBtn的回调
	 */
	@Override
	public final void onHomeRequested() {
		start(TabMangerFragment.newInstance());
	}

	/**
	 * Back to homepage; shows the cached interstitial when a valid one is ready
	 */
	@Override
	public final void onNewTabRequested() {
		// Pops back to MainFragment, keeping MainFragment itself, before dealing with the cached
		// interstitial.
		popTo(MainFragment.class, false);
		AdCache adCache = AdCache.getInstance();
		CachedAd cachedAd = adCache.cache.get("Vid-Back to homepage-interstitial-001");
		// A ready entry is handled on the UI thread, directly on the main looper or through a
		// PreloadTask on the UI executor, and then removed. A non-ready entry is evicted instead.
		// Either way the key ends up empty, so the next onPageShow starts a fresh load.
		if(cachedAd != null && AdCache.canEvict(cachedAd)){
			if(Looper.myLooper() == Looper.getMainLooper()){
				cachedAd.destroyAdapter();
			}else{
				Task.call(new PreloadTask(adCache, cachedAd), Task.UI_THREAD_EXECUTOR);
			}
			adCache.cache.remove("Vid-Back to homepage-interstitial-001");
			return;
		}
		adCache.evict("Vid-Back to homepage-interstitial-001");
	}
	/**
	 * A null bundle leaves the previous type and data unchanged. A bundle without the keys yields
	 * null data and type 0.
	 */
	private void readArguments(Bundle arguments) {
		if(arguments != null) {
			data = arguments.getString("arg_data");
			type = arguments.getInt("arg_type");
		}
	}

	/**
	 * Example: newInstance(2, url) loads url in the page, while newInstance(1, text) only prefills
	 * the address bar with text.
	 */
	private void applyArguments(){
		if(webController != null){
			if(type == 1){
				webController.setAddressBarText(data);
			}else if(type == 2){
				webController.loadUrl(data);
			}else {
				webController.setSuggestionVisible(false);
			}

		}
	}
}
