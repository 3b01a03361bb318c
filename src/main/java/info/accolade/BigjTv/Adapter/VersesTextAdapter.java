/*
 * Binds strings into row_text rows, one per row, and forwards each tap to a listener. The listener
 * is supplied after construction through setClickListener, not by the constructor.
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

import java.util.List;

/**
 * Binds the texts of the verses being played. A tap goes to the ItemClickListener with the row
 * position, which is also the index of the verse's audio.
 */
public class VersesTextAdapter extends RecyclerView.Adapter<VersesTextAdapter.ViewHolder> {

    private final List<String> versestext;
    /**
     * Neither final nor set in the constructor; onClick reads it when a tap happens, so
     * setClickListener has to run before the rows can be tapped.
     */
    private ItemClickListener clickListener;

    public VersesTextAdapter(Context context, List<String> versestext) {
        this.versestext = versestext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_text, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The list holds bare strings, so anything else about a verse has to be looked up by
        // position on the caller's side.
        holder.text.setText(versestext.get(position));
    }

    @Override
    public int getItemCount() {
        return versestext.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.rowText);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            clickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
