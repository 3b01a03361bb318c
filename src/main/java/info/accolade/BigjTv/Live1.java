/*
 * Plays a live video stream whose address is fetched from the server. onCreate starts AsyncHelper,
 * which shows a loading dialog, requests the stream info on a background thread and stores the
 * returned link in the activity's link field. onPostExecute then either closes the screen with a
 * toast or hands the link to the VideoView. A second dialog covers the wait until the player is
 * prepared, after which playback starts, while a playback error opens the home screen instead.
 * onDestroy cancels the task and dismisses whichever dialogs exist.
 */
package info.accolade.BigjTv;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import info.accolade.BigjTv.utils.Constants;

import org.json.JSONObject;

public class Live1 extends AppCompatActivity {
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs only after
     * doInBackground returns.
     */
    String link;
    VideoView myVideoView;
    /**
     * Stays null until a link is found and playback is set up, which is why onDestroy checks it
     * before dismissing.
     */
    ProgressDialog progressDialog;
    AsyncHelper ash;

    private String urlStream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live1);

        myVideoView = findViewById(R.id.myVideoView);
        link();
    }


    private void link() {
        ash = new AsyncHelper();
        ash.execute();
    }


    public class AsyncHelper extends AsyncTask<Void, Void, Void> {
        int status;
        /**
         * Shown from onPreExecute and dismissed in onPostExecute, or in onDestroy if the screen
         * goes first.
         */
        ProgressDialog pd = new ProgressDialog(Live1.this);

        @Override
        protected void onPreExecute() {
            pd.setCancelable(false);
            pd.setTitle("Loading.....");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String result = new ServiceHandler().makeServiceCall(Constants.url_livestreaminglink1);
            Log.e("result:", "" + result);
            // If the reply is not JSON or lacks "link", the exception is dropped and link keeps
            // its previous value, null on the first try, which onPostExecute reports.
            try {
                JSONObject jsonObject = new JSONObject(result);
                link = jsonObject.getString("link");
                Log.e("version:", "version" + link);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            pd.dismiss();

            // No link came back, so there is no stream to play.
            if (link == null) {
                Toast.makeText(Live1.this, "Cant play  live Video", Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            // A second dialog, because the first one is already dismissed while the player still
            // has to connect and buffer.
            progressDialog = ProgressDialog.show(Live1.this, "", "Loading...", true);

            myVideoView.setVideoURI(Uri.parse(link));

            // Playback starts only once preparation completes, and the dialog is closed at that
            // same moment.
            myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {

                    progressDialog.dismiss();
                    myVideoView.start();

                }
            });

            myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    // The screen stays open underneath, so the dialog has to be dismissed here
                    // before the home screen opens.
                    progressDialog.dismiss();
                    Toast.makeText(Live1.this, "Cant play  live Video", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(Live1.this, HomeActivity.class));

                    // Returning true marks the error as handled, so the player does not call a
                    // completion listener afterwards.
                    return true;
                }
            });
        }
    }


    /**
     * A load still running when the screen goes, as on rotation, is cancelled so onPostExecute
     * never reaches the dead screen, and the dialogs go with the screen.
     */
    @Override
    protected void onDestroy() {
        // Cancelling a task that has already finished has no effect, and neither does dismissing a
        // dialog that is no longer showing.
        ash.cancel(true);
        ash.pd.dismiss();
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the default state is saved; link and playback position are not kept, so a rotation
        // runs onCreate again and fetches the link anew.
        super.onSaveInstanceState(savedInstanceState);
    }


    // Go back to the home screen on backpress
    @Override
    public void onBackPressed() {

        new AlertDialog.Builder(Live1.this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Alert..!")
                .setMessage("Are you sure you want to exit?")
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Yes opens a new home screen and finishes this one, so onDestroy runs its
                // cleanup.
                Intent intent = new Intent(Live1.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        })
                .show();
    }
}
