/*
 * Holds the search-engine entries that the subclass's loadInfoList returns, each with a key, a
 * name and a channel list, and picks one entry's channels using the key saved through
 * LocaleUtils2. load reconciles the saved key with freshly loaded entries and then caches the
 * chosen channel list. getChannelUrl and getChannelName load lazily through ensureLoaded when
 * nothing is cached yet. An empty saved key, or one that matches no entry, leads to the first
 * entry in the list being used.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.common.searchcore.bean.VidSEChannelInfo;
import com.common.searchcore.bean.VidSEInfo;

import java.util.List;

public abstract class AbstractChannelManager {

	/**
	 * Set by subclasses; findChannelList and load read the saved key through it, while resolveKey
	 * uses the context passed in by its caller.
	 */
	protected Context context;
	private List<VidSEInfo> infoList;
	private List<VidSEChannelInfo> channelList;

	/**
	 * 返回对应key的Channel列表
	 */
	private final List<VidSEChannelInfo> findChannelList(final List<VidSEInfo> list) {
		List<VidSEChannelInfo> result = null;
		final String key = LocaleUtils2.getSavedKey(context);
		// An empty saved key skips matching and takes the first entry. A non-empty key is compared
		// exactly with each entry key: if it equals the third entry's key, that entry's channels
		// are returned; if nothing matches, the first entry's channels are used.
		if (!"".equals(key)) {
			if (list != null && list.size() != 0) {
				for (VidSEInfo seInfo : list) {
					if (seInfo.key.equals(key)) {
						return seInfo.channelInfoList;
					}
				}
				// In this branch a null first element gives a null result, whereas the empty-key
				// branch reads the first element without checking it.
				VidSEInfo first = list.get(0);
				if (first != null) {
					result = first.channelInfoList;
				}
			}
		} else {
			if (list != null && list.size() != 0) {
				result = list.get(0).channelInfoList;
			}
		}
		return result;
	}

	/**
	 * 加载数据
	 */
	public final void load() {
		// 加载
		final List<VidSEInfo> loadInfoList = loadInfoList();
		// A null or empty load leaves the previous infoList and channelList as they were.
		if (loadInfoList != null && loadInfoList.size() > 0) {
			infoList = loadInfoList;
			String key = LocaleUtils2.getSavedKey(context);
			boolean isFound = false;
			if (!TextUtils.equals(key, "")) {
				key = LocaleUtils2.getSavedKey(context);
				for (VidSEInfo seInfo : infoList) {
					// Matching here uses matchKey rather than equals, and the matched entry is
					// handed to saveKey before findChannelList runs its exact comparison, so that
					// comparison sees whatever saveKey stored.
					if (LocaleUtils2.matchKey(key, seInfo.key)) {
						LocaleUtils2.saveKey(context, seInfo);
						isFound = true;
						break;
					}
				}
				if (!isFound) {
					// The saved key is cleared before findChannelList reads it again.
					LocaleUtils2.clearSavedKey(context);
					touchFirst();
				}
			} else {
				touchFirst();
			}
			channelList = findChannelList(infoList);
		}
	}

	/**
	 * 返回保存的key，没有时返回列表中第一个的key
	 */
	private String resolveKey(final Context context) {
		// Falls back to the first entry's key without saving it; returns an empty string when
		// nothing is saved and no list is loaded.
		String key = LocaleUtils2.getSavedKey(context);
		if (!TextUtils.equals(key, "")) {
			return key;
		} else {
			if (infoList != null && infoList.size() > 0) {
				return infoList.get(0).key;
			}
		}
		return "";
	}

	/**
	 * 获取列表中的channelUrl
	 */
	public final String getChannelUrl(final Context context, final int commonChannelPosition) {
		ensureLoaded();
		resolveKey(context);
		return getUrlAt(commonChannelPosition);
	}

	private final String getUrlAt(final int commonChannelPosition) {
		String channelUrl = null;
		// A position outside 0..size-1, or no channel list yet, gives null instead of an
		// exception.
		if (channelList != null && commonChannelPosition >= 0 && commonChannelPosition < channelList.size()) {
			channelUrl = channelList.get(commonChannelPosition).channelUrl;
		}
		return channelUrl;
	}

	private void ensureLoaded() {
		// Loads only when nothing is cached; unlike load, it does not reconcile the saved key with
		// the new entries.
		if (infoList == null || infoList.size() == 0) {
			final List<VidSEInfo> loadInfoList = loadInfoList();
			if (loadInfoList != null && loadInfoList.size() > 0) {
				infoList = loadInfoList;
				channelList = findChannelList(infoList);
			}
		}
	}

	/**
	 * 返回对应的名称
	 */
	public final String getChannelName(final Context context) {
		String channelName = "";
		ensureLoaded();
		final String key = resolveKey(context);
		// The key comes from resolveKey, so with no saved key it is the first entry's key and the
		// loop returns the first entry's name. An unmatched saved key also falls back to the first
		// name, and no loaded list gives an empty string.
		if (!"".equals(key)) {
			if (infoList != null && infoList.size() != 0) {
				for (VidSEInfo seInfo : infoList) {
					if (seInfo.key.equals(key)) {
						return seInfo.name;
					}
				}
				channelName = infoList.get(0).name;
			}
		} else {
			if (infoList != null && infoList.size() != 0) {
				channelName = infoList.get(0).name;
			}
		}
		return channelName;
	}

	// result is not used
	private final void touchFirst() {
		if (infoList != null && infoList.size() > 0) {
			infoList.get(0);
		}
	}

	/**
	 * Supplies the entries; called by load and by ensureLoaded whenever the cache is empty, so it
	 * may run more than once.
	 */
	public abstract List<VidSEInfo> loadInfoList();
}
