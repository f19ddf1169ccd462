/*
 * Obtains a GCM token for the app's sender id and posts it to the server's device registration
 * call. onHandleIntent runs on IntentService's worker thread, where the blocking token fetch is
 * allowed. callUpdateToken then queues a form-encoded POST on the shared Volley queue. If the
 * token fetch throws, the exception is only logged and no request is sent.
 */
package it.sydarel.giochi.notifications;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.iid.InstanceID;

import it.sydarel.giochi.R;
import it.sydarel.giochi.tools.Controller;
import it.sydarel.giochi.tools.Ids;
import it.sydarel.giochi.tools.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        // The log tag also serves as the name of the worker thread.
        super(Ids.LOG_TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);
            callUpdateToken(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callUpdateToken(final String token) {

        StringRequest jReq = new StringRequest(Request.Method.POST, Controller.getInstance().getCallTag(Ids.DEVICE_REGISTER), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(Ids.LOG_TAG, "TOKEN: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            // Matches the form body that Volley encodes from the map returned by getParams.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds this map when it prepares the body, not when the request object is
                // created.
                Map<String, String> params;
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    params = new HashMap<>();
                    params.put("DeviceId", getDeviceID());
                    params.put("Token", token);
                    params.put("AppVersion", String.valueOf(pInfo.versionCode));
                    params.put("UserToken", Ids.USER_TOKEN);
                    params.put("DeviceId", Ids.DEVICE_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If package info cannot be read, Volley's default params are used; in
                    // Volley's Request these are null, so the body is empty.
                    params = super.getParams();
                }
                return params;
            }
        };
        VolleySingleton.getInstance(RegistrationIntentService.this).add(jReq);
    }

    /**
     * Returns the telephony device ID, or the secure Android ID when that is null or empty;
     * getDeviceId throws SecurityException without the phone-state permission.
     */
    private String getDeviceID() {
        final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

        String tmDevice = tm.getDeviceId();
        if (tmDevice == null || tmDevice.length() == 0) {
            tmDevice = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return tmDevice;

    }
}
