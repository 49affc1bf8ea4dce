/*
 * Builds a bare FrameLayout container in code and loads LocaleSettingsFragment into it as the root
 * fragment, with is_first_run set to false.
 */
package com.draledor.browser.settings;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.draledor.browser.R;
import com.draledor.browser.homepage.fragement.LocaleSettingsFragment;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Language choice opened from Settings: hosts LocaleSettingsFragment outside the first run, so a
 * choice restarts the app in the new language.
 */
public class LocaleSettingActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id must be set before loadRootFragment, because that call finds the container by
        // this id.
        container.setId(R.id.locale_setting_container);
        setContentView(container);
        // Loads only on a fresh start. After recreation the existing fragment is restored, so
        // loading it again would add a second copy.
        if (savedInstanceState == null) {
            LocaleSettingsFragment fragment = new LocaleSettingsFragment();
            Bundle args = new Bundle();
            args.putBoolean("is_first_run", false);
            fragment.setArguments(args);
            loadRootFragment(R.id.locale_setting_container, fragment);
        }
    }
}
