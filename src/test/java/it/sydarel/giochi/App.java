package it.sydarel.giochi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Starts the app as Android does, from its launcher activity, against the stub server. */
public class App {

    private static StubServer server = null;
    /** The MainActivity that start() opened, for tests that take it through its lifecycle. */
    public static ActivityController<MainActivity> main;

    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        return server;
    }

    /** Launches SplashActivity on the stub server. */
    public static SplashActivity launch() throws Exception {
        server();
        // Robolectric's device has no ANDROID_ID of its own: give it one, as every real device has.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Launches SplashActivity, waits for it to open MainActivity, and waits for the home grid. */
    public static MainActivity start() throws Exception {
        SplashActivity splash = launch();
        waitFor(() -> splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertNotNull(main);
        App.main = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity activity = App.main.get();
        waitFor(() -> !texts(activity.findViewById(R.id.container_fragment)).isEmpty());
        return activity;
    }

    /** Runs the main looper, as time goes by, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Sends the app's HTTP to a closed port, so every call fails, until the result is closed. */
    public static AutoCloseable offline() throws Exception {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        return () -> System.setProperty("http.proxyPort", port);
    }

    /** Runs the main looper for half a second, for answers that show nothing. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Waits until the screen shown is a cls that has loaded, and gives its grid. */
    public static RecyclerView loaded(MainActivity activity, Class<? extends Fragment> cls) throws InterruptedException {
        waitFor(() -> cls.isInstance(shown(activity)) && shown(activity).getView() != null
                && shown(activity).getView().findViewById(R.id.article_progress).getVisibility() == View.GONE);
        return shown(activity).getView().findViewById(R.id.article_list);
    }

    /** The drawer menu's row that shows name, or null. */
    public static View row(MainActivity activity, String name) {
        RecyclerView menu = activity.findViewById(R.id.menu_list);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView text = menu.getChildAt(i).findViewById(R.id.menu_name);
            if (text != null && text.getText().toString().equals(name))
                return menu.getChildAt(i);
        }
        return null;
    }

    /** The game tile of a grid that shows title. */
    public static View tile(RecyclerView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.game_name);
            if (name != null && name.getText().toString().equals(title))
                return grid.getChildAt(i);
        }
        throw new AssertionError("no tile " + title);
    }

    /** The toolbar's button, which toggles the drawer or goes back. */
    public static View toolbarButton(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton)
                return toolbar.getChildAt(i);
        }
        throw new AssertionError("no toolbar button");
    }

    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /** The texts of the views below root that are on screen. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.isShown() && root.getGlobalVisibleRect(new android.graphics.Rect())) {
            if (root instanceof TextView && ((TextView) root).getText().length() > 0)
                texts.add(((TextView) root).getText().toString());
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
