/*
 * Draws a two-state switch itself: a track drawable pinned to the right edge of the view, a thumb
 * drawable that slides inside it, and an optional ON or OFF label centred on the thumb. onMeasure
 * derives the track size from the label widths and padding, onLayout stores the track bounds and
 * snaps the thumb to the checked end, and onDraw paints track, thumb and label from those values.
 * Touches on the thumb move through idle, down and dragging modes; a drag moves thumbPosition, and
 * on release a fling direction or the halfway point decides the new checked state. setChecked and
 * onLayout both reset thumbPosition from the checked state.
 */
package com.draledor.browser.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import com.draledor.browser.R;


public class Switch extends CompoundButton {

    private static final int TOUCH_MODE_IDLE = 0;
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_DRAGGING = 2;
    private Drawable thumbDrawable;
    private Drawable trackDrawable;
    /**
     * These four hold the track's bounds as set in onLayout; the thumb's own bounds are computed
     * in onDraw.
     */
    private int thumbLeft;
    private int thumbTop;
    private int thumbRight;
    private int thumbBottom;
    private int switchWidth;
    private int switchHeight;
    private int thumbWidth;
    private int configuredThumbWidth;
    private int switchPadding;
    private int switchExtraPadding;
    private ColorStateList textColors;
    private CharSequence textOn;
    private CharSequence textOff;
    private int touchMode;
    private int touchSlop;
    private float touchDownX;
    private float touchDownY;
    /**
     * Thumb offset in pixels from the track's inner left edge, kept between 0 and
     * getThumbScrollRange().
     */
    private float thumbPosition;
    private int minFlingVelocity;
    private Layout textOnLayout;
    private Layout textOffLayout;
    private VelocityTracker velocityTracker;
    private int switchMinWidth;
    private final Rect tempRect;
    private TextPaint textPaint;

