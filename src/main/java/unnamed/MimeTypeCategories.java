/*
 * Sorts MIME type strings into categories through a static table that is filled once, when the
 * class is initialised. Each registration goes through one helper that rejects a type already in
 * the table, so every type has exactly one category. The query methods look up the exact string
 * and compare the stored code.
 */
package unnamed;

import java.util.HashMap;

/**
 * A class for efficiently determining whether a given mime type is of a certain category. To add
 * another category, simply add static mappings and an isXXX() -- the map is preprocessed for any
 * number of fast lookups. 
 *
 */
final public class MimeTypeCategories 
{
	// categories
	private static final int APPLICATION = 1;
	/**
	 * The codes only need to be distinct integers. Their values are compared, never stored outside
	 * the table.
	 */
	private static final int AUDIO = 2;
	private static final int VIDEO = 3;
	private static final int VCARD = 4;
	private static final int IMAGE = 5;
	private static final int PDF = 6;
	private static final int CERTIFICATE = 7;
	private static final int FONT = 8;
	private static final int CALENDAR = 9;
	private static final int ARCHIVE = 10;
	private static final int WEB = 11;
	private static final int WORD = 12;
	private static final int TEXT = 13;
	private static final int EXCEL = 14;
	private static final int POWERPOINT = 15;
	
	/**
	 * Filled only during static initialisation. Afterwards the query methods only read it.
	 */
	private static HashMap<String, Integer> categories = new HashMap<String, Integer>();

