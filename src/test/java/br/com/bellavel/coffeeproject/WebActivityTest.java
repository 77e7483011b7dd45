/*
 * Opens WebActivity on a link and checks that the WebView loads it. It checks that the menu hands
 * the link to a browser. It also checks that back steps through the WebView's history before
 * closing the screen, and that the home button closes it at once.
 */
package br.com.bellavel.coffeeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static final String URL = "https://example.com/piadas/1";

    private static WebActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", URL);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheLinkAndOpensItInTheBrowser() {
        WebActivity activity = open();
        // The shadow WebView records the last URL passed to loadUrl.
        assertEquals(URL, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.open_in_browser);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The menu item starts an ACTION_VIEW intent whose data is the link itself.
        assertEquals(Uri.parse(URL), view.getData());
    }

    @Test
    public void backWalksThePageHistoryThenCloses() {
        WebActivity activity = open();
        WebView webView = activity.findViewById(R.id.webview);
        // the page's history: the link, then a page that the user followed from it
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory("https://example.com/piadas/2");
        // The history holds two entries, so the first back steps back to the link and keeps the
        // screen open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(URL, webView.getUrl());
        activity.onBackPressed();
        // No earlier entry remains, so back now finishes the screen.
        assertTrue(activity.isFinishing());

        // The first screen is finishing, so the home button is checked on a fresh one.
        WebActivity other = open();
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
    }
}
