/*
 * Lists books as coloured cards in a RecyclerView, where each BookModal gives the card's label and
 * its background colour as a colour string. Taps on a card are passed to the listener with the
 * card's adapter position, so the caller can look the book up in the same list it supplied.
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
import info.accolade.BigjTv.modal.BookModal;

import java.util.ArrayList;

public class BookAdapter extends RecyclerView.Adapter<BookAdapter.ViewHolder> {

    private Context context;
    /**
     * The empty list is replaced at once by the constructor's argument, so the adapter shows
     * whatever list the caller passed.
     */
    private ArrayList<BookModal> bookModal = new ArrayList<>();
    private RecyclerViewClickListener listener;

    public BookAdapter(Context context, ArrayList<BookModal> bookModal, RecyclerViewClickListener listener) {
        this.bookModal = bookModal;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bible_recycler,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.bookname.setText(bookModal.get(position).getName());
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF5722" gives an
        // opaque orange card. An unparsable string throws IllegalArgumentException and a null one
        // fails too, stopping the bind.
        holder.cv.setCardBackgroundColor(Color.parseColor(bookModal.get(position).getColor()));

    }

    @Override
    public int getItemCount() {
        return bookModal.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView bookname;
        CardView cv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            bookname = itemView.findViewById(R.id.book_name);
            cv = itemView.findViewById(R.id.card_bible);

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
