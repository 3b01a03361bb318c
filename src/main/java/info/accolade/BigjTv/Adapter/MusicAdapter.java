/*
 * Turns a list of track models into row_music rows, setting title and artist text and loading each
 * banner through one AQuery built from the constructor's context. On a click the adapter does
 * nothing itself but pass the view and adapter position to the listener, which indexes its own
 * list with that position.
 */
package info.accolade.BigjTv.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;

import info.accolade.BigjTv.R;
import info.accolade.BigjTv.modal.MusicModal;

import java.util.ArrayList;

/**
 * Binds track rows for the language lists and the watchlist: banner, title and artist. Clicks go
 * to the caller's listener with the row position.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {

    private final ArrayList<MusicModal> model;
    private final RecyclerViewClickListener listener;
    /**
     * A single AQuery serves every row; id(...) points it at the row's ImageView before each load,
     * so a recycled row gets the new banner rather than the old one.
     */
    AQuery image;

    public MusicAdapter(Context context, ArrayList<MusicModal> model, RecyclerViewClickListener listener) {

        this.model = model;
        this.listener = listener;
        image = new AQuery(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_music, parent, false);
        return new MusicAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(model.get(position).getMusicTitle());
        holder.artist.setText(model.get(position).getArtistName());

        // The two falses turn off memory and file caching, 0 asks for no target width, bigjtvlogo
        // is shown when the load fails, null gives no preset picture and FADE_IN_NETWORK fades in
        // an image that came over the network.
        image.id(holder.musicBanner).image(model.get(position).getMusicBanner(), false, false, 0, R.drawable.bigjtvlogo,null, AQuery.FADE_IN_NETWORK,0);
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener
    {
        private final ImageView musicBanner;
        private final TextView title,artist;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            musicBanner = itemView.findViewById(R.id.musicBanner);
            title = itemView.findViewById(R.id.musicTitle);
            artist = itemView.findViewById(R.id.musicArtist);

            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {

            listener.onClick(v, getAdapterPosition());
        }
    }

    public interface RecyclerViewClickListener{
        void onClick(View v, int position);
    }
}
