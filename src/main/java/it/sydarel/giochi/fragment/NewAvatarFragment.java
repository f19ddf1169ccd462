package it.sydarel.giochi.fragment;

/**
 * The avatar editor: the page of its Url, which carries the current avatar, in a WebView.
 */
public class NewAvatarFragment extends WebFragment {

    public static NewAvatarFragment newInstance(String url) {
        return withUrl(new NewAvatarFragment(), url);
    }
}
