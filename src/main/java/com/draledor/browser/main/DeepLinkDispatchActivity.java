/*
 * Declares an activity that adds nothing to DeepLinkBaseActivity.
 */
package com.draledor.browser.main;

import unnamed.DeepLinkBaseActivity;

public class DeepLinkDispatchActivity extends DeepLinkBaseActivity {
}
