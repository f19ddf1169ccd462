/*
 * Shows a ranking list fetched as JSON from the URL in the fragment arguments, along with the
 * user's own position and avatar. newInstance stores the URL and a header color. onCreateView
 * builds the views and sends an analytics event, then either starts the request or, if the
 * rankings list already holds entries, rebinds them directly. A successful response refills that
 * shared list, writes the position label and hands the list to a new RankingAdapter. A network
 * error or a false response flag shows a non-cancelable dialog whose positive button repeats the
 * request.
 */
package it.sydarel.giochi.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import it.sydarel.giochi.AnalyticsApplication;
import it.sydarel.giochi.R;
import it.sydarel.giochi.adapter.RankingAdapter;
import it.sydarel.giochi.tools.Controller;
import it.sydarel.giochi.tools.GraphicTools;
import it.sydarel.giochi.tools.Ids;
import it.sydarel.giochi.tools.VolleySingleton;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingFragment extends Fragment {
    /**
     * Survives view recreation of the same fragment instance, so onCreateView can skip the request
     * while it is non-empty; it is cleared and refilled only on a successful response.
     */
    private final LinkedList<JSONObject> rankings = new LinkedList<>();
    /**
     * Assigned in onCreateView; call and setAdapter both use it, so they must run after the view
     * exists.
     */
    private ProgressBar progressBar = null;
    private RecyclerView recyclerView;
    private TextView myPosition;

    public RankingFragment() { /* NO-OP */ }

    /**
     * Puts the ranking URL and header color into the argument bundle, which the framework restores
     * when it recreates the fragment.
     */
    public static RankingFragment newInstance(String link, String color) {
        Bundle args = new Bundle();
        args.putString(Ids.URL, link);
        args.putString(Ids.COLOR, color);
        RankingFragment fragment = new RankingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);

        progressBar = view.findViewById(R.id.article_progress);
        TextView name = view.findViewById(R.id.cat_name);
        myPosition = view.findViewById(R.id.my_position);
        // The typeface comes from a GraphicTools static field, which stays null until setTypeFace
        // has run.
        myPosition.setTypeface(GraphicTools.huggable);
        ImageView myImage = view.findViewById(R.id.my_image);

        sendReport();

        // Loads from the avatar JSON held by Controller, which is null until setAvatar has been
        // called.
        Glide.with(getActivity()).load(Controller.getInstance().getAvatar().optString(Ids.AVATAR_MINI)).crossFade().into(myImage);

        name.setTypeface(GraphicTools.huggable);
        recyclerView = view.findViewById(R.id.article_list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        Log.d(Ids.LOG_TAG, "POSIZIONE: " + getArguments().toString());
        // The color is applied only when present and not the literal text "null"; any other value
        // goes to Color.parseColor, which throws IllegalArgumentException for a string it cannot
        // parse.
        if (getArguments() != null && getArguments().getString(Ids.COLOR) != null && !getArguments().getString(Ids.COLOR).equalsIgnoreCase("null")) {

            name.setBackgroundColor(Color.parseColor(getArguments().getString(Ids.COLOR)));
        }

        recyclerView.setLayoutManager(manager);
        // An empty list means nothing has been loaded yet, so fetch; otherwise bind the cached
        // rows, which also hides the progress bar.
        if (rankings.size() == 0) {
            call();
        } else {
            setAdapter();
        }
        name.setText(getActivity().getString(R.string.ranking));

        return view;
    }

    /**
     * Sends one analytics event each time the view is created.
     */
    private void sendReport() {
        // Google Analytics
        Tracker t = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
                .setAction("Apertura Classifica")
                .build());
    }

    /**
     * The screen view is sent on every resume, not only on first creation.
     */
    @Override
    public void onResume() {
        // Google Analytics
        sendScreenView();
        super.onResume();
    }

    private void sendScreenView() {
        // Google Analytics
        ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker().setScreenName("Classifica");
        ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Hides the spinner and binds a new adapter over the shared rankings list.
     */
    private void setAdapter() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setAdapter(new RankingAdapter(rankings));
    }

    /**
     * Shows the spinner and queues a GET on the shared Volley queue; Volley delivers both
     * callbacks on the main thread, so they may touch views directly.
     */
    private void call() {
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest jReq = new JsonObjectRequest(Request.Method.GET, getArguments().getString(Ids.URL), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(Ids.LOG_TAG, "CLASSIFICA: " + response.toString());
                // A false or missing response flag takes the branch that shows the server's
                // message.
                if (response.optBoolean(Ids.RESPONSE)) {
                    rankings.clear();
                    JSONArray jsonArray = response.optJSONArray(Ids.DATA);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Elements are copied in array order; optJSONObject yields null for an
                        // entry that is not an object.
                        rankings.add(jsonArray.optJSONObject(i));
                    }
                    myPosition.setText("");

                    // -1 means no position and shows "#-". Values below 10 get a leading zero, so
                    // 7 becomes "#07" while 12 stays "#12". A missing key reads as 0 and shows
                    // "#00".
                    if (response.optInt(Ids.POSIZIONE) != -1) {
                        if (response.optInt(Ids.POSIZIONE) < 10) {
                            myPosition.setText(String.format("#0%d", response.optInt(Ids.POSIZIONE)));
                        } else {
                            myPosition.setText(String.format("#%d", response.optInt(Ids.POSIZIONE)));
                        }
                    } else {
                        myPosition.setText("#-");
                    }
                    setAdapter();
                } else {
                    // The dialog needs an attached activity; once detached, the response is
                    // dropped.
                    if (!isAdded()) return;
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setMessage(response.optString(Ids.MESSAGE));
                    // Yes repeats the whole request; No only closes the dialog.
                    dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            call();
                        }
                    });
                    dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    // Not cancelable, so the user must choose retry or dismiss.
                    dialog.setCancelable(false);
                    dialog.create().show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Receives network and parse failures and shows a fixed network error string
                // instead of a server message.
                error.printStackTrace();
                if (!isAdded()) return;
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setMessage(getString(R.string.net_error));
                dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        call();
                    }
                });
                dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                dialog.setCancelable(false);
                dialog.create().show();
            }
        });
        VolleySingleton.getInstance(getActivity()).add(jReq);

    }


}
