/*
 * An Activity subclass with no members, so its behaviour is Activity's own.
 */
package com.draledor.browser.settings.setdefaultbrowser;

import android.app.Activity;

public class ResetDefaultBrowserActivity extends Activity {
}
