/*
 * Shows the founder talk screen from its layout and installs its toolbar as the action bar, titled
 * "Founder Talk" in white text.
 */
package info.accolade.BigjTv;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class FounderTalk extends AppCompatActivity {
Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_founder_talk);
        toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("Founder Talk");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
    }
}
