/*
 * Resolves a MIME type for a file extension. It asks the platform's MimeTypeMap first and falls
 * back to a fixed table of extra extensions, using the same lowercased key for both. A null or
 * empty extension returns null, and so does one that neither source knows. The table is filled
 * once when the class loads and is only read afterwards.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;

public final class MimeTypes {

    /**
     * Keys are lowercase extensions without a leading dot, matching the lowercased lookup key;
     * values are full type strings. An entry here takes effect only when the platform returns
     * nothing for that extension, so for any extension the platform knows, the platform's answer
     * wins.
     */
    private static final HashMap<String, String> EXTENSION_MIME_MAP = new HashMap<String, String>();

    static {
        // Calendar files, then compressed and packaged archive formats.
        EXTENSION_MIME_MAP.put("ics", "text/calendar");
        EXTENSION_MIME_MAP.put("ace", "application/x-ace-compressed");
        EXTENSION_MIME_MAP.put("hqx", "application/mac-binhex40");
        EXTENSION_MIME_MAP.put("bz", "application/x-bzip");
        EXTENSION_MIME_MAP.put("bz2", "application/x-bzip2");
        EXTENSION_MIME_MAP.put("cab", "application/vnd.ms-cab-compressed");
        EXTENSION_MIME_MAP.put("gz", "application/x-gzip");
        // lrf gets only the generic binary type.
        EXTENSION_MIME_MAP.put("lrf", "application/octet-stream");
        EXTENSION_MIME_MAP.put("jar", "application/java-archive");
        EXTENSION_MIME_MAP.put("xz", "application/x-xz");
        EXTENSION_MIME_MAP.put("z", "application/x-compress");
        EXTENSION_MIME_MAP.put("7z", "application/x-7z-compressed");
        EXTENSION_MIME_MAP.put("udeb", "application/x-debian-package");
        EXTENSION_MIME_MAP.put("gtar", "application/x-gtar");
        // Font formats; font is a catch-all key for the generic font type.
        EXTENSION_MIME_MAP.put("otf", "application/x-font-otf");
        EXTENSION_MIME_MAP.put("ttf", "application/x-font-ttf");
        EXTENSION_MIME_MAP.put("psf", "application/x-font-linux-psf");
        EXTENSION_MIME_MAP.put("woff", "application/x-font-woff");
        EXTENSION_MIME_MAP.put("font", "application/x-font");
        EXTENSION_MIME_MAP.put("eot", "application/vnd.ms-fontobject");
        // Certificate, key and signature formats; der, cer and crt all share one certificate type.
        EXTENSION_MIME_MAP.put("der", "application/x-x509-ca-cert");
        EXTENSION_MIME_MAP.put("key", "application/pgp-keys");
        EXTENSION_MIME_MAP.put("sig", "application/pgp-signature");
        EXTENSION_MIME_MAP.put("cer", "application/x-x509-ca-cert");
        EXTENSION_MIME_MAP.put("p12", "application/x-pkcs12");
        EXTENSION_MIME_MAP.put("p7r", "application/x-pkcs7-certreqresp");
        EXTENSION_MIME_MAP.put("crt", "application/x-x509-ca-cert");
        EXTENSION_MIME_MAP.put("spc", "application/x-pkcs7-certificates");
        EXTENSION_MIME_MAP.put("p7m", "application/x-pkcs7-mime");
        EXTENSION_MIME_MAP.put("p7s", "application/x-pkcs7-signature");
        EXTENSION_MIME_MAP.put("crl", "application/pkcs-crl");
        // Image formats, mostly vendor types; pct and pic map to the same type.
        EXTENSION_MIME_MAP.put("cgm", "image/cgm");
        EXTENSION_MIME_MAP.put("btif", "image/prs.btif");
        EXTENSION_MIME_MAP.put("dwg", "image/vnd.dwg");
        EXTENSION_MIME_MAP.put("dxf", "image/vnd.dxf");
        EXTENSION_MIME_MAP.put("fbs", "image/vnd.fastbidsheet");
        EXTENSION_MIME_MAP.put("fpx", "image/vnd.fpx");
        EXTENSION_MIME_MAP.put("fst", "image/vnd.fst");
        EXTENSION_MIME_MAP.put("mdi", "image/vnd.ms-mdi");
        EXTENSION_MIME_MAP.put("npx", "image/vnd.net-fpx");
        EXTENSION_MIME_MAP.put("xif", "image/vnd.xiff");
        EXTENSION_MIME_MAP.put("pct", "image/x-pict");
        EXTENSION_MIME_MAP.put("pic", "image/x-pict");
        // Audio formats; several extensions share a type, for example m2a, m3a, mp3 and m4a all
        // give audio/mpeg.
        EXTENSION_MIME_MAP.put("adp", "audio/adpcm");
        EXTENSION_MIME_MAP.put("au", "audio/basic");
        EXTENSION_MIME_MAP.put("snd", "audio/basic");
        EXTENSION_MIME_MAP.put("m2a", "audio/mpeg");
        EXTENSION_MIME_MAP.put("m3a", "audio/mpeg");
        EXTENSION_MIME_MAP.put("mp3", "audio/mpeg");
        EXTENSION_MIME_MAP.put("m4a", "audio/mpeg");
        EXTENSION_MIME_MAP.put("oga", "audio/ogg");
        EXTENSION_MIME_MAP.put("spx", "audio/ogg");
        EXTENSION_MIME_MAP.put("ogg", "audio/ogg");
        EXTENSION_MIME_MAP.put("aac", "audio/x-aac");
        EXTENSION_MIME_MAP.put("mka", "audio/x-matroska");
        EXTENSION_MIME_MAP.put("flac", "audio/flac");
        EXTENSION_MIME_MAP.put("wma", "audio/x-ms-wma");
        EXTENSION_MIME_MAP.put("mid", "audio/midi");
        EXTENSION_MIME_MAP.put("midi", "audio/midi");
        EXTENSION_MIME_MAP.put("m4b", "audio/mp4a-latm");
        EXTENSION_MIME_MAP.put("m4p", "audio/mp4a-latm");
        EXTENSION_MIME_MAP.put("rmf", "audio/x-rmf");
        EXTENSION_MIME_MAP.put("wav", "audio/x-wav");
        // Video formats, often as alias groups such as jpgm and jpm, mj2 and mjp2, or 3gp and
        // 3gpp.
        EXTENSION_MIME_MAP.put("jpgv", "video/jpeg");
        EXTENSION_MIME_MAP.put("jpgm", "video/jpm");
        EXTENSION_MIME_MAP.put("jpm", "video/jpm");
        EXTENSION_MIME_MAP.put("mj2", "video/mj2");
        EXTENSION_MIME_MAP.put("mjp2", "video/mj2");
        EXTENSION_MIME_MAP.put("mpa", "video/mpeg");
        EXTENSION_MIME_MAP.put("ogv", "video/ogg");
        EXTENSION_MIME_MAP.put("flv", "video/x-flv");
        EXTENSION_MIME_MAP.put("mkv", "video/x-matroska");
        EXTENSION_MIME_MAP.put("mp4", "video/mp4");
        EXTENSION_MIME_MAP.put("m4v", "video/mp4");
        EXTENSION_MIME_MAP.put("3gp", "video/3gpp");
        EXTENSION_MIME_MAP.put("3gpp", "video/3gpp");
        EXTENSION_MIME_MAP.put("3g2", "video/3gpp2");
        EXTENSION_MIME_MAP.put("3gpp2", "video/3gpp2");
        EXTENSION_MIME_MAP.put("avi", "video/x-msvideo");
        // rmvb sits among the video entries but is registered under an application type.
        EXTENSION_MIME_MAP.put("rmvb", "application/vnd.rn-realmedia");
        EXTENSION_MIME_MAP.put("wmv", "video/x-ms-wmv");
        // Office formats for word processing, spreadsheets and presentations; x-ppt is looked up
        // literally, hyphen included.
        EXTENSION_MIME_MAP.put("doc", "application/msword");
        EXTENSION_MIME_MAP.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        EXTENSION_MIME_MAP.put("dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template");
        EXTENSION_MIME_MAP.put("xls", "application/msexcel");
        EXTENSION_MIME_MAP.put("xlt", "application/vnd.ms-excel");
        EXTENSION_MIME_MAP.put("xlw", "application/x-xlw");
        EXTENSION_MIME_MAP.put("ppt", "application/vnd.ms-powerpoint");
        EXTENSION_MIME_MAP.put("pps", "application/mspowerpoint");
        EXTENSION_MIME_MAP.put("x-ppt", "application/x-ppt");
        EXTENSION_MIME_MAP.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        // Text, rich text, e-book and web markup formats; log and prop are treated as plain text.
        EXTENSION_MIME_MAP.put("txt", "text/plain");
        EXTENSION_MIME_MAP.put("rdf", "text/xml");
        EXTENSION_MIME_MAP.put("rt", "text/vnd.rn-realtext");
        EXTENSION_MIME_MAP.put("rf", "image/vnd.rn-realflash");
        EXTENSION_MIME_MAP.put("rtf", "application/x-rtf");
        EXTENSION_MIME_MAP.put("umd", "application/umd");
        EXTENSION_MIME_MAP.put("chm", "application/mshelp");
        EXTENSION_MIME_MAP.put("mobi", "application/x-mobipocket-ebook");
        EXTENSION_MIME_MAP.put("epub", "application/epub+zip");
        EXTENSION_MIME_MAP.put("pdb", "chemical/x-pdb");
        EXTENSION_MIME_MAP.put("log", "text/plain");
        EXTENSION_MIME_MAP.put("prop", "text/plain");
        EXTENSION_MIME_MAP.put("xhtml", "application/xhtml+xml");
        EXTENSION_MIME_MAP.put("css", "text/css");
        EXTENSION_MIME_MAP.put("htm", "text/html");
        EXTENSION_MIME_MAP.put("html", "text/html");
        EXTENSION_MIME_MAP.put("rdf", "application/rdf+xml");
        EXTENSION_MIME_MAP.put("rss", "application/rss+xml");
        // Compiled Java classes, then source and header files; keys such as h++ and c++ contain
        // symbols and match only if the caller passes them exactly so.
        EXTENSION_MIME_MAP.put("class", "application/java");
        EXTENSION_MIME_MAP.put("hh", "text/x-c++hdr");
        EXTENSION_MIME_MAP.put("hp", "text/x-c++hdr");
        EXTENSION_MIME_MAP.put("h++", "text/x-c++hdr");
        EXTENSION_MIME_MAP.put("hpp", "text/x-c++hdr");
        EXTENSION_MIME_MAP.put("hxx", "text/x-c++hdr");
        EXTENSION_MIME_MAP.put("cpp", "text/x-c++src");
        EXTENSION_MIME_MAP.put("c++", "text/x-c++src");
        EXTENSION_MIME_MAP.put("cc", "text/x-c++src");
        EXTENSION_MIME_MAP.put("h", "text/x-chdr");
        EXTENSION_MIME_MAP.put("c", "text/x-csrc");
        EXTENSION_MIME_MAP.put("d", "text/x-dsrc");
        EXTENSION_MIME_MAP.put("cs", "text/x-csh");
        EXTENSION_MIME_MAP.put("hs", "text/x-haskell");
        EXTENSION_MIME_MAP.put("java", "text/x-java");
        EXTENSION_MIME_MAP.put("lhs", "text/x-literate-haskell");
        EXTENSION_MIME_MAP.put("p", "text/x-pascal");
        EXTENSION_MIME_MAP.put("pas", "text/x-pascal");
        EXTENSION_MIME_MAP.put("tcl", "text/x-tcl");
        EXTENSION_MIME_MAP.put("tk", "text/x-tcl");
        EXTENSION_MIME_MAP.put("tex", "text/x-tex");
        // Web data and script formats close the table.
        EXTENSION_MIME_MAP.put("atom", "application/atom+xml");
        EXTENSION_MIME_MAP.put("es", "application/ecmascript");
        EXTENSION_MIME_MAP.put("json", "application/json");
        EXTENSION_MIME_MAP.put("js", "application/javascript");
        EXTENSION_MIME_MAP.put("xml", "application/xml");
    }
    
    /**
     * The extension must come without its dot. For MP3 the key becomes mp3, and if the platform
     * has nothing, the table gives audio/mpeg; .mp3 matches no key in the table.
     */
    public static String getMimeType(final String ext) {
        String mime = null;
        // A null or empty extension skips both lookups and returns null.
        if (!TextUtils.isEmpty(ext)) {
            // Lowercasing uses the root locale, because the default locale can change some letters
            // under certain locales, for example dotted and dotless i under Turkish rules. Such a
            // key would then match neither map.
            String temp = ext.toLowerCase(Locale.ROOT);
            // getSingleton returns the shared platform map, so nothing is built per call.
            MimeTypeMap map = MimeTypeMap.getSingleton();
            mime = map.getMimeTypeFromExtension(temp);
            // An empty platform answer falls through to the table just as a null one does; a miss
            // there leaves mime null.
            if (TextUtils.isEmpty(mime)) {
                mime = EXTENSION_MIME_MAP.get(temp);
            }
        }
        // Null means no type was found, and callers must handle it.
        return mime;
    }
}
