/*
 * Plays a live video stream whose address is fetched when the screen opens. onCreate starts an
 * AsyncHelper task, which shows a loading dialog, calls a fixed service address through
 * ServiceHandler on a worker thread and stores the JSON "link" value in the activity's link field.
 * onPostExecute then either closes the screen when no link came back, or hands the link to the
 * VideoView behind a second dialog that the prepared or error listener closes. onDestroy cancels
 * the task and closes both dialogs.
 */
package info.accolade.BigjTv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import info.accolade.BigjTv.utils.Constants;

import org.json.JSONObject;

public class Live2  extends AppCompatActivity {

        VideoView myVideoView;
        /**
         * Written by doInBackground on the worker thread and read by onPostExecute, which
         * AsyncTask runs on the main thread only after doInBackground has returned.
         */
        String link;
        /**
         * Created only once a link has been found, so it is still null when the screen closes on
         * the no-link path; onDestroy checks for that.
         */
        ProgressDialog progressDialog;
        /**
         * Kept in a field so onDestroy can cancel the task and reach its loading dialog.
         */
        AsyncHelper helper;
        private String urlStream;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_live2);
            myVideoView= findViewById(R.id.myVideoView);
            link();

        }

        private void link() {
            // A fresh task is made on each call, since an AsyncTask instance can be executed only
            // once.
            helper = new AsyncHelper();
            helper.execute();
        }

        /**
         * A load still running when the screen goes, as on rotation, is cancelled so
         * onPostExecute never reaches the dead screen, and the dialogs go with the screen.
         */
        @Override
        protected void onDestroy() {
            helper.cancel(true);
            helper.pd.dismiss();
            if (progressDialog != null)
                progressDialog.dismiss();
            super.onDestroy();
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);

        }


        public class AsyncHelper extends AsyncTask<Void,Void,Void> {
            int status;
            /**
             * Built when the task object is constructed in link(), on the main thread, and tied to
             * this activity's context.
             */
            ProgressDialog pd = new ProgressDialog(Live2.this);


            @Override
            protected void onPreExecute() {
                // Not cancelable, so the user cannot close it by tapping outside or pressing back;
                // onPostExecute or onDestroy closes it.
                pd.setCancelable(false);
                pd.setTitle("Loading.....");
                pd.show();}
            @Override
            protected Void doInBackground(Void... v) {
                String url = Constants.url_livestreaminglink2;
                String result = new ServiceHandler().makeServiceCall(url);
                Log.e("result:",""+result);
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // If the response is not JSON or has no "link" key, the exception is swallowed
                    // and link keeps whatever value it had before, null on the first try, which
                    // onPostExecute reports.
                    link= jsonObject.getString("link");
                    Log.e("version:",""+"version" +link);
                }catch (Exception e)
                {

                }
                return null;
            }
            @Override
            protected void onPostExecute(Void v) {
                pd.dismiss();

                // No link came back, so there is no stream to play.
                if (link == null) {
                    Toast.makeText(Live2.this, "Cant play  live Video", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                // Indeterminate dialog that stays up while the stream buffers; whichever of the
                // prepared or error listeners fires first closes it.
                progressDialog = ProgressDialog.show(Live2.this, "", "Loading...", true);

                myVideoView.setVideoURI(Uri.parse(link));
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

                        progressDialog.dismiss();
                        Toast.makeText(Live2.this, "Cant play  live Video", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(Live2.this, HomeActivity.class));
                        // Returning true marks the error as handled, so VideoView shows no error
                        // dialog of its own and no completion callback follows.
                        return true;
                    }
                });
            }
        }
    }
