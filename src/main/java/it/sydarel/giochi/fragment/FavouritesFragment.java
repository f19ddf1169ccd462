/*
 * Lists the user's favourite games through BaseFragment, titled FAVOURITES, with the request URL
 * passed in as the ID argument. It sends analytics for each page link built and on each resume,
 * and it removes a row when that game's favourite state changes instead of toggling it.
 */
package it.sydarel.giochi.fragment;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;

import it.sydarel.giochi.AnalyticsApplication;

import org.json.JSONObject;

public class FavouritesFragment extends BaseFragment {

    public static FavouritesFragment newInstance(String id, String color) {

        Bundle args = new Bundle();
        args.putString("ID", id);
        args.putString("Title", "FAVOURITES");
        args.putString("Color", color);
        FavouritesFragment fragment = new FavouritesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLink() {
        // Here the ID argument holds a whole URL template, and only its {page} placeholder is
        // filled in.
        String link = getArguments().getString("ID");

        // The event is sent each time a page link is built, so loading later pages also reports.
        sendReport();

        if (link == null)
            link = "";

        return link.replace("{page}", getPage());
    }

    private void sendReport() {
        ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder().
                setAction("Apertura Preferiti").build());
    }

    @Override
    public void onResume() {
        sendScreenView();
        super.onResume();
    }

    private void sendScreenView() {
        ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker().setScreenName("Preferiti");
        ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * A FAV_CHANGED for a listed game means it is no longer a favourite, so the row is deleted
     * rather than toggled.
     */
    @Override
    protected void received(int gameID) {
        if (gameID != 0) {
            for (JSONObject game : games) {
                if (game.optInt("ID") == gameID) {
                    int indexOf = games.indexOf(game);
                    games.remove(indexOf);
                    gameAdapter.notifyItemRemoved(indexOf);
                    // Stopping right after the removal ends the for-each over the changed list,
                    // which would otherwise throw ConcurrentModificationException.
                    break;
                }
            }
        }
    }
}
