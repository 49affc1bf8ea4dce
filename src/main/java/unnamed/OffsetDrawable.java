/*
 * An abstract Drawable that keeps a float copy of its bounds for subclasses to draw into,
 * stretched by offset at the top or the bottom depending on gravity. dirty is set on every bounds
 * change.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 具有内容偏移特性的drawable。
 */
public abstract class OffsetDrawable extends Drawable {

    /**
     * Separate from Drawable.getBounds(); onBoundsChange recomputes it each time the bounds
     * change.
     */
    protected RectF bounds;

    /**
     * 默认为0
     */
    protected int gravity = 0;
    protected int offset;
    protected boolean dirty;
    private int      inset;

    public OffsetDrawable() {
        bounds = new RectF();
    }

    public OffsetDrawable setOffset(int offset, int gravity) {
        // An offset of zero or less is ignored, and so is its gravity; the earlier offset and
        // gravity are kept.
        if (offset > 0) {
            this.offset = offset;
            this.gravity = gravity;
        }
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        dirty = true;

        // E.g. bounds (0,10,100,60) with offset 8: gravity -2 gives (0,2,100,60), and gravity -1
        // gives (0,10,100,68).
        switch (gravity) {
            // 顶部向上扩展offset
            case -2: {
                this.bounds.set(bounds.left, bounds.top - offset, bounds.right, bounds.bottom);
            }
            break;
            // 底部向下扩展offset
            case -1: {
                this.bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom + offset);
            }
            break;
            // Any other gravity, including the default 0, shrinks all four sides by inset.
            default: {
                this.bounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
            }
            break;
        }
    }

}
