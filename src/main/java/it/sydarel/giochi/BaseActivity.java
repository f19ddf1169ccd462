package it.sydarel.giochi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import it.sydarel.giochi.tools.Controller;
import it.sydarel.giochi.tools.Ids;
import it.sydarel.giochi.tools.SharedPreferencesManager;
import it.sydarel.giochi.tools.VolleySingleton;

import org.json.JSONObject;

/**
 * Parent of the app's activities: tells the server's Sessione call when a session begins and
 * ends, and shows the error dialogs with a retry.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Stores the start time under TICK and tells the server that a session began.
     */
    protected void callStart() {
        SharedPreferencesManager.setValue(Ids.TICK, System.currentTimeMillis(), this);
        callSession("start", 0);
    }

    /**
     * Tells the server that the open session ended and how many seconds it lasted, then removes
     * TICK. Without a stored TICK no session is open, and nothing is sent.
     */
    protected void callStop() {
        if (!SharedPreferencesManager.containsValue(Ids.TICK, this))
            return;
        long seconds = (System.currentTimeMillis() - SharedPreferencesManager.getValue(Ids.TICK, this)) / 1000;
        callSession("stop", seconds);
        SharedPreferencesManager.removeValue(Ids.TICK, this);
    }

    private void callSession(String event, long seconds) {
        String link = Controller.getInstance().getCallTag(Ids.SESSIONE).replace("{Evento}", event).replace("{Durata}", String.valueOf(seconds));
        JsonObjectRequest jReq = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(Ids.LOG_TAG, "SESSIONE: " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        VolleySingleton.getInstance(this).add(jReq);
    }

    /**
     * Shows the message with yes, which runs retry, and no, which leaves the screen as it is.
     */
    public void showError(String message, final Runnable retry) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                retry.run();
            }
        });
        builder.setNegativeButton(android.R.string.no, null);
        builder.setCancelable(false);
        builder.create().show();
    }
}
