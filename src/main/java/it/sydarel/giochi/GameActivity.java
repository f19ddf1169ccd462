package it.sydarel.giochi;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.sydarel.giochi.tools.Ids;

/**
 * Plays the game of the Url extra in a WebView, with the Name extra as its title.
 */
public class GameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(Ids.NAME));

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(Ids.URL));
    }
}
