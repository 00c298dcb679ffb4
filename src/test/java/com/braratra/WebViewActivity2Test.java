/*
 * Opens WebViewActivity2 with an intent whose url extra names the page, then checks the WebView it
 * sets up: the url loaded, the mixed-content mode, the JavaScript bridge, the download listener
 * and the WebViewClient. The bridge object is fetched from the shadow by its registered name and
 * called directly. Its calls set the activity's result code or finish the page. A download start
 * shows a confirm dialog, and its positive button leads into a task setup that throws
 * StringIndexOutOfBoundsException. The client tests cover which links stay in the view, decided by
 * host, and which load errors show the error container.
 */
package com.braratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import app.strings.StringDecoder;

/** The web page: loads the url it is given; the page's JS bridge sets the results; a download asks, then adds a task. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivity2Test {

    @Test
    public void pageLoadsAndTheBridgeSetsResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File page = new File(app.getCacheDir(), "page.html");
        // A local page whose script calls the bridge. Its url is what gets loaded, and the bridge
        // calls below are made by hand.
        try (FileWriter out = new FileWriter(page)) {
            out.write("<html><body><script>bridge.giveReward('7');</script></body></html>");
        }
        String url = Uri.fromFile(page).toString();
        // the url extra's key (and the JS bridge's name) are hidden strings
        Intent intent = new Intent(app, WebViewActivity2.class).putExtra(StringDecoder.decode(new byte[]{}, 2), url);
        WebViewActivity2 screen = Robolectric.buildActivity(WebViewActivity2.class, intent).setup().get();
        ShadowWebView web = shadowOf(screen.webView);
        // The activity loads the intent's url exactly as given.
        assertEquals(url, web.getLastLoadedUrl());
        // an https page may not pull scripts over plain http
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, screen.webView.getSettings().getMixedContentMode());

        WebViewActivity2.JsBridge bridge = (WebViewActivity2.JsBridge) web.getJavascriptInterface(StringDecoder.decode(new byte[]{}, 151));
        bridge.giveReward("7");
        // giveReward leaves result code 2 and jumpTo leaves code 3, so each bridge call sets its
        // own code.
        assertEquals(2, shadowOf(screen).getResultCode());
        bridge.jumpTo("{\"page\":1}");
        assertEquals(3, shadowOf(screen).getResultCode());

        // a download link asks first; yes adds a TaskManager task, whose file naming ends at a hidden separator
        web.getDownloadListener().onDownloadStart("http://localhost/game.apk", "", "", "application/vnd.android.package-archive", 10L);
        // The download is not started at once; a confirm dialog must be answered first.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertThrows(StringIndexOutOfBoundsException.class, () -> {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });

        // goback ends the activity.
        bridge.goback();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDownloadAskedAgainAfterTheBackKeyAsksAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity2.class)
                .putExtra(StringDecoder.decode(new byte[]{}, 2), "https://a.test/page");
        WebViewActivity2 screen = Robolectric.buildActivity(WebViewActivity2.class, intent).setup().get();
        ShadowWebView web = shadowOf(screen.webView);
        web.getDownloadListener().onDownloadStart("https://a.test/game.apk", "", "", "", 10L);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing with the back key must not block later downloads: a second start shows a
        // fresh dialog.
        first.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        web.getDownloadListener().onDownloadStart("https://a.test/game.apk", "", "", "", 10L);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void onlyLinksOnTheOpenedHostStayInTheWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity2.class)
                .putExtra(StringDecoder.decode(new byte[]{}, 2), "https://a.test/page");
        WebViewActivity2 screen = Robolectric.buildActivity(WebViewActivity2.class, intent).setup().get();
        WebViewClient client = shadowOf(screen.webView).getWebViewClient();
        // It returns true for another host, so the WebView does not load that link itself. A link
        // on the opened host returns false and stays in the page.
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "https://b.test/"));
        assertFalse(client.shouldOverrideUrlLoading(screen.webView, "https://a.test/next"));
    }

    @Test
    public void onlyAMainFrameErrorShowsTheErrorView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity2.class)
                .putExtra(StringDecoder.decode(new byte[]{}, 2), "https://a.test/page");
        WebViewActivity2 screen = Robolectric.buildActivity(WebViewActivity2.class, intent).setup().get();
        WebViewClient client = shadowOf(screen.webView).getWebViewClient();
        // A failed sub-resource such as a favicon leaves the error container hidden. Only a
        // main-frame failure shows it.
        client.onReceivedError(screen.webView, request(false), null);
        assertEquals(View.GONE, screen.errorContainer.getVisibility());
        client.onReceivedError(screen.webView, request(true), null);
        assertEquals(View.VISIBLE, screen.errorContainer.getVisibility());
    }

    /**
     * A minimal WebResourceRequest for onReceivedError. Only isForMainFrame varies; the url is a
     * fixed favicon address on the opened host.
     */
    static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://a.test/favicon.ico"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
