/*
 * Drives a navigation drawer list whose rows are the JSON objects held in the Controller
 * singleton's menu list, so the adapter keeps no list of its own and reads that shared list for
 * counts, types and binding. getItemViewType maps each object to one of four layouts (plain entry,
 * sub-entry, search box, blank spacer), onCreateViewHolder inflates the matching one, and
 * onBindViewHolder fills it and wires click and text listeners. Taps either open a fragment
 * through the hosting MainActivity and close the drawer, or, for the categories entry, insert or
 * remove its children in the shared list in place. The holder's context must be a MainActivity,
 * since every navigation path casts to it.
 */
package it.sydarel.giochi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import it.sydarel.giochi.MainActivity;
import it.sydarel.giochi.R;
import it.sydarel.giochi.fragment.FavouritesFragment;
import it.sydarel.giochi.fragment.GamesFragment;
import it.sydarel.giochi.fragment.HomeFragment;
import it.sydarel.giochi.fragment.NewAvatarFragment;
import it.sydarel.giochi.fragment.RankingFragment;
import it.sydarel.giochi.fragment.SearchFragment;
import it.sydarel.giochi.fragment.WebFragment;
import it.sydarel.giochi.tools.Controller;
import it.sydarel.giochi.tools.GraphicTools;
import it.sydarel.giochi.tools.Ids;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuItemHolder> {

    @Override
    public MenuItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The viewType values here are the ones produced by getItemViewType; anything other than
        // 1, 2 or 3 falls through to the plain menu row layout.
        if (viewType==3)
            return new MenuItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.oggetto_blank, parent, false));

        if (viewType==2)
            return new MenuItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.oggetto_search, parent, false));

        if (viewType==1)
            return new MenuItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.oggetto_sub_menu, parent, false));


        return new MenuItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.oggetto_menu, parent, false));
    }


    @Override
    public int getItemViewType(int position) {
        // Type is checked before IsSubMenu, so an object with Type 2 and IsSubMenu 1 is a search
        // row (2), not a sub-entry; Type 3 gives 3, and only when neither Type matches does
        // IsSubMenu 1 give 1, otherwise 0. Missing keys read as 0 through optInt.
        return Controller.getInstance().getMenuList().get(position).optInt("Type")==3?3:Controller.getInstance().getMenuList().get(position).optInt("Type")==2?2:Controller.getInstance().getMenuList().get(position).optInt("IsSubMenu")==1?1:0;
    }

    @Override
    public void onBindViewHolder(final MenuItemHolder holder, int position) {


        // The object is captured by the listeners below, and the categories toggle writes its
        // is_open flag straight into it, so the open state lives in the shared menu list rather
        // than in the holder.
        final JSONObject obj = Controller.getInstance().getMenuList().get(position);




        if (getItemViewType(position)==0) {
            TextView name = holder.itemView.findViewById(R.id.menu_name);
            final TextView arrow = holder.itemView.findViewById(R.id.menu_arrow);
            final TextView icon = holder.itemView.findViewById(R.id.menu_icon);

            // Holders are recycled, so the icon is cleared first; otherwise a row without an Icon
            // would keep the icon of the item previously bound to this view.
            icon.setText("");


            if (!obj.optString("Icon").equalsIgnoreCase(""))
                icon.setText(obj.optString("Icon"));

            name.setText(obj.optString("Name"));

            arrow.setTypeface(GraphicTools.line5);
            icon.setTypeface(GraphicTools.line5);
            name.setTypeface(GraphicTools.huggable);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Type 1 entries open a page: the avatar alias goes to the avatar editor,
                    // every other alias to a WebFragment whose Url has its {AppToken}, {UserToken}
                    // and {DeviceId} placeholders replaced first. All other types are dispatched
                    // by Alias further down.
                    if (obj.optInt("Type")==1) {

                        if (obj.optString("Alias").equalsIgnoreCase("avatar")) {
                            try {
                                // avatarData is URL-encoded as UTF-8 before it replaces {Avatar},
                                // so characters such as spaces or & cannot break the URL; if the
                                // encoding exception is caught, the drawer is still closed after
                                // the try.
                                Log.d("GAMES_TAG", "AVATAR: "+Controller.getInstance().getAvatar().toString());
                                ((MainActivity) holder.itemView.getContext()).setFragment(NewAvatarFragment.newInstance(obj.optString("Url").replace("{Avatar}", URLEncoder.encode(Controller.getInstance().getAvatar().optString("avatarData"),"UTF-8"))), true);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        ((MainActivity) holder.itemView.getContext()).closeDrawer();
                    } else {
                        ((MainActivity) holder.itemView.getContext()).setFragment(WebFragment.newInstance(obj.optString("Url").replace("{AppToken}", "YOUR_APP_TOKEN").replace("{UserToken}", Ids.USER_TOKEN).replace("{DeviceId}", Ids.DEVICE_ID)), true);
                        ((MainActivity) holder.itemView.getContext()).closeDrawer();
                    }
                } else {
                        // The categories entry toggles in place: its Data array holds the child
                        // rows, which are spliced into the shared menu list directly below it when
                        // opening and taken out again when closing.
                        if (obj.optString("Alias").equalsIgnoreCase("categories")) {


                            try {
                            // Children always occupy the slots starting right after the parent.
                            // Example: a categories row at position 4 with three children inserts
                            // them at 5, 6 and 7 and reports notifyItemRangeInserted(5, 3).
                            int myPos = position + 1;
                            // A missing is_open key counts as closed, so the first tap always
                            // expands.
                            if (Controller.getInstance().getMenuList().get(position).has("is_open") && Controller.getInstance().getMenuList().get(position).optBoolean("is_open")) {



                                // Rotating from 90 back to 0 degrees around the arrow's centre
                                // marks the collapse; setFillAfter keeps the arrow at its final
                                // angle once the 500 ms animation ends.
                                RotateAnimation rotate =
                                        new RotateAnimation(90, 0,
                                                Animation.RELATIVE_TO_SELF, 0.5f,
                                                Animation.RELATIVE_TO_SELF, 0.5f);
                                rotate.setDuration(500);
                                rotate.setFillAfter(true);
                                arrow.startAnimation(rotate);
                                JSONArray arr = obj.optJSONArray("Data");
                                for (int i=0; i<arr.length(); i++) {
                                    // Removing index myPos once per child works because each
                                    // removal shifts the next child down into the same slot; with
                                    // three children, index 5 is removed three times. This relies
                                    // on the children still sitting directly below the parent and
                                    // matching Data in number.
                                    Controller.getInstance().getMenuList().remove(myPos);
                                }
                                // The removal is reported with the same start and count as the
                                // list change, keeping RecyclerView's positions in step with the
                                // shared list.
                                notifyItemRangeRemoved(myPos,arr.length());
                                // The flag is flipped only after the list and the notification are
                                // updated; putOpt declares the JSONException caught below.
                                Controller.getInstance().getMenuList().get(position).putOpt("is_open",false);



                            } else {
                                // Opening turns the arrow from 0 to 90 degrees, and setFillAfter
                                // holds it there until the collapse turns it back.
                                RotateAnimation rotate =
                                        new RotateAnimation(0, 90,
                                                Animation.RELATIVE_TO_SELF, 0.5f,
                                                Animation.RELATIVE_TO_SELF, 0.5f);
                                rotate.setDuration(500);
                                rotate.setFillAfter(true);
                                arrow.startAnimation(rotate);

                                JSONArray arr = obj.optJSONArray("Data");

                                for (int i=0; i<arr.length(); i++) {
                                    Controller.getInstance().getMenuList().add(myPos + i, arr.optJSONObject(i));
                                }
                                notifyItemRangeInserted(myPos, arr.length());
                                Controller.getInstance().getMenuList().get(position).putOpt("is_open",true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        } else {

                            // Favorites and Ranking pass the entry's Color to their fragment as
                            // well as the Url with its placeholders replaced; Home passes only the
                            // Url.
                            if (obj.optString("Alias").equalsIgnoreCase("Favorites")) {
                                ((MainActivity) holder.itemView.getContext()).setFragment(FavouritesFragment.newInstance(obj.optString("Url").replace("{AppToken}", "YOUR_APP_TOKEN").replace("{UserToken}", Ids.USER_TOKEN).replace("{DeviceId}", Ids.DEVICE_ID), obj.optString("Color")), true);
                                ((MainActivity) holder.itemView.getContext()).closeDrawer();
                            } else {
                                // Home is the only target opened with false as setFragment's
                                // second argument; the other entries pass true.
                                if (obj.optString("Alias").equalsIgnoreCase("Home")) {
                                    ((MainActivity) holder.itemView.getContext()).setFragment(HomeFragment.newInstance(obj.optString("Url").replace("{AppToken}", "YOUR_APP_TOKEN").replace("{UserToken}", Ids.USER_TOKEN).replace("{DeviceId}", Ids.DEVICE_ID)), false);
                                    ((MainActivity) holder.itemView.getContext()).closeDrawer();
                                } else {
                                    // For entries whose Type is not 1, an Alias other than
                                    // categories, Favorites, Home or Ranking does nothing on tap.
                                    if (obj.optString("Alias").equalsIgnoreCase("Ranking")) {
                                        ((MainActivity) holder.itemView.getContext()).setFragment(RankingFragment.newInstance(obj.optString("Url").replace("{AppToken}", "YOUR_APP_TOKEN").replace("{UserToken}", Ids.USER_TOKEN).replace("{DeviceId}", Ids.DEVICE_ID), obj.optString("Color")), true);
                                        ((MainActivity) holder.itemView.getContext()).closeDrawer();
                                    }
                                }
                            }

                        }

                    }
                }


            });
        } else {

            // Rows that are not view type 0 are dispatched again by Type here; sub-entries (view
            // type 1) carry neither Type 2 nor 3 and land in the final else.
            if (obj.optInt("Type")==2) {

                TextView searchView = holder.itemView.findViewById(R.id.search_icon);
                searchView.setTypeface(GraphicTools.line5);

                final EditText query = holder.itemView.findViewById(R.id.search);

                final TextView delete = holder.itemView.findViewById(R.id.search_delete);
                delete.setTypeface(GraphicTools.line5);

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        query.setText("");
                    }
                });

                // The clear button starts hidden at every bind and is shown by the text watcher
                // once the field has text.
                delete.setVisibility(View.INVISIBLE);

                query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Only the keyboard's search action is consumed; any other action returns
                        // false so the default handling still runs.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                            InputMethodManager imm = (InputMethodManager)holder.itemView.getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden before switching fragment so it does not stay
                            // open over the search results.
                            imm.hideSoftInputFromWindow(query.getWindowToken(), 0);

                            ((MainActivity) holder.itemView.getContext()).setFragment(SearchFragment.newInstance(query.getText().toString(),"SEARCH"), true);

                            ((MainActivity) holder.itemView.getContext()).closeDrawer();
                            // Clearing the field after the search fires onTextChanged with an
                            // empty string, which hides the clear button again.
                            query.setText("");
                            handled = true;
                        }
                        return handled;
                    }
                });


                query.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Visibility follows the current length, so typing the first character
                        // shows the button and deleting the last hides it; INVISIBLE keeps its
                        // space so the field does not shift.
                        if (s.length() == 0)
                            delete.setVisibility(View.INVISIBLE);
                        else
                            delete.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });



            } else {

                if (obj.optInt("Type")==3) {
                    TextView name = holder.itemView.findViewById(R.id.menu_name);
                    name.setText(obj.optString("Name"));

                    // INVISIBLE rather than GONE keeps the text's space in the row, so the blank
                    // spacer is as tall as if it showed its name.
                    name.setVisibility(View.INVISIBLE);
                } else {

                    TextView name = holder.itemView.findViewById(R.id.menu_name);
                    name.setText(obj.optString("Name"));
                    name.setTypeface(GraphicTools.huggable);


                    // Sub-entries open GamesFragment with the entry's Name as both first and third
                    // argument, an empty second argument and its Color, and they go through
                    // addFragment instead of setFragment.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ((MainActivity) holder.itemView.getContext()).addFragment(GamesFragment.newInstance(obj.optString("Name"), "", obj.optString("Name"), obj.optString("Color")));

                            ((MainActivity) holder.itemView.getContext()).closeDrawer();
                        }
                    });

                }
            }
        }


    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared menu list, so it grows and shrinks as categories
        // open and close.
        return Controller.getInstance().getMenuList().size();
    }




    /**
     * The holder keeps no view references; every bind looks its views up again with findViewById.
     */
    public static class MenuItemHolder extends RecyclerView.ViewHolder {

        public MenuItemHolder(View itemView) {
            super(itemView);
        }

    }
}
