/*
 * Lists menu categories from JSON objects, showing each object's Nome. Tapping a row opens a
 * GamesFragment for that category and then closes the drawer. On Lollipop and above the title is
 * given a transition name so the fragment change animates it as a shared element. Older versions
 * pass an empty name and use a plain back-stack push.
 */
package it.sydarel.giochi.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.sydarel.giochi.MainActivity;
import it.sydarel.giochi.R;
import it.sydarel.giochi.fragment.GamesFragment;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Questo adapter si occupa di mostrare tutte le categorie nel menu.
 * 
 * 
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryHolder> {

	/**
	 * Held by reference, so changes to the caller's list show up only after the adapter is
	 * notified.
	 */
	private LinkedList<JSONObject> categories = null;

	public CategoriesAdapter(LinkedList<JSONObject> cats) {
		categories = cats;
	}

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.oggetto_categoria, parent, false));
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, int position) {
        final JSONObject obj = categories.get(position);
        final TextView name = holder.itemView.findViewById(R.id.cat_name);
        name.setText(obj.optString("Nome"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Follows the same "title" + Nome scheme as HomeAdapter: a category named "Sport" gets
            // "titleSport", which GamesFragment receives so its own title can match it.
            name.setTransitionName("title" + obj.optString("Nome"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category name is passed both as the first and the third argument, with Color
                // as the fourth; before Lollipop the transition name is an empty string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ((MainActivity) holder.itemView.getContext()).replaceCategoryWithAnimation(GamesFragment.newInstance(obj.optString("Nome"), name.getTransitionName(), obj.optString("Nome"), obj.optString("Color")), holder.itemView);
                else
                    ((MainActivity) holder.itemView.getContext()).addFragment(GamesFragment.newInstance(obj.optString("Nome"), "", obj.optString("Nome"), obj.optString("Color")));
                ((MainActivity) holder.itemView.getContext()).closeDrawer();
            }
        });
    }

	@Override
	public int getItemCount() {
		return categories.size();
	}


    public static class CategoryHolder extends RecyclerView.ViewHolder {

        public CategoryHolder(View itemView) {
            super(itemView);
        }
    }
}
