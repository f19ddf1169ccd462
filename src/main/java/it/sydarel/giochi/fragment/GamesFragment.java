/*
 * Lists the games of one category through BaseFragment. Each page URL is built from the
 * GiochiCategoria template and the category ID in the arguments. The arguments also carry the
 * title, colour and shared-element name for BaseFragment's header, and the title becomes the
 * analytics screen name.
 */
package it.sydarel.giochi.fragment;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;

import it.sydarel.giochi.AnalyticsApplication;
import it.sydarel.giochi.tools.Controller;

public class GamesFragment extends BaseFragment {

    public static GamesFragment newInstance(String id, String transitionName, String title, String color) {

        Bundle args = new Bundle();
        args.putString("ID", id);
        args.putString("TRANSITION_NAME_TITLE", transitionName);
        args.putString("Title", title);
        args.putString("Color", color);
        GamesFragment fragment = new GamesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLink() {
        String categoria = getArguments().getString("ID");

        // A Click event is sent for each page link built, including later pages.
        sendReport();

        // Without a category the link is empty and getPage is not called, so the page counter does
        // not move.
        if (categoria == null)
            return "";

        // Example: category 7 with the page counter at 0 puts 7 in {Categoria} and 1 in {page}.
        return Controller.getInstance().getCallTag("GiochiCategoria").replace("{Categoria}", categoria).replace("{page}", getPage());
    }

    private void sendReport() {
        ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder().
                setCategory("Apertura Categoria").
                setAction("Click").build());
    }

    @Override
    public void onResume() {
        sendScreenView();
        super.onResume();
    }

    private void sendScreenView() {
        ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker().setScreenName(getArguments().getString("Title"));
        ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }
}
