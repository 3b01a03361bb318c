/*
 * Shows the user's watch list, using the country and phone saved in the "dataDetails" preferences
 * to identify the user to a Retrofit request and listing the returned songs through MusicAdapter.
 * A blocking progress dialog covers each request. A successful reply fills the list, or shows an
 * empty-list toast when there is no body. An error status or exception opens a Retry/Back alert
 * that reruns loadData. Tapping an entry opens PlayMusicActivity for that song, and the call field
 * holds the latest request so onDestroy can cancel it.
 */
package info.accolade.BigjTv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.util.AQUtility;

import info.accolade.BigjTv.Adapter.MusicAdapter;
import info.accolade.BigjTv.modal.MusicModal;
import info.accolade.BigjTv.utils.ApiClient;
import info.accolade.BigjTv.utils.ApiIterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WatchListActivity extends AppCompatActivity {

    RecyclerView recycler;
    ProgressDialog progressDialog;
    Call<List<MusicModal>> call;
    private MusicAdapter adapter;
    MusicAdapter.RecyclerViewClickListener listener;
    ApiIterface apiIterface;
    /**
     * Swapped for a copy of each successful response. The click listener reads this field at tap
     * time, so it matches the list the adapter was built with.
     */
    ArrayList<MusicModal> modal = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_list);

        recycler = findViewById(R.id.watchListRecycler);

        progressDialog = new ProgressDialog(WatchListActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        loadData();
    }
    private void loadData(){
        // Preferences are reread on every load, so a Retry picks up any country or phone saved
        // since. A missing key gives an empty string, not null.
        SharedPreferences users = getSharedPreferences("dataDetails", MODE_PRIVATE);
        String user_country = users.getString("country", "");
        String user_phone = users.getString("phone","");

        Log.e("user_country","user_country:"+user_country);
        Log.e("user_phone","user_phone:"+user_phone);

        apiIterface = ApiClient.getApiClient().create(ApiIterface.class);
        // Each load makes a fresh Call because a Retrofit Call can be enqueued only once. Keeping
        // it in the field lets onDestroy cancel the latest one.
        call = apiIterface.getWatchListResponse(user_country,user_phone);
        call.enqueue(new Callback<List<MusicModal>>() {
            @Override
            public void onResponse(Call<List<MusicModal>> call, Response<List<MusicModal>> response) {
                // Dismissed before any branch so the dialog never stays up over the toast or the
                // alert.
                progressDialog.dismiss();
                try {
                    if(response.body() != null){
                        modal = new ArrayList<>(response.body());
                        listener = (v, position) -> {
                            Intent i = new Intent(WatchListActivity.this, PlayMusicActivity.class);

                            i.putExtra("music_id",modal.get(position).getMusicId());
                            startActivity(i);
                        };
                        adapter = new MusicAdapter(AQUtility.getContext(),modal,listener);
                        recycler.setAdapter(adapter);
                    }else if (!response.isSuccessful()) {
                        // An error status also has a null body; it goes to the Retry alert below.
                        throw new IllegalStateException("HTTP " + response.code());
                    }else {
                        // Reached only for a successful status with no body, which is taken to
                        // mean the watch list is empty.
                        Toast.makeText(WatchListActivity.this, "Your watchlist is currently empty!", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    // Also catches the HTTP error thrown above. The alert cannot be cancelled, so
                    // the user must choose Retry or Back.
                    new AlertDialog.Builder(WatchListActivity.this)
                            .setTitle("Alert..!!")
                            .setMessage("Oops, Something went wrong!")
                            .setCancelable(false)
                            .setPositiveButton("Retry", (dialogInterface, i) -> {
                                // The dialog goes back up before the new request, as on first
                                // load.
                                progressDialog.show();
                                loadData();
                            }).setNegativeButton("Back", (dialogInterface, i) -> {
                                WatchListActivity.super.onBackPressed();
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(Call<List<MusicModal>> call, Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                // Network errors and responses that could not be converted reach this alert.
                progressDialog.dismiss();
                new AlertDialog.Builder(WatchListActivity.this)
                        .setTitle("Alert..!!")
                        .setMessage("Oops, Something went wrong!")
                        .setCancelable(false)
                        .setPositiveButton("Retry", (dialogInterface, i) -> {
                            progressDialog.show();
                            loadData();
                        }).setNegativeButton("Back", (dialogInterface, i) -> {
                            WatchListActivity.super.onBackPressed();
                        })
                        .show();
            }
        });
    }

    /**
     * A request still pending when the screen goes, as on rotation, is cancelled so its callback
     * never reaches the dead screen, and the progress dialog goes with the screen.
     */
    @Override
    protected void onDestroy() {
        call.cancel();
        progressDialog.dismiss();
        super.onDestroy();
    }
}
