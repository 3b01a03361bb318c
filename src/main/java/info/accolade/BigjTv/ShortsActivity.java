/*
 * Fetches the list of shorts and shows it in a RecyclerView; tapping a row opens
 * ViewShortsActivity with that row's id, URL and title. onCreate shows a blocking progress dialog
 * and calls loadData, whose callback dismisses it and then either builds a new adapter, shows a
 * toast for an empty body, or offers Retry and Back. The call field keeps the latest request so
 * onDestroy can cancel it.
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

import info.accolade.BigjTv.Adapter.ShortsAdapter;
import info.accolade.BigjTv.modal.ShortsModal;
import info.accolade.BigjTv.utils.ApiClient;
import info.accolade.BigjTv.utils.ApiIterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShortsActivity extends AppCompatActivity {
    ShortsAdapter.RecyclerViewClickListener listener;
    ProgressDialog progressDialog;
    /**
     * Reassigned on every Retry, so onDestroy cancels only the latest request.
     */
    Call<List<ShortsModal>> call;
    ApiIterface apiIterface;
    RecyclerView recycler;
    /**
     * Replaced with a copy of each successful response; the click listener reads this field when a
     * row is tapped, so positions index into the same list the adapter was given.
     */
    ArrayList<ShortsModal> modal = new ArrayList<>();
    private ShortsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shorts);

        recycler = findViewById(R.id.shortsRecycler);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        loadData();
    }

    /**
     * Each call, including each Retry, builds a new service and request before enqueueing it.
     */
    private void loadData() {
        apiIterface = ApiClient.getApiClient().create(ApiIterface.class);
        call = apiIterface.getShortsResponse();
        call.enqueue(new Callback<List<ShortsModal>>() {
            @Override
            public void onResponse(Call<List<ShortsModal>> call, Response<List<ShortsModal>> response) {
                progressDialog.dismiss();
                try {
                    // Retrofit gives a null body for a non-2xx response too, so such a response
                    // only shows the toast and leaves the list empty with no retry.
                    if (response.body() != null) {
                        modal = new ArrayList<>(response.body());

                        // The listener turns a tapped position into three extras for
                        // ViewShortsActivity.
                        listener = (v, position) -> {
                            Intent i1 = new Intent(ShortsActivity.this, ViewShortsActivity.class);
                            i1.putExtra("short_id", modal.get(position).getShortId());
                            i1.putExtra("short_url", modal.get(position).getShortUrl());
                            i1.putExtra("short_title", modal.get(position).getShortTitle());
                            startActivity(i1);
                        };

                        // A new adapter is built and set on every successful load rather than
                        // updating an existing one.
                        adapter = new ShortsAdapter(AQUtility.getContext(), modal, listener);
                        recycler.setAdapter(adapter);
                    }else{
                        Toast.makeText(ShortsActivity.this, "No shorts found!", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception exception){
                    // Any exception while building the list gives the same Retry and Back choice
                    // as a network failure.
                    new AlertDialog.Builder(ShortsActivity.this)
                            .setTitle("Alert..!!")
                            .setMessage("Oops, Something went wrong!")
                            .setCancelable(false)
                            .setPositiveButton("Retry", (dialog, which) -> {
                                progressDialog.show();
                                loadData();
                            }).setNegativeButton("Back",(dialog, which) -> ShortsActivity.super.onBackPressed())
                            .show();
                }
            }

            @Override
            public void onFailure(Call<List<ShortsModal>> call, Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                progressDialog.dismiss();
                new AlertDialog.Builder(ShortsActivity.this)
                        .setTitle("Alert..!!")
                        .setMessage("Oops, Something went wrong!")
                        .setCancelable(false)
                        .setPositiveButton("Retry", (dialog, which) -> {
                            progressDialog.show();
                            loadData();
                        }).setNegativeButton("Back",(dialog, which) -> ShortsActivity.super.onBackPressed())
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
        // call is set during onCreate by loadData, so it is never null here.
        call.cancel();
        progressDialog.dismiss();
        super.onDestroy();
    }
}
