/*
 * Reads bookmarks through ContentResolver with the provider's manifest authority, as another app
 * would. The test inserts a bookmark row and a touch icon row that share one touchicon_url. It
 * then queries the bookmark_and_touchicon_info path and expects exactly one row carrying both the
 * bookmark URL and the three-byte icon blob. A last insert on an unknown path must return null
 * rather than a row URI.
 */
package com.draledor.browser.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app reads the bookmarks through the provider that the manifest publishes. */
@RunWith(RobolectricTestRunner.class)
public class BrowserProviderTest {
    /**
     * Base URI of the authority; each path appended to it selects what the provider reads or
     * writes.
     */
    private static final String BASE = "content://com.draledor.browser.provider.Browser/";

    @Test
    public void bookmarksAreReadBackThroughTheManifestAuthority() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("title", "Example");
        values.put("url", "http://example.test/");
        values.put("bookmark", 1);
        values.put("visite", 3);
        values.put("touchicon_url", "http://example.test/icon.png");
        // A non-null result is the URI of the inserted bookmark row.
        assertNotNull(resolver.insert(Uri.parse(BASE + "bookmarks"), values));

        // The icon row uses the same touchicon_url as the bookmark, and the combined query below
        // expects both in one row.
        ContentValues icon = new ContentValues();
        icon.put("touchicon_url", "http://example.test/icon.png");
        icon.put("touchicon_data", new byte[] {1, 2, 3});
        assertNotNull(resolver.insert(Uri.parse(BASE + "touchicon_info"), icon));

        // try-with-resources closes the cursor even when an assertion inside fails.
        try (Cursor c = resolver.query(Uri.parse(BASE + "bookmark_and_touchicon_info"), null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("http://example.test/", c.getString(c.getColumnIndexOrThrow("url")));
            // Three bytes were stored, so a blob of length 3 shows the icon data came through
            // whole.
            assertEquals(3, c.getBlob(c.getColumnIndexOrThrow("touchicon_data")).length);
        }
        // an unknown path resolves to no table
        assertNull(resolver.insert(Uri.parse(BASE + "nothing"), values));
    }
}
