package it.sydarel.giochi;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * This is a subclass of {@link Application} used to provide shared objects for this app, such as
 * the {@link Tracker}.
 */
public class AnalyticsApplication extends Application {
	private Tracker mTracker;

	/**
	 * Created lazily on the first call and then reused; synchronized so that concurrent first
	 * calls still share a single Tracker.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

			mTracker = analytics.newTracker("UA-00000000-0");
		}
		return mTracker;
	}

}
