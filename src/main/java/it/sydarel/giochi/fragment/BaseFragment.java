/*
 * Shows a paged two-column grid of games fetched as JSON and keeps it in step with favourite
 * changes. Subclasses supply getLink, and it must call getPage so that each request moves the
 * shared page counter forward. call loads the first page and builds the adapter. A scroll
 * listener, attached after a delay, then runs callEnd for each further page until page reaches the
 * total the server reported. The games list is shared with subclasses and the adapter, and a local
 * broadcast receiver, registered from onAttach to onDetach, passes FAV_CHANGED events to received.
 */
package it.sydarel.giochi.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import it.sydarel.giochi.R;
import it.sydarel.giochi.adapter.GameAdapter;
import it.sydarel.giochi.tools.EndlessRecyclerOnScrollListener;
import it.sydarel.giochi.tools.GraphicTools;
import it.sydarel.giochi.tools.SpaceItemDecoration;
import it.sydarel.giochi.tools.VolleySingleton;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {
    /**
     * Number of the last page requested. getPage increments it before each request, and failed
     * requests decrement it so the same page is asked for again.
     */
    private int page = 0;
    /**
     * Rows shown by the adapter, one JSON object per game. The list outlives the view, so
     * onCreateView can rebind it without a new request.
     */
    final LinkedList<JSONObject> games = new LinkedList<>();
    GameAdapter gameAdapter = null;
    private RecyclerView recyclerView = null;
    private GridLayoutManager layoutManager;
    private ProgressBar progressBar = null;
    private EndlessRecyclerOnScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista, container, false);
        progressBar = view.findViewById(R.id.article_progress);
        TextView name = view.findViewById(R.id.cat_name);
        recyclerView = view.findViewById(R.id.article_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.addItemDecoration(new SpaceItemDecoration(20));
        recyclerView.setLayoutManager(layoutManager);
        // The shared-element name is applied only on Lollipop and later, where setTransitionName
        // exists.
        if (getArguments() != null && getArguments().containsKey("TRANSITION_NAME_TITLE") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            name.setTransitionName(getArguments().getString("TRANSITION_NAME_TITLE"));
        }
        if (getArguments() != null) {
            name.setText(getArguments().getString("Title"));
            name.setTypeface(GraphicTools.huggable);
            if (getArguments().getString("Color") != null) {
                // Color.parseColor throws on a string it cannot parse, so a Color argument must be
                // a valid colour such as #RRGGBB.
                name.setBackgroundColor(Color.parseColor(getArguments().getString("Color")));
            }
        }

        // Turning off change animations lets notifyItemChanged from a favourite toggle rebind the
        // cell in place, without a cross-fade.
        if (recyclerView.getItemAnimator() instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // Only an empty list triggers a network load. When the view is rebuilt with games already
        // loaded, the existing rows are rebound directly.
        if (games.size() == 0) {
            call();
        } else {
            setAdapter();
        }

        return view;
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(br);
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        // The receiver stays registered for as long as the fragment is attached, so a favourite
        // changed on another screen reaches received even while this view is not showing.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(br, new IntentFilter("FAV_CHANGED"));
        super.onAttach(context);
    }

    private void setAdapter() {
        // Each call wraps the same games list in a new adapter. The progress bar is hidden because
        // the first page is already in the list.
        progressBar.setVisibility(View.GONE);
        gameAdapter = new GameAdapter(games);
        recyclerView.setAdapter(gameAdapter);
        // The scroll listener is attached one second after the adapter, so scrolling in that first
        // second cannot request another page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore() {
                        // Example: with pageTot 3 and page 1 after the first load, scrolling
                        // requests pages 2 and 3. Once page equals 3, no more requests are made.
                        if (page < pageTot) {
                            Log.d("GAMES_TAG", "Chiamo");
                            callEnd();
                        } else {
                            Log.d("GAMES_TAG", "Non chiamo");
                        }
                    }
                };
                recyclerView.addOnScrollListener(scrollListener);
            }
        }, 1000);
    }

    /**
     * Appends the next page to the end of the list. getLink moves the page counter forward, and
     * only the inserted range is notified, so existing cells keep their positions.
     */
    private void callEnd() {
        progressBar.setVisibility(View.VISIBLE);
        String link = getLink();
        JsonObjectRequest jReq = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                progressBar.setVisibility(View.INVISIBLE);
                if (jsonObject.optBoolean("Response")) {
                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                    int sizeBefore = games.size();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        games.addLast(jsonArray.optJSONObject(i));
                    }
                    // sizeBefore is the first new position: 10 rows plus 10 received gives
                    // notifyItemRangeInserted(10, 10).
                    gameAdapter.notifyItemRangeInserted(sizeBefore, games.size() - sizeBefore);
                    scrollListener.setLoading(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressBar.setVisibility(View.INVISIBLE);
                // Stepping the counter back makes the next scroll-triggered load ask for this same
                // page again, and clearing the loading flag lets that load happen.
                page--;
                scrollListener.setLoading(false);
            }
        });
        VolleySingleton.getInstance(getActivity()).add(jReq);
    }

    /**
     * Total number of pages, taken from the Pagine field of the first successful response and
     * compared with page in onLoadMore.
     */
    private int pageTot = 0;

    /**
     * Loads the first page and replaces any rows already held. A negative server answer or a
     * network error both show a retry dialog.
     */
    private void call() {
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest jReq = new JsonObjectRequest(Request.Method.GET, getLink(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject.optBoolean("Response")) {
                    // The list is cleared before it is filled, so a retried call never duplicates
                    // rows.
                    games.clear();
                    pageTot = jsonObject.optInt("Pagine");
                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        games.add(jsonArray.optJSONObject(i));
                    }
                    setAdapter();
                } else {
                    // The counter is rolled back so that Yes, which runs call again, rebuilds the
                    // link for the same page. page 0 becomes 1 for the request, returns to 0 here,
                    // and becomes 1 again on retry.
                    page--;
                    // The dialog needs an attached activity, so a response that arrives after the
                    // fragment is detached is dropped.
                    if (!isAdded()) return;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(jsonObject.optString("Message"));
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            call();
                        }
                    });
                    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    // Back and outside touches cannot dismiss the dialog, so the user must choose
                    // retry or give up.
                    builder.setCancelable(false);
                    builder.create().show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                page--;
                if (!isAdded()) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.net_error));
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        call();
                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            }
        });
        VolleySingleton.getInstance(getActivity()).add(jReq);
    }

    /**
     * Flips the isFavorite flag of every row with a matching ID and redraws that row. An ID of 0
     * is ignored; 0 is also what the broadcast gives when it has no ID extra.
     */
    void received(int gameID) {
        if (gameID != 0) {
            for (JSONObject game : games) {
                if (game.optInt("ID") == gameID) {
                    try {
                        game.putOpt("isFavorite", !game.optBoolean("isFavorite"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // indexOf scans the list again to find this object's position for the adapter.
                    gameAdapter.notifyItemChanged(games.indexOf(game));
                }
            }
        }
    }

    protected abstract String getLink();

    /**
     * Increments the page number and returns it as text, so every link built with it uses up one
     * page.
     */
    String getPage() {
        Log.d("GAMES_TAG", "PAGE: " + page);
        page++;
        Log.d("GAMES_TAG", "PAGE: " + page);
        return String.valueOf(page);
    }

    private final BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits actions to FAV_CHANGED; this check matches the action
            // ignoring case.
            if (intent.getAction().equalsIgnoreCase("FAV_CHANGED")) {
                int gameID = intent.getIntExtra("ID", 0);
                received(gameID);
            }

        }
    };
}
