/*
 * Checks, under Robolectric, that NewsVideoAdapter refuses a new header when the first bean in its
 * list is a tip of news type 1004. insertTop must return false and leave the list at its single
 * element.
 */
package com.draledor.browser.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.draledor.browser.news.adapter.NewsVideoAdapter;
import com.service.newsfeed.bean.NewsAndVideoBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The refresh tip (news type 1004) at the top of the feed is not stacked by another header. */
@RunWith(RobolectricTestRunner.class)
public class NewsRefreshTipTest {
    @Test
    public void noHeaderGoesAboveAShownTipTest() {
        // The adapter is built with a real Activity context, created and driven through setup.
        NewsVideoAdapter adapter = new NewsVideoAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        NewsAndVideoBean tip = new NewsAndVideoBean();
        tip.setNewsType(1004);
        adapter.beans = new ArrayList<>();
        adapter.beans.add(tip);
        // insertTop gets a blank bean. The false result, together with the size still being one,
        // shows nothing was placed above the tip.
        assertFalse(adapter.insertTop(new NewsAndVideoBean()));
        assertEquals(1, adapter.beans.size());
    }
}