    /**
     * Kept so resetDrawables can restore the drawables read from attributes.
     */
    private Drawable defaultThumbDrawable;
    private Drawable defaultTrackDrawable;

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.browser_switchStyle);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("Recycle")
    public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        velocityTracker = VelocityTracker.obtain();
        tempRect = new Rect();
        textOn = "";
        textOff = "";
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;
        // Attribute indices used: 0 thumb, 1 track, 4 thumb width (24 px if absent), 5 switch
        // padding, 6 minimum width, 7 extra padding applied when the button has text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch, defStyleAttr, 0);
        defaultThumbDrawable = a.getDrawable(0);
        thumbDrawable = defaultThumbDrawable;
        defaultTrackDrawable = a.getDrawable(1);
        trackDrawable = defaultTrackDrawable;
        switchPadding = a.getDimensionPixelSize(5, 0);
        configuredThumbWidth = a.getDimensionPixelSize(4, 24);
        switchMinWidth = a.getDimensionPixelSize(6, 0);
        switchExtraPadding = a.getDimensionPixelSize(7, 0);
        a.recycle();

        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        refreshDrawableState();
        // Positions the thumb for the initial checked state; onLayout repeats this once the track
        // width is known.
        setChecked(isChecked());
    }

    public void setSwitchTypeface(Typeface typeface) {
        if (textPaint.getTypeface() != typeface) {
            textPaint.setTypeface(typeface);
            // Clearing both label layouts makes the next onMeasure rebuild them with the new
            // typeface.
            textOnLayout = null;
            textOffLayout = null;
            requestLayout();
            invalidate();
        }
    }

    public CharSequence getTextOn() {
        return textOn;
    }

    /**
     * Sets the text displayed on the switch in the "ON" state.
     *
     * @param onText Text for the "ON" state
     */
    public void setTextOn(CharSequence onText) {
        textOn = onText;
        textOnLayout = null;
        requestLayout();
    }

    /**
     * @return The text for the "OFF" state
     */
    public CharSequence getTextOff() {
        return textOff;
    }

    /**
     * Sets the text displayed on the switch in the "OFF" state.
     *
     * @param offText Text for the "OFF" state
     */
    public void setTextOff(CharSequence offText) {
        textOff = offText;
        textOffLayout = null;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The label layouts are built on measure and kept until the text or typeface changes.
        if (textOnLayout == null) {
            textOnLayout = makeLayout(textOn);
        }
        if (textOffLayout == null) {
            textOffLayout = makeLayout(textOff);
        }

        final Rect padding = tempRect;
        trackDrawable.getPadding(padding);

        final int maxTextWidth = Math.max(textOnLayout.getWidth(), textOffLayout.getWidth());
        // Leaves room for two labels side by side; e.g. label widths 30 and 20, switchPadding 5
        // and track padding 3 + 3 give 30*2 + 20 + 6 = 86, which is used unless switchMinWidth is
        // larger.
        final int switchWidth = Math.max(switchMinWidth,
                maxTextWidth * 2 + switchPadding * 4 + padding.left + padding.right);
        // Height is the track's intrinsic height, so trackDrawable must be non-null before the
        // first measure.
        final int switchHeight = trackDrawable.getIntrinsicHeight();

        thumbWidth = configuredThumbWidth;
        this.switchWidth = switchWidth;
        this.switchHeight = switchHeight;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only grows the height to fit the track; the measured width and its state flags are kept.
        if (getMeasuredHeight() < switchHeight) {
            setMeasuredDimension(getMeasuredWidthAndState(), switchHeight);
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        // Announces the label for the current checked state, if that label has text.
        final Layout layout = isChecked() ? textOnLayout : textOffLayout;
        if (layout != null && !TextUtils.isEmpty(layout.getText())) {
            event.getText().add(layout.getText());
        }
    }

    private Layout makeLayout(CharSequence text) {
        // The layout width is the label's desired width rounded up, so each label fits on one
        // line.
        return new StaticLayout(text, textPaint,
                (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
                Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event is fed to the tracker so that the release velocity covers the whole gesture.
        velocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                if (isEnabled()) {
                    // Hit-test the thumb, extended by the touch slop
                    thumbDrawable.getPadding(tempRect);
                    // Example: track left 100, thumbPosition 56.4, slop 8, thumb width 24 and no
                    // thumb padding put the left edge at 148 and the right edge at 180, and x must
                    // lie strictly between them.
                    final int thumbTop = this.thumbTop - touchSlop;
                    final int thumbLeft = this.thumbLeft + (int) (thumbPosition + 0.5f) - touchSlop;
                    final int thumbRight = thumbWidth + thumbLeft + tempRect.left + tempRect.right
                            + touchSlop;
                    final int thumbBottom = this.thumbBottom + touchSlop;
                    // A touch outside this box leaves touchMode idle, and the event still falls
                    // through to the CompoundButton handling below.
                    if (x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom) {
                        touchMode = TOUCH_MODE_DOWN;
                        touchDownX = x;
                        touchDownY = y;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    case TOUCH_MODE_IDLE:
                        break;

                    case TOUCH_MODE_DOWN: {
                        final float x = ev.getX();
                        final float y = ev.getY();
                        // Moving more than the slop on either axis starts a drag; the parent is
                        // asked not to intercept, so a scrolling container does not take over the
                        // gesture.
                        if (Math.abs(x - touchDownX) > touchSlop
                                || Math.abs(y - touchDownY) > touchSlop) {
                            touchMode = TOUCH_MODE_DRAGGING;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            touchDownX = x;
                            touchDownY = y;
                            return true;
                        }
                        break;
                    }

                    case TOUCH_MODE_DRAGGING: {
                        final float x = ev.getX();
                        final float dx = x - touchDownX;
                        // Clamps the thumb to the track; e.g. position 50, dx 10 and range 56 give
                        // 56. When the clamp stops the thumb, touchDownX stays put, so the finger
                        // must come back past that point before the thumb moves again.
                        final float newPos = Math.max(0,
                                Math.min(thumbPosition + dx, getThumbScrollRange()));
                        if (newPos != thumbPosition) {
                            thumbPosition = newPos;
                            touchDownX = x;
                            invalidate();
                        }
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (touchMode == TOUCH_MODE_DRAGGING) {
                    touchMode = TOUCH_MODE_IDLE;
                    // Up and not canceled, also checks the switch has not been disabled during the drag
                    final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
                    // Cancels CompoundButton's own gesture so the release does not also count as a
                    // click that toggles the state.
                    cancelSuperTouch(ev);
                    if (commitChange) {
                        // Velocity is in pixels per second; above the system's minimum fling speed
                        // the direction alone decides, with a rightward fling meaning checked.
                        velocityTracker.computeCurrentVelocity(1000);
                        final float xvel = velocityTracker.getXVelocity();
                        final boolean newState;
                        if (Math.abs(xvel) > minFlingVelocity) {
                            newState = xvel > 0;
                        } else {
                            // Otherwise the side of the halfway point the thumb is on decides.
                            newState = getTargetCheckedState();
                        }
                        setChecked(newState);
                    } else {
                        // Commit the current state to the thumb, ignore any interactive drag
                        setChecked(isChecked());
                    }
                    return true;
                }
                // A gesture that never became a drag resets here and goes on to CompoundButton,
                // where a tap can toggle the state.
                touchMode = TOUCH_MODE_IDLE;
                velocityTracker.clear();
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private boolean getTargetCheckedState() {
        // Uses integer halving: with a range of 56 or 57 the thumb counts as on from position 28.
        return thumbPosition >= getThumbScrollRange() / 2;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (isChecked()) {
            // Snaps the thumb to the matching end, dropping any drag offset.
            thumbPosition = getThumbScrollRange();
        } else {
            thumbPosition = 0;
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (isChecked()) {
            thumbPosition = getThumbScrollRange();
        } else {
            thumbPosition = 0;
        }

        final int width = getWidth();
        final int height = getHeight();
        final int rightBackground = width - getPaddingRight();
        // The track sits against the right padding edge; e.g. width 300, right padding 16 and
        // switchWidth 86 give a track from 198 to 284.
        final int leftBackground = rightBackground - switchWidth;
        int bottomBackground;
        int topBackground;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                // Centre example: paddings 0, height 48 and switchHeight 20 give top 14 and bottom
                // 34.
                topBackground = (getPaddingTop() + height - getPaddingBottom()) / 2 - switchHeight / 2;
                bottomBackground = topBackground + switchHeight;
                break;
            case Gravity.BOTTOM:
                bottomBackground = height - getPaddingBottom();
                topBackground = bottomBackground - switchHeight;
                break;
            default:
            // Any other vertical gravity falls back to top alignment.
            case Gravity.TOP:
                topBackground = getPaddingTop();
                bottomBackground = topBackground + switchHeight;
                break;
        }
        thumbLeft = leftBackground;
        thumbTop = topBackground;
        thumbBottom = bottomBackground;
        thumbRight = rightBackground;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int switchTop = thumbTop;
        final int switchBottom = thumbBottom;
        final int switchLeft = thumbLeft;
        final int switchRight = thumbRight;
        trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        trackDrawable.draw(canvas);

        canvas.save();
        trackDrawable.getPadding(tempRect);
        final int switchInnerLeft = switchLeft + tempRect.left;
        final int switchInnerTop = switchTop + tempRect.top;
        final int switchInnerRight = switchRight - tempRect.right;
        final int switchInnerBottom = switchBottom - tempRect.bottom;
        // Clips horizontally to the track's inner area while keeping the full track height, so the
        // thumb cannot draw past the inner edges.
        canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

        thumbDrawable.getPadding(tempRect);
        final int thumbPos = (int) (thumbPosition + 0.5f);
        // The thumb's padding lets its drawable extend beyond the thumbWidth box on both sides;
        // thumbPos rounds the float position to the nearest pixel.
        final int thumbLeft = switchInnerLeft - tempRect.left + thumbPos;
        final int thumbRight = switchInnerLeft + thumbPos + thumbWidth + tempRect.right;
        thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        thumbDrawable.draw(canvas);

        final int drawableState[] = getDrawableState();
        // textColors is applied only when it has been set; otherwise the paint keeps its current
        // color.
        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(drawableState, textColors.getDefaultColor()));
        }
        textPaint.drawableState = drawableState;

        // Chosen by the halfway rule rather than by isChecked, so the label flips as the thumb
        // crosses the middle during a drag.
        final Layout switchText = getTargetCheckedState() ? textOnLayout : textOffLayout;
        canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2,
                (switchInnerTop + switchInnerBottom) / 2 - switchText.getHeight() / 2);
        switchText.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getCompoundPaddingRight() {
        // Reserves the track width on the right so CompoundButton's own text does not run under
        // the switch; switchExtraPadding is added only when that text is non-empty.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += switchExtraPadding;
        }
        return padding;
    }

    private int getThumbScrollRange() {
        // trackDrawable is null until the constructor body assigns it, so any earlier call gets a
        // range of 0.
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(tempRect);
        // Example: switchWidth 86, thumbWidth 24 and track padding 3 + 3 give 56.
        return switchWidth - thumbWidth - tempRect.left - tempRect.right;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so the checked state can be merged into the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Passes pressed, checked and other states to both drawables so that state-list drawables
        // pick the matching image.
        final int[] state = getDrawableState();
        if (thumbDrawable != null) {
            thumbDrawable.setState(state);
        }
        if (trackDrawable != null) {
            trackDrawable.setState(state);
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets the thumb and track drawables invalidate and schedule on this view.
        return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (thumbDrawable != null) {
            thumbDrawable.jumpToCurrentState();
        }
        if (trackDrawable != null) {
            trackDrawable.jumpToCurrentState();
        }
    }

    private void cancelSuperTouch(MotionEvent ev) {
        // Copies the event with its action changed to cancel, and recycles the copy after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    public final void resetDrawables() {
        // Restores the drawables loaded in the constructor and redraws.
        trackDrawable = defaultTrackDrawable;
        thumbDrawable = defaultThumbDrawable;
        invalidate();
    }
}
