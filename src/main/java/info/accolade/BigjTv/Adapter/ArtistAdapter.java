/*
 * Shows a list of artists in a RecyclerView, one row per ArtistModal with the artist's name and a
 * banner image fetched from its URL. The caller hands in the list and a click listener. The
 * adapter reads the list by position on each bind and never changes it, so the caller must notify
 * the adapter after changing the list. A tap on a row is passed back as the tapped view and the
 * row's adapter position.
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
import info.accolade.BigjTv.modal.ArtistModal;

import java.util.ArrayList;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ViewHolder> {

    private final ArrayList<ArtistModal> model;
    private final RecyclerViewClickListener listener;
    AQuery image;

    public ArtistAdapter(Context context, ArrayList<ArtistModal> model, RecyclerViewClickListener listener) {

        this.model = model;
        this.listener = listener;
        image = new AQuery(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_artist, parent, false);
        return new ArtistAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.artistName.setText(model.get(position).getArtistName());

        // The logo drawable stands in when the banner cannot be loaded, and FADE_IN_NETWORK fades
        // the picture in when it arrives over the network.
        image.id(holder.musicBanner).image(model.get(position).getArtistBanner(), false, false, 0, R.drawable.bigjtvlogo,null, AQuery.FADE_IN_NETWORK,0);
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener
    {
        private final ImageView musicBanner;
        private final TextView artistName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            musicBanner = itemView.findViewById(R.id.artistBanner);
            artistName = itemView.findViewById(R.id.artistName);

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
