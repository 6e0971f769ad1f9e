/*
 * Robolectric tests for MainActivity that build the activity, take its WebView and the bridge
 * object registered under "get_from_web", then drive them the way the platform would. The helpers
 * fake a page starting to load, press back, and click dialog buttons. The tests cover the first
 * load and its settings, app links, back handling with an exit prompt, and links staying in the
 * WebView. They also check the bridge's page loads, intents and stored data. The bridge must
 * ignore every call unless the page that last started loading has the app's scheme and host, so
 * most bridge tests call pageStarts first.
 */
package com.oblevio.site.hame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The first URL the activity loads, and the base of every fragment URL in these tests.
     */
    private static final String APP_URL = "https://webapp.example/app/android/";

    private MainActivity activity;
    private WebView webView;
    private MainActivity.get_from_web bridge;

    @Before
    public void start() {
        start(null);
    }

    private void start(Intent intent) {
        // setup() runs create, start and resume, so the first URL is already loaded when a test
        // begins.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webView);
        // Robolectric keeps the object given to addJavascriptInterface, so tests call the bridge
        // directly without running JavaScript.
        bridge = (MainActivity.get_from_web) shadowOf(webView).getJavascriptInterface("get_from_web");
    }

    /** Plays the WebView's part as a page of url starts loading. */
    private void pageStarts(String url) {
        // Calling the client directly sets which page the bridge treats as current, without a real
        // load.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
    }

    private AlertDialog pressBack() {
        activity.onBackPressed();
        // Null here means back showed no dialog during this test.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The button's handler is delivered through the main looper, so idling lets it run before
        // the assertions.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startShowsTheWebAppUnderTheActionBar() {
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("Hame", activity.getSupportActionBar().getTitle());
        assertEquals(APP_URL, shadowOf(webView).getLastLoadedUrl());
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
    }

    @Test
    public void appLinkOpensTheWebApp() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(APP_URL + "#login"));
        // The manifest's intent filter must resolve the link to MainActivity. Starting with it
        // still loads APP_URL, so the "#login" fragment is not passed on.
        assertEquals(MainActivity.class.getName(), activity.getPackageManager()
                .queryIntentActivities(link, 0).get(0).activityInfo.name);
        start(link);
        assertEquals(APP_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backOnATopLevelPageAsksBeforeLeaving() {
        // A WebView reports no URL until its first page starts loading.
        shadowOf(webView).pushEntryToHistory(null);
        // A null URL still counts as a top-level page, so back asks first, and "no" keeps the
        // activity open.
        click(pressBack(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        // Each of these fragments gets the same exit prompt instead of going back.
        for (String page : new String[] {"#home", "#loading", "#login", "#verify"}) {
            shadowOf(webView).pushEntryToHistory(APP_URL + page);
            AlertDialog dialog = pressBack();
            assertTrue(dialog.isShowing());
            assertEquals("خروج", shadowOf(dialog).getTitle());
            assertEquals("آیا میخواهید خارج شوید؟", shadowOf(dialog).getMessage());
            click(dialog, DialogInterface.BUTTON_NEGATIVE);
            assertFalse(activity.isFinishing());
        }
        click(pressBack(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // Confirming finishes the activity without stepping back through the WebView's history.
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void backElsewhereGoesBackOnePage() {
        shadowOf(webView).pushEntryToHistory(APP_URL + "#home");
        shadowOf(webView).pushEntryToHistory(APP_URL + "#orders");
        // Any other fragment goes back one entry with no dialog, so the shadow's history now ends
        // at "#home".
        assertNull(pressBack());
        assertEquals(APP_URL + "#home", webView.getUrl());
    }

    @Test
    public void linksStayInTheWebView() {
        // Returning true stops the WebView's own handling, and the activity loads the URL into
        // this same view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void openUrlLoadsThePage() {
        pageStarts(APP_URL + "#home");
        bridge.openUrl(APP_URL + "#orders");
        // The load is posted to the main looper, so it shows only after idling.
        shadowOf(getMainLooper()).idle();
        assertEquals(APP_URL + "#orders", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void openBrowserStartsAViewIntent() {
        pageStarts(APP_URL + "#home");
        bridge.openBrowser("https://example.org/");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/", intent.getDataString());
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK;
        // Masking checks that both flags are set while allowing any others.
        assertEquals(flags, intent.getFlags() & flags);
    }

    @Test
    public void callOpensTheDialer() {
        pageStarts(APP_URL + "#home");
        bridge.call("tel:+982100000000");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:+982100000000", intent.getDataString());
    }

    @Test
    public void dataIsKeptForTheNextStart() {
        pageStarts(APP_URL + "#home");
        // Nothing has been stored yet, so the bridge returns an empty string.
        assertEquals("", bridge.getData());
        bridge.setData("{\"token\":\"t1\"}");
        assertEquals("{\"token\":\"t1\"}", bridge.getData());
        // A new activity and WebView still return the stored value, so it outlives the activity
        // instance.
        start(null);
        pageStarts(APP_URL + "#home");
        assertEquals("{\"token\":\"t1\"}", bridge.getData());
    }

    private void assertBridgeIgnored() {
        bridge.setData("other");
        assertEquals("", bridge.getData());
        bridge.openUrl(APP_URL + "#orders");
        bridge.openBrowser("https://example.org/");
        bridge.call("tel:+982100000000");
        shadowOf(getMainLooper()).idle();
        // Idling first means a posted openUrl would have shown up here, and the last load is still
        // the start URL.
        assertEquals(APP_URL, shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bridgeAnswersOnlyPagesOfTheAppsSchemeAndHost() {
        // No page has started yet, so the bridge has no page to accept.
        assertBridgeIgnored();
        pageStarts(APP_URL);
        bridge.setData("kept");
        // A different host and plain http are both refused, even with the same path.
        for (String page : new String[] {"https://other.example/app/android/", "http://webapp.example/app/android/"}) {
            pageStarts(page);
            assertBridgeIgnored();
        }
        // The host matches regardless of letter case or path, so the earlier "kept" value is still
        // readable.
        pageStarts("https://WebApp.Example/");
        assertEquals("kept", bridge.getData());
    }
}
