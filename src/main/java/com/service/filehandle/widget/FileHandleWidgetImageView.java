/*
 * A zoomable, pannable image view that draws its drawable through the image matrix and keeps the
 * drawable's on-screen bounds in imageRect. A new size or drawable fits the image to the view
 * width, centres it vertically and sets the zoom limits. Touches then pan with edge clamping,
 * pinch-scale about the finger midpoint, toggle zoom on a double tap and post a delayed click on a
 * single tap. Corrections after a pinch or double tap write the final bounds into imageRect at
 * once and animate the matrix over 200 ms, with touches ignored meanwhile. Each matrix change
 * needs the matching imageRect update, since every bounds check reads only imageRect.
 */
package com.service.filehandle.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class FileHandleWidgetImageView extends AppCompatImageView {

    /**
     * matrix is a scratch matrix reused for each transform; imageRect holds the drawable's current
     * bounds in view coordinates and must stay in step with the image matrix.
     */
    private Matrix matrix = new Matrix();
    private RectF imageRect = new RectF();
    private RectF tempRect = new RectF();

    private int viewHeight, viewWidth;
    private boolean multiTouch;

    private boolean scaling;
    private float lastY, lastX, lastSpan;

    private boolean moved;
    private float focusX, focusY;

    private boolean animating;
    /**
     * Shared by all instances; zero means not yet found, so the EGL query is retried on each
     * layout until one call succeeds.
     */
    private static int maxTextureSize;

    private ClickRunnable pendingClick;

    /**
     * Set by fitToView: a pinch step that would bring the width to minWidth or below is dropped,
     * widths are capped at maxWidth, and initialHeight is the fitted height that snapToBounds
     * compares against.
     */
    private float minWidth, maxWidth;
    private float initialHeight;
    private int touchSlop, longPressTimeout, doubleTapTimeout;

    private long downTime, lastTapTime;


    /**
     * Posted on a single tap and removed by the next touch event, so it runs only when no second
     * tap arrives within the double-tap timeout.
     */
    final class ClickRunnable implements Runnable {

        private ClickRunnable() {
        }

        public final void run() {
            performClick();
        }
    }

    public FileHandleWidgetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context.getApplicationContext()).getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    }

    public FileHandleWidgetImageView(Context context) {
        this(context, null);
    }

    public FileHandleWidgetImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        refreshLayout();
    }

    /**
     * Does nothing until there is a drawable and the view has been laid out; onSizeChanged calls
     * it again at that point. imageRect is reset to the intrinsic size first because fitToView
     * derives its scale from imageRect's width.
     */
    private void refreshLayout() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        if (drawable == null || width == 0) {
            return;
        }
        if (maxTextureSize <= 0) {
            try {
                maxTextureSize = getMaxTextureSize();
            } catch (Exception ignore) {
            }
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        // An image larger than the texture limit on either side is drawn in a software layer,
        // anything else in a hardware layer.
        if (maxTextureSize > 0 && Math.max(imageWidth, imageHeight) > maxTextureSize) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
        } else {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        imageRect.set(0, 0, imageWidth, imageHeight);
        fitToView();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        refreshLayout();
    }

    /**
     * Reports no more scrolling toward an edge the image is already aligned with, so a parent can
     * take the swipe; for example, with imageRect.left at 0 a negative direction returns false.
     */
    public boolean canScrollHorizontally(int direction) {
        if (imageRect.left == 0 && direction < 0) {
            return false;
        }
        if (imageRect.right == viewWidth && direction > 0) {
            return false;
        }
        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Every touch removes a pending single-tap click; this is what turns a quick second tap
        // into a double tap instead of two clicks.
        cancelPendingClick();
        // Input is refused while a zoom animation runs, because imageRect already holds the
        // animation's end bounds.
        if (animating) {
            return false;
        }
        float dx, dy;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = SystemClock.uptimeMillis();
                lastX = event.getX();
                lastY = event.getY();
                moved = false;
                break;
            // A second finger starts a pinch; getPinchSpan also records the midpoint that later
            // serves as the scale pivot.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() > 1) {
                    scaling = true;
                    multiTouch = true;
                    lastSpan = getPinchSpan(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers stops scaling, but multiTouch stays set, so the
                // remaining finger neither pans nor counts as a tap, and lifting it snaps the
                // bounds.
                if (event.getPointerCount() == 2) {
                    scaling = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (multiTouch) {
                    snapToBounds(event);
                } else if (!moved && SystemClock.uptimeMillis() - downTime < longPressTimeout) {
                    if (SystemClock.uptimeMillis() - lastTapTime < doubleTapTimeout) {
                        lastTapTime = 0;
                        float x = event.getX();
                        float y = event.getY();
                        // Double tap at fitted width zooms 2x about the tap, or, when twice the
                        // height would still fit the view, scales so the height fills the view,
                        // pivoting on the vertical middle. When already zoomed it scales back to
                        // the view width; for example, 2000 wide in a 1000 wide view gives 0.5.
                        if (imageRect.width() == viewWidth) {
                            if (imageRect.height() * 2 > viewHeight) {
                                animateZoom(2, x, y);
                            } else {
                                animateZoom(viewHeight / imageRect.height(), x, viewHeight / 2);
                            }
                        } else if (imageRect.width() > 0) {
                            animateZoom(viewWidth / imageRect.width(), x, y);
                        }
                    } else {
                        // First tap: remember its time and post the click after the double-tap
                        // timeout, so a second tap in time can cancel it through
                        // cancelPendingClick.
                        lastTapTime = SystemClock.uptimeMillis();
                        if (pendingClick == null) {
                            pendingClick = new ClickRunnable();
                        }
                        postDelayed(pendingClick, doubleTapTimeout);
                    }
                }
                scaling = false;
                multiTouch = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (multiTouch) {
                    snapToBounds(event);
                }
                scaling = false;
                multiTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                float dx2 = x - lastX;
                float dy2 = y - lastY;
                if (scaling && event.getPointerCount() > 1) {
                    float tempItemSpan = getPinchSpan(event);
                    // The raw span ratio is damped by 10 percent: a ratio of 1.2 becomes 1.18 and
                    // 0.8 becomes 0.82.
                    float scale2 = tempItemSpan / lastSpan;
                    if (scale2 < 1) {
                        scale2 = 1 - (0.9f * (1 - scale2));
                    } else {
                        scale2 = 1 + (0.9f * (scale2 - 1));
                    }
                    float viewWidth2 = imageRect.width() * scale2;
                    float viewHeight2 = imageRect.height() * scale2;
                    // A step that would leave the width at minWidth or less is skipped, and
                    // lastSpan is kept, so the next step is measured from the older span.
                    if (viewWidth2 <= minWidth) {
                        break;
                    }
                    // A step that would pass maxWidth is reduced so the width lands exactly on it.
                    if (viewWidth2 >= maxWidth) {
                        scale2 = maxWidth / imageRect.width();
                        viewWidth2 = imageRect.width() * scale2;
                        viewHeight2 = imageRect.height() * scale2;
                    }
                    matrix.set(getImageMatrix());
                    matrix.postScale(scale2, scale2, focusX, focusY);
                    setImageMatrix(matrix);
                    // Each edge's distance from the pivot is multiplied by the scale, moving the
                    // bounds just as postScale moves the pixels.
                    imageRect.top = focusY - ((focusY - imageRect.top) * scale2);
                    imageRect.bottom = imageRect.top + viewHeight2;
                    imageRect.left = focusX - ((focusX - imageRect.left) * scale2);
                    imageRect.right = imageRect.left + viewWidth2;
                    lastSpan = tempItemSpan;
                } else if (multiTouch || !(moved || Math.abs(dx2) > ((float) touchSlop) || Math.abs(dy2) > ((float) touchSlop))) {
                } else {
                    moved = true;
                    tempRect.set(imageRect);
                    // Pans only when the image is larger than the view on some axis. Each axis
                    // moves by the finger delta unless an edge would come inward past the view
                    // edge, in which case that edge is aligned exactly; for example, top -50
                    // dragged by +80 gives dy 50 and top 0. An axis that fits the view does not
                    // move.
                    if (tempRect.height() > viewHeight || tempRect.width() > viewWidth) {
                        matrix.set(getImageMatrix());
                        tempRect.offset(dx2, dy2);
                        if (tempRect.height() <= viewHeight) {
                            dy = 0.0f;
                        } else if (tempRect.top >= 0.0f) {
                            dy = -imageRect.top;
                        } else if (tempRect.bottom <= ((float) viewHeight)) {
                            dy = ((float) viewHeight) - imageRect.bottom;
                        } else {
                            dy = dy2;
                        }
                        if (tempRect.width() < viewWidth) {
                            dx = 0.0f;
                        } else if (tempRect.left >= 0.0f) {
                            dx = -imageRect.left;
                        } else if (tempRect.right <= ((float) viewWidth)) {
                            dx = ((float) viewWidth) - imageRect.right;
                        } else {
                            dx = dx2;
                        }
                        matrix.postTranslate(dx, dy);
                        setImageMatrix(matrix);
                        imageRect.offset(dx, dy);
                    }
                    // lastX and lastY advance only once panning has begun, so the slop is measured
                    // from the down point.
                    lastX = x;
                    lastY = y;
                }
                break;
        }
        return true;
    }

    /**
     * Returns the distance between the first two pointers and, as a side effect, stores their
     * midpoint in focusX and focusY for scaling.
     */
    private float getPinchSpan(MotionEvent event) {
        float x = event.getX(0);
        float x2 = event.getX(1);
        float y = event.getY(0);
        float y2 = event.getY(1);
        focusX = (x + x2) / 2;
        focusY = (y + y2) / 2;
        return (float) Math.sqrt(Math.pow(x - x2, 2) + Math.pow(y - y2, 2));
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a posted click so it cannot run after the view has left the window.
        cancelPendingClick();
    }

    private void cancelPendingClick() {
        if (this.pendingClick != null) {
            removeCallbacks(this.pendingClick);
        }
    }

    /**
     * Computes the bounds after scaling about (x, y), then the extra shift that keeps them in
     * place: a height that fits is centred vertically, a taller one has any top or bottom gap
     * closed, and left or right gaps are closed. imageRect takes the end bounds at once, and the
     * animator then moves the matrix there.
     */
    private void animateZoom(float scale, float x, float y) {
        float newWidth = imageRect.width() * scale;
        float newHeight = imageRect.height() * scale;
        float newTop = y - ((y - imageRect.top) * scale);
        float newBottom = newTop + newHeight;
        float newLeft = x - ((x - imageRect.left) * scale);
        float newRight = newLeft + newWidth;
        float dx = 0.0f;
        float dy = 0.0f;
        if (newHeight <= ((float) viewHeight)) {
            dy = ((((float) viewHeight) - newHeight) / 2.0f) - newTop;
            newTop = (((float) viewHeight) - newHeight) / 2.0f;
        } else {
            if (newTop > 0.0f) {
                dy = -newTop;
                newTop = 0.0f;
            }
            if (newBottom < ((float) viewHeight)) {
                dy = ((float) viewHeight) - newBottom;
                newTop += dy;
            }
        }
        if (newLeft > 0.0f) {
            dx = -newLeft;
            newLeft = 0.0f;
        }
        if (newRight < ((float) viewWidth)) {
            dx = ((float) viewWidth) - newRight;
            newLeft += dx;
        }
        imageRect.left = newLeft;
        imageRect.right = newLeft + newWidth;
        imageRect.top = newTop;
        imageRect.bottom = newTop + newHeight;
        new ZoomBackAnimator(scale, x, y, dx, dy).start();
    }

    /**
     * Runs when a pinch gesture ends.
     */
    private void snapToBounds(MotionEvent event) {
        boolean widthFit = imageRect.width() <= ((float) viewWidth);
        boolean heightFit = imageRect.height() <= ((float) viewHeight);
        float targetScale;
        float scale2;
        // If both sides fit, the image scales back to the view width about the centre. If only the
        // height fits, scale 1 keeps the size and only recentres and closes edge gaps. If only the
        // width fits, nothing changes.
        if (widthFit || heightFit) {
            if (!widthFit || !heightFit) {
                if (heightFit) {
                    animateZoom(1.0f, (float) (viewWidth / 2), (float) (viewHeight / 2));
                    return;
                }
                return;
            } else {
                animateZoom(((float) viewWidth) / imageRect.width(), (float) (viewWidth / 2), (float) (viewHeight / 2));
                return;
            }
        }
        // Both sides exceed the view. If the fitted image was at most half the view height, it
        // shrinks by the larger of the width and height ratios (0.8 and 0.6 give 0.8). Otherwise,
        // if it is taller than twice the fitted height, it shrinks back to exactly twice that
        // about the pinch midpoint.
        if (initialHeight * 2.0f <= ((float) viewHeight)) {
            targetScale = ((float) viewWidth) / imageRect.width();
            scale2 = ((float) viewHeight) / imageRect.height();
            if (!(targetScale >= scale2)) {
                targetScale = scale2;
            }
            animateZoom(targetScale, event.getX(), event.getY());
        } else if (imageRect.height() > initialHeight * 2.0f) {
            animateZoom((initialHeight * 2.0f) / imageRect.height(), focusX, focusY);
        }
    }

    /**
     * Resets the matrix and scales the image so its width equals the view width, centred
     * vertically; for example, a 540x960 image in a 1080x1920 view scales by 2 with newY 0.
     * maxWidth allows 3x zoom, or more when even 3x height would not fill the view, so the height
     * can reach the view height.
     */
    private void fitToView() {
        matrix.reset();
        float scale = ((float) viewWidth) / imageRect.width();
        matrix.postScale(scale, scale, 0.0f, 0.0f);
        float newHeight = imageRect.height() * scale;
        float newY = (((float) viewHeight) - newHeight) / 2.0f;
        // imageRect starts at (0, 0) from refreshLayout, so this translation reduces to (0, newY).
        matrix.postTranslate(0.0f - (0.0f - ((0.0f - imageRect.left) * scale)), newY - (0.0f - ((0.0f - imageRect.top) * scale)));
        setImageMatrix(matrix);
        imageRect.set(0.0f, newY, (float) viewWidth, newHeight + newY);
        maxWidth = imageRect.width() * 3.0f;
        if (imageRect.height() * 3.0f < ((float) viewHeight)) {
            maxWidth = imageRect.width() * (((float) viewHeight) / imageRect.height());
        }
        minWidth = (float) (viewWidth / 2);
        initialHeight = imageRect.height();
    }

    /**
     * Initialises the default EGL display, reads attribute 12332 from every available config and
     * keeps the largest value, then terminates the display; the result is never below 2048.
     */
    public int getMaxTextureSize() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(display, version);
        int[] totalConfigurations = new int[1];
        // The first call, with a null array, only counts the configs; the second fills an array of
        // that size.
        egl.eglGetConfigs(display, null, 0, totalConfigurations);
        EGLConfig[] configurationsList = new EGLConfig[totalConfigurations[0]];
        egl.eglGetConfigs(display, configurationsList, totalConfigurations[0], totalConfigurations);
        int maxSize = 0;
        int[] textureSize = new int[1];
        for (int i = 0; i < totalConfigurations[0]; i++) {
            egl.eglGetConfigAttrib(display, configurationsList[i], 12332, textureSize);
            if (maxSize < textureSize[0]) {
                maxSize = textureSize[0];
            }
        }
        egl.eglTerminate(display);
        return Math.max(maxSize, 2048);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Each frame is rebuilt from the matrix captured at start, with the scale growing linearly
     * from 1 to the target and the translation from 0 to (dx, dy), so frames don't compound.
     */
    final class ZoomBackAnimator {
        Matrix animMatrix = new Matrix();
        private ValueAnimator animator;
        public float pivotX;
        public float pivotY;
        Matrix startMatrix = new Matrix();
        public float translateX;
        public float translateY;
        public float scaleDelta;

        public ZoomBackAnimator(float scale, float x, float y, float dx, float dy) {
            this.scaleDelta = scale - 1;
            this.pivotX = x;
            this.pivotY = y;
            this.translateX = dx;
            this.translateY = dy;
        }

        public final void start() {
            // Set before starting so onTouchEvent refuses input until onAnimationEnd clears it.
            animating = true;
            startMatrix.set(getImageMatrix());
            animator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
            animator.setDuration(200);
            ValueAnimator.AnimatorUpdateListener myUpdater = new ValueAnimator.AnimatorUpdateListener() {
                public final void onAnimationUpdate(ValueAnimator animator) {
                    float fraction = animator.getAnimatedFraction();
                    animMatrix.set(startMatrix);
                    float scale = 1.0f + (ZoomBackAnimator.this.scaleDelta * fraction);
                    animMatrix.postScale(scale, scale, ZoomBackAnimator.this.pivotX, ZoomBackAnimator.this.pivotY);
                    animMatrix.postTranslate(ZoomBackAnimator.this.translateX * fraction, ZoomBackAnimator.this.translateY * fraction);
                    setImageMatrix(animMatrix);
                }
            };
            animator.addUpdateListener(myUpdater);
            Animator.AnimatorListener myListener = new AnimatorListenerAdapter() {
                public final void onAnimationEnd(Animator animation) {
                    animating = false;
                }
            };
            animator.addListener(myListener);
            animator.start();
        }
    }
}
