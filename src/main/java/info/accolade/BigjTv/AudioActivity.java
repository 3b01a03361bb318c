/*
 * Plays a list of audio URLs passed in the "songurl" extra, one after another, beside a list of
 * verse texts from the "versestext" extra. A single MediaPlayer is shared by every path.
 * playAudioAtPosition resets it, sets the URL at an index and prepares it asynchronously; the
 * prepared listener then starts it, and the completion listener moves on to the next index. The
 * play button toggles pause, forward and backward step the index, and tapping verse i plays URL i.
 * onStop releases the player, and onRestart builds a new one that starts again from the first URL.
 */
package info.accolade.BigjTv;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import info.accolade.BigjTv.Adapter.VersesTextAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioActivity extends AppCompatActivity implements VersesTextAdapter.ItemClickListener{
    private List<String> versestext;
    private TextView startTime, songName, songTime;
    private SeekBar songPrgs;
    /**
     * Static, so these values outlive any one screen instance; sTime is the only one this code
     * writes, from UpdateSongTime.
     */
    private static int oTime =0, sTime =0, eTime =0, fTime = 5000, bTime = 5000;
    private Handler hdlr = new Handler();
    private ImageButton playbtn, backwardbtn, forwardbtn;
    private MediaPlayer mediaPlayer;
    private List<String> songurl;
    /**
     * The index into songurl, shared by the buttons, the verse taps and the completion listener.
     * Forward and completion increment it before the bounds check. Example: with 3 URLs at index
     * 2, forward makes it 3 and plays nothing; backward then steps to 2 and replays the last URL.
     */
    private int currentPlayingPosition;
    VersesTextAdapter adapter;
    int myPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        Toast.makeText(this, "Loading, Please wait..", Toast.LENGTH_SHORT).show();
        // Both extras are cast to ArrayList<String>. Index i of songurl is the audio for verse i,
        // since onItemClick uses the adapter position to index songurl.
        songurl = (ArrayList<String>) getIntent().getSerializableExtra("songurl");
        Log.e("songurla", "" + songurl);
        versestext = (ArrayList<String>) getIntent().getSerializableExtra("versestext");
        Log.e("versestexta", "" + versestext);
        RecyclerView recyclerView = findViewById(R.id.versestext);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VersesTextAdapter(this, versestext);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        // Keeps the display on while this screen is visible, so playback is not paired with a
        // sleeping screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playbtn = findViewById(R.id.btnPlay);
        backwardbtn = findViewById(R.id.btnBackward);
        forwardbtn = findViewById(R.id.btnForward);
        songName = findViewById(R.id.txtSname);
        Log.e("songurl", ""+songurl);

        // Playback starts on its own as soon as the screen opens.
        playAudioList();

        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a track is still preparing, isPlaying is false, so the first tap calls start
                // on an unprepared player.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playbtn.setImageDrawable(AudioActivity.this.getResources().getDrawable(R.drawable.ic_baseline_play_arrow_24));
                } else {
                    mediaPlayer.start();
                    playbtn.setImageDrawable(AudioActivity.this.getResources().getDrawable(R.drawable.ic_baseline_pause_24));
                }
            }
        });
        forwardbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Toast.makeText(getApplicationContext(), "Please wait..", Toast.LENGTH_SHORT).show();
                    currentPlayingPosition++;
                    if (currentPlayingPosition < songurl.size()) {
                        playAudioAtPosition(currentPlayingPosition);
                    }
                } catch (Exception e) {
                    Log.e("Exception", "" + e);
                }
            }
        });
        backwardbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Toast.makeText(getApplicationContext(), "Please wait..", Toast.LENGTH_SHORT).show();
                    // At the first URL backward does nothing except show the toast.
                    if (currentPlayingPosition > 0) {
                        currentPlayingPosition--;
                        playAudioAtPosition(currentPlayingPosition);
                    }
                } catch (Exception e) {
                    Log.e("Exception", "" + e);
                }
            }
        });
    }

    private void playAudioList() {
        // The player and its listeners are created only when none exists, which is on first launch
        // or after onStop released the last one.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // prepareAsync returns before the source is ready, so playback starts here,
                    // once the stream is prepared.
                    mediaPlayer.start();
                    songName.setText("BIGJ-TV");
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Moves on by one; after the last URL the index passes the end and playback
                    // stops.
                    currentPlayingPosition++;
                    if (currentPlayingPosition < songurl.size()) {
                        playAudioAtPosition(currentPlayingPosition);
                    }
                }
            });
        }
        // Every call starts from the first URL, including the call from onRestart, so the earlier
        // position is not resumed.
        currentPlayingPosition = 0;
        playAudioAtPosition(currentPlayingPosition);
    }

    private void playAudioAtPosition(int position) {
        try {
            // reset returns the player to its idle state so a new data source is accepted
            // mid-track. Only IOException is caught here; other exceptions reach the caller, where
            // both button handlers catch them.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(songurl.get(position));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to play this verse", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Once posted, this reposts itself every 100 ms and copies the playback position into sTime,
     * ignoring an IllegalStateException when the player is in a state that cannot report a
     * position.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            try {
                sTime = mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
            }
            hdlr.postDelayed(this, 100);
        }
    };

    @Override
    protected void onStop() {
        if (mediaPlayer != null) {
            // After release this player cannot be used again, so onRestart builds a new one.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        playAudioList();
    }

    public void btnBack(View view) {
        startActivity(new Intent(AudioActivity.this, MainPageActivity.class));
        finish();
    }

     /**
      * Set by the first Back press and cleared 3000 ms later, so only a second press inside that
      * window leaves the screen.
      */
     boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            // Leaving opens MainPageActivity and finishes this screen, the same as btnBack.
            startActivity(new Intent(AudioActivity.this, MainPageActivity.class));
            finish();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 3000);

    }
    @Override
    public void onItemClick(View view, int position) {
        // The tapped verse's position becomes the current index, so forward, backward and
        // auto-advance continue from there.
        Toast.makeText(this, "Please wait..", Toast.LENGTH_SHORT).show();
        currentPlayingPosition=position;
        playAudioAtPosition(currentPlayingPosition);
    }
}
