/*
 * Splits a download into byte ranges and keeps them in one text column. split cuts a known length
 * into equal ranges, the last one taking the remainder. write stores each range as five
 * comma-separated numbers joined by ';', and read parses that text back. failCount, retryAfter and
 * httpCode are not stored, so read always starts them at 0.
 */
package com.bralerex.downloadlibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * How one download is split into byte ranges that are fetched side by side, and how the ranges
 * are kept in the downloads table's segments column between runs.
 */
public final class SegmentedDownload {

    /** One byte range of a download: [startOffset, endOffset], endOffset -1 when open. */
    public static final class Segment {
        public int index;
        public long startOffset;
        public long endOffset;
        public long downloadedBytes;
        public int failCount;
        /**
         * A new range starts at 190; a range read back takes its stored status.
         */
        public int status = 190;
        public int retryAfter;
        public int httpCode;

        public Segment(int index, long startOffset, long endOffset) {
            this.index = index;
            this.startOffset = startOffset;
            this.endOffset = endOffset;
        }
    }

    /** Splits totalBytes into count ranges; an unknown length or count 1 gives one open range. */
    public static List<Segment> split(long totalBytes, int count) {
        List<Segment> parts = new ArrayList<>();
        // split(-1, 4) gives one range [0, -1], and split(500, 1) gives [0, 499].
        if (totalBytes <= 0 || count <= 1) {
            parts.add(new Segment(0, 0, totalBytes > 0 ? totalBytes - 1 : -1));
            return parts;
        }
        // split(1000, 3) gives size 333 and the ranges [0, 332], [333, 665] and [666, 999]; the
        // last range also takes the one byte left over by the division.
        long size = totalBytes / count;
        for (int i = 0; i < count; i++) {
            long start = i * size;
            long end = (i == count - 1) ? totalBytes - 1 : start + size - 1;
            parts.add(new Segment(i, start, end));
        }
        return parts;
    }

    /** "index,start,end,downloaded,status;..." */
    public static String write(List<Segment> parts) {
        if (parts == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Segment s : parts) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(s.index).append(',').append(s.startOffset).append(',').append(s.endOffset)
                    .append(',').append(s.downloadedBytes).append(',').append(s.status);
        }
        return sb.toString();
    }

    public static List<Segment> read(String text) {
        // A null or empty text gives null, which the downloader treats as not yet probed.
        if (text == null || text.length() == 0) {
            return null;
        }
        List<Segment> parts = new ArrayList<>();
        for (String item : text.split(";")) {
            // Each item must hold five numbers; fewer throw ArrayIndexOutOfBoundsException and
            // non-numbers throw NumberFormatException.
            String[] f = item.split(",");
            Segment s = new Segment(Integer.parseInt(f[0]), Long.parseLong(f[1]), Long.parseLong(f[2]));
            s.downloadedBytes = Long.parseLong(f[3]);
            s.status = Integer.parseInt(f[4]);
            parts.add(s);
        }
        return parts;
    }
}
