/*
 * Shows one song's serial number, title and lyrics, copied from the string extras "slno", "title"
 * and "lyrics" of the starting intent into three text views.
 */
package info.accolade.BigjTv;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class LyricsActivity extends AppCompatActivity {

    TextView txt_slno,txt_title,txt_lyrics;
    String slno,title,lyrics;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics);

        // An extra the sender left out comes back null, and setText then shows an empty view.
        slno=getIntent().getStringExtra("slno");
        title=getIntent().getStringExtra("title");
        lyrics=getIntent().getStringExtra("lyrics");

        txt_slno=findViewById(R.id.slNumbers);
        txt_title=findViewById(R.id.songTitles);
        txt_lyrics=findViewById(R.id.songLyrics);

        txt_slno.setText(slno);
        txt_title.setText(title);
        txt_lyrics.setText(lyrics);
    }

}
