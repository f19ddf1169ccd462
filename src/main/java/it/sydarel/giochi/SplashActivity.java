/*
 * Fetches the app's configuration from the server while showing only a spinner, then hands over to
 * MainActivity. onCreate sets the spinner view and fonts and runs call(), which fills the config
 * link with the SIM's subscriber id and the device's ANDROID_ID and queues a GET on the shared
 * Volley queue. When the answer's Response flag is true, load() copies the calls, avatar, menu,
 * some flags and the user token into Controller and Ids, the registration service starts,
 * MainActivity opens and this screen finishes. Any other answer, or a network failure, shows a
 * yes/no dialog whose yes runs call() again.
 */
package it.sydarel.giochi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import it.sydarel.giochi.notifications.RegistrationIntentService;
import it.sydarel.giochi.tools.Controller;
import it.sydarel.giochi.tools.GraphicTools;
import it.sydarel.giochi.tools.Ids;
import it.sydarel.giochi.tools.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: loads the Config into Controller and Ids, then opens MainActivity.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Top-level config keys copied as they are into Controller's miscellaneous object; putOpt does
     * nothing for a key the answer lacks, so an earlier value under that key stays.
     */
    private static final String[] MISCELLANEOUS = {Ids.IS_TRIAL, Ids.CAN_PLAY, Ids.DATA_SCADENZA, Ids.SUBSCRIPTION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        GraphicTools.setTypeFace(this);
        call();
    }

    /**
     * The retry runnable calls this same method, so each yes in the error dialog rebuilds the link
     * and sends a fresh request.
     */
    private void call() {
        final Runnable retry = new Runnable() {
            @Override
            public void run() {
                call();
            }
        };
        // Read again on every attempt and kept in a static field of Ids, so it outlives this
        // screen.
        Ids.DEVICE_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String link = Ids.CONFIG.replace("{IMSI}", getImsi()).replace("{DeviceId}", Ids.DEVICE_ID);
        JsonObjectRequest jReq = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject config) {
                // optBoolean gives false when Response is missing or not a boolean, so such an
                // answer takes the error path with the Message text, or an empty message when that
                // is missing too.
                if (config.optBoolean(Ids.RESPONSE)) {
                    try {
                        // A JSONException is only logged; the flow still goes on to MainActivity
                        // with whatever load() had stored before it.
                        load(config);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startService(new Intent(SplashActivity.this, RegistrationIntentService.class));
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    // finish() takes the splash off the back stack, so back from MainActivity does
                    // not return to it.
                    finish();
                } else {
                    showError(config.optString(Ids.MESSAGE), retry);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showError(getString(R.string.net_error), retry);
            }
        });
        VolleySingleton.getInstance(this).add(jReq);
    }

    /**
     * Clears the menu list before filling it, so a second successful call replaces the entries
     * instead of adding them twice.
     */
    private void load(JSONObject config) throws JSONException {
        Controller controller = Controller.getInstance();
        controller.setCalls(config.optJSONObject(Ids.CALLS));
        controller.setAvatar(config.optJSONObject(Ids.AVATAR));
        controller.getMenuList().clear();
        JSONArray menu = config.optJSONArray(Ids.MENU);
        for (int i = 0; i < menu.length(); i++) {
            controller.getMenuList().add(menu.optJSONObject(i));
        }
        for (String key : MISCELLANEOUS) {
            controller.getMiscellaneous().putOpt(key, config.opt(key));
        }
        // optString yields an empty string when UserToken is absent.
        Ids.USER_TOKEN = config.optString("UserToken");
    }

    /**
     * With no SIM the id is null and without the phone permission the call throws
     * SecurityException; both give an empty string, so the {IMSI} placeholder is still replaced.
     */
    private String getImsi() {
        try {
            String imsi = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }
}
