/*
 * Lists songs from a list that can be replaced, binding serial number and title into row_song
 * rows. Unlike the listener-based adapters, it handles a tap itself. It reads the song at the
 * tapped position from the current list and starts LyricsActivity with the constructor's context,
 * passing slno, title and lyrics as extras under those keys. filterList swaps the whole list and
 * refreshes every row, so a position read on a tap refers to the filtered list.
 */
package info.accolade.BigjTv.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import info.accolade.BigjTv.LyricsActivity;
import info.accolade.BigjTv.R;
import info.accolade.BigjTv.modal.SongDataModal;

import java.util.ArrayList;

/**
 * Binds song rows: serial number and title. A tap opens LyricsActivity with the song's slno,
 * title and lyrics.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private final Context context;
    /**
     * Not final because filterList replaces it; binding and the click handler both read this field
     * at the moment they run.
     */
    private ArrayList<SongDataModal> model;

    public SearchAdapter(Context context, ArrayList<SongDataModal> model) {
        this.context = context;
        this.model = model;
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void filterList(ArrayList<SongDataModal> filteredList) {
        model = filteredList;
        // A full refresh is used because the new list may differ from the old one in size and
        // order, so no single-item change can describe the difference.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_song, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.slno.setText(model.get(position).getSlno());
        holder.title.setText(model.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView slno, title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            slno = itemView.findViewById(R.id.songSlno);
            title = itemView.findViewById(R.id.songTitle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            SongDataModal song = model.get(getAdapterPosition());
            Intent intent = new Intent(context, LyricsActivity.class);
            intent.putExtra("slno", song.getSlno());
            intent.putExtra("title", song.getTitle());
            intent.putExtra("lyrics", song.getLyrics());
            context.startActivity(intent);
        }
    }
}
