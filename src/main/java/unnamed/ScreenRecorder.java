/*
 * Keeps the latest half-size snapshot of one view and counts the snapshots taken.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Keeps a picture of a tab's view for its card in the tab manager: stop() takes the picture,
 * capturePreview() gives the last one (taking one first if there is none). count is the number
 * of pictures taken.
 */
public final class ScreenRecorder {
    final Context context;
    public final View view;
    /**
     * Grows only when a snapshot succeeds and is reset to 0 by release.
     */
    public int count;
    private Bitmap preview;

    public ScreenRecorder(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * On failure the previous preview is kept and count does not change.
     */
    public void stop() {
        Bitmap bitmap = draw();
        if (bitmap != null) {
            preview = bitmap;
            count++;
        }
    }

    /**
     * A preview that already exists is returned as is, even if the view has changed since.
     */
    public Bitmap capturePreview() {
        if (preview == null) {
            stop();
        }
        return preview;
    }

    public void release() {
        preview = null;
        count = 0;
    }

    /**
     * A missing or unmeasured view gives null. Any error, including running out of memory for the
     * bitmap, also gives null rather than throwing.
     */
    private Bitmap draw() {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        try {
            // Half size in RGB_565 at 2 bytes per pixel: a 1080×1920 view gives a 540×960 bitmap
            // of about 1 MB. The canvas is scaled by half to match, then moved back by the scroll
            // offset so the visible part is drawn.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth() / 2, view.getHeight() / 2, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(0.5f, 0.5f);
            canvas.translate(-view.getScrollX(), -view.getScrollY());
            view.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }
}
