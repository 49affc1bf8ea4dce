/*
 * Keeps request timing for the search data modules. Expiry windows are read from GlobalSearchPrefs
 * in hours and converted to milliseconds, and timestamps are written to SearchCorePrefs under keys
 * built per position. recordRequestTimes stamps the current time; the instance record methods
 * write lastRequestTime, which starts at 0 and must be set before they are called.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.common.searchcore.bean.VidRequestInfoBean;

import java.util.List;

/**
 * 记录请求的时间
 * 
 */
public class RequestTimeRecorder {
	/**
	 * Created on the first getInstance call; the first Context passed in is kept.
	 */
	private static RequestTimeRecorder instance = null;

	public Context context;

	public long seSucExpire;// 搜索引擎成功超时
	public long seFailExpire;// 搜索引擎失败超时
	public long seSucTime;// 搜索引擎最后成功时间
	public long seFailTime; // 搜索引擎最后失败时间
	/**
	 * Hotword expiry in milliseconds; the default is 1 hour.
	 */
	public long hwExpire;
	public long hwTime; // 热词最后一次请求时间

	/**
	 * Top-site success and failure windows in milliseconds; the defaults are 24 hours and 1 hour.
	 */
	public long topSiteSucExpire;
	public long topSiteFailExpire;
	public long tsSucTime;
	public long tsFailTime;

	public long topRankExpire;
	public long topRankTime;

	public VidRequestInfoBean requestInfo;
	public long lastRequestTime;

	private RequestTimeRecorder(Context context) {
		this.context = context;
		// The stored value is in hours; for example, the default 24 becomes 24 * 60 * 60 * 1000 =
		// 86,400,000 ms.
		seSucExpire = GlobalSearchPrefs.getInstance(context).getLong(
				"search_protocol.se_suc.expire", 24) * 60 * 60 * 1000;
		seFailExpire = GlobalSearchPrefs.getInstance(context).getLong(
				"search_protocol.se_fail.expire", 1) * 60 * 60 * 1000;
		hwExpire = GlobalSearchPrefs.getInstance(context).getLong(
				"search_protocol.hw.expire", 1) * 60 * 60 * 1000;
		topSiteSucExpire = GlobalSearchPrefs.getInstance(context).getLong(
				"search_protocol.topsite_suc.expire", 24) * 60 * 60 * 1000;
		topSiteFailExpire = GlobalSearchPrefs.getInstance(context).getLong(
				"search_protocol.topsite_fail.expire", 1) * 60 * 60 * 1000;

		// The default of 1 hour becomes 3,600,000 ms.
		topRankExpire = GlobalSearchPrefs.getInstance(context).getLong(
				"search_protocol.t.r.expire", 1) * 60 * 60 * 1000;
	}

	/**
	 * The null check and the creation both run under the class lock, so only one instance is
	 * built.
	 */
	public static RequestTimeRecorder getInstance(Context context) {
		synchronized (RequestTimeRecorder.class) {
			if (instance == null) {
				instance = new RequestTimeRecorder(context);
			}
			return instance;
		}
	}

	/**
	 * 按请求的数据模块记录当前时间
	 */
	public static void recordRequestTimes(Context context,
			VidRequestInfoBean requestInfo) {
		// A null request is ignored. The position list must contain at least one entry, or get(0)
		// throws.
		if (requestInfo == null) {
			return;
		}
		// Only the first position is used to build the keys.
		String pos = requestInfo.getPositionList().get(0);
		// Every module named in the request gets this same timestamp.
		long ts = System.currentTimeMillis();
		List<String> modelList = requestInfo.getDataModelList();
		if (modelList.contains("engine")) {
			// For engine and topsite, the request time is stored under the success key.
			SearchCorePrefs.putLong(context, seSuccessKey(pos), ts);
		}
		if (modelList.contains("hotword")) {
			SearchCorePrefs.putLong(context, hwRequestKey(pos), ts);
		}
		if (modelList.contains("topsite")) {
			SearchCorePrefs.putLong(context, tsSuccessKey(pos), ts);
		}
		if (modelList.contains("toprank")) {
			SearchCorePrefs.putLong(context, topRankKey(pos), ts);
		}
	}
	
	/**
	 * 搜索引擎请求失败
	 */
	public final void recordSeFailure(String pos) {
		// The failure time written here is lastRequestTime, not the current clock.
		SearchCorePrefs.putLong(context, seFailKey(pos), lastRequestTime);
	}

	/**
	 * 热词请求
	 */
	public final void recordHwRequest(String pos) {
		SearchCorePrefs.putLong(context, hwRequestKey(pos), lastRequestTime);
	}

	/**
	 * 搜索站点请求失败
	 */
	public final void recordTsFailure(String pos) {
		SearchCorePrefs.putLong(context, tsFailKey(pos), lastRequestTime);
	}
	
	/**
	 * 榜单请求
	 */
	public final void recordTopRankRequest(String pos) {
		SearchCorePrefs.putLong(context, topRankKey(pos), lastRequestTime);
	}
	
	/* 推荐位键值 */
	public static String seSuccessKey(String pos) {
		if (TextUtils.isEmpty(pos)) {
			return "sp_key_se_request_suc_time";
		} else {
			return "sp_key_se_request_suc_time_" + pos;
		}
	}
	
	public static String seFailKey(String pos) {
		if (TextUtils.isEmpty(pos)) {
			return "sp_key_se_request_fail_time";
		} else {
			return "sp_key_se_request_fail_time_" + pos;
		}
	}
	
	/**
	 * Shared by recordRequestTimes and recordHwRequest, so both write the same entry for a given
	 * position.
	 */
	public static String hwRequestKey(String pos) {
		if (TextUtils.isEmpty(pos)) {
			return "sp_key_hw_request_time";
		} else {
			return "sp_key_hw_request_time_" + pos;
		}
	}
	
	public static String tsSuccessKey(String pos) {
		if (TextUtils.isEmpty(pos)) {
			return "sp_key_ts_request_suc_time";
		} else {
			return "sp_key_ts_request_suc_time_" + pos;
		}
	}
	
	public static String tsFailKey(String pos) {
		if (TextUtils.isEmpty(pos)) {
			return "sp_key_ts_request_fail_time";
		} else {
			return "sp_key_ts_request_fail_time_" + pos;
		}
	}
	
	/**
	 * Both recordRequestTimes and recordTopRankRequest write under this key.
	 */
	public static String topRankKey(String pos) {
		if (TextUtils.isEmpty(pos)) {
			return "sp_key_top_rank_request_time";
		} else {
			return "sp_key_top_rank_request_time_" + pos;
		}
	}
}
