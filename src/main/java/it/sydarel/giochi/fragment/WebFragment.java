/*
 * Shows the page at the fragment's Url argument in a WebView built in code, with JavaScript turned
 * on; subclasses reuse withUrl to get the same argument setup.
 */
package it.sydarel.giochi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.sydarel.giochi.tools.Ids;

/**
 * Shows the page of its Url in a WebView.
 */
public class WebFragment extends Fragment {

    public static WebFragment newInstance(String url) {
        return withUrl(new WebFragment(), url);
    }

    /**
     * Generic so that a subclass's newInstance gets its own type back without a cast.
     */
    static <T extends WebFragment> T withUrl(T fragment, String url) {
        Bundle args = new Bundle();
        args.putString(Ids.URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(Ids.URL));
        return webView;
    }
}
