package unnamed;

import android.os.Build;

/**
 * 根据设备型号，Android版本，构建自己的可识别的UserAgent
 */
final public class UserAgentProvider2 {

	private static String userAgent;

	/**
	 * Built once and cached; synchronized so concurrent first calls build it once.
	 */
	public static synchronized String getUserAgent() {
		if (userAgent != null) {
			return userAgent;
		}

		StringBuilder result = new StringBuilder(160);
		String version = Build.VERSION.RELEASE;

		// 系统版本
		result.append("Mozilla/5.0 (Linux; Android ");
		// An empty release string becomes "1.0" so the Android token is never blank.
		if (version.length() > 0) {
			result.append(version);
		} else {
			result.append("1.0");
		}

		// 手机信息
		result.append("; ");
		result.append(LocaleUtils.getCurrentLocale().getLanguage());
		result.append("; ");

		final String model = Build.MODEL;
		// An empty model is skipped, leaving "; " followed directly by " Build/".
		if (model.length() > 0) {
			result.append(model);
		}

		result.append(" Build/").append(Build.ID).append(")");
		result.append(" AppleWebKit/537.36 (KHTML, like Gecko)");

		// 浏览器版本
		result.append(" Version/4.0");

		// 核心Chrome版本
		result.append(" Chrome/30.0.0.0");

		// 浏览器移动版本
		result.append(" Mobile");

		// 浏览器原生UA
		result.append(" Safari/537.36");

		// Device strings may contain non-ASCII text; only printable ASCII, 32 to 126, is kept.
		userAgent = stripNonPrintable(result.toString());
		return userAgent;
	}

	/**
	 * Returns a new string in which non-printable, non-ASCII characters have been stripped out of the original string.
	 * 
	 * @param original
	 *            The original string.
	 * @return A new string with non-printable, non-ASCII characters removed.
	 */
	private static String stripNonPrintable(final String original) {
		final StringBuilder strippedString = new StringBuilder();
		final int length = original.length();
		for (int i = 0; i < length; ++i) {
			final char current = original.charAt(i);
			// For example, "é" (233) and a tab (9) are dropped, while a space (32) and "~" (126)
			// are kept.
			if (current >= 32 && current <= 126) {
				strippedString.append(current);
			}
		}

		return strippedString.toString();
	}
}
