/*
 * Lists artists from HomeModal records as RecyclerView rows, each with the artist name and a
 * remote banner, and reports row taps to the caller's listener. The list passed in is held by
 * reference and read by position at bind time. Its size decides the row count, and later changes
 * show only once the adapter is notified.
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
import info.accolade.BigjTv.modal.HomeModal;

import java.util.ArrayList;

public class ArtistHomeAdapter extends RecyclerView.Adapter<ArtistHomeAdapter.ViewHolder> {

    private final ArrayList<HomeModal> model;
    private final RecyclerViewClickListener listener;
    AQuery image;

    public ArtistHomeAdapter(Context context, ArrayList<HomeModal> model, RecyclerViewClickListener listener) {

        this.model = model;
        this.listener = listener;
        image = new AQuery(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_artist_home, parent, false);
        return new ArtistHomeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position is in range here because RecyclerView only binds positions below
        // getItemCount, which is the list's current size.
        holder.name.setText(model.get(position).getArtistName());

        image.id(holder.banner).image(model.get(position).getArtistBanner(), false, false, 0, R.drawable.bigjtvlogo,null, AQuery.FADE_IN_NETWORK,0);
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener
    {
        private final TextView name;
        private final ImageView banner;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.artistHomeName);
            banner = itemView.findViewById(R.id.artistHomeBanner);

            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {

            // getAdapterPosition gives the row's place in the adapter now, not when it was bound.
            // During a pending removal it can be RecyclerView.NO_POSITION (-1), which is passed on
            // unchanged.
            listener.onClick(v, getAdapterPosition());
        }
    }

    public interface RecyclerViewClickListener{
        void onClick(View v, int position);
    }
}
