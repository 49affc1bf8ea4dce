/*
 * Collects a snapshot of the device and the app once, into a lazily created singleton, and turns
 * it into a JSON string. The constructor reads AppVersionStore and AppConfig values, Build fields,
 * display metrics, the installer and a hash of the signing certificate. Every field starts as an
 * empty string, so a lookup that fails leaves "" rather than null. toJson rereads the locale on
 * each call, fills in the country code only when it is first needed, and adds the package-visible
 * modules and positions lists only when they are non-empty.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.os.LocaleListCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import hera.util.HeraUtils;

/**
 * 设备信息
 */
public final class DeviceInfo {
	/**
	 * Created by the first getInstance call and then kept; the Context passed to later calls is
	 * ignored.
	 */
	private static DeviceInfo instance;
	private String clientId;
	private String androidId;
	private String pid;
	private String channelId;
	private String versionCode;
	private String versionName;
	private String model;
	private String sdk;
	private String os;
	private String net;
	private String ccode;
	private String locale;
	private String sigHash;
	private String packageName;
	private String screenWidth;
	private String screenHeight;
	private String screenDpi;
	private String installSource;
	private String manufacturer;
	private String folder;
	private String localTime;

	/**
	 * Package-visible and empty at construction. toJson writes them as the "pos" and "module"
	 * arrays, and SearchDataCache uses the first position as its merge key.
	 */
	List<String> positions;
	List<String> modules;
	private static List<String> dataModels = new ArrayList<String>();

	private Context appContext;
	private boolean isReady = false;

	static {
		dataModels.add("engine");
		dataModels.add("hotword");
		dataModels.add("topsite");
		dataModels.add("toprank");
	}

	private DeviceInfo(Context context) {
		clientId = "";
		androidId = "";
		pid = "";
		channelId = "";
		versionCode = "";
		versionName = "";
		model = "";
		sdk = "";
		os = "";
		net = "";
		ccode = "";
		locale = "";
		sigHash = "";
		packageName = "";
		screenWidth = "";
		screenHeight = "";
		screenDpi = "";
		installSource = "";
		manufacturer = "";
		// folder is the one field that starts as "0" instead of ""; nothing in this class changes
		// it.
		folder = "0";
		localTime = "";

		positions = new ArrayList<String>();
		modules = new ArrayList<String>();

		appContext = context;
		// These values are read once, so the singleton keeps the values from its first
		// construction.
		clientId = AppVersionStore.getClientId();
		channelId = AppVersionStore.getChannelId();
		versionCode = String.valueOf(AppVersionStore.getVersionCode());
		versionName = getAppVersionName(context);
		locale = getLocaleTag();
		pid = String.valueOf(AppConfig.pid);
		PackageManager packageManager = context.getPackageManager();
		packageName = AppConfig.packageName;
		androidId = HeraUtils.deviceId(context);
		model = Build.MODEL;
		sdk = String.valueOf(Build.VERSION.SDK_INT);
		os = Build.VERSION.RELEASE;
		// Captured once, so "net" holds the network type from when the singleton was built, not
		// from when the JSON is produced.
		net = HeraUtils.networkType(context).name();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = String.valueOf(metrics.widthPixels);
		screenHeight = String.valueOf(metrics.heightPixels);
		screenDpi = String.valueOf(metrics.densityDpi);
		manufacturer = Build.MANUFACTURER;
		// Exceptions are swallowed. installSource is assigned before the signature read, so it
		// keeps its value even if that read fails, and sigHash then stays "".
		try {
			// No installer (an app not installed from a store) is kept as an empty string.
			String installer = packageManager.getInstallerPackageName(context.getPackageName());
			installSource = installer == null ? "" : installer;
			Signature[] signatures = packageManager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			// Only the first signing certificate is hashed.
			sigHash = HeraUtils.hash(signatures[0].toByteArray());
		} catch (Exception e) {
		}

		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// A 14-digit local timestamp taken when the instance is built; every toJson call sends
		// this same value.
		localTime = timeFormat.format(new Date());
		String localZone = String
				.valueOf(TimeZone.getDefault().getRawOffset() / 1000 / 60);

		isReady = false;
	}

