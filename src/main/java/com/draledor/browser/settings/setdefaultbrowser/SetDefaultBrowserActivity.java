/*
 * Hosts three guide step views in one transparent activity and shows only the one chosen by the
 * "guide_type" extra, fading it in over 500 ms. Each step's action logs a stats event and then
 * either finishes at once or sets shouldFinish, so that the next onPause closes the activity. Back
 * presses are swallowed, and configuration changes resize every step to the display width.
 */
package com.draledor.browser.settings.setdefaultbrowser;

import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.draledor.browser.R;

import unnamed.StatsReporter2;
import unnamed.DefaultBrowserSettings;
import unnamed.RomUtils;
import unnamed.ThemedActivity;

/**
 * Shows one of the default browser guide steps, chosen by the "guide_type" extra.
 */
public class SetDefaultBrowserActivity extends ThemedActivity {
    /**
     * Set by the clear action and by the Huawei branch of the list action after they call into
     * DefaultBrowserSettings; onPause finishes only when it is true, so those actions close the
     * guide on the next pause rather than at once.
     */
    boolean shouldFinish;

    private DefaultBrowserStepFloatView floatStep;
    private ClearDefaultBrowserStepView clearStep;
    private SystemDefaultListStepView systemListStep;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowBackground(this, R.color.transparent);
        setContentView(R.layout.activity_in_app_default_browser);
        Bundle extras = getIntent().getExtras();
        floatStep = findViewById(R.id.float_step);
        clearStep = findViewById(R.id.clear_step);
        systemListStep = findViewById(R.id.system_list_step);
        // Without extras nothing is hidden or animated; getInt returns 0 for a missing key, which
        // falls to the default case and likewise changes nothing.
        if (extras != null) {
            int type = extras.getInt("guide_type");
            ObjectAnimator animator = null;
            // For example guide_type 2 hides the float and list steps, shows the clear step,
            // passes it from_source and fades its alpha from 0 to 1.
            switch (type) {
                case 1:
                    clearStep.setVisibility(View.GONE);
                    systemListStep.setVisibility(View.GONE);
                    floatStep.setVisibility(View.VISIBLE);
                    animator = ObjectAnimator.ofFloat(floatStep, "alpha", 0f, 1f);
                    break;
                case 2:
                    floatStep.setVisibility(View.GONE);
                    systemListStep.setVisibility(View.GONE);
                    clearStep.setVisibility(View.VISIBLE);
                    clearStep.setFromSource(extras.getInt("from_source"));
                    animator = ObjectAnimator.ofFloat(clearStep, "alpha", 0f, 1f);
                    break;
                case 3:
                    floatStep.setVisibility(View.GONE);
                    clearStep.setVisibility(View.GONE);
                    systemListStep.setVisibility(View.VISIBLE);
                    systemListStep.setFromSource(extras.getInt("from_source"));
                    animator = ObjectAnimator.ofFloat(systemListStep, "alpha", 0f, 1f);
                    break;
                default:
                    break;
            }
            if (animator != null) {
                animator.setDuration(500);
                animator.start();
            }
        }

        // All three listeners are set whether or not extras were present, including on steps that
        // stay hidden.
        clearStep.setOnDefaultBrowserClick(() -> {
            StatsReporter2.logNameType("default_setting_guide", "clean_default");
            DefaultBrowserSettings.clearDefaultBrowser(SetDefaultBrowserActivity.this);
            shouldFinish = true;
        });

        floatStep.setOnClickListener(v -> {
            StatsReporter2.logNameType("default_setting_guide", "system_pop_up");
            finish();
        });

        systemListStep.setOnDefaultBrowserClick(() -> {
            // On Huawei devices the preferred list settings are opened and closing waits for
            // onPause; on others the activity finishes at once. The stats event is logged after
            // either branch.
            if (RomUtils.isHuawei()) {
                DefaultBrowserSettings.openPreferredListSettings(SetDefaultBrowserActivity.this);
                shouldFinish = true;
            } else {
                finish();
            }
            StatsReporter2.logNameType("default_setting_guide", "system_setting");
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations take the same path; widths are recomputed from the current display
        // width.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustStepWidths();
        } else {
            adjustStepWidths();
        }
    }

    /**
     * Each view is checked for null, since findViewById returns null when the layout lacks that
     * id.
     */
    private void adjustStepWidths() {
        if (floatStep != null) {
            floatStep.adjustWidth();
        }
        if (clearStep != null) {
            clearStep.adjustWidth();
        }
        if (systemListStep != null) {
            systemListStep.adjustWidth();
        }
    }

    /**
     * Not calling super keeps the activity open until a step action finishes it.
     */
    @Override
    public void onBackPressed() {
        // back presses are ignored
    }

    /**
     * Any pause after shouldFinish becomes true finishes the activity, whatever caused the pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (shouldFinish) {
            finish();
        }
    }
}
