/*
 * Reads six check boxes. When the clear button is pressed, it posts one or more empty messages per
 * checked box to the shared worker handler of BrowserDataManager, then shows a toast and closes.
 * The private codes must match the codes the worker handles. The activity only queues work and
 * never waits for it. If no box is checked or there is no worker, nothing is sent and the screen
 * stays open.
 */
package com.draledor.browser.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.draledor.browser.R;

import unnamed.BrowserDataManager;
import unnamed.ThemedActivity;

/**
 * Clear browsing data: each checked row queues its clearing message on BrowserDataManager's
 * worker, which runs them in order.
 */
public class BrowserDataClearActivity extends ThemedActivity implements View.OnClickListener {
    /**
     * The worker switches on these codes, so changing one value here without changing the worker
     * breaks that clear.
     */
    private static final int MSG_DB_CLEAR_HISTORY_DATA = 7;
    private static final int MSG_DB_OPEN_ICON_DB = 20;
    private static final int MSG_DB_CLOSE_ICON_DB = 21;
    private static final int MSG_DB_CLEAR_CACHE = 22;
    private static final int MSG_DB_CLEAR_COOKIE = 23;
    private static final int MSG_DB_CLEAR_FORM = 24;
    private static final int MSG_DB_CLEAR_USERNAME = 25;
    private static final int MSG_DB_CLEAR_LOCATION_ACCESS = 26;
    private static final int MSG_DB_CLEAR_SEARCH_HISTORY = 39;

    CheckBox historyBox;
    CheckBox searchHistoryBox;
    CheckBox cacheBox;
    CheckBox cookieBox;
    CheckBox formBox;
    CheckBox locationBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_data_clear);
        historyBox = findViewById(R.id.clear_data_history);
        searchHistoryBox = findViewById(R.id.clear_data_search_history);
        cacheBox = findViewById(R.id.clear_data_cache);
        cookieBox = findViewById(R.id.clear_data_cookies);
        formBox = findViewById(R.id.clear_data_form);
        locationBox = findViewById(R.id.clear_data_location);
        findViewById(R.id.clear_data_back).setOnClickListener(this);
        findViewById(R.id.clear_data_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clear_data_back) {
            finish();
        } else if (view.getId() == R.id.clear_data_button) {
            clearChecked();
        }
    }

    /**
     * Messages go out in box order, and within a box in the written order, so the worker receives
     * them in that sequence. For example, history plus forms sends 7, then 24, then 25.
     */
    final void clearChecked() {
        BrowserDataManager.BrowserDataHandler worker = BrowserDataManager.getInstance().workerHandler;
        // Without a worker nothing can be cleared, so the method returns with no feedback and the
        // screen stays open.
        if (worker == null) {
            return;
        }
        boolean any = false;
        if (historyBox.isChecked()) {
            worker.sendEmptyMessage(MSG_DB_CLEAR_HISTORY_DATA);
            any = true;
        }
        if (searchHistoryBox.isChecked()) {
            worker.sendEmptyMessage(MSG_DB_CLEAR_SEARCH_HISTORY);
            any = true;
        }
        if (cacheBox.isChecked()) {
            // The icon database is opened around the cache clear, which also removes all icons.
            worker.sendEmptyMessage(MSG_DB_OPEN_ICON_DB);
            worker.sendEmptyMessage(MSG_DB_CLEAR_CACHE);
            worker.sendEmptyMessage(MSG_DB_CLOSE_ICON_DB);
            any = true;
        }
        if (cookieBox.isChecked()) {
            worker.sendEmptyMessage(MSG_DB_CLEAR_COOKIE);
            any = true;
        }
        // Clearing forms also clears saved user names, so this one box sends two messages.
        if (formBox.isChecked()) {
            worker.sendEmptyMessage(MSG_DB_CLEAR_FORM);
            worker.sendEmptyMessage(MSG_DB_CLEAR_USERNAME);
            any = true;
        }
        if (locationBox.isChecked()) {
            worker.sendEmptyMessage(MSG_DB_CLEAR_LOCATION_ACCESS);
            any = true;
        }
        // Runs only when something was queued, so a tap with no box checked does nothing. The
        // toast appears once the work is queued, not once it is finished.
        if (any) {
            Toast.makeText(this, R.string.clear_data_done, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
