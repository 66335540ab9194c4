/*
 * Shows a web page in a WebView laid over the game activity, at a rectangle given by the caller.
 * The singleton's init adds one full-screen LinearLayout to the content. displayWebView creates
 * the WebView inside it and sets its position, transparency, cache mode and a zoom scaled to
 * screen height. updateURL loads pages into that view, and removeWebView detaches and destroys
 * both views and clears the singleton. All view work runs on the UI thread.
 */
package com.obnolia.zhishangtanbing;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cc.solrelor.android.zstb.dk.zhishangtanbing;

public class SGWebViewImp {
    private static SGWebViewImp _instance = null;
    private LinearLayout m_webLayout = null;
    private WebView m_webView = null;

    /**
     * Set once the layout is attached; displayWebView rebuilds the layout while this is false.
     */
    private boolean mInit = false;

    public static Object sharedWebView() {
        if (_instance == null) {
            _instance = new SGWebViewImp();
            _instance.init();
        }
        return _instance;
    }

    public void init() {
        Log.e("SGWebViewImp", "init");
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity curActivity = zhishangtanbing.getJavaActivity();
                m_webLayout = new LinearLayout(curActivity);
                curActivity.addContentView(m_webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                SGWebViewImp.this.mInit = true;
            }
        });
    }

    public void displayWebView(final int x, final int y, final int width, final int height) {
        Log.e("SGWebViewImp", "displayWebView");
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!SGWebViewImp.this.mInit) {
                    // On the UI thread, runOnUiThread runs init's body at once, so m_webLayout is
                    // set before the check below.
                    SGWebViewImp.this.init();
                }

                // The view is created once per instance; later calls only reposition and
                // reconfigure it.
                if (m_webView == null) {
                    m_webView = new WebView(zhishangtanbing.getJavaActivity());
                    if (m_webLayout != null) {
                        m_webLayout.addView(m_webView);
                    }
                }

                // These are LinearLayout.LayoutParams because the view was added to a
                // LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
                params.leftMargin = x;
                params.topMargin = y;
                params.width = width;
                params.height = height;
                m_webView.setLayoutParams(params);

                m_webView.setBackgroundColor(Color.TRANSPARENT);
                Drawable bg = m_webView.getBackground();
                if (bg != null) {
                    bg.setAlpha(0);
                }

                m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                m_webView.getSettings().setAppCacheEnabled(false);

                SGMultipleResolutionImp multipleResolutionImpInst = (SGMultipleResolutionImp) SGMultipleResolutionImp.sharedMultipleResolutionImp();
                double realScreenHeight = multipleResolutionImpInst.getScreenHeight();
                // Scale is the real height over a 768-pixel design height, as a percent truncated
                // to int. A 1080-pixel screen gives 1080/768*100 = 140.6, so 140.
                double designScreenHeight = 768.0;
                int scale = (int) (realScreenHeight / designScreenHeight * 100.0);
                m_webView.setInitialScale(scale);

                m_webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Requires displayWebView to have created the view first.
     */
    public void updateURL(final String url) {
        Log.e("SGWebViewImp", "updateURL");
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView.loadUrl(url);
            }
        });
    }

    public void removeWebView() {
        Log.e("SGWebViewImp", "removeWebView");
        zhishangtanbing.getJavaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_webLayout != null) {
                    m_webLayout.removeAllViews();
                    ((ViewGroup) m_webLayout.getParent()).removeView(m_webLayout);
                    m_webLayout = null;
                }
                if(m_webView != null) {
                    m_webView.destroy();
                    m_webView = null;
                }
                // Clearing the singleton makes the next sharedWebView call build a fresh instance
                // and layout.
                SGWebViewImp.this.mInit = false;
                SGWebViewImp._instance = null;
            }
        });
    }
}
