/*
 * Reads short_title and short_url from the intent, shows the title and gives the URL to a
 * VideoView, with an indeterminate progress dialog covering the wait. When preparation succeeds
 * the dialog closes and playback starts; on an error it closes, a toast appears and the screen
 * finishes.
 */
package info.accolade.BigjTv;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a short's title and plays its url, as Live1 plays the live link.
 */
public class ViewShortsActivity extends AppCompatActivity {
    VideoView myVideoView;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_shorts);

        ((TextView) findViewById(R.id.shortTitle)).setText(getIntent().getStringExtra("short_title"));
        myVideoView = findViewById(R.id.shortVideoView);

        progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        myVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("short_url")));
        myVideoView.setOnPreparedListener(mp -> {
            progressDialog.dismiss();
            myVideoView.start();
        });
        myVideoView.setOnErrorListener((mp, what, extra) -> {
            progressDialog.dismiss();
            Toast.makeText(ViewShortsActivity.this, "Cant play this short", Toast.LENGTH_LONG).show();
            finish();
            // Returning true tells the player the error is handled, so VideoView shows no error
            // dialog of its own and no completion callback follows.
            return true;
        });
    }
}
