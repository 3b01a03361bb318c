/*
 * Shows the activity_news layout and adds no behaviour of its own.
 */
package info.accolade.BigjTv;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class News extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
	}
}
