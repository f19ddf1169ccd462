/*
 * Hosts the app's single fragment container inside a navigation drawer with a toolbar. onCreate
 * wires the drawer toggle and a back-stack listener that shows the drawer icon when the back stack
 * is empty and an up arrow otherwise. It then loads the avatar and installs the home fragment as
 * the root. Fragments change through setFragment, which clears the back stack, or addFragment,
 * which pushes onto it. Adapters call the two animated replace methods to get shared-element
 * transitions on Lollipop and above. The public games flag ties onResume and onStop together so
 * the session start and stop calls are skipped.
 */
package it.sydarel.giochi;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.TransitionInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import it.sydarel.giochi.adapter.MenuAdapter;
import it.sydarel.giochi.fragment.HomeFragment;
import it.sydarel.giochi.tools.Controller;
import it.sydarel.giochi.tools.Ids;
import it.sydarel.giochi.tools.SharedPreferencesManager;

/**
 * Classe Principale dell'applicazione.
 * 
 * Per utilizzarla più semplicemente è necessario utilizzare la chiamata
 * {@link MainActivity#setFragment(Fragment, boolean)} per cambiare fragment
 * 
 * 
 */
public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate and used by the navigation listener, onBackPressed, closeDrawer and openDrawer.
     */
    private DrawerLayout drawer;
    private ImageView avatar;
    /**
     * While true, onStop skips callStop and the next onResume skips callStart, and that onResume
     * resets the flag to false, so one flag value covers a single stop/resume cycle.
     */
    public boolean games = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The drawer must be assigned before the toggle, the toolbar click listener and
        // onBackPressed use it.
        drawer = findViewById(R.id.drawer_layout);
        avatar = findViewById(R.id.test);
        ((RecyclerView) findViewById(R.id.menu_list)).setAdapter(new MenuAdapter());

        // The toggle draws the drawer icon on the toolbar and animates it as the drawer slides;
        // syncState below aligns the icon with the drawer's current open or closed state.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // With an empty back stack the drawer icon is shown; after addFragment the count
                // becomes 1, so the icon is disabled and the up arrow replaces it.
                toggle.setDrawerIndicatorEnabled(getSupportFragmentManager().getBackStackEntryCount() == 0);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount() > 0);
                }
                toggle.syncState();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no back-stack entries the toolbar button toggles the drawer, otherwise it
                // behaves like the back key, matching the icon set by the back-stack listener.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        closeDrawer();
                    } else {
                        openDrawer();
                    }
                } else {
                    onBackPressed();
                }
            }
        });

        // Needs avatar to be assigned first, because Glide loads straight into that view.
        setAvatar();

        // Reads the second menu entry, so the menu list needs at least two items, and fills its
        // {AppToken}, {UserToken} and {DeviceId} placeholders in the Url. Passing false makes the
        // home fragment the root, with no back-stack entry.
        setFragment(HomeFragment.newInstance(Controller.getInstance().getMenuList().get(1).optString("Url").replace("{AppToken}", "YOUR_APP_TOKEN").replace("{UserToken}", Ids.USER_TOKEN).replace("{DeviceId}", Ids.DEVICE_ID)), false);

        FacebookSdk.sdkInitialize(getApplicationContext());

    }

    @Override
    protected void onResume() {
        super.onResume();

        AppEventsLogger.activateApp(getApplication());

        if (games) {
            games = false;
        } else {
            // callStart runs only when no "TICK" preference is stored and the Controller reports a
            // "Sessione" call; both checks are skipped while games is set.
            if (!SharedPreferencesManager.containsValue("TICK", this))
                if (Controller.getInstance().callContains("Sessione"))
                        callStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppEventsLogger.deactivateApp(getApplication());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onResume: stop is skipped for the same games cycle in which start is
        // skipped.
        if (!games) {
            callStop();
        }
    }

    public void setAvatar() {
        // Loads the avatarMini URL from the Controller's avatar object into the toolbar image with
        // a cross-fade; public so it can be called again after the avatar changes.
        Glide.with(this).load(Controller.getInstance().getAvatar().optString("avatarMini")).crossFade().into(avatar);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes priority, so back closes it before any fragment is popped or the
        // activity finishes.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
	 * Sostituisce il fragment attuale con quello passato.
	 * 
	 * @param fragment
	 *        Fragment da utilizzare al posto di quello vecchio
     * @param addToBackStack A true se si vuole inserire tale fragment nel back-stack.
     */
    public void setFragment(Fragment fragment, boolean addToBackStack) {
        // Every back-stack entry is popped first. Afterwards the new fragment is the root, or the
        // single entry when addToBackStack is true.
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();

        // Popping with a null name and the INCLUSIVE flag removes every entry, not just the top
        // one.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        if (addToBackStack)
            tran.addToBackStack(null);
        tran.replace(R.id.container_fragment, fragment);

        try {
            // The commit is skipped while the activity is finishing, and any exception from commit
            // is printed rather than rethrown, so a failed swap leaves the current fragment in
            // place.
            if (!isFinishing())
                tran.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pushes the new fragment onto the back stack, so back returns to the fragment it replaced.
     */
    public void addFragment(Fragment frag) {
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.addToBackStack(null);
        tran.replace(R.id.container_fragment, frag);
        try {
            if (!isFinishing())
                tran.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view must contain game_prew and game_name with transition names already set, as
     * GameAdapter does; the target fragment's views with the same names are animated from them.
     * Below Lollipop it falls back to a plain addFragment.
     */
    public void replaceFragmentWithAnimation(final Fragment fragmentTwo,final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ImageView im = view.findViewById(R.id.game_prew);
            TextView tx = view.findViewById(R.id.game_name);

            fragmentTwo.setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.change_bound_with_arc));
            fragmentTwo.setEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.fade_slide));

            getSupportFragmentManager().beginTransaction().addToBackStack("transaction")
                    .replace(R.id.container_fragment, fragmentTwo)
                    .addSharedElement(im, im.getTransitionName())
                    .addSharedElement(tx, tx.getTransitionName()).commit();
        }else{
            addFragment(fragmentTwo);
        }

    }

    /**
     * Same as the game variant but pairs only the cat_name title, so callers pass a view that
     * contains that TextView.
     */
    public void replaceCategoryWithAnimation(final Fragment fragmentTwo,final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            TextView tx = view.findViewById(R.id.cat_name);

            fragmentTwo.setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.change_bound_with_arc));
            fragmentTwo.setEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.fade_slide));

            getSupportFragmentManager().beginTransaction().addToBackStack("transaction")
                    .replace(R.id.container_fragment, fragmentTwo)
                    .addSharedElement(tx, tx.getTransitionName()).commit();
        }else{
            addFragment(fragmentTwo);
        }
    }

    /**
     * Public so adapters can close the drawer after navigating from it.
     */
    public void closeDrawer() {
        drawer.closeDrawer(GravityCompat.START);
    }

    private void openDrawer() {
        drawer.openDrawer(GravityCompat.START);
    }

}
