/*
 * Holds the in-memory search data and saves the downloaded configuration. saveEngineTopSite sets a
 * hotword update flag and records a top-rank save time when the data holds a top-rank object. It
 * then merges the new result with the existing encrypted file, keyed by the first DeviceInfo
 * position, deletes the old file and writes the merged result, or the raw result, encrypted.
 * Fields are public; only getHwInfoList locks, on hwInfoList itself.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.searchcore.bean.SearchEngineGroup;
import com.common.searchcore.bean.VidHWInfo;
import com.common.searchcore.bean.VidTopRankCategory;
import com.common.searchcore.bean.VidTopSiteInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索需要的数据缓存
 */
public final class SearchDataCache {
	public Context context;
	public List<VidHWInfo> hwTempList;
	public List<VidHWInfo> hwBackupList;
	public List<String> stringPendingList;
	public List<VidTopSiteInfo> topSiteList;
	
	public SearchDataCache(Context context) {
		// The application context is kept, so the cache does not hold on to the Context passed in.
		this.context = context.getApplicationContext();
		seCacheMap = new HashMap<String, SearchEngineGroup>();
		hwInfoList = new ArrayList<VidHWInfo>();
		hwPendingList = new ArrayList<VidHWInfo>();
		keyList = new ArrayList<String>();
		topSiteMap = new HashMap<String, List<VidTopSiteInfo>>();
		topRankMap = new HashMap<String, List<VidTopRankCategory>>();
		hwMap = new HashMap<String, SearchEngineGroup>();
		topSitePendingMap = new HashMap<String, List<VidTopSiteInfo>>();
		topRankPendingMap = new HashMap<String, List<VidTopRankCategory>>();
		hwTempList = new ArrayList<VidHWInfo>();
		hwBackupList = new ArrayList<VidHWInfo>();
		stringPendingList = new ArrayList<String>();
		topSiteList = new ArrayList<VidTopSiteInfo>();
	}

	public List<String> keyList;

	public Map<String, SearchEngineGroup> seCacheMap;

	public List<VidHWInfo> hwInfoList;
	public List<VidHWInfo> hwPendingList;

	public Map<String, List<VidTopSiteInfo>> topSiteMap;
	public Map<String, List<VidTopSiteInfo>> topSitePendingMap;
	public Map<String, List<VidTopRankCategory>> topRankMap;
	public Map<String, List<VidTopRankCategory>> topRankPendingMap;

	public Map<String, SearchEngineGroup> hwMap;

	/* 返回热词列表的副本，列表为空时返回null */
	public final List<VidHWInfo> getHwInfoList() {
		// Returns null rather than an empty list; the size check runs before the lock is taken.
		if (hwInfoList == null || hwInfoList.size() == 0) {
			return null;
		}
		// Copies under the list's own monitor, so writers that lock the same list cannot change it
		// during the copy.
		synchronized (hwInfoList) {
			List<VidHWInfo> newList = new ArrayList<VidHWInfo>(hwInfoList.size());
			newList.addAll(hwInfoList);
			return newList;
		}
	}
	
	/**
	 * 保存配置文件：搜索引擎、热词、站点、排行榜
	 */
	public final int saveEngineTopSite(Context context, String result) {
		// Returns 0 when writeEncryptedFile returns 0, and -1 otherwise.
		int ec = -1;
		File destDir = context
				.getFileStreamPath("engine_topsite_default.db");
		SharedPreferences preferences = context.getSharedPreferences(
				"search_core_default", Context.MODE_PRIVATE
						| Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		// The flag is written before parsing, so it is set even when result is not valid JSON.
		editor.putBoolean("search_hotword_update_flag", true);
		editor.apply();
		// Parse errors are swallowed and the save continues with the raw result.
		try {
			JSONObject rootObject = new JSONObject(result);
			JSONObject dataObject = rootObject.getJSONObject("data");
			JSONObject topRankObj = dataObject.optJSONObject("TopRank");
			if (topRankObj != null) {
				boolean topRankFlag = false;
				Iterator<String> it = topRankObj.keys();
				// Any key whose value is a JSON object sets the flag. For example, {"a":{},"b":1}
				// sets it because of "a"; values that are arrays or primitives do not count.
				while (it.hasNext()) {
					if (topRankObj.optJSONObject(it.next()) != null) {
						topRankFlag = true;
					}
				} 
				if (topRankFlag) {
					SearchCorePrefs.putLong(context, "sp_key_top_rank_cache_save_time", System.currentTimeMillis());
				}
			}
		} catch (JSONException e) {
		}

		String mergedResult = null;
		// A merge is tried only when a saved file already exists.
		if (destDir.exists()) {
			try {
				String oldResult = SearchConfigParser
						.decryptStream(new FileInputStream(destDir));
				DeviceInfo info = DeviceInfo
						.getInstance(this.context);
				String configKey = "";
				// configKey stays "" when no position has been set.
				if (info.positions != null && info.positions.size() > 0) {
					configKey = info.positions.get(0);
				}
				mergedResult = SearchConfigParser.mergeConfigs(oldResult, result, configKey);
			} catch (FileNotFoundException e) {
			}
			// The old file is deleted before the new write, whether or not the merge succeeded.
			destDir.delete();
		}
		// Falls back to the raw result when the merge returned null or "" or was never tried.
		if(TextUtils.isEmpty(mergedResult)) {
			mergedResult = result;
		}
		// Written back under the same file name that was read.
		ec = SearchConfigParser.writeEncryptedFile(context, mergedResult,
				destDir.getName());
		if (ec != 0) {
			return -1;
		}
		
		return 0;
	}


}
