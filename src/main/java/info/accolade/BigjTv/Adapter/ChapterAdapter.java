/*
 * Shows a book's chapters as coloured cards in a RecyclerView, taking each card's label and
 * background colour from a ChapterModal. The caller's list is held by reference, so the number of
 * cards is that list's size at the moment RecyclerView asks. A tap hands the caller the card's
 * position in that list.
 */
package info.accolade.BigjTv.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import info.accolade.BigjTv.R;
import info.accolade.BigjTv.modal.ChapterModal;

import java.util.ArrayList;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ViewHolder> {

    private Context context;
    private ArrayList<ChapterModal> chapterModals = new ArrayList<>();
    private RecyclerViewClickListener listener;

    public ChapterAdapter(Context context,ArrayList<ChapterModal> chapterModals,RecyclerViewClickListener listener){

        this.chapterModals = chapterModals;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_recycler,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.chaptrname.setText(chapterModals.get(position).getName());
        // The colour string is parsed on every bind. "#1E88E5" gives opaque blue, while
        // "#801E88E5" gives the same blue at about half opacity, because the leading pair is
        // alpha.
        holder.cv.setCardBackgroundColor(Color.parseColor(chapterModals.get(position).getColor()));
    }

    @Override
    public int getItemCount() {
        return chapterModals.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView chaptrname;
        CardView cv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            chaptrname = itemView.findViewById(R.id.chapter_name);
            cv = itemView.findViewById(R.id.chapterCard);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Every card, recycled ones included, reports through the single listener given at
            // construction. The position may be -1 if the card is being removed.
            listener.onClick(v,getAdapterPosition());
        }
    }
    public interface RecyclerViewClickListener{
        void onClick(View v, int position);
    }
}
