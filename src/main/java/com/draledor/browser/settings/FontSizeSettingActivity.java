/*
 * On creation it reads the stored percentage, selects the matching mark on the seek bar and shows
 * a scaled preview. Each seek bar change stores the new percentage through IpcPrefsStore, rescales
 * the preview, sets the value as the activity result and calls setTextZoom2 on every open tab that
 * has a web view. The preview always scales from the text size captured once at start, so repeated
 * changes do not compound.
 */
package com.draledor.browser.settings;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draledor.browser.R;
import com.draledor.browser.widgets.TextSizeSeekBar;

import unnamed.BrowserTab;
import unnamed.IpcPrefs;
import unnamed.IpcPrefsStore;
import unnamed.TabManager;

/**
 * Lets the user pick the text size of web pages on the seek bar's four marks. The choice is kept
 * as a percentage in "setting_font_text_size", applied at once to the pages of the open tabs and
 * handed back as the result code, which the news page applies as its text zoom.
 */
public class FontSizeSettingActivity extends unnamed.ThemedActivity {

    /**
     * Percentages for marks 0 to 3. The seek bar max is the array length minus one, so each step
     * moves exactly one mark.
     */
    private static final int[] SIZES = {75, 100, 125, 150};

    private TextView preview;
    private float previewTextSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size_setting);
        preview = (TextView) findViewById(R.id.font_size_preview);
        previewTextSize = preview.getTextSize();
        TextSizeSeekBar seekBar = (TextSizeSeekBar) findViewById(R.id.font_size_seek_bar);
        seekBar.setMax(SIZES.length - 1);
        int current = IpcPrefs.getInt("setting_font_text_size");
        // Falls back to mark 1 (100) when the stored value matches none of the marks.
        int index = 1;
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i] == current) {
                index = i;
            }
        }
        seekBar.setProgress(index);
        apply(SIZES[index]);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Clamped to a valid index in case the bar reports a value outside 0..3.
                int size = SIZES[Math.max(0, Math.min(SIZES.length - 1, progress))];
                IpcPrefsStore.putInt(FontSizeSettingActivity.this, "app_sp_ipc", "setting_font_text_size", size);
                apply(size);
                for (BrowserTab tab : TabManager.getInstance().tabList) {
                    if (tab != null && tab.webView != null) {
                        tab.setTextZoom2(size);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    private void apply(int size) {
        // A preview captured at 40 px with size 125 becomes 40 × 125 / 100 = 50 px.
        preview.setTextSize(TypedValue.COMPLEX_UNIT_PX, previewTextSize * size / 100F);
        // The percentage itself is the result code, so the caller reads it from resultCode rather
        // than from result data.
        setResult(size);
    }
}
