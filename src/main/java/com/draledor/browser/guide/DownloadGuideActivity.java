/*
 * Shows a three-page swipeable download guide and logs analytics as the user moves through it.
 * onCreate wires a GuidePageAdapter into the ViewPager, attaches a page indicator and logs each
 * page as it is selected. The close button, the next button on the last page, the back key and a
 * bus event all end the activity. The next button advances the pager and swaps its own icon to a
 * check mark on the last page, and the page-change listener repeats that swap, so swiping and
 * tapping keep the icon in step. The activity registers on the default EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.draledor.browser.guide;

import com.draledor.browser.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import unnamed.LocaleHelper;
import unnamed.RequestConfig;
import unnamed.StatsReporter2;
import unnamed.UiPrefs;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadGuideActivity extends Activity implements View.OnClickListener {

    private ImageView closeButton;
    private ViewPager viewPager;
    ImageView nextButton;

    private Context activityContext;
    private PageIndicator pageIndicator;

    String fromSource;

    private GuidePageAdapter pageAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced before any resources are loaded, so layouts and strings
        // used later in onCreate resolve through whatever context LocaleHelper.wrap returns.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_guide);
        activityContext = this;
        // Pairs with the unregister in onDestroy; without it the default bus would keep a
        // reference to the destroyed activity and keep calling it.
        EventBus.getDefault().register(this);

        Intent i = getIntent();
        if (i != null) {
            // fromSource stays null when the extra is absent, and it is passed as-is to every
            // page-view log.
            fromSource = i.getStringExtra("fromSource");
        }

        closeButton = (ImageView) findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        nextButton = (ImageView) findViewById(R.id.next_step_button);
        nextButton.setOnClickListener(this);

        pageAdapter = new GuidePageAdapter(this);
        viewPager.setAdapter(pageAdapter);
        // The change listener is attached only below, so the page shown at start has to be logged
        // here.
        if (viewPager.getCurrentItem() == 0) {
            StatsReporter2.logDownloadGuidePage(fromSource, "page1");
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the last of the adapter's three pages, so the check icon signals that
                // the next tap ends the guide.
                if (position == 2) {
                    nextButton.setImageResource(R.drawable.ic_checked);
                } else {
                    nextButton.setImageResource(R.drawable.guide_guide_next);
                }

                switch (position) {
                    case 0:
                        StatsReporter2.logDownloadGuidePage(fromSource, "page1");
                        break;
                    case 1:
                        StatsReporter2.logDownloadGuidePage(fromSource, "page2");
                        break;
                    case 2:
                        StatsReporter2.logDownloadGuidePage(fromSource, "page3");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
        pageIndicator.setupWithViewPager(viewPager);

        // The flag is written as soon as the guide is created, whether or not the user ever
        // reaches the last page.
        UiPrefs.putBoolean("showed_video_download_guide", true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_button:
                StatsReporter2.logNameSource("download_guide_close", "close_button");
                finish();
                break;
            case R.id.next_step_button:
                // Example: on index 1 a tap logs "next", moves to index 2 and shows the check
                // icon; on index 2 it logs "finish" and closes the activity.
                int index = viewPager.getCurrentItem();

                switch (index) {
                    case 0:
                        StatsReporter2.logNameSource("download_guide_button", "next");
                        break;
                    case 1:
                        StatsReporter2.logNameSource("download_guide_button", "next");
                        break;
                    case 2:
                        StatsReporter2.logNameSource("download_guide_button", "finish");
                        break;
                }

                if (index < 2) {
                    viewPager.setCurrentItem(index + 1, true);
                    // This repeats the swap done in onPageSelected, so the icon follows the target
                    // page on the tap path as well as on a swipe.
                    if (index + 1 == 2) {
                        nextButton.setImageResource(R.drawable.ic_checked);
                    } else {
                        nextButton.setImageResource(R.drawable.guide_guide_next);
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A back press is logged under the same name as the close button but with the source
        // system_back.
        StatsReporter2.logNameSource("download_guide_close", "system_back");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart of the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every RequestConfig posted to the default bus while the activity is registered.
     */
    @Subscribe
    public void onEventMessage(RequestConfig requestConfig) {
        // event 14 asks this guide to close
        if (requestConfig.retryCount == 14 && !isFinishing()) {
            // The isFinishing check skips a second finish when the guide is already closing, for
            // example after a button tap.
            finish();
        }
    }
}
