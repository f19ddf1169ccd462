/*
 * Robolectric tests of the game detail screen, each starting from a freshly launched app that has
 * reached the stub server's home grid. open() clicks a tile and waits until the detail fragment is
 * shown with a view, and star() and button() read the favourite icon's source resource and the
 * play button so the tests can assert on them. The tests then follow the favourite toggle across
 * lists, a favourite call that fails after the detail was left, the start of GameActivity with the
 * session kept, and how payment results change the button.
 */
package it.sydarel.giochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import it.sydarel.giochi.fragment.DetailFragment;
import it.sydarel.giochi.fragment.FavouritesFragment;
import it.sydarel.giochi.fragment.GamesFragment;
import it.sydarel.giochi.fragment.HomeFragment;
import it.sydarel.giochi.tools.Controller;
import it.sydarel.giochi.tools.Ids;
import it.sydarel.giochi.tools.SharedPreferencesManager;
import mp.PaymentActivity;
import mp.PaymentResponse;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = App.start();
    }

    /**
     * Waits for a view as well as the fragment type, because the transaction and the view creation
     * finish only after the click returns.
     */
    private DetailFragment open(RecyclerView grid, String title) throws InterruptedException {
        App.tile(grid, title).performClick();
        App.waitFor(() -> App.shown(activity) instanceof DetailFragment && App.shown(activity).getView() != null);
        return (DetailFragment) App.shown(activity);
    }

    private int star() {
        // The image view exposes only a drawable, so the resource it was created from is what
        // tells the add star from the remove star.
        return shadowOf(((ImageView) activity.findViewById(R.id.game_fav)).getDrawable()).getCreatedFromResId();
    }

    private TextView button() {
        return activity.findViewById(R.id.game_play);
    }

    @Test
    public void aTileOpensTheGamesDetail() throws Exception {
        open(App.loaded(activity, HomeFragment.class), "Space Raid");
        assertEquals("Space Raid", ((TextView) activity.findViewById(R.id.game_title)).getText().toString());
        assertEquals("Fly through the asteroid field and fight back.", ((TextView) activity.findViewById(R.id.game_description)).getText().toString());
        // A game not yet marked shows the add star, and without CAN_PLAY the button shows the pay
        // label.
        assertEquals(R.drawable.stellina_add, star());
        assertEquals(activity.getString(R.string.pay), button().getText().toString());
        // The game image arrives through a network load, so it is waited for rather than checked
        // at once.
        App.waitFor(() -> ((ImageView) activity.findViewById(R.id.game_image)).getDrawable() != null);
    }

    @Test
    public void theStarTogglesTheFavouriteInTheServerAndTheOpenLists() throws Exception {
        App.row(activity, "Categories").performClick();
        App.waitFor(() -> App.row(activity, "Puzzle") != null);
        App.row(activity, "Puzzle").performClick();
        open(App.loaded(activity, GamesFragment.class), "Gem Swap");
        activity.findViewById(R.id.game_fav).performClick();
        // The star changes only once the server's answer has come back, hence the wait.
        App.waitFor(() -> star() == R.drawable.stellina_remove);

        // Reopening the detail from the same grid must show the remove star, proving the toggle
        // reached the data that grid hands to the detail.
        activity.onBackPressed();
        open(App.loaded(activity, GamesFragment.class), "Gem Swap");
        assertEquals(R.drawable.stellina_remove, star());

        App.row(activity, "Favourites").performClick();
        RecyclerView favourites = App.loaded(activity, FavouritesFragment.class);
        // Favourites must list exactly the one game marked above.
        assertEquals(List.of("Gem Swap"), App.texts(favourites));
        open(favourites, "Gem Swap").getView().findViewById(R.id.game_fav).performClick();
        App.waitFor(() -> star() == R.drawable.stellina_add);
        activity.onBackPressed();
        App.waitFor(() -> App.shown(activity) instanceof FavouritesFragment && App.shown(activity).getView() != null);
        // Unmarking inside the detail must also empty the favourites grid that was waiting on the
        // back stack.
        assertEquals(0, App.loaded(activity, FavouritesFragment.class).getAdapter().getItemCount());

        App.row(activity, "Favourites").performClick();
        // Waits for a different grid instance, so the check below runs on a screen the Favourites
        // row built afresh.
        App.waitFor(() -> App.shown(activity) != null && App.shown(activity).getView() != null && App.shown(activity).getView().findViewById(R.id.article_list) != favourites);
        assertEquals(0, App.loaded(activity, FavouritesFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void aFailedStarAfterTheDetailIsLeftShowsNothing() throws Exception {
        open(App.loaded(activity, HomeFragment.class), "Gem Swap");
        // While offline the star's call fails, but back has already left the detail; settle()
        // gives that failure time to arrive.
        try (AutoCloseable offline = App.offline()) {
            activity.findViewById(R.id.game_fav).performClick();
            activity.onBackPressed();
            activity.getSupportFragmentManager().executePendingTransactions();
            App.settle();
        }
        // No dialog may appear for a failure that belongs to a screen already left, and the home
        // grid stays shown.
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
        assertTrue(App.shown(activity) instanceof HomeFragment);
    }

    @Test
    public void withCanPlayTheButtonOpensTheGameAndKeepsTheSessionOpen() throws Exception {
        // CAN_PLAY is set straight in Controller before opening, so the detail shows the play
        // label.
        Controller.getInstance().getMiscellaneous().put(Ids.CAN_PLAY, true);
        open(App.loaded(activity, HomeFragment.class), "Tetra Blocks");
        assertEquals(activity.getString(R.string.play), button().getText().toString());
        button().performClick();

        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // GameActivity is built by hand from the captured intent; its title and the url its
        // WebView loaded come from that intent's extras.
        GameActivity playing = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        assertEquals("Tetra Blocks", playing.getTitle().toString());
        WebView web = (WebView) ((ViewGroup) playing.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://games-platform.example/gioco/1", shadowOf(web).getLastLoadedUrl());

        // Stopping MainActivity while a game is open must keep the session tick stored, and after
        // coming back the activity's games flag must be false.
        App.main.pause().stop();
        assertTrue(SharedPreferencesManager.containsValue(Ids.TICK, activity));
        App.main.restart().start().resume();
        assertFalse(activity.games);
    }

    @Test
    public void withoutCanPlayTheButtonPaysAndOnlyABilledAnswerLetsPlay() throws Exception {
        open(App.loaded(activity, HomeFragment.class), "Tetra Blocks");
        button().performClick();
        // Without CAN_PLAY the button starts the payment screen for a result, named after the
        // premium product.
        Intent payment = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Giochi Premium", payment.getStringExtra("mp.PRODUCT_NAME"));

        // The payment screen is only created, never taken through a purchase, and its result is
        // handed back as it is; the app must show the message that came with it and keep the pay
        // label.
        Activity screen = Robolectric.buildActivity(PaymentActivity.class, payment).create().get();
        shadowOf(activity).receiveResult(payment, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("This app requires a SIM card", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(activity.getString(R.string.pay), button().getText().toString());

        button().performClick();
        payment = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The test sends billing status 2, which it expects to switch the button to play and to
        // set CAN_PLAY in Controller.
        shadowOf(activity).receiveResult(payment, Activity.RESULT_OK, new Intent().putExtra(PaymentResponse.EXTRA_BILLING_STATUS, 2));
        assertEquals(activity.getString(R.string.play), button().getText().toString());
        assertTrue(Controller.getInstance().getMiscellaneous().getBoolean(Ids.CAN_PLAY));
    }
}
