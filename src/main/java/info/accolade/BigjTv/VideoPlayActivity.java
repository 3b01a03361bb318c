/*
 * Plays a playlist of videos for the book and chapter ids passed in the intent. loadVideoData
 * fetches the list, appends each entry's video name to videolist and starts the first with
 * setVideo, which streams it from a path under Constants.SERVER. currvideo is the index being
 * played and counter counts setVideo calls; when a video ends, onCompletion compares counter with
 * the list size to offer Replay or Next through MyListener, or to repeat the whole list. Leaving
 * takes two Back presses within three seconds.
 */
package info.accolade.BigjTv;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import info.accolade.BigjTv.modal.VideoListModal;
import info.accolade.BigjTv.utils.ApiClient;
import info.accolade.BigjTv.utils.ApiIterface;
import info.accolade.BigjTv.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener{
    VideoView vw;
    ApiIterface apiIterface;
    /**
     * Reassigned on each Retry from showLoadError, and cancelled in onDestroy.
     */
    Call< List < VideoListModal > > data;
    String book_id, chapter_id;
    ArrayList< String > videolist = new ArrayList<> ();
    /**
     * Index into videolist of the video playing now; Next raises it and a playlist repeat sets it
     * back to 0.
     */
    int currvideo = 0;
    /**
     * Rises by one on each setVideo call and is reset to 0 only when the playlist repeats; Replay
     * does not touch it.
     */
    int counter = 0;

    ProgressBar progressBar = null;

    /**
     * True for three seconds after a first Back press.
     */
    boolean doubleBackToExitPressedOnce = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        Intent getIntent = getIntent ();
        book_id = getIntent.getStringExtra ("book_id");
        chapter_id = getIntent.getStringExtra ("chapter_id");

        Log.e("book",""+ book_id);
        Log.e("chapter",""+ chapter_id);

        // Started before the view lookups below; Retrofit delivers the callback later on the main
        // thread, by which time vw and progressBar are set.
        loadVideoData (book_id, chapter_id );

        this.progressBar = findViewById(R.id.progressbar);

        vw = findViewById ( R.id.videoView );
        MediaController controller = new MediaController ( this );
        vw.setMediaController ( controller );
        vw.setOnCompletionListener (this);

    }


    private void loadVideoData(String book_id, String chapter_id) {
        apiIterface = ApiClient.getApiClient ().create (ApiIterface.class);
        data = apiIterface.getVideoListResponce (book_id,chapter_id);
        data.enqueue (new Callback< List < VideoListModal > > () {
            @Override
            public void onResponse(Call< List < VideoListModal > > call, Response< List < VideoListModal > > response) {
                Log.e ("responc", "" + response.body ());
                // A non-2xx response or a null body both lead to showLoadError.
                if (response.isSuccessful () && response.body () != null) {
                    for (VideoListModal m : response.body ()) {
                        Log.e ("id is:", "" + m.getVideoName ());
                        videolist.add ( m.getVideoName () );

                    }
                    // An empty list plays nothing and shows no error.
                    if (!videolist.isEmpty ()) {
                        setVideo ( videolist.get ( 0 ) );
                    }


                }else {
                    Log.e("response code","code"+ response.code ());
                    showLoadError();
                }
            }

            @Override
            public void onFailure(Call< List < VideoListModal > > call, Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;

                Log.e("fAIL", ""+t);
                showLoadError();
            }
        });
    }

    /**
     * A list that could not be fetched is told to the user, who may ask for it again or leave.
     */
    private void showLoadError() {
        new AlertDialog.Builder(this)
                .setTitle("Alert..!!")
                .setMessage("Unable to fetch data..!")
                .setCancelable(false)
                .setPositiveButton("Retry", (dialog, which) -> loadVideoData(book_id, chapter_id))
                .setNegativeButton("Back", (dialog, which) -> finish())
                .show();
    }

    /**
     * Builds the stream URI from the server base and the name, starts playback and shows the
     * progress bar until the player reports a video size.
     */
    public void setVideo(String name)
    {
        Log.e("name", ""+name);
        String uriPath = Constants.SERVER + "bible/" + name;
        Log.e("uriPath", ""+uriPath);

        Uri uri = Uri.parse(uriPath );
        //setting the video path to the VideoView
        vw.setVideoURI(uri );
        vw.start();

        // Hidden again in onVideoSizeChanged, so the bar covers the time before the first frame
        // size is known.
        progressBar.setVisibility(View.VISIBLE);

        vw.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                        progressBar.setVisibility(View.GONE);
                        mp.start();

                    }
                });
            }
        });

        // Counted per call, whether the call comes from the first load, Next or a playlist repeat.
        counter++;
        Log.e("counter", "" + counter);
        Log.e("videolist.size()", "" + videolist.size());
    }

    /**
     * Chooses the dialog from counter, not currvideo. Example with three videos: the first load
     * makes counter 1, and 1 < 3 offers Replay or Next; two Nexts bring counter to 3, and when
     * that video ends 3 < 3 is false, so "Playlist Completed!" is shown.
     */
    @Override
    public void onCompletion(MediaPlayer mp)        //interface function
    {
        //if more videos are left in the playlist then inside if block
        //else inside else block


        if(counter < videolist.size())
        {
            // Replay and Next share one listener, which tells them apart by the button constant it
            // receives.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Playback Finished!");
            builder.setIcon(R.mipmap.ic_launcher);
            MyListener listener = new MyListener() ;
            builder.setNegativeButton("Replay",listener );
            builder.setPositiveButton("Next",listener );

            builder.setMessage("Want to replay or play next video?");
            builder.show();


        }else            //playlist is completed or a single video is finished
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Playlist Completed!");
            builder.setIcon(R.mipmap.ic_launcher);
            // No opens MainPageActivity without finishing this screen.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent it = new Intent ( VideoPlayActivity.this, MainPageActivity.class);
                    startActivity(it);
                }
            });
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both are reset before setVideo, which raises counter to 1 again, so the
                    // count restarts from the first video.
                    counter = 0;
                    currvideo = 0;
                    setVideo( videolist.get( currvideo ) );
                }
            });

            builder.setMessage("Want to repeat playlist?");
            builder.show();


        }


    }


    /**
     * Handles the end-of-video dialog: the positive button moves to the next index, and any other
     * button replays the current video.
     */
    class MyListener implements DialogInterface.OnClickListener     //click listeners for alert dialog box
    {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            Log.e("which", ""+ which);
            if(which == DialogInterface.BUTTON_POSITIVE)
            {
                currvideo++;
                Log.e("currvideo", ""+ currvideo);

                // When Next runs past the last index nothing is played; the rise in currvideo is
                // kept.
                if( currvideo == videolist.size() )
                {
                    Log.e("hii", "");
                }
                else
                    setVideo ( videolist.get( currvideo ) );

            }
            else
            {

                // Replay rewinds the same player without calling setVideo, so counter does not
                // change.
                vw.seekTo (0);
                vw.start();

            }
        }
    }



    @Override
    public void onBackPressed() {
        // A second press inside the window leaves through the normal Back handling.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The flag is cleared after 3000 ms, so presses further apart than that only show the
        // toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 3000);
    }

    /**
     * A request still pending when the screen goes, as on rotation, is cancelled so its callback
     * never reaches the dead screen.
     */
    @Override
    protected void onDestroy() {
        // data is set during onCreate by loadVideoData, so it is never null here.
        data.cancel();
        super.onDestroy();
    }
}
