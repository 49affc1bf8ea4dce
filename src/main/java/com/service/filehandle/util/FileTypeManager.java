/*
 * Classifies MIME types into a few viewer categories. A static table maps exact types, plus
 * wildcard keys for image, audio and video, to a FileType. getFileType folds any image/, audio/ or
 * video/ subtype onto its wildcard before the lookup, and anything not in the table comes back as
 * NONSUPPORT. The class also derives a category from a file name and extracts a lowercase
 * extension from a path.
 */
package com.service.filehandle.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

import unnamed.MimeTypes;

public final class FileTypeManager {
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final HashMap<String, FileType> mimeTypeMap = new HashMap<String, FileType>();

    public static enum FileType {
        IMAGE,
        AUDIO,
        VIDEO,
        DOCUMENT,
        NONSUPPORT
    }

    static {
        // The wildcard keys are reached only through the prefix folding in getFileType.
        mimeTypeMap.put("image/*", FileType.IMAGE);

        // Some audio and video types lie outside the audio/ and video/ prefixes, so they are
        // listed explicitly.
        mimeTypeMap.put("application/ogg", FileType.AUDIO);
        mimeTypeMap.put("audio/*", FileType.AUDIO);

        mimeTypeMap.put("application/vnd.rn-realmedia", FileType.VIDEO);
        mimeTypeMap.put("video/*", FileType.VIDEO);

        mimeTypeMap.put("text/plain", FileType.DOCUMENT);
        mimeTypeMap.put("application/xhtml+xml", FileType.DOCUMENT);
        mimeTypeMap.put("text/css", FileType.DOCUMENT);
        mimeTypeMap.put("text/html", FileType.DOCUMENT);
        mimeTypeMap.put("application/rdf+xml", FileType.DOCUMENT);
        mimeTypeMap.put("application/rss+xml", FileType.DOCUMENT);
        mimeTypeMap.put("application/java", FileType.DOCUMENT);
        mimeTypeMap.put("text/x-c++hdr", FileType.DOCUMENT);
        mimeTypeMap.put("text/x-c++src", FileType.DOCUMENT);
        mimeTypeMap.put("text/x-chdr", FileType.DOCUMENT);
        mimeTypeMap.put("text/x-csrc", FileType.DOCUMENT);
        mimeTypeMap.put("text/x-dsrc", FileType.DOCUMENT);
        mimeTypeMap.put("text/x-csh", FileType.DOCUMENT);
        mimeTypeMap.put("text/x-haskell", FileType.DOCUMENT);
        mimeTypeMap.put("text/x-java", FileType.DOCUMENT);
        mimeTypeMap.put("text/x-literate-haskell", FileType.DOCUMENT);
        mimeTypeMap.put("text/x-pascal", FileType.DOCUMENT);
        mimeTypeMap.put("text/x-pascal", FileType.DOCUMENT);
        mimeTypeMap.put("text/x-tcl", FileType.DOCUMENT);
        mimeTypeMap.put("text/x-tex", FileType.DOCUMENT);
        mimeTypeMap.put("application/atom+xml", FileType.DOCUMENT);
        mimeTypeMap.put("application/ecmascript", FileType.DOCUMENT);
        mimeTypeMap.put("application/json", FileType.DOCUMENT);
        mimeTypeMap.put("application/javascript", FileType.DOCUMENT);
    }

    public static FileType getFileType(String mimeType) {
        if (TextUtils.isEmpty(mimeType) || TextUtils.equals(mimeType, "*/*")) {
            return FileType.NONSUPPORT;
        }
        if (mimeType.startsWith("image/")) {
            mimeType = "image/*";
        } else if (mimeType.startsWith("audio/")) {
            mimeType = "audio/*";
        } else if (mimeType.startsWith("video/")) {
            mimeType = "video/*";
        }
        FileType fileType = mimeTypeMap.get(mimeType);

        if (fileType == null) {
            return FileType.NONSUPPORT;
        }

        return fileType;
    }

    public static FileType getFileTypeByName(String fileName) {
        // Whatever MIME string MimeTypes returns for the name goes through the same
        // classification.
        return getFileType(MimeTypes.getMimeType(fileName));
    }

    public static String getExtension(String path) {
        String extension = "";
        if(!TextUtils.isEmpty(path)){
            try{
                int dotPos = path.lastIndexOf('.');
                // Takes the text after the last dot anywhere in the path and lowercases it:
                // "photo.JPG" gives "jpg", "photo." gives an empty string, and a path with no dot
                // stays "".
                if (0 <= dotPos) {
                    extension = path.substring(dotPos + 1).toLowerCase(Locale.ROOT);
                }
            }catch (Exception ignore){
            }
        }
        return extension;
    }
}
