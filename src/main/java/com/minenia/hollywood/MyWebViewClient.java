/*
 * After each page load, compares the back and forward navigation state with the state stored from
 * the previous load and raises a separate RapaGUI event for each one that changed. Both flags
 * start false.
 */
package com.minenia.hollywood;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MyWebViewClient extends WebViewClient {

    boolean mCanGoBack;
    boolean mCanGoForward;
    WebView mWebView;

    MyWebViewClient(WebView aWebView) {
        mWebView = aWebView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        boolean newCanGoBack = view.canGoBack();
        boolean newCanGoForward = view.canGoForward();
        if (newCanGoBack != mCanGoBack) {
            RapaGUI.doRapaGUIEvent(view, -2147483523, 0);
            mCanGoBack = newCanGoBack;
        }
        if (newCanGoForward != mCanGoForward) {
            RapaGUI.doRapaGUIEvent(view, -2147483524, 0);
            mCanGoForward = newCanGoForward;
        }
    }
}
