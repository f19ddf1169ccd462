/*
 * Shows the home grid built from the server list at the fragment's Url argument. onCreateView
 * inflates the layout with a two-column staggered grid, then either calls the server when games is
 * empty or reuses the kept list, so coming back to this fragment after its view was destroyed does
 * not fetch again. call() shows the progress bar and queues a GET; a true Response replaces games
 * with the Data array and attaches a NewHomeAdapter, while a false one or a network error asks the
 * hosting BaseActivity for a retry dialog.
 */
package it.sydarel.giochi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import it.sydarel.giochi.BaseActivity;
import it.sydarel.giochi.R;
import it.sydarel.giochi.adapter.NewHomeAdapter;
import it.sydarel.giochi.tools.GridSpacingItemDecoration;
import it.sydarel.giochi.tools.Ids;
import it.sydarel.giochi.tools.VolleySingleton;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home grid: the flat list of its Url's Data, category headers followed by their games.
 */
public class HomeFragment extends Fragment {
    /**
     * Belongs to the fragment, not its view: it outlives view recreation and is handed to each new
     * adapter.
     */
    private final LinkedList<JSONObject> games = new LinkedList<>();
    private RecyclerView recyclerView = null;
    private ProgressBar progressBar = null;

    /**
     * The url travels in the arguments Bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static HomeFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(Ids.URL, url);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        progressBar = view.findViewById(R.id.article_progress);
        recyclerView = view.findViewById(R.id.article_list);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration());

        // An empty list means no answer has filled it yet; an answer whose Data array was empty
        // also leaves it empty, so that case calls again each time the view is built.
        if (games.size() == 0) {
            call();
        } else {
            setAdapter();
        }
        return view;
    }

    private void setAdapter() {
        // Hiding the spinner here means it stays up for both first loads and retries until an
        // answer has filled the list.
        progressBar.setVisibility(View.GONE);
        recyclerView.setAdapter(new NewHomeAdapter(games));
    }

    private void call() {
        progressBar.setVisibility(View.VISIBLE);
        final Runnable retry = new Runnable() {
            @Override
            public void run() {
                call();
            }
        };
        // getArguments() is filled only when the fragment came from newInstance.
        JsonObjectRequest jReq = new JsonObjectRequest(Request.Method.GET, getArguments().getString(Ids.URL), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject.optBoolean(Ids.RESPONSE)) {
                    // Clearing first makes each successful answer replace the list rather than
                    // append to it.
                    games.clear();
                    JSONArray jsonArray = jsonObject.optJSONArray(Ids.DATA);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        games.add(jsonArray.optJSONObject(i));
                    }
                    setAdapter();
                } else {
                    // The answer can arrive after the fragment left its activity; isAdded() stops
                    // the lookup of a missing activity, so a failure from a screen already left
                    // shows no dialog.
                    if (!isAdded()) return;
                    ((BaseActivity) getActivity()).showError(jsonObject.optString(Ids.MESSAGE), retry);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isAdded()) return;
                ((BaseActivity) getActivity()).showError(getString(R.string.net_error), retry);
            }
        });
        // The activity is only used to reach the application-wide queue.
        VolleySingleton.getInstance(getActivity()).add(jReq);
    }
}
