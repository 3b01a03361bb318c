/*
 * Turns a list of verse models into row_verse rows showing each verse's count and text, with the
 * row background chosen from the verse's selected flag. The flag lives on the list's own model
 * objects, so a toggle made here is seen by every holder of the same list. A click flips the flag,
 * asks RecyclerView to rebind just that row so its background updates, and then reports the view
 * and position to the listener.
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
import info.accolade.BigjTv.modal.MainModal;

import java.util.ArrayList;

/**
 * Binds verse rows: number and text. Tapping a row selects or unselects its verse, which the
 * Share, Play and Video buttons read; a selected row is highlighted.
 */
public class MainPageAdapater extends RecyclerView.Adapter<MainPageAdapater.ViewHolder> {

    /**
     * Held by reference, not copied; selection toggles write straight into the caller's elements.
     */
    private final ArrayList<MainModal> model;
    private final RecyclerViewClickListener listener;

    public MainPageAdapater(Context context, ArrayList<MainModal> model, RecyclerViewClickListener listener) {

        this.model = model;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_verse, parent, false);
        return new MainPageAdapater.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.count.setText(model.get(position).getCount());
        holder.text.setText(model.get(position).getText());
        // Both colours are set on every bind because a recycled row view keeps whatever background
        // the previous verse left on it.
        holder.itemView.setBackgroundResource(model.get(position).isSelected() ? R.color.selectedVerse : android.R.color.transparent);
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener
    {
        private final TextView count,text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            count = itemView.findViewById(R.id.verseCount);
            text = itemView.findViewById(R.id.verseText);

            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            MainModal verse = model.get(getAdapterPosition());
            verse.setSelected(!verse.isSelected());
            // notifyItemChanged makes onBindViewHolder run again for this row, which is what
            // repaints it; the listener is called after the flag has flipped, so it reads the new
            // state.
            notifyItemChanged(getAdapterPosition());
            listener.onClick(v, getAdapterPosition());
        }
    }

    public interface RecyclerViewClickListener{
        void onClick(View v, int position);
    }
}
