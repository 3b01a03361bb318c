/*
 * Shows one news item's subject, body and date straight from the launching intent's extras, then
 * loads the item's images in the background. onCreate fills the text views and a fixed logo, then
 * newslist starts an AsyncTask that posts the newsid to the news-details URL, parses the reply as
 * a JSON array and collects each element's image into News_list. onPostExecute dismisses the
 * progress dialog and binds that list to the ListView. The task is kept in a field so onDestroy
 * can cancel it and dismiss its dialog.
 */
package info.accolade.BigjTv;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import info.accolade.BigjTv.Adapter.NewsDetailsAdapter;
import info.accolade.BigjTv.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetails extends AppCompatActivity {
	ListView news;
	/**
	 * Each map holds only an "image" key; the task fills the list on its background thread, and
	 * the adapter gets it only in onPostExecute.
	 */
	ArrayList<HashMap<String, String>> News_list = new ArrayList<>();
	TextView name, date, description;
	ImageView img;
	Toolbar toolbar;
	String newsid;
	AsyncHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		name = findViewById(R.id.txtDetName);
		img = findViewById(R.id.txtDetimg);
		date = findViewById(R.id.txtDetDate);
		description = findViewById(R.id.txtDetDes);

		news = findViewById(R.id.listNews);

		Bundle extras = getIntent().getExtras();
		// With no extras, the text views keep their layout defaults and the load below still runs,
		// sending a null newsid.
		if (extras != null) {
			newsid = extras.getString("newsid");
			Log.e("newsid", "newsid" + newsid);

			name.setText(extras.getString("subject"));
			String desc = extras.getString("body");
			description.setText(desc);

			String news_date = extras.getString("datetime");
			date.setText(news_date);

			img.setImageResource(R.drawable.bigjtvlogo);

		}
		newslist();
	}

	private void newslist() {
		helper = new AsyncHelper();
		helper.execute();
	}

	/**
	 * A load still running when the screen goes, as on rotation, is cancelled so onPostExecute
	 * never reaches the dead screen, and its progress dialog goes with the screen.
	 */
	@Override
	protected void onDestroy() {
		helper.cancel(true);
		helper.pd.dismiss();
		super.onDestroy();
	}

	public class AsyncHelper extends AsyncTask<Void, Void, Void> {
		ArrayList<NameValuePair> nameValuePair = new ArrayList<>();
		int status;
		String message;

		/**
		 * Created when the task is constructed, on the main thread inside newslist, so onDestroy
		 * can reach it through the helper field.
		 */
		ProgressDialog pd = new ProgressDialog(NewsDetails.this);

		@Override
		protected void onPreExecute() {
			pd.setCancelable(false);
			pd.setTitle("Loading...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			JSONArray array;

			// Each newslist call builds a new task, so this list carries the single newsid pair.
			nameValuePair.add(new BasicNameValuePair("newsid", newsid));

			ServiceHandler handler1 = new ServiceHandler();
			String result1 = handler1.makeServiceCall(Constants.url_newsdetails, nameValuePair);

			Log.e("nameValuePair:", "" + nameValuePair);
			Log.e("result1:", "" + result1);

			try {
				// A reply that is null or not a JSON array throws here and is only logged; images
				// parsed before a bad element stay in News_list and are still bound.
				array = new JSONArray(result1);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);

					HashMap<String, String> map = new HashMap<>();
					map.put("image", jsonObject.getString("image"));
					News_list.add(map);

				}
			} catch (Exception e) {
				Log.e("exe:", "" + e);
				Log.e("Event_list", "" + News_list);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// AsyncTask skips onPostExecute for a cancelled task, so after onDestroy no adapter is
			// set on the ListView.
			pd.dismiss();
			NewsDetailsAdapter adapter = new NewsDetailsAdapter(News_list, NewsDetails.this);
			news.setAdapter(adapter);

		}
	}
}
