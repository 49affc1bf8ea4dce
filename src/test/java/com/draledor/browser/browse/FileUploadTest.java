/*
 * Checks that a page's file request reaches the app's chooser and that the picked item flows back
 * to the page's callback. Each test opens the app on a page of the local server and raises the
 * request directly. The first test goes through the web view's chrome client with a mocked
 * FileChooserParams; the second goes through the tab's openFileChooser twice in a row. The chooser
 * is found as the activity's next started-for-result intent, and receiveResult feeds the pick back
 * so the app's result handling runs.
 */
package com.draledor.browser.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job: a page's file input opens a chooser and gets the picked file back. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    @Rule
    public final Browse.PageServer server = new Browse.PageServer();

    @Test
    @SuppressWarnings("unchecked")
    public void pickedFileGoesBackToThePageTest() throws Exception {
        // The camera permission is granted before the app starts, so it is already held when the
        // chooser is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeMainActivity activity = Browse.open(server.url("/upload.html"));
        ValueCallback<Uri[]> callback = mock(ValueCallback.class);
        WebChromeClient.FileChooserParams params = mock(WebChromeClient.FileChooserParams.class);
        when(params.getAcceptTypes()).thenReturn(new String[]{"image/*"});
        // The shadow web view runs no page scripts, so the chrome client's file chooser hook is
        // called by hand, as the engine would call it for a file input.
        shadowOf(Browse.tab().webView).getWebChromeClient()
                .onShowFileChooser(Browse.tab().webView, callback, params);
        HomeScreens.settle();

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(chooser);
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Mockito compares array arguments element by element, so this matches a one-item array
        // that holds the picked address.
        verify(callback).onReceiveValue(new Uri[]{picked});
    }

    @Test
    @SuppressWarnings("unchecked")
    public void secondUploadOpensTheChooserAgainTest() throws Exception {
        HomeMainActivity activity = Browse.open(server.url("/upload.html"));
        Uri picked = Uri.parse("content://media/external/audio/1");
        ValueCallback<Uri> first = mock(ValueCallback.class);
        // This takes the single-address openFileChooser path, whose callback receives one Uri
        // rather than an array.
        Browse.tab().callbacks.openFileChooser(first, "audio/*");
        HomeScreens.settle();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(chooser);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        verify(first).onReceiveValue(picked);

        // The page asks for a file again after the first upload finished.
        ValueCallback<Uri> second = mock(ValueCallback.class);
        Browse.tab().callbacks.openFileChooser(second, "audio/*");
        HomeScreens.settle();
        // getNextStartedActivityForResult hands out each started intent once, so null here means
        // no new chooser was started after the first result came back.
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the second file input opened no chooser", chooser);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        verify(second).onReceiveValue(picked);
    }
}
