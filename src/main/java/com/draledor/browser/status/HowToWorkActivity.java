/*
 * Shows a guide screen that colours the word "WhatsApp" inside a text resource and lets the user
 * launch WhatsApp from either of two views. onCreate sets the layout, applies the theme's status
 * bar colour and background, hides both hint texts, styles the link text and gives both click
 * views the same launch-or-toast logic. It ends by logging a guide-page event.
 */
package com.draledor.browser.status;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.draledor.browser.R;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.StatsReporter2;
import unnamed.ThemeHelper;
import unnamed.ThemedActivity;

public class HowToWorkActivity extends ThemedActivity {
    private TextView hintTextOne;
    private TextView hintTextTwo;
    private TextView whatsAppLinkText;
    private TextView openWhatsAppButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2130968606);

        // The theme calls run after setContentView because the container view must already be
        // inflated for findViewById to find it.
        ThemeHelper.getInstance(appContext).setStatusBarColor(this);
        ThemeHelper.getInstance(appContext).setPrimaryBackground(findViewById(R.id.container));

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        hintTextOne = (TextView) findViewById(R.id.hint_one);
        openWhatsAppButton = (TextView) findViewById(R.id.open_whatsapp);
        // Both hints start hidden, and nothing in this class makes them visible again.
        hintTextOne.setVisibility(View.GONE);

        hintTextTwo = (TextView) findViewById(R.id.hint_two);
        hintTextTwo.setVisibility(View.GONE);

        whatsAppLinkText = (TextView) findViewById(R.id.whatsapp_link);

        String allText = getResources().getString(2131296642);
        // The string resource must contain the literal "WhatsApp". leftStart is its first
        // occurrence and leftEnd adds the word's 8 characters, so a match at index 6 colours
        // characters 6 up to 14.
        int leftStart = allText.indexOf("WhatsApp");

        final int leftEnd = leftStart + "WhatsApp".length();

        SpannableStringBuilder leftBuilder = new SpannableStringBuilder(allText);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the fixed ARGB colour from spreading to text inserted at
        // either edge of the word.
        leftBuilder.setSpan(new ForegroundColorSpan(0xFF44BD54), leftStart, leftEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        whatsAppLinkText.setText(leftBuilder);
        whatsAppLinkText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Any failure to start WhatsApp lands in the catch, for example when the package
                // gives no launch intent. The open event is logged only after startActivity
                // returns without throwing.
                try {
                    PackageManager localPackageManager = getPackageManager();
                    new Intent();
                    startActivity(localPackageManager.getLaunchIntentForPackage("com.whatsapp"));
                    StatsReporter2.logNameSource("open_whatsapp_status", "how_to_use");
                } catch (Exception e) {
                    // The failure path shows a short toast and records a separate not-installed
                    // screen event instead of the open event.
                    Toast.makeText(HowToWorkActivity.this, getResources().getString(2131296530), 0).show();
                    StatsReporter2.trackScreen("not_install_whatsapp");
                }
            }
        });

        // This does the same launch, logging and failure handling as the link text, so a change to
        // one listener needs the same change here.
        openWhatsAppButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    PackageManager localPackageManager = getPackageManager();
                    new Intent();
                    startActivity(localPackageManager.getLaunchIntentForPackage("com.whatsapp"));
                    StatsReporter2.logNameSource("open_whatsapp_status", "how_to_use");
                } catch (Exception e) {
                    Toast.makeText(HowToWorkActivity.this, getResources().getString(2131296530), 0).show();
                    StatsReporter2.trackScreen("not_install_whatsapp");
                }
            }
        });


        // This runs on every onCreate, so a recreated activity logs the guide page again.
        StatsReporter2.logNameSourceOther("whatsapp_status_guide_page", "how_to_use");
    }
}
