/*
 * Shows one artist's page, taking the name and banner from the launching Intent and fetching the
 * artist's songs with Retrofit to list through ArtistMusicAdapter. A progress dialog blocks the
 * screen from creation until the first answer. loadData then fills the list, shows a toast when
 * there is no body, or opens an alert whose Retry shows the dialog again and repeats the request.
 * Tapping a song opens PlayMusicActivity with that song's id. The call field holds the latest
 * request so onDestroy can cancel it.
 */
package info.accolade.BigjTv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;

import info.accolade.BigjTv.Adapter.ArtistMusicAdapter;
import info.accolade.BigjTv.modal.ArtistMusic;
import info.accolade.BigjTv.utils.ApiClient;
import info.accolade.BigjTv.utils.ApiIterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewArtistActivity extends AppCompatActivity {

    ImageView artist_banner,exit_icon;
    TextView artist_name,popularSong;
    String artistId,artistName,artistBanner;
    AQuery image;
    ProgressDialog progressDialog;
    RecyclerView recycler;
    /**
     * Replaced by a fresh copy of the response list on every successful load. The click listener
     * reads this field when tapped, so it indexes the same list the adapter was built with.
     */
    ArrayList<ArtistMusic> modal = new ArrayList<>();
    private ArtistMusicAdapter adapter;
    ArtistMusicAdapter.RecyclerViewClickListener listener;
    ApiIterface apiIterface;
    Call<List<ArtistMusic>> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_artist);

        progressDialog = new ProgressDialog(ViewArtistActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        // Shown before the request starts and made non-cancelable, so the user cannot interact
        // until onResponse or onFailure dismisses it.
        progressDialog.show();

        Intent i = getIntent();
        // artistId is the key sent to the song request below; the name and banner are only
        // displayed.
        artistId = i.getStringExtra("artist_id");
        artistName = i.getStringExtra("artist_name");
        artistBanner = i.getStringExtra("artist_banner");

        artist_name = findViewById(R.id.artistTitleMain);
        artist_banner = findViewById(R.id.artistBannerMain);
        exit_icon = findViewById(R.id.viewBackButton);
        popularSong = findViewById(R.id.popularSong);
        recycler = findViewById(R.id.artistRecyclerMain);

        artist_name.setText(artistName);

        image = new AQuery(ViewArtistActivity.this);
        image.id(artist_banner).image(artistBanner, false,false,0, R.drawable.bigjtvlogo,null,AQuery.FADE_IN_NETWORK,0);

        exit_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadData();
    }
    private void loadData(){
        // A new service and Call are built on every load, retries included, because a Retrofit
        // Call can be enqueued only once.
        apiIterface = ApiClient.getApiClient().create(ApiIterface.class);
        call = apiIterface.getArtistMusicResponse(artistId);
        call.enqueue(new Callback<List<ArtistMusic>>() {
            @Override
            public void onResponse(Call<List<ArtistMusic>> call, Response<List<ArtistMusic>> response) {
                progressDialog.dismiss();
                try {

                    // A body is non-null only for a successful response. An error status also has
                    // a null body, so it takes this toast branch, not the alert.
                    if(response.body() != null ){
                        popularSong.setVisibility(View.VISIBLE);
                        modal = new ArrayList<>(response.body());
                        listener = (v, position) -> {
                            Intent i = new Intent(ViewArtistActivity.this, PlayMusicActivity.class);

                            // The song's id is the only extra PlayMusicActivity is given.
                            i.putExtra("music_id",modal.get(position).getMusic_id());
                            startActivity(i);
                        };
                        adapter = new ArtistMusicAdapter(AQUtility.getContext(),modal,listener);
                        recycler.setAdapter(adapter);
                    }else {
                        Toast.makeText(ViewArtistActivity.this, "Oops, No data found!", Toast.LENGTH_SHORT).show();
                        popularSong.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    // Any exception thrown while building the list lands here. The alert cannot be
                    // dismissed by tapping outside, so the user must pick Retry or Back.
                    new AlertDialog.Builder(ViewArtistActivity.this)
                            .setTitle("Alert..!!")
                            .setMessage("Oops, Something went wrong!")
                            .setCancelable(false)
                            .setPositiveButton("Retry", (dialogInterface, i) -> {
                                // The dialog is shown again before the new request so the screen
                                // blocks as it did on first load. loadData replaces call, so
                                // onDestroy cancels this retry.
                                progressDialog.show();
                                loadData();
                            }).setNegativeButton("Back", (dialogInterface, i) -> {
                                // Leaves the screen as the system Back key would.
                                ViewArtistActivity.super.onBackPressed();
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(Call<List<ArtistMusic>> call, Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                progressDialog.dismiss();
                new AlertDialog.Builder(ViewArtistActivity.this)
                        .setTitle("Alert..!!")
                        .setMessage("Oops, Something went wrong!")
                        .setCancelable(false)
                        .setPositiveButton("Retry", (dialogInterface, i) -> {
                            progressDialog.show();
                            loadData();
                        }).setNegativeButton("Back", (dialogInterface, i) -> {
                            ViewArtistActivity.super.onBackPressed();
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
