/*
 * Holds a single Volley request queue for the whole process, made by the first getInstance call
 * and handed to every later caller.
 */
package it.sydarel.giochi.tools;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one request queue that every screen sends its calls through.
 */
public class VolleySingleton {

    private static VolleySingleton instance = null;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        // The application context keeps the queue from holding on to whichever activity asked for
        // it first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized so two threads asking at the same time cannot create two queues.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public <T> void add(Request<T> request) {
        requestQueue.add(request);
    }
}
