/*
 * Shows a scrolling list of music entries fetched from the server and opens a player screen for
 * the entry the user taps. onCreate shows a blocking progress dialog and calls loadData, which
 * builds the API service and queues an asynchronous request with argument 2. The callback
 * dismisses the dialog and then fills the RecyclerView, shows a toast when there is no body, or
 * offers a Retry/Back alert. The call field holds the latest request, so onDestroy cancels
 * whichever request is still pending.
 */
package info.accolade.BigjTv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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

public class HindiActivity extends AppCompatActivity {

    ApiIterface apiIterface;
    /**
     * Replaced by a fresh copy on each successful response; the click listener reads this field at
     * click time, so positions match the list the adapter was built with.
     */
    ArrayList<MusicModal> modal = new ArrayList<>();
    MusicAdapter.RecyclerViewClickListener listener;
    ProgressDialog progressDialog;
    Call<List<MusicModal>> call;
    private MusicAdapter adapter;
    RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hindi);

        recycler = findViewById(R.id.hindiRecycler);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        loadData();
    }

    private void loadData() {

        // The service is rebuilt on every load, including each Retry, and call is overwritten, so
        // only the newest request can be cancelled.
        apiIterface = ApiClient.getApiClient().create(ApiIterface.class);
        call = apiIterface.getLanguageResponse(2);

        call.enqueue(new Callback<List<MusicModal>>() {
            @Override
            public void onResponse(Call<List<MusicModal>> call, Response<List<MusicModal>> response) {

                // Dismissed before any branch, so the dialog closes whether the list loads, the
                // body is missing or building the list throws.
                progressDialog.dismiss();

                try {
                    List<MusicModal> modalList = response.body();

                    // Retrofit leaves body null for non-2xx replies, so an HTTP error ends in the
                    // toast rather than the alert.
                    if (modalList != null) {
                        modal = new ArrayList<>(response.body());

                        // position is the tapped row's adapter position; tapping the third row,
                        // for example, sends modal.get(2)'s music id under the key music_id.
                        listener = (v, position) -> {

                            Intent intent = new Intent(HindiActivity.this, PlayMusicActivity.class);
                            intent.putExtra("music_id", modal.get(position).getMusicId());
                            startActivity(intent);
                        };

                        adapter = new MusicAdapter(AQUtility.getContext(), modal, listener);
                        recycler.setAdapter(adapter);
                    } else {
                        Toast.makeText(HindiActivity.this, "Oops, No data found!", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                    // Reached when building the list throws. Retry shows the dialog again and
                    // issues a new request; Back runs the superclass back handling, which closes
                    // this screen.
                    new AlertDialog.Builder(HindiActivity.this)
                            .setTitle("Alert..!!")
                            .setMessage("Oops, Something went wrong!")
                            .setCancelable(false).setPositiveButton("Retry", (dialog, which) -> {

                        progressDialog.show();
                        loadData();
                    }).setNegativeButton("Back", (dialog, which) -> HindiActivity.super.onBackPressed()).show();
                }
            }

            @Override
            public void onFailure(Call<List<MusicModal>> call, Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;

                progressDialog.dismiss();

                // Offers the same Retry/Back choices as the response path, here for network or
                // conversion failures that were not caused by cancellation.
                new AlertDialog.Builder(HindiActivity.this)
                        .setTitle("Alert..!!")
                        .setMessage("Oops, Something went wrong!")
                        .setCancelable(false).setPositiveButton("Retry", (dialog, which) -> {

                    progressDialog.show();
                    loadData();
                }).setNegativeButton("Back", (dialog, which) -> HindiActivity.super.onBackPressed()).show();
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
