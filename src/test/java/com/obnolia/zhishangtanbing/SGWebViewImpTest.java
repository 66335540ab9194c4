/*
 * Shows the shared web view inside the last content layer with the requested margins and size, a
 * transparent background and no caching. The test checks that links load inside the view itself.
 * Removing the view empties its layer and drops the shared instance, so the next request adds a
 * new layer.
 */
package com.obnolia.zhishangtanbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class SGWebViewImpTest extends GameTestBase {

    @Test
    @Config(qualifiers = "w1920dp-h1080dp")
    public void webViewIsPlacedLoadsAndIsRemoved() {
        SGWebViewImp web = (SGWebViewImp) SGWebViewImp.sharedWebView();
        // The web layer is added during launch and is the top content child.
        ViewGroup layer = (ViewGroup) content().getChildAt(content().getChildCount() - 1);
        web.displayWebView(5, 6, 300, 200);

        WebView view = (WebView) layer.getChildAt(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        assertEquals(5, params.leftMargin);
        assertEquals(6, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(200, params.height);
        assertEquals(0, shadowOf(view).getBackgroundColor());
        assertEquals(WebSettings.LOAD_NO_CACHE, view.getSettings().getCacheMode());
        // False means the page's links open in this WebView, not in another app.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://localhost/b"));

        web.updateURL("http://localhost/a");
        assertEquals("http://localhost/a", shadowOf(view).getLastLoadedUrl());

        web.removeWebView();
        assertEquals(0, layer.getChildCount());
        int children = content().getChildCount();
        // A new instance is created, and it adds one more child to the content view.
        assertNotSame(web, SGWebViewImp.sharedWebView());
        assertEquals(children + 1, content().getChildCount());
    }
}
