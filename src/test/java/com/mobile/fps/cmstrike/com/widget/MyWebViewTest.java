/*
 * Checks that MyWebView.loadsUrl loads the given page and installs a MyWebViewClient. The client
 * returns true for an http link and loads it in the same view. A market: link instead starts an
 * ACTION_VIEW activity and leaves the last loaded page unchanged. Robolectric's WebView and
 * activity shadows record both outcomes.
 */
package com.mobile.fps.cmstrike.com.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MyWebView loads a page, and its MyWebViewClient keeps web links in the view and hands other schemes on. */
@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest {
    @Test
    public void loadsPagesThroughMyWebViewClient() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        MyWebView view = new MyWebView(act);
        view.loadsUrl("http://platform.example/news.html");
        assertEquals("http://platform.example/news.html", shadowOf(view).getLastLoadedUrl());

        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(client instanceof MyWebViewClient);
        assertTrue(client.shouldOverrideUrlLoading(view, "http://platform.example/event.html"));
        assertEquals("http://platform.example/event.html", shadowOf(view).getLastLoadedUrl());

        // The return value for the market link is not checked; the test asserts only the started
        // intent and the unchanged page.
        client.shouldOverrideUrlLoading(view, "market://details?id=com.ralritor.fire.kh");
        Intent market = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("http://platform.example/event.html", shadowOf(view).getLastLoadedUrl());
    }
}
