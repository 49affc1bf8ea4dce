/*
 * A full-screen, dimmed overlay with an indeterminate spinner at its centre. showOver attaches it
 * to the root of a given view's hierarchy and makes it visible. hide detaches it and sets it to
 * GONE, so the same instance can be shown again later.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mopub.common.Preconditions;
import com.mopub.common.util.Dips;
import com.mopub.common.util.Views;

public final class ProgressOverlayView extends ViewGroup {
    @NonNull private final ProgressBar progressBar;
    private int progressSize;

    public ProgressOverlayView(@NonNull Context context)
    {
        super(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
        setVisibility(View.GONE);
        setBackgroundColor(Color.BLACK);
        // 180 of 255 gives a black background at roughly 70% opacity, so the content underneath
        // stays faintly visible.
        getBackground().setAlpha(180);
        progressBar = new ProgressBar(context);
        // This is half the spinner's side, so the bar is laid out as a 50 dp square.
        progressSize = Dips.asIntPixels(25, getContext());
        progressBar.setIndeterminate(true);
        addView(progressBar);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // The spinner is placed only when the bounds changed. For bounds 0,0,1080,1920 and
        // progressSize 66 px, the bar gets 474,894,606,1026.
        if (changed) {
            int widthCenter = (left + right) / 2;
            int heightCenter = (top + bottom) / 2;
            progressBar.layout(widthCenter - progressSize,
                    heightCenter - progressSize,
                    widthCenter + progressSize,
                    heightCenter + progressSize);
        }
    }

    public final boolean showOver(@NonNull View paramView)
    {
        Preconditions.checkNotNull(paramView);
        View rootView = paramView.getRootView();

        // Only a ViewGroup root can take a child. Any other root returns false and leaves the
        // overlay detached and hidden.
        if (rootView != null && rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            setVisibility(VISIBLE);
            // The root's current width and height are set as the measured size before the overlay
            // is added, and forceLayout then asks for a new layout pass.
            setMeasuredDimension(rootView.getWidth(), rootView.getHeight());
            group.addView(this);
            forceLayout();
            return true;
        } else {
            return false;
        }
    }

    public final boolean hide()
    {
        // Returns true even when the overlay was not attached.
        Views.removeFromParent(this);
        setVisibility(GONE);
        return true;
    }
}
