/*
 * Backs a ListView with a list of string maps, one per news item, reading only each map's "image"
 * value and loading that URL into the row_news_image ImageView. Items are the maps themselves and
 * ids are their positions.
 */
package info.accolade.BigjTv.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;

import info.accolade.BigjTv.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ListView adapter showing each news item's "image" with AQuery; bigjtvlogo stands in for one
 * that fails to load.
 */
public class NewsDetailsAdapter extends BaseAdapter {

    private final ArrayList<HashMap<String, String>> list;
    private final Context context;

    public NewsDetailsAdapter(ArrayList<HashMap<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView offers no recycled row; the image load below still runs
        // each time and replaces the old picture.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_news_image, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.newsImage);
        // The AQuery arguments are the same as in MusicAdapter: no memory or file cache, and the
        // logo is shown on failure.
        new AQuery(convertView).id(image).image(list.get(position).get("image"), false, false, 0, R.drawable.bigjtvlogo, null, AQuery.FADE_IN_NETWORK, 0);
        return convertView;
    }
}
