/*
 * A FrameLayout whose background is a ShadowDrawable around a white RoundRectDrawable, with the
 * corner radius from common_corner_radius and two 4dp values converted to pixels.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.draledor.browser.R;

import org.xal.notificationhelper.drawable.ShadowDrawable;

// 专门用于让内容四个角呈现圆角的布局。
public final class RoundedFrameLayout extends FrameLayout {

    public RoundedFrameLayout(Context context) {
        super(context);

        Resources resources = context.getResources();
        int cornerRadius = resources.getDimensionPixelSize(R.dimen.common_corner_radius);
        // Gravity 0 keeps the rectangle inside the view's bounds; a radius of 0 would leave offset
        // unset, and draw would fill with plain color.
        Drawable background = new ShadowDrawable(new RoundRectDrawable().setOffset(cornerRadius, 0), cornerRadius, AppUtils.dpToPx(context, 4f), AppUtils.dpToPx(context, 4f));
        setBackgroundDrawable(background);
    }


}
