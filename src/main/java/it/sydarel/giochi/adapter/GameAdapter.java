/*
 * Shows a list of games, each row holding a screenshot and a titolo rendered in the huggable
 * typeface. On Lollipop and above each row gets transition names built from catName and titolo.
 * Those names are also written back into the game's JSON object. Tapping a row hands that object
 * to DetailFragment through MainActivity.replaceFragmentWithAnimation, which pairs the row's
 * preview and title as shared elements.
 */
package it.sydarel.giochi.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import it.sydarel.giochi.MainActivity;
import it.sydarel.giochi.R;
import it.sydarel.giochi.fragment.DetailFragment;
import it.sydarel.giochi.tools.GraphicTools;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Questo adapter si occupa di mostrare un singolo Gioco con i vari dettagli
 * 
 * 
 */
public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameHolder> {
	
	/**
	 * Held by reference; HomeAdapter builds a fresh list for each of its rows.
	 */
	private LinkedList<JSONObject> games = null;
	
	public GameAdapter(LinkedList<JSONObject> games) {
		this.games = games;
	}

    @Override
    public GameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.oggetto_game, parent, false));
    }

    @Override
    public void onBindViewHolder(final GameHolder holder, int position) {
        final JSONObject obj = games.get(position);
        final ImageView prev = holder.itemView.findViewById(R.id.game_prew);

        final TextView title = holder.itemView.findViewById(R.id.game_name);
        // Uses a typeface loaded elsewhere in GraphicTools; it must be set before rows are bound,
        // or the default typeface is kept.
        title.setTypeface(GraphicTools.huggable);

        Glide.with(holder.itemView.getContext()).load(obj.optString("screenshot")).into(prev);
        title.setText(obj.optString("titolo"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // For catName "Sport" and titolo "Calcio" this gives "prevSportCalcio" and
            // "titleSportCalcio", so one title listed under two categories still gets distinct
            // names.
            prev.setTransitionName("prev"+obj.optString("catName") + obj.optString("titolo"));
            title.setTransitionName("title"+obj.optString("catName") + obj.optString("titolo"));
            try {
                // Writes the names into the shared JSON object itself, so
                // DetailFragment.newInstance(obj) receives them and can set the same names on its
                // views.
                obj.putOpt("TRANSITION_NAME_TITLE",title.getTransitionName());
                obj.putOpt("TRANSITION_NAME_PREV",prev.getTransitionName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) holder.itemView.getContext()).replaceFragmentWithAnimation(DetailFragment.newInstance(obj), holder.itemView);
            }
        });
    }

	@Override
	public int getItemCount() {
		return games.size();
	}

    public static class GameHolder extends RecyclerView.ViewHolder {

        public GameHolder(View itemView) {
            super(itemView);
        }
    }
}
