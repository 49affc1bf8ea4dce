/*
 * Maps subscriber classes to the event handler methods that EventBus should call on them, so
 * EventBus can look handlers up in this table instead of scanning each class. A static block fills
 * one shared map once, when the class loads, and getSubscriberInfo then only reads it. Each entry
 * names a handler by its method name and event type. Entries given ThreadMode.MAIN are delivered
 * on the main thread, and the rest use the library's default mode.
 */
package unnamed;

import com.draledor.browser.bookmark.BookMarkAndHistoryActivity;
import com.draledor.browser.guide.DownloadGuideActivity;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.fragement.DownLoadManagerFragment;
import com.draledor.browser.homepage.fragement.DownLoadedFragment;
import com.draledor.browser.homepage.fragement.HomePageFragment;
import com.draledor.browser.homepage.fragement.MainFragment;
import com.draledor.browser.homepage.fragement.TopSiteEditFragment;
import com.draledor.browser.homepage.fragement.TopSiteManageFragment;
import com.draledor.browser.homepage.fragement.UrlAnalysisFragment;
import com.draledor.browser.widgets.ShortcutMenuBar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Index of subscriber classes and their event handler methods.
 */
public final class EventBusIndex implements SubscriberInfoIndex {
	/**
	 * Keyed by subscriber class. It is written only by putSubscriberInfo during the static
	 * initializer, and after that it is only read.
	 */
	private static final Map<Class<?>,SubscriberInfo> subscriberInfos = new HashMap<>();

	static {
		
		// The true flag tells EventBus to go on to the subscriber's superclasses. Each
		// SubscriberMethodInfo must match a method in the subscriber class by both name and
		// parameter type, or EventBus cannot bind it.
		putSubscriberInfo(new SimpleSubscriberInfo(TopSiteManageFragment.class, true, new SubscriberMethodInfo[] {
			new SubscriberMethodInfo("onEventManageTopSite", HiddenState.class),
			new SubscriberMethodInfo("onEventManageHandleTopSite", TopSiteItem.class)
		}));

		putSubscriberInfo(new SimpleSubscriberInfo(HomeMainActivity.class, true, new SubscriberMethodInfo[] {
			new SubscriberMethodInfo("onEventSaveLocale", LocaleHolder.class),
			new SubscriberMethodInfo("onEventMessage", RequestConfig.class)
		}));

		// IntPair events go to this class, DownLoadManagerFragment, UrlAnalysisFragment and
		// ShortcutMenuBar. A single post therefore reaches every one of those that is registered
		// at that moment.
		putSubscriberInfo(new SimpleSubscriberInfo(MainFragment.class, true, new SubscriberMethodInfo[] {
			new SubscriberMethodInfo("onEventManageTopSite", HiddenState.class),
			new SubscriberMethodInfo("onEventMessage", RequestConfig.class),
			new SubscriberMethodInfo("onEventDownloadChangeMessage", IntPair.class, ThreadMode.MAIN),
			new SubscriberMethodInfo("onEventUrlAnalysisMessage", SiteEntry.class, ThreadMode.MAIN)
		}));

		putSubscriberInfo(new SimpleSubscriberInfo(DownloadGuideActivity.class, true, new SubscriberMethodInfo[] {
			new SubscriberMethodInfo("onEventMessage", RequestConfig.class),
		}));

		putSubscriberInfo(new SimpleSubscriberInfo(TopSiteEditFragment.class, true, new SubscriberMethodInfo[] {
			new SubscriberMethodInfo("onEventManageHandleTopSite", TopSiteItem.class)
		}));

		putSubscriberInfo(new SimpleSubscriberInfo(DownLoadManagerFragment.class, true, new SubscriberMethodInfo[] {
			new SubscriberMethodInfo("onEventDownloadChangeMessage", IntPair.class, ThreadMode.MAIN)
		}));

		putSubscriberInfo(new SimpleSubscriberInfo(BookMarkAndHistoryActivity.class, true, new SubscriberMethodInfo[] {
			new SubscriberMethodInfo("operateBookmarkAndHistory", String.class, ThreadMode.MAIN)
		}));

		putSubscriberInfo(new SimpleSubscriberInfo(NewsCenterFragment.class, true, new SubscriberMethodInfo[] {
			new SubscriberMethodInfo("onNewsCenterVisibleChange", NewsCenterFragment.NewsCenterVisibleEvent.class, ThreadMode.MAIN)
		}));

		putSubscriberInfo(new SimpleSubscriberInfo(DownLoadedFragment.class, true, new SubscriberMethodInfo[] {
			new SubscriberMethodInfo("refreshDownloadList", StatusEvent.class, ThreadMode.MAIN),
			new SubscriberMethodInfo("modifiedVidesFileName", KeyValue.class, ThreadMode.MAIN)
		}));

		putSubscriberInfo(new SimpleSubscriberInfo(HomePageFragment.class, true, new SubscriberMethodInfo[] {
			new SubscriberMethodInfo("onEventManageTopSite", HiddenState.class),
			new SubscriberMethodInfo("onEventManageHandleTopSite", TopSiteItem.class),
			new SubscriberMethodInfo("onEventMessage", RequestConfig.class)
		}));

		putSubscriberInfo(new SimpleSubscriberInfo(UrlAnalysisFragment.class, true, new SubscriberMethodInfo[] {
			new SubscriberMethodInfo("onEventDownloadChangeMessage", IntPair.class, ThreadMode.MAIN),
		}));

		putSubscriberInfo(new SimpleSubscriberInfo(ShortcutMenuBar.class, true, new SubscriberMethodInfo[] {
			new SubscriberMethodInfo("onEventDownloadChangeMessage", IntPair.class, ThreadMode.MAIN),
		}));

	}

	/**
	 * A second entry for the same subscriber class would replace the first, so the last entry
	 * added for a class is the one that counts.
	 */
	private static void putSubscriberInfo(SubscriberInfo subscriberInfo) {
		subscriberInfos.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
	}

	/**
	 * A null result means this index has no entry for the given class.
	 */
	@Override
	public final SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
		SubscriberInfo info = subscriberInfos.get(subscriberClass);
		if (info != null) {
			return info;
		} else {
			return null;
		}
	}
}
