/*
 * Lays out a home screen list of JSON objects in a StaggeredGridLayoutManager, where an object
 * whose Alias is TITLE is a coloured category header and every other object is a game tile.
 * Headers and the first game after each header span the full width, while the other tiles fill
 * single columns. Binding sizes tiles from the screen width, loads screenshots with Glide and, on
 * Lollipop and later, gives header and tile views transition names used by MainActivity's animated
 * fragment changes.
 */
package it.sydarel.giochi.adapter;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import it.sydarel.giochi.MainActivity;
import it.sydarel.giochi.R;
import it.sydarel.giochi.fragment.DetailFragment;
import it.sydarel.giochi.fragment.TopCategoriesFragment;
import it.sydarel.giochi.tools.GraphicTools;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeAdapter extends RecyclerView.Adapter<NewHomeAdapter.ViewHolder> {

    /**
     * The list is copied on construction so later changes to the caller's list do not reach the
     * adapter; the JSON objects themselves are shared, and binding writes transition names into
     * them.
     */
    private final LinkedList<JSONObject> games = new LinkedList<>();

    public NewHomeAdapter(LinkedList<JSONObject> objects) {
        games.addAll(objects);

    }


    @Override
    public int getItemViewType(int position) {
        // Alias is compared ignoring case, so title or Title also make a header (type 1).
        return games.get(position).optString("Alias").equalsIgnoreCase("TITLE")?1:0;
    }


    @Override
    public int getItemCount() {
        return games.size();
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {


        final JSONObject jsonObject = games.get(position);


        // setSpan must run before the height code below, which reads isFullSpan to decide a tile's
        // height.
        setSpan(holder,position);

        if (getItemViewType(position)==1) {

            final TextView title = holder.itemView.findViewById(R.id.cat_name);
            title.setText(jsonObject.optString("Nome"));
            title.setPadding(10,0,0,0);

            title.setTypeface(GraphicTools.huggable);

            title.setBackgroundColor(Color.parseColor(jsonObject.optString("Color")));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                title.setTransitionName("title"+jsonObject.optString("Nome"));

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // On Lollipop and later the header's transition name and view go to an
                    // animated replace; older versions add the fragment with an empty transition
                    // name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ((MainActivity) holder.itemView.getContext()).replaceCategoryWithAnimation(TopCategoriesFragment.newInstance(jsonObject.optString("Type"), title.getTransitionName(), jsonObject.optString("Nome"), jsonObject.optString("Color")), holder.itemView);
                    } else {
                        ((MainActivity) holder.itemView.getContext()).addFragment(TopCategoriesFragment.newInstance(jsonObject.optString("Type"), "", jsonObject.optString("Nome"), jsonObject.optString("Color")));

                    }
                }
            });

        } else {

            ImageView prev = holder.itemView.findViewById(R.id.game_prew);
            final TextView title = holder.itemView.findViewById(R.id.game_name);

            StaggeredGridLayoutManager.LayoutParams itemParams = (StaggeredGridLayoutManager.LayoutParams)
                    holder.itemView.getLayoutParams();
            if(!itemParams.isFullSpan()) {
                // Single-column tiles are made half the screen width tall, e.g. 540 px on a 1080
                // px wide screen.
                itemParams.height = GraphicTools.getScreenWidth(holder.itemView.getContext())/2;
            }


            // The first game after a header is a full-width feature tile at 16:9: 1080 px wide
            // gives 1080*9/16 = 607 px with integer division, and its image is stretched to fill
            // the tile and centre-cropped.
            if (position!=0 && games.get(position-1).optString("Alias").equalsIgnoreCase("TITLE")) {
                itemParams.height = GraphicTools.getScreenWidth(holder.itemView.getContext())*9/16;

                prev.setScaleType(ImageView.ScaleType.CENTER_CROP);

                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) prev.getLayoutParams();
                imageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                imageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            }

            title.setTypeface(GraphicTools.huggable);


            Glide.with(holder.itemView.getContext()).load(jsonObject.optString("screenshot")).into(prev);

            title.setText(jsonObject.optString("titolo"));


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Transition names join catName and titolo so the same title in two categories
                // gets distinct names; storing them as TRANSITION_NAME_TITLE and
                // TRANSITION_NAME_PREV makes them travel with the object handed to DetailFragment
                // on click.
                prev.setTransitionName("prev"+jsonObject.optString("catName")+jsonObject.optString("titolo"));
                title.setTransitionName("title"+jsonObject.optString("catName")+jsonObject.optString("titolo"));

                try {
                    jsonObject.putOpt("TRANSITION_NAME_TITLE",title.getTransitionName());
                    jsonObject.putOpt("TRANSITION_NAME_PREV",prev.getTransitionName());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((MainActivity) holder.itemView.getContext()).replaceFragmentWithAnimation(DetailFragment.newInstance(jsonObject), holder.itemView);

                }
            });
        }


    }

    /**
     * Span is set on every bind because holders are recycled, and a view last bound as a header or
     * feature tile would otherwise keep full span. Example: for [TITLE, A, B], positions 0 and 1
     * are full span and 2 is not.
     */
    public void setSpan(ViewHolder holder, int position) {

        if (games.get(position).optString("Alias").equalsIgnoreCase("TITLE")) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);

        } else {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(false);

        }
        if (position!=0) {
            if (games.get(position-1).optString("Alias").equalsIgnoreCase("TITLE")) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
            }
        }

    }





    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 gets the game tile layout; any other type, i.e. a header, uses home_gallery.
        if (viewType==0)
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.oggetto_game, parent, false));

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_gallery, parent, false));
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }

    }
}
