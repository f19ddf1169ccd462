/*
 * Builds the home screen as a vertical list with one row per category. Each row shows the category
 * name on its Color background above a horizontal list of its Giochi, fed by a new GameAdapter on
 * every bind. Before that adapter is built, each game is tagged with its category name, which
 * GameAdapter uses for transition names. Tapping the title opens TopCategoriesFragment, animated
 * on Lollipop and above.
 */
package it.sydarel.giochi.adapter;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.sydarel.giochi.MainActivity;
import it.sydarel.giochi.R;
import it.sydarel.giochi.fragment.TopCategoriesFragment;
import it.sydarel.giochi.tools.GraphicTools;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Questo è l'adapter utilizzato nella home.
 * Crea l'adapter per categoria di gioco e inserisce il riferimento al suo adapter nel proprio viewHolder.
 *
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    /**
     * The constructor copies the entries, so later changes to the caller's list don't change the
     * row count, though the JSON objects themselves are shared.
     */
    private final LinkedList<JSONObject> categories = new LinkedList<>();

    public HomeAdapter(LinkedList<JSONObject> categories) {
        this.categories.addAll(categories);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final JSONObject jsonObject = categories.get(position);

        // Rebuilt on every bind, so a recycled row always shows the games of the category at its
        // current position.
        final LinkedList<JSONObject> gameList = new LinkedList<>();

        JSONArray jsonArray = jsonObject.optJSONArray("Giochi");

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject obj = jsonArray.optJSONObject(i);
                // Mutates the game object inside the category's array; binding the same row again
                // writes the same value.
                obj.putOpt("catName",jsonObject.optString("Nome"));
                gameList.add(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final TextView title = holder.itemView.findViewById(R.id.cat_name);
        title.setText(jsonObject.optString("Nome"));
        title.setPadding(10, 0, 0, 0);
        title.setTypeface(GraphicTools.huggable);

        // Color must be a string Color.parseColor accepts, such as "#FF0000"; any other value
        // makes it throw IllegalArgumentException during binding.
        title.setBackgroundColor(Color.parseColor(jsonObject.optString("Color")));

        RecyclerView rec = holder.itemView.findViewById(R.id.article_list);
        LinearLayoutManager lin = new LinearLayoutManager(holder.itemView.getContext());
        lin.setOrientation(LinearLayoutManager.HORIZONTAL);
        rec.setLayoutManager(lin);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the same "title" + Nome name as CategoriesAdapter, so both entry points animate
            // TopCategories and Games screens the same way.
            title.setTransitionName("title" + jsonObject.optString("Nome"));
        }

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ((MainActivity) holder.itemView.getContext()).replaceCategoryWithAnimation(TopCategoriesFragment.newInstance(jsonObject.optString("Type"), title.getTransitionName(), jsonObject.optString("Nome"), jsonObject.optString("Color")), holder.itemView);
                } else {
                    ((MainActivity) holder.itemView.getContext()).addFragment(TopCategoriesFragment.newInstance(jsonObject.optString("Type"), "", jsonObject.optString("Nome"), jsonObject.optString("Color")));
                }
            }
        });

        GameAdapter adapter = new GameAdapter(gameList);
        rec.setAdapter(adapter);

        // The holder keeps the last adapter bound to it; getAdapter returns null until the first
        // bind.
        holder.setAdapter(adapter);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_gallery, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private GameAdapter adapter = null;

        public ViewHolder(View v) {
            super(v);
        }

        public void setAdapter(GameAdapter adapter) {
            this.adapter = adapter;
        }

        public GameAdapter getAdapter() {
            return adapter;
        }
    }


}
