/*
 * Holds one picture's metadata on top of the shared transfer-resource fields, reports the picture
 * type, and derives a size string and a File from its size and path.
 */
package com.service.filehandle.model;

import java.io.File;

import unnamed.FileSizeFormatter;

public class PictureBean extends TransferResource {
    public long id;
    public String title;
    public String bucketName;// 文件夹名称
    public long size;
    public String sizeStr;
    public int orientation;
    /**
     * These width and height fields hide the fields of the same names in TransferResource, so code
     * reading through a TransferResource reference sees the parent's copies.
     */
    public int width;
    public int height;

    private File file;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public File getFile() {
        // Built from path on the first call and cached, so a later setPath does not change the
        // File returned.
        if (file == null) {
            file = new File(path);
        }
        return file;
    }

    @Override
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        // sizeStr is recomputed on every call so that it always matches size.
        this.size = size;
        sizeStr = FileSizeFormatter.formatFileSize(size);
    }

    @Override
    public int getType() {
        return TransferResource.TYPE_PICTURE;
    }

    @Override
    public String toString() {
        return "PictureBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", bucketName='" + bucketName + '\'' +
                ", date=" + date +
                ", dateStr='" + dateStr + '\'' +
                ", size=" + size +
                ", descStr='" + sizeStr + '\'' +
                ", path='" + path + '\'' +
                ", file=" + file +
                '}';
    }
}
