/*
 * Shows each short's title in a row_text row and leaves what a tap does to the listener. The
 * listener gets the tapped view and adapter position and looks the short up in its own copy of the
 * list. Since the list is kept by reference, changes the caller makes show once the adapter is
 * notified.
 */
package info.accolade.BigjTv.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import info.accolade.BigjTv.R;
import info.accolade.BigjTv.modal.ShortsModal;

import java.util.ArrayList;

/**
 * Binds short rows by title. Clicks go to the caller's listener with the row position.
 */
public class ShortsAdapter extends RecyclerView.Adapter<ShortsAdapter.ViewHolder> {

    /**
     * The same list object the caller filled; positions given to the listener index into it.
     */
    private final ArrayList<ShortsModal> model;
    private final RecyclerViewClickListener listener;

    public ShortsAdapter(Context context, ArrayList<ShortsModal> model, RecyclerViewClickListener listener) {

        this.model = model;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_text, parent, false);
        return new ShortsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the title is shown; the url and id stay in the model for the listener to read.
        holder.title.setText(model.get(position).getShortTitle());
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener
    {
        private final TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.rowText);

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
