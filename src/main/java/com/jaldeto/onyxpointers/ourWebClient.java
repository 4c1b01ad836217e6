/*
 * Keeps each followed link inside the same WebView by loading it there directly.
 */
package com.jaldeto.onyxpointers;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ourWebClient extends WebViewClient
{
    @Override
    public boolean shouldOverrideUrlLoading(WebView v, String url) 
    {
        v.loadUrl(url);
        return true;
    }
}
