/*
 * Shows a ranking list where each JSON object becomes one row with the player's name, a
 * zero-padded rank drawn in the row's own colour, and an image loaded with Glide. Views are looked
 * up anew at every bind, and on Lollipop and later the name gets a transition name built from the
 * player's name.
 */
package it.sydarel.giochi.adapter;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import it.sydarel.giochi.R;
import it.sydarel.giochi.tools.GraphicTools;

import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONObject;

public class RankingAdapter  extends RecyclerView.Adapter<RankingAdapter.RankingHolder> {

    /**
     * The list is kept by reference, not copied, so the caller's changes show up on the next bind,
     * but the caller has to notify the adapter of them.
     */
    private LinkedList<JSONObject> rankings = null;

    public RankingAdapter(LinkedList<JSONObject> rankings) {
        this.rankings = rankings;
    }

    @Override
    public RankingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankingHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.oggetto_ranking, parent, false));

    }


    @Override
    public void onBindViewHolder(RankingHolder holder, int position) {


        JSONObject obj = rankings.get(position);

        TextView name = holder.itemView.findViewById(R.id.player_name);
        TextView playerPosition = holder.itemView.findViewById(R.id.player_position);
        ImageView preview = holder.itemView.findViewById(R.id.player_image);
        name.setTypeface(GraphicTools.huggable);
        playerPosition.setTypeface(GraphicTools.huggable);
        playerPosition.setTextColor(Color.parseColor(obj.optString("Color")));



        name.setText(obj.optString("Nome"));
        // A Posizione of -1 shows #-; values below 10 get a leading zero, so 7 gives #07 and 12
        // gives #12, and a missing key reads as 0 through optInt and shows #00.
        if (obj.optInt("Posizione")!=-1) {
            if (obj.optInt("Posizione")<10)
                playerPosition.setText(String.format(Locale.getDefault(),"#0%d",obj.optInt("Posizione")));
            else
                playerPosition.setText(String.format(Locale.getDefault(),"#%d",obj.optInt("Posizione")));
        } else {
            playerPosition.setText("#-");
        }

        Glide.with(holder.itemView.getContext()).load(obj.optString("Image")).crossFade().into(preview);




        // The transition name is title followed by the player's name, set only on Lollipop and
        // later where transition names exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            name.setTransitionName("title"+obj.optString("Nome"));



    }

    @Override
    public int getItemCount() {
        return rankings.size();
    }


    public static class RankingHolder extends RecyclerView.ViewHolder {

        public RankingHolder(View itemView) {
            super(itemView);
        }

    }
}
