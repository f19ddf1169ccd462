/*
 * Shows search results with a fixed orange header: BaseFragment obtains its URL from getLink,
 * which fills the search text and page into the configured search call.
 */
package it.sydarel.giochi.fragment;

import android.os.Bundle;

import it.sydarel.giochi.tools.Controller;
import it.sydarel.giochi.tools.Ids;

public class SearchFragment extends BaseFragment {

    public static SearchFragment newInstance(String text, String subTitle) {
        Bundle args = new Bundle();
        args.putString(Ids.ID, text);
        args.putString(Ids.TITLE, subTitle);
        args.putString(Ids.COLOR, "#ff6600");
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLink() {
        String id = getArguments().getString(Ids.ID);
        if (id != null) {
            // Plain text replacement, so the search text is inserted exactly as given; a missing
            // ID yields an empty link.
            return Controller.getInstance().getCallTag(Ids.RICERCA).replace("{testoRicerca}", id).replace("{page}", getPage());
        } else {
            return "";
        }

    }
}
