/*
 * Maps an encoding name to a gzip or deflate codec and keeps the result as one lazily created
 * shared instance.
 */
package unnamed;

import android.text.TextUtils;

/**
 * gzip/deflate 内容编码
 */
final public class ContentEncoding {
	public interface Codec {
		public byte[] decode(byte[] input);

		public byte[] encode(byte[] input);
	}

	private static ContentEncoding instance;
	String encodingName;
	Codec encoder;

	final public static String getAcceptEncoding() {
		return "gzip,deflate";
	}

	/**
	 * Not synchronized; only the encoding passed on the first call builds the instance, and later
	 * arguments are not read.
	 */
	public static final ContentEncoding getInstance(String encoding) {
		if (instance == null) {
			instance = new ContentEncoding(encoding);
		}
		return instance;
	}

	public ContentEncoding() {
	}

	private ContentEncoding(String encoding) {
		if (!TextUtils.isEmpty(encoding)) {
			this.encodingName = encoding.trim();
			// The comparison ignores case but uses the untrimmed argument, so a padded or unknown
			// name leaves encoder null.
			if ("deflate".equalsIgnoreCase(encoding)) {
				this.encoder = new DeflateCodec();
			} else if ("gzip".equalsIgnoreCase(encoding)) {
				this.encoder = new GzipCodec();
			}
		}
	}
}