	/**
	 * The synchronized method ensures that concurrent first calls build only one instance.
	 * appContext holds whichever Context arrived first.
	 */
	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	/**
	 * Returns null when any put throws, because string is assigned only after the object is
	 * complete.
	 */
	public final String toJson() {
		String string = null;
		try {
			// Refreshed on every call so a change of system language shows up; other fields keep
			// their construction-time values.
			locale = getLocaleTag();
			JSONObject jObj = new JSONObject();
			jObj.put("clientId", clientId);
			jObj.put("androidId", androidId);
			jObj.put("pid", pid);
			jObj.put("channelId", channelId);
			jObj.put("versionCode", versionCode);
			jObj.put("versionName", versionName);
			jObj.put("model", model);
			jObj.put("sdk", sdk);
			jObj.put("os", os);
			jObj.put("net", net);
			// Fetched lazily and cached once it is non-empty; an empty result from RegionUtils is
			// retried on the next call.
			if (TextUtils.isEmpty(ccode))
				ccode = RegionUtils.getCountryCode(appContext);
			jObj.put("folder", folder);
			jObj.put("ccode", ccode);
			jObj.put("locale", locale);
			jObj.put("sigHash", sigHash);
			jObj.put("packageName", packageName);
			jObj.put("screenWidth", screenWidth);
			jObj.put("screenHeight", screenHeight);
			jObj.put("screenDpi", screenDpi);
			jObj.put("installSource", installSource);
			jObj.put("manufacturer", manufacturer);
			SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			jObj.put("localTime", localTime);
			// The raw offset in minutes, for example UTC+8: 28800000 ms / 1000 / 60 = 480. A raw
			// offset ignores daylight saving.
			String localZone = String
					.valueOf(TimeZone.getDefault().getRawOffset() / 1000 / 60);
			jObj.put("localZone", localZone);
			// "offset", "rtime" and "reset" are fixed values and do not depend on any field.
			JSONObject offsetObj = new JSONObject();
			offsetObj.put("default", "");
			offsetObj.put("target", "");
			jObj.put("offset", offsetObj);
			jObj.put("rtime", "-1");
			jObj.put("reset", false);
			// Arrays keep list order and are left out completely when their list is empty.
			if (modules.size() > 0) {
				JSONArray jArray = new JSONArray();
				for (int i = 0; i < modules.size(); i++) {
					jArray.put(modules.get(i));
				}
				jObj.put("module", jArray);
			}
			if (positions.size() > 0) {
				JSONArray jArray = new JSONArray();
				for (int i = 0; i < positions.size(); i++) {
					jArray.put(positions.get(i));
				}
				jObj.put("pos", jArray);
			}
			string = jObj.toString();
		} catch (Exception localJSONException) {
		}
		return string;
	}

	/**
	 * Returns "" when the package lookup throws NameNotFoundException.
	 */
	private static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * Lowercases language_country; for example "zh"/"CN" gives "zh_cn", and a locale with no
	 * country gives "en_".
	 */
	private static String getLocaleTag() {
		Locale locale = getLocale();
		return (locale.getLanguage() + "_" + locale.getCountry()).toLowerCase();
	}

	/**
	 * On API 24 and above it takes the first configured locale, otherwise the single configuration
	 * locale. A throwable or a null result falls back to the first entry of LocaleListCompat's
	 * default list.
	 */
	private static Locale getLocale() {
		Locale locale = null;
		try {
			if (Build.VERSION.SDK_INT >= 24) {
				locale = Resources.getSystem().getConfiguration().getLocales()
						.get(0);
			} else {
				locale = Resources.getSystem().getConfiguration().locale;
			}
		} catch (Throwable t) {
		}
		if (locale == null) {
			locale = LocaleListCompat.getDefault().get(0);
		}
		return locale;
	}
}
