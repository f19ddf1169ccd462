/*
 * Lists the games of one named list. BaseFragment obtains the URL from getLink, which fills the
 * list id and page number into the configured list call. It also sends an analytics event on each
 * link build, and on each resume a screen view named after the title.
 */
package it.sydarel.giochi.fragment;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;

import it.sydarel.giochi.AnalyticsApplication;
import it.sydarel.giochi.tools.Controller;
import it.sydarel.giochi.tools.Ids;

public class TopCategoriesFragment extends BaseFragment {

    /**
     * The transition name is stored next to the id, title and color so the shared title element
     * can be matched after recreation.
     */
    public static TopCategoriesFragment newInstance(String id, String transition_name_title, String title, String color) {
        Bundle args = new Bundle();
        args.putString(Ids.ID, id);
        args.putString(Ids.TRANSITION_NAME_TITLE, transition_name_title);
        args.putString(Ids.TITLE, title);
        args.putString(Ids.COLOR, color);
        TopCategoriesFragment fragment = new TopCategoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLink() {
        String text = getArguments().getString(Ids.ID);
        // The event is sent on every getLink call, not once per screen.
        sendReport();
        if (text != null) {
            return Controller.getInstance().getCallTag(Ids.GIOCHI_LISTE).replace("{lista}", text).replace("{page}", getPage());
        } else {
            return "";
        }

    }

    private void sendReport() {
        // Google Analytics
        ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("Apertura Categoria").setAction("Click").build());
    }

    @Override
    public void onResume() {
        // Google Analytics
        sendScreenView();
        super.onResume();
    }

    private void sendScreenView() {
        // Google Analytics
        ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker().setScreenName(getArguments().getString(Ids.TITLE));
        ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }
}
