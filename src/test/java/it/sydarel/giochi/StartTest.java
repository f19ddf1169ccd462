/*
 * Robolectric tests of the app's start. One checks that a normal start shows the home grid in two
 * columns, filled in the order the server sends it, and keeps the Config values. The other checks
 * that a failed config request shows the network error dialog, and that its retry button ends the
 * splash screen and opens the main activity.
 */
package it.sydarel.giochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import it.sydarel.giochi.fragment.HomeFragment;
import it.sydarel.giochi.tools.Controller;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensTheHomeGridOfTheServersLists() throws Exception {
        MainActivity activity = App.start();

        assertTrue(App.shown(activity) instanceof HomeFragment);
        RecyclerView grid = activity.findViewById(R.id.article_list);
        // The grid lays its cards out in two columns.
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        List<String> texts = App.texts(grid);
        // The first list's header comes first, then that list's games in the order the server sent
        // them.
        assertEquals(List.of("Top games", "Tetra Blocks", "Gem Swap", "Space Raid"), texts.subList(0, 4));
        // Reading the subscription name back through Controller shows that the Config answer was
        // stored.
        assertEquals("Giochi Premium", Controller.getInstance().getMiscellaneous().getString("Subscription"));
    }

    @Test
    public void aFailedConfigShowsTheNetworkErrorAndItsRetryLoads() throws Exception {
        App.server();
        SplashActivity splash;
        // Offline mode ends when the dialog appears, so the retry click below can reach the
        // server.
        try (AutoCloseable offline = App.offline()) {
            splash = App.launch();
            App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.net_error), shadowOf(dialog).getMessage());

        // Pressing the positive button retries; the splash screen finishing and starting
        // MainActivity shows that the retry loaded the config.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
