/*
 * Turns a byte count into short text such as "1.43MB", and also exposes a shared Random and a
 * US-locale two-decimal NumberFormat.
 */
package unnamed;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;

/**
 * 文件大小单位转换工具
 */
public final class FileSizeFormatter {
	/** 随机数生成器 */
	public static final Random random = new Random();
	
	// 格式化浮点型用到的东西
	public static final NumberFormat numberFormat;

	static {
		numberFormat = NumberFormat.getInstance(Locale.US);
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);
	}
	
	/**
	 * 将字节单位的文件大小转换为带单位描述的文本描述
	 * @param fileSize 文件大小
	 * @return 文本描述
	 */
	public static String formatFileSize(long fileSize) {
		// Each step divides by 1024 once the value passes 900, up to PB. So 1,500,000 bytes
		// becomes 1464.84 KB, then 1.43 MB, giving "1.43MB", and 950 bytes already becomes
		// "0.93KB". Values under 100 keep two decimals and larger ones none, using the default
		// locale's decimal separator.
		String unit = "B";
		float fsize = (float)fileSize;
		
		if (fsize > 900) {
			unit = "KB";
			fsize /= 1024;
		}
		if (fsize > 900) {
			unit = "MB";
			fsize /= 1024;
		}
		if (fsize > 900) {
			unit = "GB";
			fsize /= 1024;
		}
		if (fsize > 900) {
			unit = "TB";
			fsize /= 1024;
		}
		if (fsize > 900) {
			unit = "PB";
			fsize /= 1024;
		}
		
		Locale curLocale = Locale.getDefault();
		String numberText = "0";
		if (fsize < 1) {
			numberText = String.format(curLocale, "%.2f", fsize);
		} else if (fsize < 10) {
			numberText = String.format(curLocale, "%.2f", fsize);
		} else if (fsize < 100) {
			numberText = String.format(curLocale, "%.2f", fsize);
		} else {
			numberText = String.format(curLocale, "%.0f", fsize);
		}
		
		return numberText + String.format(curLocale, unit);
	}
}
