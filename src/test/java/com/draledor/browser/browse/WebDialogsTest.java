/*
 * Tests of the page dialogs: they call the current tab WebView's chrome and view clients directly
 * with mocked result objects, the way the WebView engine would. They then press a button in the
 * dialog the app shows and verify which result method the app called. setUp opens a page first so
 * a tab with a WebView and its installed clients exists. Each test settles the looper before
 * reading the latest dialog.
 */
package com.draledor.browser.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.PermissionRequest;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeScreens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs: the page's JavaScript alert, confirm and prompt; HTTP authentication; camera and location requests. */
@RunWith(RobolectricTestRunner.class)
public class WebDialogsTest {
    @Rule
    public final Browse.PageServer server = new Browse.PageServer();

    @Before
    public void setUp() throws Exception {
        Browse.open(server.url("/dialogs.html"));
    }

    /**
     * Robolectric's shadow hands back the client the app installed on the current tab's WebView.
     */
    private static WebChromeClient chrome() {
        return shadowOf(Browse.tab().webView).getWebChromeClient();
    }

    /**
     * Settles first so a dialog posted by the handler is shown, then returns the most recently
     * shown dialog, so it must be read right after the call that opens it.
     */
    private static Dialog shown() {
        HomeScreens.settle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void alertIsShownAndConfirmedTest() {
        JsResult result = mock(JsResult.class);
        String url = server.url("/dialogs.html");
        // true means the app handles the alert itself, so WebView would show none of its own.
        assertTrue(chrome().onJsAlert(Browse.tab().webView, url, "Hello", result));
        Dialog dialog = shown();
        dialog.findViewById(R.id.confirm_positive).performClick();
        HomeScreens.settle();
        verify(result).confirm();
    }

    @Test
    public void confirmCancelledAnswersCancelTest() {
        JsResult result = mock(JsResult.class);
        chrome().onJsConfirm(Browse.tab().webView, server.url("/dialogs.html"), "Sure?", result);
        // The negative button must answer cancel, not confirm.
        shown().findViewById(R.id.confirm_negative).performClick();
        HomeScreens.settle();
        verify(result).cancel();
    }

    @Test
    public void promptReturnsTheTypedTextTest() {
        JsPromptResult result = mock(JsPromptResult.class);
        // "Ann" is the page's default value and must be prefilled in the input.
        chrome().onJsPrompt(Browse.tab().webView, server.url("/dialogs.html"), "Name?", "Ann", result);
        Dialog dialog = shown();
        EditText input = (EditText) dialog.findViewById(R.id.prompt_input);
        assertEquals("Ann", input.getText().toString());
        input.setText("Bob");
        dialog.findViewById(R.id.confirm_positive).performClick();
        // No settle before verify: the answer is given within the click.
        verify(result).confirm("Bob");
    }

    @Test
    public void httpAuthSignsInWithTheTypedNameTest() {
        HttpAuthHandler handler = mock(HttpAuthHandler.class);
        WebViewClient client = shadowOf(Browse.tab().webView).getWebViewClient();
        // The name and password typed into the dialog must reach proceed unchanged.
        client.onReceivedHttpAuthRequest(Browse.tab().webView, handler, "127.0.0.1", "members");
        Dialog dialog = shown();
        ((EditText) dialog.findViewById(R.id.http_auth_username)).setText("ann");
        ((EditText) dialog.findViewById(R.id.http_auth_password)).setText("secret");
        dialog.findViewById(R.id.confirm_positive).performClick();
        verify(handler).proceed("ann", "secret");
    }

    @Test
    public void cameraRequestIsGrantedFromTheDialogAndLocationIsAllowedTest() {
        PermissionRequest request = mock(PermissionRequest.class);
        String[] camera = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        // The mock offers only the camera resource; grant must receive that same array.
        when(request.getResources()).thenReturn(camera);
        when(request.getOrigin()).thenReturn(Uri.parse(server.url("/")));
        chrome().onPermissionRequest(request);
        shown().findViewById(R.id.confirm_positive).performClick();
        verify(request).grant(camera);

        GeolocationPermissions.Callback location = mock(GeolocationPermissions.Callback.class);
        // The app already holds the location permission, so only the site prompt remains; until
        // its dialog is confirmed the callback must not be invoked, and then it is invoked with
        // allow true and retain false.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        chrome().onGeolocationPermissionsShowPrompt("http://127.0.0.1", location);
        verify(location, never()).invoke("http://127.0.0.1", true, false);
        shown().findViewById(R.id.confirm_positive).performClick();
        verify(location).invoke("http://127.0.0.1", true, false);
    }
}