	/**
	 * Order within this block does not matter for lookups. A duplicate anywhere makes register
	 * throw while the class is being initialised, and then the class cannot be used at all.
	 */
	static
	{
		// APPLICATION

        //android
		register("application/vnd.android.package-archive", APPLICATION);

        //cert
        register("application/pgp-keys", CERTIFICATE);
        register("application/pgp-signature", CERTIFICATE);
        register("application/x-pkcs12", CERTIFICATE);
        register("application/x-pkcs7-certreqresp", CERTIFICATE);
        register("application/x-pkcs7-crl", CERTIFICATE);

        register("application/x-x509-ca-cert", CERTIFICATE);
        register("application/x-x509-user-cert", CERTIFICATE);
        register("application/x-pkcs7-certificates", CERTIFICATE);
        register("application/x-pkcs7-mime", CERTIFICATE);
        register("application/x-pkcs7-signature", CERTIFICATE);
        register("application/pkcs-crl", CERTIFICATE);
        register("application/pkix-crl", CERTIFICATE);


		// AUDIO
		register("application/ogg", AUDIO);
        register("audio/x-flac", AUDIO);
        register("audio/flac", AUDIO);
        register("audio/mpeg", AUDIO);
        register("audio/x-ms-wma", AUDIO);
        register("audio/midi", AUDIO);
        register("audio/mp4a-latm", AUDIO);
        register("audio/x-rmf", AUDIO);

        register("audio/x-wav", AUDIO);
		
		// WEB
		register("application/java", WEB);
        register("application/rdf+xml", WEB);
        register("application/rss+xml", WEB);
        register("application/xhtml+xml", WEB);

        register("text/css", WEB);
        register("text/html", WEB);
        register("text/x-c++hdr", WEB);
        register("text/x-c++src", WEB);
        register("text/x-chdr", WEB);
        register("text/x-csrc", WEB);
        register("text/x-dsrc", WEB);
        register("text/x-csh", WEB);
        register("text/x-haskell", WEB);

        register("text/x-java", WEB);
        register("text/x-literate-haskell", WEB);
        register("text/x-pascal", WEB);
        register("text/x-tcl", WEB);
        register("text/x-tex", WEB);


        //json
        register("application/atom+xml", WEB);
        register("application/ecmascript", WEB);
        register("application/json", WEB);
        register("application/jsonp", WEB);
        register("application/javascript", WEB);
        register("application/xml", WEB);
        register("text/javascript", WEB);
        register("application/x-javascript", WEB);

		// ARCHIVE
        register("application/mac-binhex40", ARCHIVE);
		register("application/rar", ARCHIVE);
		register("application/zip", ARCHIVE);

        register("application/java-archive", ARCHIVE);
		register("application/x-apple-diskimage", ARCHIVE);
		register("application/x-debian-package", ARCHIVE);
		register("application/x-gtar", ARCHIVE);
		register("application/x-iso9660-image", ARCHIVE);
		register("application/x-lha", ARCHIVE);
		register("application/x-lzh", ARCHIVE);
		register("application/x-lzx", ARCHIVE);
		register("application/x-stuffit", ARCHIVE);
		register("application/x-tar", ARCHIVE);
		register("application/x-webarchive", ARCHIVE);
		register("application/x-webarchive-xml", ARCHIVE);
        register("application/gzip", ARCHIVE);
        register("application/x-7z-compressed", ARCHIVE);
        register("application/x-deb", ARCHIVE);
        register("application/x-rar-compressed", ARCHIVE);

		// VCARD
		register("text/x-vcard", VCARD);
		register("text/vcard", VCARD);
		
		// CALENDAR
		register("text/calendar", CALENDAR);
		register("text/x-vcalendar", CALENDAR);

		// FONT
		register("application/x-font", FONT);
		register("application/font-woff", FONT);
		register("application/x-font-woff", FONT);
		register("application/x-font-otf", FONT);
		register("application/x-font-linux-psf", FONT);
		register("application/x-font-ttf", FONT);
		// "application/octet-stream" is registered as FONT, so that generic type never reports as
		// web content or plain text.
		register("application/octet-stream", FONT);
		register("application/vnd.ms-fontobject", FONT);

		// IMAGE
		register("application/vnd.oasis.opendocument.graphics", IMAGE);
		register("application/vnd.oasis.opendocument.graphics-template", IMAGE);
		register("application/vnd.oasis.opendocument.image", IMAGE);
		register("application/vnd.stardivision.draw", IMAGE);
		register("application/vnd.sun.xml.draw", IMAGE);
		register("application/vnd.sun.xml.draw.template", IMAGE);
		register("image/jpeg", IMAGE);
		register("image/png", IMAGE);
		register("image/gif", IMAGE);
		register("image/x-ms-bmp", IMAGE);
		register("image/vnd.wap.wbmp", IMAGE);

		// PDF
		register("application/pdf", PDF);
		
		// OFFICE
		// PowerPoint
        register("application/vnd.ms-powerpoint", POWERPOINT);
        register("application/mspowerpoint", POWERPOINT);
        register("application/x-ppt", POWERPOINT);
		register("application/vnd.openxmlformats-officedocument.presentationml.presentation", POWERPOINT);
		register("application/vnd.openxmlformats-officedocument.presentationml.template", POWERPOINT);
		// Excel
        register("application/msexcel", EXCEL);
        register("application/vnd.ms-excel", EXCEL);
        register("application/x-xlw", EXCEL);
		register("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", EXCEL);
		// Word
        register("application/msword", WORD);
		register("application/vnd.openxmlformats-officedocument.wordprocessingml.document", WORD);
		register("application/vnd.openxmlformats-officedocument.wordprocessingml.template", WORD);
		// TEXT
        register("text/plain", TEXT);
        register("text/xml", TEXT);
        register("text/vnd.rn-realtext", TEXT);
        register("image/vnd.rn-realflash", TEXT);
        register("application/x-rtf", TEXT);
        register("application/rtf", TEXT);
        register("text/rtf", TEXT);

        //电子书
        register("application/umd", TEXT);
        register("application/mshelp", TEXT);
        register("application/x-mobipocket-ebook", TEXT);
        register("application/epub+zip", TEXT);
        register("chemical/x-pdb", TEXT);

        // VIDEO
        register("application/x-quicktimeplayer", VIDEO);
        register("application/x-shockwave-flash", VIDEO);
        register("application/vnd.rn-realmedia", VIDEO);
        register("video/mp4", VIDEO);
        register("video/3gpp", VIDEO);
        register("video/3gpp2", VIDEO);
        register("video/x-msvideo", VIDEO);
        register("video/x-ms-wmv", VIDEO);
    }

	/**
	 * Any registration passes through here, and this is the only writer of the table.
	 */
	private static void register(String mimeType, int category)
	{
		// HashMap.put returns the previous value, so a non-null result means the type was already
		// present. The new category has by then replaced the old one, and the exception aborts
		// class initialisation.
		if (categories.put(mimeType, category) != null)
			throw new RuntimeException(mimeType + " already registered!");
	}
	
	/**
	 * Matching is exact and case-sensitive, with no parameter stripping, so "text/html;
	 * charset=utf-8" returns false. A null argument also returns false, because HashMap.get(null)
	 * gives null here.
	 */
	public static boolean isWebContent(String mimeType)
	{
		// Types not in the table give false.
		Integer category = categories.get(mimeType);
		// The null check has to come first, because comparing a null Integer with == against an
		// int would unbox it and throw a NullPointerException.
		return (category != null) && (category == WEB);
	}
	
	public static boolean isPlainText(String mimeType)
	{
		// Uses the same exact, case-sensitive lookup as isWebContent, with false for unknown or
		// null types.
		Integer category = categories.get(mimeType);
		return (category != null) && (category == TEXT);
	}

}
