/*
 * Shows the verses of one chapter and lets the user act on the verses ticked in the list. The book
 * and chapter ids come from the "chapter" shared preferences; loadData fetches the verse list
 * through Retrofit and replaces mainModals and the adapter. The audio button passes the selected
 * verses' sound addresses and texts to AudioActivity, the share button sends their text to a
 * chooser, and the video button fetches the chapter's videos and opens each one. One progress
 * dialog is shown before each request and dismissed in its callbacks, and failed requests lead to
 * checkInternet or checkInternet2, which choose between a retry dialog and an offline alert.
 */
package info.accolade.BigjTv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.util.AQUtility;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import info.accolade.BigjTv.Adapter.MainPageAdapater;
import info.accolade.BigjTv.modal.MainModal;
import info.accolade.BigjTv.modal.VideoListModal;
import info.accolade.BigjTv.utils.ApiClient;
import info.accolade.BigjTv.utils.ApiIterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainPageActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Replaced by a new list on each successful load, so the button handlers always read the items
     * of the latest response; each item's isSelected flag carries the selection.
     */
    ArrayList<MainModal> mainModals = new ArrayList<>();
    MainPageAdapater mainPageAdapater;
    FloatingActionButton btnAudio,btnVideo,btnShare;
    String book_id,chapter_id,book_name,chapter_name;
    boolean count = false;
    MainPageAdapater.RecyclerViewClickListener listener;
    ProgressDialog progressDialog;
    /**
     * Held in fields so onDestroy can cancel whatever request is still pending.
     */
    Call<List<VideoListModal>> videoCall;
    Call<List<MainModal>> mainCall;
    ApiIterface apiIterface;
    private MediaPlayer mediaPlayer;
    private int currentPlayingPosition;
    MediaController mediaControls;
    MediaPlayer mediaplayer;
    VideoView mVideoView;
    int audioCounter = 0;
    int playListPos=0;
    /**
     * Filled in one pass of the audio button in list order, so entry i of songurl and entry i of
     * versestext belong to the same verse.
     */
    ArrayList<String> songurl = new ArrayList<>();
    ArrayList<String> versestext = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);

        btnAudio = findViewById(R.id.fab);
        btnVideo = findViewById(R.id.fabvdo);
        btnShare = findViewById(R.id.bshare);
        mediaplayer = new MediaPlayer();
        this.mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        SharedPreferences sharedPreferences = getSharedPreferences("chapter",MODE_PRIVATE);
        // With nothing stored, the ids fall back to "1", so book 1 chapter 1 is loaded, and the
        // names fall back to empty text, which only the share text uses.
        book_id = sharedPreferences.getString("book_id","1");
        chapter_id = sharedPreferences.getString("chapter_id","1");
        book_name = sharedPreferences.getString("book_name","");
        chapter_name = sharedPreferences.getString("name","");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        // Shown before the first request; every branch of loadData's callbacks except a cancelled
        // call dismisses it.
        progressDialog.show();

        recyclerView = findViewById(R.id.mainRecycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        loadData(book_id,chapter_id);


        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder only tells whether any verse is selected; its text is never sent,
                // since AudioActivity gets the two lists instead.
                StringBuilder builder = new StringBuilder();

                for (MainModal modal:mainModals)
                {
                    if (modal.isSelected()){

                        // The sound address is a fixed base address followed by the verse's
                        // getVoice value, one entry per selected verse.
                        songurl.add("http://app.example/bible/"+modal.getVoice());
                        Log.e("song url","http://app.example/bible/"+modal.getVoice());
                        versestext.add(modal.getText());
                        Log.e("verses text",""+versestext);
                        Log.e("songurl",""+songurl);
                        builder.append(modal.getCount()+". "+modal.getText()+"\n");
                    }
                }
                if (builder.length()!=0){
                    Intent intent=new Intent( MainPageActivity.this, AudioActivity.class);
                    // Both lists go out as Serializable extras under the keys "songurl" and
                    // "versestext".
                    intent.putExtra("songurl",songurl);
                    intent.putExtra("versestext",versestext);
                    startActivity(intent);
                    // Finishing here means that leaving AudioActivity does not return to this
                    // list; a new MainPageActivity is needed to pick verses again.
                    finish();
                }else {
                    Log.e("empty","");
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.mainpagelayout), "Kindly select verses to play audio..!", Snackbar.LENGTH_LONG)
                            .setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
                }

            }
        });

        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selections are cleared, and the loadData call below then replaces the list with
                // fresh items from the server anyway.
                for (MainModal m:mainModals)
                {
                    if (m.isSelected())
                    {
                        m.setSelected(false);
                    }
                }
                // Two requests now run at once against one progress dialog, so whichever answers
                // first dismisses it.
                progressDialog.show();
                loadVideoData(book_id,chapter_id);
                loadData(book_id,chapter_id);
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder builder = new StringBuilder();

                for (MainModal modal:mainModals)
                {
                    if (modal.isSelected()){
                        // Each selected verse adds a quoted line and a reference line; for book
                        // "John", chapter "3" and verse count 16 it adds "\"text\"", a newline,
                        // then "John 3:16" and a newline.
                        builder.append("\"" +modal.getText()+ "\"" +"\n"+book_name+" "+chapter_name+":"+modal.getCount()+"\n");
                        Log.e("builder",""+builder);
                    }
                }
                if (builder.length()!=0)
                {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT,builder.toString());
                    intent.setType("text/plain");
                    // A null title lets the system show its default chooser heading.
                    Intent shareIntent = Intent.createChooser(intent,null);
                    startActivity(shareIntent);
                    // startActivity returns at once, so the selections are cleared and the chapter
                    // is reloaded while the chooser is still open.
                    for (MainModal m:mainModals)
                    {
                        if (m.isSelected())
                        {
                            m.setSelected(false);
                        }
                    }
                    progressDialog.show();
                    loadData(book_id,chapter_id);
                }else {
                    Log.e("empty","");
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.mainpagelayout), "Kindly select verses to share..!", Snackbar.LENGTH_LONG)
                            .setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
                    snackbar.show();
                }

            }
        });
    }

    private void loadVideoData(final String book_id, final String chapter_id) {

        // A new Call is made on every request, including retries, because a Retrofit Call can be
        // enqueued only once.
        apiIterface = ApiClient.getApiClient().create(ApiIterface.class);

        videoCall = apiIterface.getVideoListResponce(book_id,chapter_id);
        videoCall.enqueue(new Callback<List<VideoListModal>>() {
            @Override
            public void onResponse(Call<List<VideoListModal>> call, Response<List<VideoListModal>> response) {
                progressDialog.dismiss();
                try {
                    Log.e("responc",""+String.valueOf(response.body()));
                    // A successful response with an empty list passes this test but starts nothing
                    // and shows no message; an error status or a missing body shows the snackbar
                    // instead.
                    if (response.isSuccessful() && response.body()!= null) {
                        for (VideoListModal modal : response.body()) {
                            Log.e("id is:",""+modal.getVideoName());
                                // Every video in the response is opened with ACTION_VIEW in list
                                // order, so with several videos the last one ends up on top.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(modal.getVideoName())));
                                Log.i("Video", "Video Playing....");
                        }
                    }else {
                        Log.e("response code","code" +response.code());
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.mainpagelayout), "No Video to play..!", Snackbar.LENGTH_LONG)
                                .setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
                        snackbar.show();
                    }
                }catch (Exception e){
                    // Any exception in this callback, such as startActivity finding no app for a
                    // video address, leads to a dialog whose only button repeats the video
                    // request.
                    new AlertDialog.Builder(MainPageActivity.this)
                            .setTitle("Alert..!!")
                            .setMessage("Unable to fetch data..!")
                            .setCancelable(false)
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    progressDialog.show();
                                    loadVideoData(book_id,chapter_id);
                                }
                            }).show();
                }
            }
            @Override
            public void onFailure(Call<List<VideoListModal>> call, Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                Log.e("fAIL",""+t);
                progressDialog.dismiss();
                // After a network failure, the connectivity check decides whether to offer a retry
                // or to show an offline alert.
                checkInternet2();
            }
        });
    }

    private void loadData(String book_id, String chapter_id) {
        // Unlike loadVideoData, the retry paths show the progress dialog again before calling
        // this.
        apiIterface = ApiClient.getApiClient().create(ApiIterface.class);

        mainCall = apiIterface.getMainResponce(book_id,chapter_id);
        mainCall.enqueue(new Callback<List<MainModal>>() {
            @Override
            public void onResponse(Call<List<MainModal>> call, Response<List<MainModal>> response) {
                progressDialog.dismiss();
                try {
                    List<MainModal> mainModal = response.body();
                    Log.e("response",""+String.valueOf(response.body()));
                    // An error status leaves the body null, and only a toast tells the user; the
                    // list keeps whatever it showed before.
                    if (mainModal!=null){

                        // Copied into a new list object, so the adapter and the button handlers
                        // share this one list of fresh items.
                        mainModals = new ArrayList<>(response.body());

                        // On the first response the listener field is still null here; the adapter
                        // set a few lines below replaces this one, now with the listener and the
                        // AQUtility context.
                        mainPageAdapater = new MainPageAdapater(getApplicationContext(),mainModals,listener);
                        recyclerView.setAdapter(mainPageAdapater);

                        // A new listener is made on each load and its onClick does nothing, so
                        // taps on rows reach no handler here.
                        listener = new MainPageAdapater.RecyclerViewClickListener() {
                            @Override
                            public void onClick(View v, int position) {

                            }
                        };

                        mainPageAdapater = new MainPageAdapater(AQUtility.getContext(),mainModals,listener);
                        recyclerView.setAdapter(mainPageAdapater);

                    }
                    else {
                        Toast.makeText(getApplicationContext(),"No data found",Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    new AlertDialog.Builder(MainPageActivity.this)
                            .setTitle("Alert..!!")
                            .setMessage("Unable to fetch data..!")
                            .setCancelable(false)
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    progressDialog.show();
                                    loadData(book_id,chapter_id);
                                }
                            }).show();
                }
            }

            @Override
            public void onFailure(Call<List<MainModal>> call, Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                progressDialog.dismiss();
                // Reached only for a real failure, since a cancelled call has already returned.
                checkInternet();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reached after loadData fails: the online branch offers to reload the chapter, while the
     * offline branch's Retry only runs this check again, so the user loops on the offline alert
     * until a connection is up and the reload dialog appears.
     */
    private void checkInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Being connected on either mobile data or Wi-Fi counts as online. Devices without a
        // mobile or Wi-Fi radio report no info for that type.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {

            // When the device is online, the server itself failed, and the user decides whether
            // the chapter is requested again.
            new AlertDialog.Builder(this)
                    .setTitle("Alert..!!")
                    .setMessage("Unable to fetch data..!")
                    .setCancelable(false)
                    .setPositiveButton("Retry", (dialog, whichButton) -> {
                        progressDialog.show();
                        loadData(book_id,chapter_id);
                    })
                    .setNegativeButton("Back", (dialog, whichButton) -> finish())
                    .show();
        }else {
            new AlertDialog.Builder(this)
                    .setTitle("Alert..!!")
                    .setMessage("No internet connection. Make sure that Wi-Fi or mobile data is turned on.")
                    .setCancelable(false)
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Retry here repeats only the connectivity check, not the request.
                            checkInternet();
                        }
                    }).show();
        }
    }

    /**
     * Same check as checkInternet, but when online it offers the video request again and does not
     * show the progress dialog.
     */
    private void checkInternet2() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {

            new AlertDialog.Builder(this)
                    .setTitle("Alert..!!")
                    .setMessage("Unable to fetch data..!")
                    .setCancelable(false)
                    .setPositiveButton("Retry", (dialog, whichButton) -> loadVideoData(book_id,chapter_id))
                    .setNegativeButton("Cancel", (dialog, whichButton) -> dialog.dismiss())
                    .show();
        }else {
            new AlertDialog.Builder(this)
                    .setTitle("Alert..!!")
                    .setMessage("No internet connection. Make sure that Wi-Fi or mobile data is turned on.")
                    .setCancelable(false)
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // As in checkInternet, the offline branch loops on the check until a
                            // connection is up.
                            checkInternet2();
                        }
                    }).show();
        }
    }

    /**
     * The player made in onCreate is released with the screen. Requests still pending, as on
     * rotation, are cancelled so their callbacks never reach the dead screen, and the progress
     * dialog goes with the screen.
     */
    @Override
    protected void onDestroy() {
        // Releases the player that onCreate made, so it must not be used after this point.
        mediaplayer.release();
        // videoCall stays null until the video button is first tapped, while mainCall is always
        // set by the loadData call in onCreate.
        if (videoCall != null)
            videoCall.cancel();
        mainCall.cancel();
        progressDialog.dismiss();
        super.onDestroy();
    }
}
