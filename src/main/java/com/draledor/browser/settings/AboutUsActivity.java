/*
 * Shows the version name and build number from BuildInfo and wires the back icon and two social
 * rows to clicks. onClick dispatches by view id. The static open methods all go through openApp,
 * which launches the named package if it is installed and otherwise shows a toast, so any Context
 * can call them.
 */
package com.draledor.browser.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draledor.browser.R;

import unnamed.AppUtils;
import unnamed.BuildInfo;
import unnamed.ThemedActivity;

/** About: the app's version and build number, and the links to its social pages. */
public class AboutUsActivity extends ThemedActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.title_bar_back_icon).setOnClickListener(this);
        TextView version = findViewById(R.id.about_version);
        // The format string takes the version name as its first argument and the build number as
        // its second.
        version.setText(getString(R.string.about_version_format, BuildInfo.getVersionName(), BuildInfo.getBuildNumber()));
        findViewById(R.id.about_facebook).setOnClickListener(this);
        findViewById(R.id.about_instagram).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_bar_back_icon) {
            finish();
        } else if (id == R.id.about_facebook) {
            openFacebook(this);
        } else if (id == R.id.about_instagram) {
            openInstagram(this);
        }
    }

    public static void openFacebook(Context context) {
        openApp(context, "com.facebook.katana", R.string.facebook_not_installed);
    }

    public static void openInstagram(Context context) {
        openApp(context, "com.instagram.android", R.string.instagram_not_installed);
    }

    /**
     * Follows the same path as the other two open methods, with its own not-installed message.
     */
    public static void openTwitter(Context context) {
        openApp(context, "com.twitter.android", R.string.twitter_not_installed);
    }

    /** Opens the installed app, or tells the user it is not installed. */
    private static void openApp(Context context, String packageName, int notInstalled) {
        // Returns null when the package is missing or has no launcher activity, which counts as
        // the not-installed case below.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            AppUtils.showToast(context, context.getString(notInstalled));
            return;
        }
        // Needed because context may not be an Activity, and a non-Activity context can only start
        // an activity into a new task.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }
}
