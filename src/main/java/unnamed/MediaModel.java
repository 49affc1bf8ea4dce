package unnamed;

import android.text.TextUtils;

/*
* 文件model
* */
public class MediaModel {
    public static final String SCHEME_APK = "apk://";
    public static final String SCHEME_APK_FILE = "apk_file://";
    public static final String SCHEME_MUSIC = "music://";
    public static final String SCHEME_MUSIC_ALBUM_KEY = "music_album_key://";

    // 关键字段。跟scheme绑定：scheme + path
    private String mKey;
    // 文件路径
    private String mPath;

    public MediaModel setApkModel(String path) {
        return setWithScheme(path, SCHEME_APK);
    }

    public MediaModel setApkFileModel(String path) {
        return setWithScheme(path, SCHEME_APK_FILE);
    }

    public MediaModel setMusicAlbumModel(String path) {
        return setWithScheme(path, SCHEME_MUSIC);
    }

    public MediaModel setMusicAlbumKeyModel(String path) {
        return setWithScheme(path, SCHEME_MUSIC_ALBUM_KEY);
    }

    public String getPath() {
        return mPath;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * An empty path or scheme sets both fields to "" rather than leaving earlier values in place.
     */
    private MediaModel setWithScheme(String path, String scheme) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(scheme)) {
            mPath = mKey = "";
        } else {
            this.mPath = path;
            this.mKey = scheme.concat(path);
        }
        return this;
    }
}
