/*
 * Renders one artist's songs as RecyclerView rows, showing each ArtistMusic's title, language and
 * banner image. Row taps go, with their position, to the listener supplied by the screen. The
 * screen keeps the same list object, so the position handed back indexes straight into it to find
 * the tapped song, as ViewArtistActivity does to start playback.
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
import info.accolade.BigjTv.modal.ArtistMusic;

import java.util.ArrayList;

public class ArtistMusicAdapter extends RecyclerView.Adapter<ArtistMusicAdapter.ViewHolder> {

    private final ArrayList<ArtistMusic> model;
    private final RecyclerViewClickListener listener;
    AQuery image;

    public ArtistMusicAdapter(Context context, ArrayList<ArtistMusic> model, RecyclerViewClickListener listener) {

        this.model = model;
        this.listener = listener;
        image = new AQuery(context);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_artist_music, parent, false);
        return new ArtistMusicAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(model.get(position).getMusic_title());
        holder.language.setText(model.get(position).getMusic_language());

        // AQuery loads the banner into the recycled ImageView. The logo is set instead if the
        // fetch fails, and the picture fades in only when it came over the network.
        image.id(holder.musicBanner).image(model.get(position).getMusic_banner(), false, false, 0, R.drawable.bigjtvlogo,null, AQuery.FADE_IN_NETWORK,0);

    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener
    {
        private final ImageView musicBanner;
        private final TextView title,language;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder, not per bind, so recycled rows reuse them. Each
            // id must exist in row_artist_music, or the field is null and binding fails.
            musicBanner = itemView.findViewById(R.id.nextLogo2);
            title = itemView.findViewById(R.id.nextTitle2);
            language = itemView.findViewById(R.id.nextLanguage2);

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
