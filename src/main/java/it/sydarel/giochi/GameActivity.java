package it.sydarel.giochi;

import android.os.Bundle;

import it.sydarel.giochi.fragment.WebFragment;
import it.sydarel.giochi.tools.Ids;

/**
 * Plays the game of the Url extra in a WebFragment, with the Name extra as its title.
 */
public class GameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(Ids.NAME));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, WebFragment.newInstance(getIntent().getStringExtra(Ids.URL))).commit();
        }
    }
}
