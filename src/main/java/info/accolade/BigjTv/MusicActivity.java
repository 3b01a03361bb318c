/*
 * Builds a music home screen from one Retrofit request whose reply is a list read by position:
 * element 0 fills the Kannada list, element 1 the Hindi list and element 2 the artist list.
 * onCreate shows a non-cancellable progress dialog, wires the navigation taps and then calls
 * loadData. The callback dismisses the dialog, then either binds each section or hides that
 * section's heading, more arrow and list when its data is null. A null body, a thrown exception or
 * a network failure each end in a non-cancellable dialog whose Retry runs loadData again and whose
 * Home leaves for HomeActivity. The pending call is kept in a field so onDestroy can cancel it.
 */
package info.accolade.BigjTv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.util.AQUtility;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textview.MaterialTextView;

import info.accolade.BigjTv.Adapter.ArtistHomeAdapter;
import info.accolade.BigjTv.Adapter.LanguageAdapter;
import info.accolade.BigjTv.modal.HomeDataModal;
import info.accolade.BigjTv.modal.HomeModal;
import info.accolade.BigjTv.utils.ApiClient;
import info.accolade.BigjTv.utils.ApiIterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicActivity extends AppCompatActivity {
    MaterialToolbar toolbar;
    ApiIterface apiIterface;
    ProgressDialog progressDialog;
    /**
     * The three lists start empty and are replaced wholesale in the callback; the click lambdas
     * read these fields by adapter position, so a tapped position maps to the same index in the
     * list handed to that adapter.
     */
    ArrayList<HomeModal> artistModal = new ArrayList<>();
    ArrayList<HomeModal> kannadaModal = new ArrayList<>();
    ArrayList<HomeModal> hindiModal = new ArrayList<>();
    LanguageAdapter.RecyclerViewClickListener kannadaListener, hindiListener;
    ArtistHomeAdapter.RecyclerViewClickListener artistListener;
    ImageView kannadaMore, hindiMore, artistMore;
    MaterialTextView kannadaMenu, hindiMenu, artistMenu;
    LinearLayout wishContainer, shortsContainer, shareContainer;
    RecyclerView artistRecycler, kannadaRecycler, hindiRecycler;
    private LanguageAdapter kannadaAdapter, hindiAdapter;
    private ArtistHomeAdapter artistAdapter;
    /**
     * Each loadData call overwrites this with a new request, so onDestroy cancels only the latest
     * one.
     */
    Call<List<HomeDataModal>> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        // The dialog is shown before any view lookup and stays up until the callback dismisses it;
        // setCancelable(false) keeps Back from hiding it while the request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        wishContainer = findViewById(R.id.wishContainer);
        shortsContainer = findViewById(R.id.shortsContainer);
        shareContainer = findViewById(R.id.shareContainer);
        kannadaMore = findViewById(R.id.kannadaMore);
        hindiMore = findViewById(R.id.hindiMore);
        artistMore = findViewById(R.id.artistMore);
        kannadaMenu = findViewById(R.id.kannadaMenu);
        hindiMenu = findViewById(R.id.hindiMenu);
        artistMenu = findViewById(R.id.artistMenu);

        toolbar = findViewById(R.id.homeToolbar);
        setSupportActionBar(toolbar);
        // requireNonNull makes a missing action bar fail here at once with a NullPointerException;
        // the up arrow it enables is not handled here and reaches the superclass through
        // onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        artistRecycler = findViewById(R.id.artistHomeRecycler);
        kannadaRecycler = findViewById(R.id.kannadaHomeRecycler);
        hindiRecycler = findViewById(R.id.hindiHomeRecycler);


        // These containers open other screens without finishing this one, so Back returns here.
        wishContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MusicActivity.this, WatchListActivity.class);
                startActivity(intent);
            }
        });

        shortsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MusicActivity.this, ShortsActivity.class);
                startActivity(intent);
            }
        });

        shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Building and launching the chooser is wrapped so that any exception thrown there
                // is logged and shown as a toast instead of ending the screen.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareMessage = "Let me recommend you this application\n";
                    // The shared text is a fixed sentence plus a store address that ends in a
                    // hard-coded package name, not one read from the running app.
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "info.accolade.BigjTv";
                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(intent, "choose one"));
                } catch (Exception e) {
                    Log.e("Share Exception: ", "Some Exception Share: " + e);
                    Toast.makeText(MusicActivity.this, "Oops, Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each more arrow opens the full screen for its own section.
        kannadaMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MusicActivity.this, KannadaActivity.class);
                startActivity(intent);
            }
        });

        hindiMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MusicActivity.this, HindiActivity.class);
                startActivity(intent);
            }
        });

        artistMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MusicActivity.this, ArtistActivity.class);
                startActivity(intent);
            }
        });


        // Called last so every view and field the callback touches is already assigned.
        loadData();
    }


    /**
     * A fresh service and call are built on every run, including each Retry; enqueue runs the
     * request off the main thread, and Retrofit on Android delivers the callback on the main
     * thread, where the views are changed.
     */
    private void loadData() {
        apiIterface = ApiClient.getApiClient().create(ApiIterface.class);
        call = apiIterface.getHomeDataResponse();
        call.enqueue(new Callback<List<HomeDataModal>>() {
            @Override
            public void onResponse(Call<List<HomeDataModal>> call, Response<List<HomeDataModal>> response) {
                // Dismissed before any parsing so the dialog is gone whichever branch follows, the
                // error dialog included.
                progressDialog.dismiss();
                try {
                    // Retrofit gives a null body for an unsuccessful HTTP status as well as an
                    // empty one, so both reach the alert below.
                    if (response.body() != null) {
                        List<HomeDataModal> allData = response.body();

                        // Sections are read by fixed index, so a reply with fewer than three
                        // elements throws IndexOutOfBoundsException partway through and the catch
                        // shows the error dialog; for example, a two-element reply binds Kannada
                        // and Hindi, then fails at get(2) with those two lists still shown.
                        if (allData.get(0).getHomeData() != null) {

                            // The copy is what the listener reads, so a tap at position 3 opens
                            // the player with the music id of element 3 of this section.
                            kannadaModal = new ArrayList<>(response.body().get(0).getHomeData());
                            kannadaListener = (view, position) -> {
                                Intent intent = new Intent(MusicActivity.this, PlayMusicActivity.class);
                                intent.putExtra("music_id", kannadaModal.get(position).getMusicId());
                                startActivity(intent);
                            };

                            kannadaAdapter = new LanguageAdapter(AQUtility.getContext(), kannadaModal, kannadaListener);
                            kannadaRecycler.setAdapter(kannadaAdapter);
                        } else {
                            // A null section hides its heading, more arrow and list together, so
                            // no empty heading is left on screen.
                            kannadaMenu.setVisibility(View.GONE);
                            kannadaMore.setVisibility(View.GONE);
                            kannadaRecycler.setVisibility(View.GONE);
                        }

                        if (allData.get(1).getHomeData() != null) {

                            hindiModal = new ArrayList<>(response.body().get(1).getHomeData());

                            hindiListener = (view, position) -> {
                                Intent intent = new Intent(MusicActivity.this, PlayMusicActivity.class);
                                intent.putExtra("music_id", hindiModal.get(position).getMusicId());
                                startActivity(intent);
                            };

                            hindiAdapter = new LanguageAdapter(AQUtility.getContext(), hindiModal, hindiListener);
                            hindiRecycler.setAdapter(hindiAdapter);
                        } else {
                            hindiMenu.setVisibility(View.GONE);
                            hindiMore.setVisibility(View.GONE);
                            hindiRecycler.setVisibility(View.GONE);
                        }

                        if (allData.get(2).getHomeData() != null) {
                            artistModal = new ArrayList<>(response.body().get(2).getHomeData());

                            // Artist taps pass three extras, all taken from the same list
                            // position.
                            artistListener = (view, position) -> {
                                Intent intent = new Intent(MusicActivity.this, ViewArtistActivity.class);
                                intent.putExtra("artist_id", artistModal.get(position).getArtistId());
                                intent.putExtra("artist_name", artistModal.get(position).getArtistName());
                                intent.putExtra("artist_banner", artistModal.get(position).getArtistBanner());
                                startActivity(intent);
                            };

                            artistAdapter = new ArtistHomeAdapter(AQUtility.getContext(), artistModal, artistListener);
                            artistRecycler.setAdapter(artistAdapter);
                        } else {
                            artistMenu.setVisibility(View.GONE);
                            artistMore.setVisibility(View.GONE);
                            artistRecycler.setVisibility(View.GONE);
                        }

                    } else {
                        // Retry re-shows the progress dialog before loading, since onResponse
                        // dismissed it; Home starts HomeActivity and finishes this screen, so Back
                        // does not return to the failed one.
                        new AlertDialog.Builder(MusicActivity.this)
                                .setTitle("Alert..!!")
                                .setMessage("Oops, Unable to fetch data!")
                                .setCancelable(false)
                                .setPositiveButton("Retry", (dialog, which) -> {
                                    progressDialog.show();
                                    loadData();
                                })
                                .setNegativeButton("Home", (dialog, which) -> {
                                    startActivity(new Intent(MusicActivity.this, HomeActivity.class));
                                    finish();
                                })
                                .show();
                    }
                } catch (Exception e) {
                    // Any exception from indexing or binding lands here and offers the same two
                    // choices as a null body.
                    new AlertDialog.Builder(MusicActivity.this)
                            .setTitle("Alert..!!")
                            .setMessage("Oops, Unable to fetch data!")
                            .setCancelable(false)
                            .setPositiveButton("Retry", (dialog, which) -> {
                                progressDialog.show();
                                loadData();
                            })
                            .setNegativeButton("Home", (dialog, which) -> {
                                startActivity(new Intent(MusicActivity.this, HomeActivity.class));
                                finish();
                            })
                            .show();
                }
            }

            @Override
            public void onFailure(Call<List<HomeDataModal>> call, Throwable throwable) {
                // Network or conversion failure. It offers the same Retry and Home choices as a
                // bad response. A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                // Dismissed only after the cancel check, because onDestroy has already dismissed
                // it in that case.
                progressDialog.dismiss();
                new AlertDialog.Builder(MusicActivity.this)
                        .setTitle("Alert..!!")
                        .setMessage("Oops, Something went wrong!")
                        .setCancelable(false)
                        .setPositiveButton("Retry", (dialog, which) -> {
                            progressDialog.show();
                            loadData();
                        })
                        .setNegativeButton("Home", (dialog, which) -> {
                            startActivity(new Intent(MusicActivity.this, HomeActivity.class));
                            finish();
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
        // Cancelling is what makes onFailure see isCanceled() and return before it builds a
        // dialog.
        call.cancel();
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.music_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item opens ContactUs; every item, the up arrow included, then goes to the
        // superclass, and its result is returned.
        if (item.getItemId() == R.id.search_music) {
            startActivity(new Intent(this, ContactUs.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
