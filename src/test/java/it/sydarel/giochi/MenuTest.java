/*
 * Robolectric tests of MainActivity's drawer menu and the screens its rows open, each starting
 * from a freshly launched app on the stub server's home grid. tap() clicks a drawer row found by
 * its text, menuNames() reads Controller's menu list, and scrollToEnd and waitForDrawer drive grid
 * paging and the drawer's slide. Sections wrapped in App.offline() make every call fail, which
 * checks retries and that left screens stay silent, and the favourites test changes server state
 * through the favourite call's own link and undoes it afterwards.
 */
package it.sydarel.giochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import it.sydarel.giochi.fragment.FavouritesFragment;
import it.sydarel.giochi.fragment.GamesFragment;
import it.sydarel.giochi.fragment.HomeFragment;
import it.sydarel.giochi.fragment.NewAvatarFragment;
import it.sydarel.giochi.fragment.RankingFragment;
import it.sydarel.giochi.fragment.SearchFragment;
import it.sydarel.giochi.fragment.TopCategoriesFragment;
import it.sydarel.giochi.fragment.WebFragment;
import it.sydarel.giochi.tools.Controller;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = App.start();
    }

    private void tap(String row) {
        App.row(activity, row).performClick();
    }

    /**
     * Reads the model list rather than the drawer's views, so rows inserted by expanding
     * Categories count even when not on screen.
     */
    private List<String> menuNames() {
        List<String> names = new ArrayList<>();
        for (JSONObject entry : Controller.getInstance().getMenuList()) {
            names.add(entry.optString("Name"));
        }
        return names;
    }

    /** Scrolls the grid to its end once the screen's endless scroll listener is in place. */
    private void scrollToEnd(RecyclerView grid) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.scrollBy(0, 5000);
    }

    /** Waits for the drawer's slide to end; Robolectric draws nothing, so its scroll is run here. */
    private void waitForDrawer(boolean open) throws InterruptedException {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        App.waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) == open;
        });
    }

    @Test
    public void theDrawerShowsTheMenuAndAvatarAndTheToolbarButtonTogglesItOrGoesBack() throws Exception {
        // The avatar image is filled by a network load, so it is waited for before the rows are
        // checked.
        ImageView avatar = activity.findViewById(R.id.test);
        App.waitFor(() -> avatar.getDrawable() != null);
        for (String name : List.of("Home", "Categories", "Favourites", "Ranking", "About", "My avatar")) {
            assertNotNull(name, App.row(activity, name));
        }

        // With Home as the root the same toolbar button opens and then closes the drawer.
        App.toolbarButton(activity).performClick();
        waitForDrawer(true);
        App.toolbarButton(activity).performClick();
        waitForDrawer(false);

        tap("Favourites");
        App.loaded(activity, FavouritesFragment.class);
        // With a screen pushed over Home the button acts as back and returns to HomeFragment.
        App.toolbarButton(activity).performClick();
        App.waitFor(() -> App.shown(activity) instanceof HomeFragment);
    }

    @Test
    public void aCategoryOpensItsGames() throws Exception {
        tap("Categories");
        // Expanding Categories inserts its three category rows at positions 3 to 5 of the menu
        // list, right after the first three entries.
        assertEquals(List.of("Puzzle", "Azione", "Sport"), menuNames().subList(3, 6));
        App.waitFor(() -> App.row(activity, "Puzzle") != null);
        tap("Puzzle");
        App.loaded(activity, GamesFragment.class);
        // The games screen starts with its category's name, followed by that category's games.
        assertEquals(List.of("Puzzle", "Tetra Blocks", "Sudoku Garden"), App.texts(App.shown(activity).getView()).subList(0, 3));
    }

    @Test
    public void theCategoriesEntryCollapsesToTheSameRows() throws Exception {
        List<String> before = menuNames();
        tap("Categories");
        // Tapping Categories again removes exactly the rows it inserted, giving back the same list
        // in the same order.
        assertEquals(before.size() + 3, menuNames().size());
        tap("Categories");
        assertEquals(before, menuNames());
    }

    @Test
    public void scrollingLoadsTheNextPagesUntilPagine() throws Exception {
        tap("Categories");
        App.waitFor(() -> App.row(activity, "Puzzle") != null);
        tap("Puzzle");
        RecyclerView grid = App.loaded(activity, GamesFragment.class);
        // The first page holds 6 items; one scroll to the end loads the next page up to 8, and
        // further scrolls add nothing.
        assertEquals(6, grid.getAdapter().getItemCount());
        scrollToEnd(grid);
        App.waitFor(() -> grid.getAdapter().getItemCount() == 8);
        scrollToEnd(grid);
        scrollToEnd(grid);
        assertEquals(8, grid.getAdapter().getItemCount());
        // Over the three scrolls only two log lines ending in hiamo are expected under GAMES_TAG,
        // in the order shown.
        assertEquals(List.of("Chiamo", "Non chiamo"), ShadowLog.getLogsForTag("GAMES_TAG").stream()
                .map(log -> log.msg).filter(msg -> msg.endsWith("hiamo")).toList());
    }

    @Test
    public void aFailedLoadAsksForTheSamePageAgain() throws Exception {
        tap("Categories");
        App.waitFor(() -> App.row(activity, "Puzzle") != null);
        // The first load fails offline and shows a dialog; its yes, pressed after going back
        // online, must fetch the first page again with its 6 items.
        try (AutoCloseable offline = App.offline()) {
            tap("Puzzle");
            App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView grid = App.loaded(activity, GamesFragment.class);
        assertEquals(6, grid.getAdapter().getItemCount());

        View progress = App.shown(activity).getView().findViewById(R.id.article_progress);
        // A page that fails offline shows the progress bar during the call and hides it once the
        // failure arrives.
        try (AutoCloseable offline = App.offline()) {
            scrollToEnd(grid);
            assertEquals(View.VISIBLE, progress.getVisibility());
            App.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        }
        // Back online, the next scroll must ask for that same page again, so the grid reaches 8
        // items instead of skipping a page.
        scrollToEnd(grid);
        App.waitFor(() -> grid.getAdapter().getItemCount() == 8);
    }

    @Test
    public void screensLeftBeforeTheirCallFailsShowNothing() throws Exception {
        try (AutoCloseable offline = App.offline()) {
            // Each screen's failing call lands after the next row has replaced it, so only the
            // last Home, still shown, may raise a dialog, and exactly one net error dialog is
            // expected.
            for (String row : List.of("Ranking", "Favourites", "Home", "Home")) {
                tap(row);
                activity.getSupportFragmentManager().executePendingTransactions();
            }
            App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // Gives any late failures from the screens already left time to arrive before the
            // dialogs are counted.
            App.settle();
        }
        assertEquals(activity.getString(R.string.net_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void theSearchBoxOpensTheTitlesHoldingItsText() throws Exception {
        App.toolbarButton(activity).performClick();
        waitForDrawer(true);
        EditText box = activity.findViewById(R.id.search);
        box.setText("gem");
        // The search action must open a grid of only the titles containing the text, with gem
        // finding Gem Swap despite the case, then empty the box and close the drawer.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView grid = App.loaded(activity, SearchFragment.class);
        assertEquals(List.of("SEARCH", "Gem Swap"), App.texts(App.shown(activity).getView()));
        assertEquals("", box.getText().toString());
        waitForDrawer(false);

        box.setText("chess");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A second search must build a new grid; chess matches no title, so that grid is empty.
        App.waitFor(() -> App.shown(activity).getView() != null && App.shown(activity).getView().findViewById(R.id.article_list) != grid);
        assertEquals(0, App.loaded(activity, SearchFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void favouritesShowsTheUsersFavouriteGames() throws Exception {
        // Marks game 8 as favourite straight on the server by filling {Attivo} with 1 in the
        // favourite call; the finally block sends 0 so later tests start with no favourite.
        String favourite = Controller.getInstance().getCallTag("Preferiti").replace("{idGioco}", "8");
        new URL(favourite.replace("{Attivo}", "1")).openStream().close();
        try {
            tap("Favourites");
            App.loaded(activity, FavouritesFragment.class);
            assertEquals(List.of("FAVOURITES", "Ninja Run"), App.texts(App.shown(activity).getView()));
        } finally {
            new URL(favourite.replace("{Attivo}", "0")).openStream().close();
        }
    }

    @Test
    public void rankingShowsThePlayersInTheirColoursAndMyPosition() throws Exception {
        tap("Ranking");
        RecyclerView list = App.loaded(activity, RankingFragment.class);
        TextView first = list.getChildAt(0).findViewById(R.id.player_position);
        // The first row's position is padded to two digits and drawn in the colour #FFC107, and
        // the user's own position comes from the same answer.
        assertEquals("#01", first.getText().toString());
        assertEquals(Color.parseColor("#FFC107"), first.getCurrentTextColor());
        assertEquals("#12", ((TextView) activity.findViewById(R.id.my_position)).getText().toString());
        // Rows past the first screen are bound only once scrolled into view, so the eleventh
        // player is waited for after the scroll.
        list.scrollToPosition(10);
        App.waitFor(() -> App.texts(list).contains("#11"));
        App.waitFor(() -> ((ImageView) activity.findViewById(R.id.my_image)).getDrawable() != null);
    }

    @Test
    public void theWebEntriesOpenTheirPages() throws Exception {
        tap("About");
        App.waitFor(() -> App.shown(activity) instanceof WebFragment);
        // The About row opens a plain WebFragment on the page url given by its menu entry.
        assertEquals("http://games-platform.example/pagina/info", shadowOf((WebView) App.shown(activity).getView()).getLastLoadedUrl());

        tap("My avatar");
        App.waitFor(() -> App.shown(activity) instanceof NewAvatarFragment);
        // The avatar page's url must carry the config's avatarData, URL-encoded as UTF-8, in its
        // data parameter.
        String data = URLEncoder.encode(Controller.getInstance().getAvatar().getString("avatarData"), "UTF-8");
        assertEquals("http://games-platform.example/avatar?data=" + data, shadowOf((WebView) App.shown(activity).getView()).getLastLoadedUrl());
    }

    @Test
    public void homeComesBackAsTheRootAndAHeaderOpensItsWholeList() throws Exception {
        tap("Ranking");
        App.loaded(activity, RankingFragment.class);
        tap("Home");
        App.loaded(activity, HomeFragment.class);
        // Tapping Home from a pushed screen clears the back stack instead of stacking a new Home
        // on top.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        RecyclerView home = activity.findViewById(R.id.article_list);
        // Clicking the first header's category name opens that category's whole list.
        home.getChildAt(0).findViewById(R.id.cat_name).performClick();
        RecyclerView grid = App.loaded(activity, TopCategoriesFragment.class);
        assertEquals(List.of("Top games", "Tetra Blocks", "Gem Swap"), App.texts(App.shown(activity).getView()).subList(0, 3));
        // That list pages as well: one scroll to the end grows it to 8 items.
        scrollToEnd(grid);
        App.waitFor(() -> grid.getAdapter().getItemCount() == 8);
    }
}
