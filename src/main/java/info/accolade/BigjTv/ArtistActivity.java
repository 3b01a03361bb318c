/*
 * Fetches the artist list when the screen opens, behind a progress dialog that cannot be
 * cancelled. A non-null reply is copied into the modal list and handed to an ArtistAdapter. A tap
 * on an item opens ViewArtistActivity with that artist's id, name and banner. A failed request, or
 * an exception while building the list, shows a dialog whose Retry runs loadData again and whose
 * Back leaves the screen. The latest request is kept in a field so onDestroy can cancel it.
 */
package info.accolade.BigjTv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.util.AQUtility;

import info.accolade.BigjTv.Adapter.ArtistAdapter;
import info.accolade.BigjTv.modal.ArtistModal;
import info.accolade.BigjTv.utils.ApiClient;
import info.accolade.BigjTv.utils.ApiIterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArtistActivity extends AppCompatActivity{
    ArtistAdapter.RecyclerViewClickListener listener;
    /**
     * Replaced with a fresh copy by every successful reply. The click listener reads this field at
     * tap time, so an adapter position indexes the same list the adapter was given.
     */
    ArrayList<ArtistModal> modal = new ArrayList<>();
    RecyclerView recycler;
    private ArtistAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * loadData always assigns this from onCreate onward, so onDestroy can cancel it without a null
     * check.
     */
    Call<List<ArtistModal>> call;
    ApiIterface apiIterface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist);
        recycler = findViewById(R.id.artistRecycler);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        loadData();
    }
    private void loadData() {
        // A new service and request are built on every call, including each Retry.
        apiIterface = ApiClient.getApiClient().create(ApiIterface.class);
        call = apiIterface.getArtistResponse();
        call.enqueue(new Callback<List<ArtistModal>>() {
            @Override
            public void onResponse(@NonNull Call<List<ArtistModal>> call, @NonNull Response<List<ArtistModal>> response) {
                progressDialog.dismiss();
                try {
                    // Retrofit leaves the body null for non-2xx replies, so those also end in the
                    // "No data found" toast, which offers no retry.
                    if (response.body() != null) {
                        modal = new ArrayList<>(response.body());
                        // Example: tapping position 2 sends the id, name and banner of
                        // modal.get(2).
                        listener = (v, position) -> {
                            Intent intent = new Intent(ArtistActivity.this,ViewArtistActivity.class);
                            intent.putExtra("artist_id", modal.get(position).getArtistId());
                            intent.putExtra("artist_name", modal.get(position).getArtistName());
                            intent.putExtra("artist_banner", modal.get(position).getArtistBanner());
                            startActivity(intent);
                        };
                        // The adapter gets its context from AQUtility rather than from this
                        // activity.
                        adapter = new ArtistAdapter(AQUtility.getContext(), modal, listener);
                        recycler.setAdapter(adapter);
                    } else {
                        Toast.makeText(ArtistActivity.this, "Oops, No data found!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    new AlertDialog.Builder(ArtistActivity.this)
                            .setTitle("Alert..!!")
                            .setMessage("Oops, Something went wrong!")
                            .setCancelable(false)
                            .setPositiveButton(
                                    "Retry",
                                    (dialog, which) -> {
                                        // The progress dialog is shown again because the callback
                                        // dismissed it, and loadData then replaces call with the
                                        // new request.
                                        progressDialog.show();
                                        loadData();
                                    }
                            ).setNegativeButton(
                            "Back",
                            (dialog, id) -> {
                                // Calls the base back behaviour directly; this class does not
                                // override onBackPressed, so it is the same as pressing Back.
                                ArtistActivity.super.onBackPressed();
                            }
                    ).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<ArtistModal>> call, @NonNull Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                progressDialog.dismiss();
                new AlertDialog.Builder(ArtistActivity.this)
                        .setTitle("Alert..!!")
                        .setMessage("Oops, Something went wrong!")
                        .setCancelable(false)
                        .setPositiveButton(
                                "Retry",
                                (dialog, which) -> {
                                    progressDialog.show();
                                    loadData();
                                }
                        ).setNegativeButton(
                        "Back",
                        (dialog, id) -> {
                            ArtistActivity.super.onBackPressed();
                        }
                ).show();
            }
        });
    }

    /**
     * A request still pending when the screen goes, as on rotation, is cancelled so its callback
     * never reaches the dead screen, and the progress dialog goes with the screen.
     */
    @Override
    protected void onDestroy() {
        // Cancelling triggers onFailure with isCanceled true, which returns early, so no dialog is
        // built for a closing screen.
        call.cancel();
        progressDialog.dismiss();
        super.onDestroy();
    }
}
