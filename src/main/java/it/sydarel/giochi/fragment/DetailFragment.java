/*
 * Shows one game's image, title and description, and lets the user play it, pay for access, or add
 * or remove it as a favourite. The game arrives as a JSON string in the arguments and is parsed
 * into the game field, which every handler later reads. The play button checks the shared CanPlay
 * flag. When it is set, the button opens GameActivity with the game's URL; otherwise it starts a
 * payment activity, and onActivityResult can set the flag from that payment's result. A favourite
 * change goes to the server and, on success, broadcasts FAV_CHANGED so open lists update.
 * Analytics events are sent on view creation, on payment start and on each resume.
 */
package it.sydarel.giochi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;

import it.sydarel.giochi.AnalyticsApplication;
import it.sydarel.giochi.GameActivity;
import it.sydarel.giochi.MainActivity;
import it.sydarel.giochi.R;
import it.sydarel.giochi.tools.Controller;
import it.sydarel.giochi.tools.GraphicTools;
import it.sydarel.giochi.tools.VolleySingleton;

import mp.PaymentRequest;
import mp.PaymentResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailFragment extends Fragment {
    private JSONObject game = null;
    private ImageView fav;
    private TextView play;

    /**
     * The game is stored as JSON text because a Bundle cannot hold a JSONObject. This screen then
     * works on its own parsed copy.
     */
    public static DetailFragment newInstance(JSONObject game) {
        DetailFragment fragment = new DetailFragment();
        Bundle b = new Bundle();
        b.putString("game", game.toString());
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Identifies the payment activity's result in onActivityResult; results with other request
     * codes go to the superclass.
     */
    private static final int REQUEST_CODE = 12220;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dettaglio, container, false);

        ImageView img = view.findViewById(R.id.game_image);
        TextView title = view.findViewById(R.id.game_title);
        TextView desc = view.findViewById(R.id.game_description);
        title.setTypeface(GraphicTools.huggable);
        desc.setTypeface(GraphicTools.huggable);
        play = view.findViewById(R.id.game_play);
        play.setTypeface(GraphicTools.huggable);
        fav = view.findViewById(R.id.game_fav);

        try {
            // The parsed object is a separate copy, so putOpt here does not change the list row it
            // came from. The FAV_CHANGED broadcast is what updates the lists.
            game = new JSONObject(getArguments().getString("game"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Transition names are taken from fields of the game JSON.
                img.setTransitionName(game.optString("TRANSITION_NAME_PREV"));
                title.setTransitionName(game.optString("TRANSITION_NAME_TITLE"));
                fav.setTransitionName(game.optString("TRANSITION_NAME_FAV"));
            }
            // Glide loads the screenshot in the background and cross-fades it in, using the
            // container's context.
            Glide.with(container.getContext()).load(game.optString("screenshot")).crossFade().into(img);
            title.setText(game.optString("titolo"));
            desc.setText(game.optString("descrizioneEN"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The star shows what a tap will do: remove when the game is already a favourite, add
        // otherwise.
        if (game.optBoolean("isFavorite"))
            fav.setImageResource(R.drawable.stellina_remove);
        else fav.setImageResource(R.drawable.stellina_add);

        // CanPlay is a flag in the shared Controller data. onActivityResult sets it after a billed
        // payment, so later detail screens show Play.
        if (Controller.getInstance().getMiscellaneous().optBoolean("CanPlay"))
            play.setText(getString(R.string.play));
        else play.setText(getString(R.string.pay));

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).games = true;
                // The flag is checked again at click time, because a payment completed after the
                // view was built may have set it.
                if (Controller.getInstance().getMiscellaneous().optBoolean("CanPlay")) {
                    ((MainActivity) getActivity()).games = true;

                    Intent in = new Intent(container.getContext(), GameActivity.class);
                    in.putExtra("Url", game.optString("gameUrl"));
                    in.putExtra("Name", game.optString("titolo"));
                    container.getContext().startActivity(in);

                } else {
                    sendPaymentReport();
                    // A type 0 payment request, named after the Subscription product, is built and
                    // launched. The outcome comes back through onActivityResult with REQUEST_CODE.
                    PaymentRequest.PaymentRequestBuilder builder = new PaymentRequest.PaymentRequestBuilder();
                    builder.setService("YOUR_SERVICE_ID", "YOUR_APP_SECRET");
                    builder.setProductName(Controller.getInstance().getMiscellaneous().optString("Subscription"));
                    builder.setType(0);
                    PaymentRequest pr = builder.build();
                    makePayment(pr);
                }
            }
        });

        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // favInt 1 asks the server to add the favourite, 0 to remove it.
                if (game.optBoolean("isFavorite"))
                    favorite(0);
                else favorite(1);
            }
        });

        sendReport();

        return view;
    }

    private void makePayment(PaymentRequest payment) {
        // Starting from the fragment delivers the result to this fragment's own onActivityResult.
        startActivityForResult(payment.toIntent(getActivity()), REQUEST_CODE);
    }

    private void sendReport() {
        ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder().
                setCategory("GAME - " + game.optString("titolo")).
                setAction("Apertura Dettaglio Gioco").build());
    }

    private void sendPaymentReport() {
        ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.EventBuilder().
                setCategory("Acquisto - " + game.optString("titolo")).
                setAction("Acquisto Gioco").build());
    }

    @Override
    public void onResume() {
        // A screen view carrying the game title is sent on every resume, including a return from
        // GameActivity or the payment screen.
        sendScreenView();
        super.onResume();
    }

    private void sendScreenView() {
        ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker().setScreenName("Dettaglio Gioco " + game.optString("titolo"));
        ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // A cancelled payment or a missing result Intent is ignored, and the button is left as
            // it was.
            if (data != null && resultCode == Activity.RESULT_OK) {
                PaymentResponse response = new PaymentResponse(data);

                // 1 = pending, 2 = billed, 3 = failed
                switch (response.getBillingStatus()) {
                    case 1:
                        Log.d("GAMES_TAG", "PENDING");
                        break;
                    case 2:
                        Log.d("GAMES_TAG", "BILLED");
                        // Billed: the button switches to Play, and CanPlay is set in the shared
                        // data so the next click opens the game.
                        play.setText(getString(R.string.play));
                        try {
                            Controller.getInstance().getMiscellaneous().putOpt("CanPlay", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        Log.d("GAMES_TAG", "FAILED");
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("This app requires a SIM card");
                        builder.setPositiveButton(android.R.string.ok, null);
                        builder.setCancelable(false);
                        builder.create().show();
                        break;
                }
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the favourite change as a GET to the Preferiti URL template, with {idGioco} replaced
     * by the game ID and {Attivo} by favInt.
     */
    private void favorite(final int favInt) {
        JsonObjectRequest jReq = new JsonObjectRequest(Request.Method.GET,
                Controller.getInstance().getCallTag("Preferiti").replace("{idGioco}", String.valueOf(game.optInt("ID")))
                        .replace("{Attivo}", String.valueOf(favInt)),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject.optBoolean("Response")) {
                    try {
                        // Other screens learn of the change from this local broadcast carrying the
                        // game ID: BaseFragment toggles the row, and FavouritesFragment removes
                        // it.
                        Intent favChanged = new Intent("FAV_CHANGED");
                        favChanged.putExtra("ID", game.optInt("ID"));
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(favChanged);
                        // The icon and the local flag follow the requested state, so the next tap
                        // sends the opposite value.
                        if (favInt == 1) {
                            fav.setImageResource(R.drawable.stellina_remove);
                            game.putOpt("isFavorite", true);
                        } else {
                            fav.setImageResource(R.drawable.stellina_add);
                            game.putOpt("isFavorite", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Dialogs are shown only while the fragment is attached. Both buttons just
                    // close the dialog; no retry is made.
                    if (!isAdded()) return;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(jsonObject.optString("Message"));
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isAdded()) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.net_error));
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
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
}
