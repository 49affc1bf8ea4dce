/*
 * Decides whether a page URL should be probed for downloadable media. Rules are read once, line by
 * line, from the bundled v_r.dat stream into a list held by a lazily created shared instance.
 * matches accepts vimeo.com pages with a numeric path, and otherwise tries each rule in order and
 * returns on the first hit. If the stream cannot be opened, the rule list stays empty and only the
 * vimeo.com check can succeed.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class UrlFilter {

    public static UrlFilter instance;
    private List<String> rules = new ArrayList<>();

    /**
     * Created on first call and reused afterwards, so rules load once from the first caller's
     * context.
     */
    public static UrlFilter getInstance(Context context) {
        if (instance == null) {
            instance = new UrlFilter(context);
        }
        return instance;
    }

    /**
     * Lines are kept verbatim; a read error keeps whatever lines were added before it.
     */
    public UrlFilter(Context context) {
       InputStream inputStream = DownloadFileUtils.openInflatedStream(context, "v_r.dat");
        if (inputStream == null) {
            return;
        }
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line != null) {
                    this.rules.add(line);
                } else {
                    inputStreamReader.close();
                    bufferedReader.close();
                    try {
                        inputStream.close();
                        return;
                    } catch (IOException e22) {
                        e22.printStackTrace();
                        return;
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            try {
                inputStream.close();
            } catch (IOException e21) {
                e21.printStackTrace();
            }
        } catch (IOException e23) {
            try {
                e23.printStackTrace();
                inputStream.close();
            } catch (IOException e24) {
                e24.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                inputStream.close();
            } catch (IOException e25) {
                e25.printStackTrace();
            }
            throw th;
        }
    }


    public final boolean matches(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (isVimeoUrl(url)) {
            return true;
        }

        String modifiedUrl;
        int i;
        boolean matched;
        String piece;
        for (String rule : this.rules) {
            // Wildcard rules match pieces in order. For rule a*b*c on xaybzc: a leaves ybzc, b
            // leaves zc, c matches; xcba fails. Empty pieces from leading or doubled stars are
            // skipped because indexOf of an empty string is 0.
            if (rule.contains("*")) {
                // every piece between the wildcards must appear in order
                String[] rulePieces = rule.split("\\*");
                modifiedUrl = url;
                i = 0;
                while (true) {
                    if (i >= rulePieces.length) {
                        matched = true;
                        break;
                    }
                    piece = rulePieces[i];
                    if (!TextUtils.isEmpty(piece) && !modifiedUrl.contains(piece)) {
                        matched = false;
                        break;
                    }
                    modifiedUrl = modifiedUrl.substring(modifiedUrl.indexOf(piece) + piece.length());
                    i++;
                }
                if (matched) {
                    return true;
                }
            } else if (url.contains(rule) && !url.endsWith(rule)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when both the raw URL and its host contain vimeo.com and the path, with every
     * slash removed, passes isNumeric; for example, /12345/ becomes 12345.
     */
    private static boolean isVimeoUrl(@NonNull String url) {
        if (url.contains("vimeo.com")) {
            String domain = UrlUtils.getHost(url);
            if (domain != null && domain.contains("vimeo.com")) {
                String path = UrlUtils.getPath(url).replaceAll("/", "");
                if (DefaultBrowserHelper.isNumeric(path)) {
                    return true;
                }
            }
        }
        return false;
    }

}
