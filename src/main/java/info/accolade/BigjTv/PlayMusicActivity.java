/*
 * Streams one music track from a server and lets the user step through tracks by numeric id, pause
 * or resume, seek, and toggle a wishlist mark. loadData fetches the record for the current
 * music_id through Retrofit and fills the title, artist, banner and like icon. It then builds a
 * MediaPlayer that prepares asynchronously and starts itself once ready. A Handler runnable moves
 * the seek bar every 500 ms while playing, and the seek bar listener writes the elapsed time.
 * Next, previous and track completion each release the player, change music_id by one and call
 * loadData again.
 */
package info.accolade.BigjTv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidquery.AQuery;

import info.accolade.BigjTv.modal.MusicModal;
import info.accolade.BigjTv.modal.WatchModel;
import info.accolade.BigjTv.utils.ApiClient;
import info.accolade.BigjTv.utils.ApiIterface;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayMusicActivity extends AppCompatActivity {

    /**
     * Rebuilt from ApiClient before every request in loadData and actionWishlist.
     */
    ApiIterface apiIterface;
    ProgressDialog progressDialog;
    /**
     * Holds the latest Retrofit request from loadData or actionWishlist, so onDestroy can cancel
     * it. Each new request overwrites it.
     */
    Call<?> call;
    /**
     * music_id is the track currently requested, kept as a string and parsed as an integer
     * whenever previous, next or completion moves it. Country and phone come from saved
     * preferences and go with every request.
     */
    String user_country, user_phone, music_id, origin_id;
    ImageView exitIcon, wishContainer, banner, pause_play, next, previous;
    TextView title, subTitle;
    AQuery image;
    /**
     * A fresh instance is created on each successful load, so the previous one has to be released
     * before loadData runs again.
     */
    MediaPlayer mediaPlayer;
    TextView current_time, total_time;
    SeekBar seekbar;
    /**
     * Created while the activity is constructed on the main thread, so runnable and its seek bar
     * updates run on the UI thread.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Total and current playback positions in milliseconds, used only to build the minutes:seconds
     * labels.
     */
    long t_time, c_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_music);
        // The dialog cannot be dismissed by the user and stays up until the first response
        // arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A missing key yields an empty string, and that empty value is still sent with each
        // request.
        SharedPreferences prefs = getSharedPreferences("dataDetails", MODE_PRIVATE);
        user_country = prefs.getString("country", "");
        user_phone = prefs.getString("phone", "");

        image = new AQuery(this);
        exitIcon = findViewById(R.id.backButton);
        title = findViewById(R.id.musicTitleMain);
        subTitle = findViewById(R.id.musicArtistMain);
        wishContainer = findViewById(R.id.watchListImages);
        banner = findViewById(R.id.musicBannerMain);
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        pause_play = findViewById(R.id.pause_play);
        current_time = findViewById(R.id.current_time);
        total_time = findViewById(R.id.total_time);
        seekbar = findViewById(R.id.seek_bar);

        // The starting track id comes from the launching intent's music_id extra.
        origin_id = music_id = getIntent().getStringExtra("music_id");

        // Releasing the player and removing the updater before finish stops audio and seek bar
        // updates from outliving the screen.
        exitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPlayer.release();
                handler.removeCallbacks(runnable);
                finish();
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous only steps down while the id is above zero, so the id never goes below
                // 0. At 0 a toast is shown instead of a request, and the track plays on.
                if (Integer.parseInt(music_id) > 0) {
                    mediaPlayer.release();
                    handler.removeCallbacks(runnable);
                    progressDialog.show();
                    music_id = "" + (Integer.parseInt(music_id) - 1);
                    loadData();
                } else
                    Toast.makeText(PlayMusicActivity.this, "Oops, Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        });
        // There is no upper bound check; the server decides whether id + 1 exists. For example, id
        // 7 becomes "8", and an unsuccessful reply ends in the Home alert inside loadData.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPlayer.release();
                handler.removeCallbacks(runnable);
                progressDialog.show();
                music_id = "" + (Integer.parseInt(music_id) + 1);
                loadData();
            }
        });
        // The dialog stays up until actionWishlist's response or failure dismisses it.
        wishContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                actionWishlist();
            }
        });
        // Pausing also removes the updater so the seek bar stops moving. Resuming re-reads the
        // duration into the seek bar's max and restarts the updater at once with a zero delay.
        pause_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    pause_play.setImageResource(R.drawable.ic_round_play_circle_24);
                    mediaPlayer.pause();
                    handler.removeCallbacks(runnable);
                } else {
                    pause_play.setImageResource(R.drawable.ic_baseline_pause_circle_24);
                    mediaPlayer.start();
                    seekbar.setMax(mediaPlayer.getDuration());
                    handler.postDelayed(runnable, 0);
                }
            }
        });
        // Retrofit on Android delivers callbacks on the main thread, so the response cannot arrive
        // before onCreate returns and the seek bar listener below is attached.
        loadData();
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser separates a drag from the runnable's setProgress calls. Only drags
                // seek; otherwise every half-second update would seek the stream to where it
                // already is.
                if (fromUser)
                    mediaPlayer.seekTo(progress);
                current_time.setText(String.valueOf(mediaPlayer.getCurrentPosition()));
                c_time = mediaPlayer.getCurrentPosition();
                // Minutes come from the whole milliseconds, and seconds are the total seconds
                // minus those minutes. For example, 65000 ms gives 1 minute and 65 - 60 = 5
                // seconds, shown as "1:5" because there is no zero padding.
                current_time.setText(String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(c_time), TimeUnit.MILLISECONDS.toSeconds(c_time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(c_time))));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The player exists only after a successful load, hence the null check. Releasing it and
     * removing the updater stops playback once the screen is gone. A request still pending, as on
     * rotation, is cancelled so no player starts for a dead screen, and the progress dialog goes
     * with the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            handler.removeCallbacks(runnable);
        }
        call.cancel();
        progressDialog.dismiss();
    }

    /**
     * Sends the current music_id with country and phone to the watch-list endpoint. When the reply
     * succeeds, its status sets the heart icon: 1 draws the filled heart, and any other value
     * draws the outline. The server's message is then shown as a toast. Every failing path offers
     * Retry, which shows the dialog and reruns this method, or Cancel, which only closes the
     * alert.
     */
    private void actionWishlist() {
        apiIterface = ApiClient.getApiClient().create(ApiIterface.class);
        Call<WatchModel> call = apiIterface.getWatchDataResponse(music_id, user_country, user_phone);
        this.call = call;
        // enqueue returns at once; the reply arrives later in onResponse or onFailure on the main
        // thread.
        call.enqueue(new Callback<WatchModel>() {
            @Override
            public void onResponse(Call<WatchModel> call, Response<WatchModel> response) {
                progressDialog.dismiss();
                try {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // getSuccess reports whether the server accepted the toggle,
                            // separately from the HTTP status checked above.
                            if (response.body().getSuccess()) {
                                if (response.body().getStatus() == 1)
                                    wishContainer.setImageResource(R.drawable.ic_baseline_favorite_24);
                                else
                                    wishContainer.setImageResource(R.drawable.ic_baseline_favorite_border_24);
                                progressDialog.dismiss();
                                Toast.makeText(PlayMusicActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                new AlertDialog.Builder(PlayMusicActivity.this)
                                        .setTitle("Alert..!!")
                                        .setMessage("Oops, Something went wrong!")
                                        .setCancelable(false)
                                        .setPositiveButton("Retry", (dialog, which) -> {
                                            progressDialog.show();
                                            actionWishlist();
                                        })
                                        .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                                        .show();
                            }
                        } else {
                            new AlertDialog.Builder(PlayMusicActivity.this)
                                    .setTitle("Alert..!!")
                                    .setMessage("Oops, Something went wrong!")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", (dialog, which) -> {
                                        progressDialog.show();
                                        actionWishlist();
                                    })
                                    .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                                    .show();
                        }
                    } else {
                        new AlertDialog.Builder(PlayMusicActivity.this)
                                .setTitle("Alert..!!")
                                .setMessage("Oops, Something went wrong!")
                                .setCancelable(false)
                                .setPositiveButton("Retry", (dialog, which) -> {
                                    progressDialog.show();
                                    actionWishlist();
                                })
                                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                                .show();
                    }
                } catch (Exception e) {
                    new AlertDialog.Builder(PlayMusicActivity.this)
                            .setTitle("Alert..!!")
                            .setMessage("Oops, Something went wrong!")
                            .setCancelable(false)
                            .setPositiveButton("Retry", (dialog, which) -> {
                                progressDialog.show();
                                actionWishlist();
                            })
                            .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                            .show();
                }

            }

            @Override
            public void onFailure(Call<WatchModel> call, Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                progressDialog.dismiss();
                new AlertDialog.Builder(PlayMusicActivity.this)
                        .setTitle("Alert..!!")
                        .setMessage("Oops, Something went wrong!")
                        .setCancelable(false)
                        .setPositiveButton("Retry", (dialog, which) -> {
                            progressDialog.show();
                            actionWishlist();
                        })
                        .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                        .show();
            }
        });
    }

    /**
     * Requests the record for the current music_id and, on a successful reply, replaces the UI
     * contents and builds a new MediaPlayer for its song URL. The previous player must already be
     * released by the caller. The progress dialog is dismissed on arrival, shown again while the
     * stream buffers, and dismissed in onPrepared or onError.
     */
    private void loadData() {
        apiIterface = ApiClient.getApiClient().create(ApiIterface.class);
        // The id is sent as the string held in music_id, together with the saved country and
        // phone.
        Call<MusicModal> call = apiIterface.getMusicDataResponse(music_id, user_country, user_phone);
        this.call = call;
        call.enqueue(new Callback<MusicModal>() {
            @Override
            public void onResponse(Call<MusicModal> call, Response<MusicModal> response) {
                progressDialog.dismiss();
                // This also catches exceptions from setDataSource, so a bad song URL ends in the
                // same Retry/Back alert as a bad response.
                try {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // A reply flagged unsuccessful offers only Home, unlike the other
                            // error paths, which offer Retry and Back.
                            if (response.body().getSuccess()) {
                                title.setText(response.body().getMusicTitle());
                                subTitle.setText(response.body().getArtistName() + " - " + response.body().getMusicLanguage());

                                // AQuery loads the banner URL into the image view with memory and
                                // file caching turned off, showing the app logo drawable as the
                                // fallback.
                                image.id(banner).image(response.body().getMusicBanner(), false, false, 0, R.drawable.bigjtvlogo, null, -2, 0f);

                                if (response.body().getLike())
                                    wishContainer.setImageResource(R.drawable.ic_baseline_favorite_24);
                                else
                                    wishContainer.setImageResource(R.drawable.ic_baseline_favorite_border_24);
                                // The pause icon is set ahead of time because playback starts by
                                // itself as soon as preparation finishes.
                                pause_play.setImageResource(R.drawable.ic_baseline_pause_circle_24);

                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setAudioAttributes(
                                        new AudioAttributes.Builder()
                                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                                .build()
                                );
                                // The partial wake lock keeps the CPU running during playback
                                // while the screen is off.
                                mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                                mediaPlayer.setDataSource(response.body().getSong_url());
                                // Keeps the seek bar in step with playback every half second
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        seekbar.setProgress(mediaPlayer.getCurrentPosition());
                                        handler.postDelayed(this, 500);
                                    }
                                };
                                // prepareAsync returns at once, so the stream buffers off the UI
                                // thread behind the progress dialog; onPrepared then sees a ready
                                // player for getDuration and start.
                                mediaPlayer.setOnPreparedListener(mp -> {
                                    progressDialog.dismiss();
                                    t_time = mediaPlayer.getDuration();
                                    // Same split as the elapsed label. For example, 185000 ms
                                    // gives 3 minutes and 185 - 180 = 5 seconds, shown as "3:5".
                                    total_time.setText(String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(t_time), TimeUnit.MILLISECONDS.toSeconds(t_time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(t_time))));
                                    mediaPlayer.start();
                                    // The seek bar's max is the duration in milliseconds, so its
                                    // progress and getCurrentPosition share one unit.
                                    seekbar.setMax(mediaPlayer.getDuration());
                                    handler.postDelayed(runnable, 0);
                                });
                                // A stream that cannot be prepared ends in the same Retry/Back
                                // alert as a bad response.
                                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                                    // Returning true marks the error as handled, so the completion
                                    // listener is not called for it.
                                    mp.release();
                                    progressDialog.dismiss();
                                    new AlertDialog.Builder(PlayMusicActivity.this)
                                            .setTitle("Alert..!!")
                                            .setMessage("Oops, Something went wrong!")
                                            .setCancelable(false)
                                            .setPositiveButton("Retry", (dialog, which) -> {
                                                progressDialog.show();
                                                loadData();
                                            })
                                            .setNegativeButton("Back", (dialog, which) -> {
                                                PlayMusicActivity.super.onBackPressed();
                                            })
                                            .show();
                                    return true;
                                });
                                // Shown again because the dismiss at the top of onResponse ran
                                // before buffering started.
                                progressDialog.show();
                                mediaPlayer.prepareAsync();
                                // Auto-advances to the next id in the same way as the Next button:
                                // release, stop the updater, increment, reload.
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                        handler.removeCallbacks(runnable);
                                        progressDialog.show();
                                        // The same numeric step as Next; for example, "12" becomes
                                        // "13".
                                        music_id = "" + (Integer.parseInt(music_id) + 1);
                                        loadData();
                                    }
                                });
                            } else {
                                new AlertDialog.Builder(PlayMusicActivity.this)
                                        .setTitle("Alert..!!")
                                        .setMessage("Oops, Something went wrong!")
                                        .setCancelable(false)
                                        .setPositiveButton("Home", (dialog, which) -> {
                                            PlayMusicActivity.super.onBackPressed();
                                        })
                                        .show();
                            }
                        } else {
                            new AlertDialog.Builder(PlayMusicActivity.this)
                                    .setTitle("Alert..!!")
                                    .setMessage("Oops, Something went wrong!")
                                    .setCancelable(false)
                                    .setPositiveButton("Retry", (dialog, which) -> {
                                        progressDialog.show();
                                        loadData();
                                    })
                                    .setNegativeButton("Back", (dialog, which) -> {
                                        PlayMusicActivity.super.onBackPressed();
                                    })
                                    .show();
                        }
                    } else {
                        new AlertDialog.Builder(PlayMusicActivity.this)
                                .setTitle("Alert..!!")
                                .setMessage("Oops, Something went wrong!")
                                .setCancelable(false)
                                .setPositiveButton("Retry", (dialog, which) -> {
                                    progressDialog.show();
                                    loadData();
                                })
                                .setNegativeButton("Back", (dialog, which) -> {
                                    PlayMusicActivity.super.onBackPressed();
                                })
                                .show();
                    }
                } catch (Exception e) {
                    // A player whose song URL failed is released, so a retry does not leave it
                    // behind.
                    if (mediaPlayer != null)
                        mediaPlayer.release();
                    new AlertDialog.Builder(PlayMusicActivity.this)
                            .setTitle("Alert..!!")
                            .setMessage("Oops, Something went wrong!")
                            .setCancelable(false)
                            .setPositiveButton("Retry", (dialog, which) -> {
                                progressDialog.show();
                                loadData();
                            })
                            .setNegativeButton("Back", (dialog, which) -> {
                                PlayMusicActivity.super.onBackPressed();
                            })
                            .show();
                }
            }

            // Reached on network or conversion failures, and also for requests cancelled in
            // onDestroy.
            @Override
            public void onFailure(Call<MusicModal> call, Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                progressDialog.dismiss();
                new AlertDialog.Builder(PlayMusicActivity.this)
                        .setTitle("Alert..!!")
                        .setMessage("Oops, Something went wrong!")
                        .setCancelable(false)
                        .setPositiveButton("Retry", (dialog, which) -> {
                            progressDialog.show();
                            loadData();
                        })
                        .setNegativeButton("Back", (dialog, which) -> {
                            PlayMusicActivity.super.onBackPressed();
                        })
                        .show();
            }
        });
    }
}
