/*
 * An image-based checkbox whose checked state is simply the view's selected state, so a selector
 * drawable can show it; the default resource is used when no image was given. A click flips the
 * state and reports the new value to the registered listener, while setChecked and toggle change
 * the state without notifying it.
 */
package com.service.filehandle.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.draledor.browser.R;

public class FileHandleWidgetCheckBox extends AppCompatImageView implements View.OnClickListener, Checkable {

    private CheckedChangeListener listener;

    public FileHandleWidgetCheckBox(Context context) {
        this(context, null);
    }

    public FileHandleWidgetCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileHandleWidgetCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getDrawable() == null) {
            setImageResource(R.drawable.filedeal_checkbox);
        }

        // The click handler is attached only if the view is clickable after inflation;
        // setClickable attaches it later when clickability is turned on.
        if (isClickable()) {
            this.setOnClickListener(this);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        if (clickable) {
            this.setOnClickListener(this);
        }
    }

    /**
     * Only this path notifies the listener, passing the new value; for example, an unselected box
     * becomes selected and reports true.
     */
    @Override
    public void onClick(View v) {
        boolean selected = !isSelected();
        setSelected(selected);
        if (null != listener) {
            listener.onCheckChanged(selected);
        }
    }

    public void setOnCheckChangedListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return isSelected();
    }

    @Override
    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public interface CheckedChangeListener {

        void onCheckChanged(boolean checked);

    }

}
