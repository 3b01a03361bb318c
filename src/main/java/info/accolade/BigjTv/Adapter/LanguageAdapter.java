/*
 * Shows music entries as RecyclerView rows of a banner image and a title, both read from HomeModal
 * records, and sends row taps with their position to the caller's listener. One AQuery, built from
 * the constructor's context, serves every bind. It is pointed at each row's ImageView in turn with
 * id() before loading.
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

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    private final ArrayList<HomeModal> model;
    private final RecyclerViewClickListener listener;
    AQuery image;

    public LanguageAdapter(Context context, ArrayList<HomeModal> model, RecyclerViewClickListener listener) {

        this.model = model;
        this.listener = listener;

        image = new AQuery(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_language,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // id() retargets the shared AQuery to this row's banner, so the image() call must follow
        // it directly. The logo is shown when the URL cannot be loaded.
        image.id(holder.musicBanner).image(model.get(position).getMusicBanner(), false, false, 0,R.drawable.bigjtvlogo,null,AQuery.FADE_IN_NETWORK,0);
        holder.musicDataName.setText(model.get(position).getMusicTitle());
    }

    @Override
    public int getItemCount() {
        // The count follows the list the caller passed. An empty list gives no rows, and so no
        // binds or taps.
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener
    {

        private final ImageView musicBanner;
        private final TextView musicDataName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            musicBanner = itemView.findViewById(R.id.languageBanner);
            musicDataName = itemView.findViewById(R.id.musicDataName);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            listener.onClick(v,getAdapterPosition());
        }
    }
    public interface RecyclerViewClickListener{
        void onClick(View v, int position);
    }

}
