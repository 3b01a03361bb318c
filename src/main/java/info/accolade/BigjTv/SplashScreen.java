/*
 * Waits three seconds on the splash layout, then opens HomeActivity when the "dataDetails"
 * preferences hold isDataSent as true and DataActivity otherwise, finishing itself so Back does
 * not return here.
 */
package info.accolade.BigjTv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);


            // The preference is read inside the delayed task, 3000 ms later on the main thread,
            // not when onCreate runs.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                SharedPreferences sharedPreferences = getSharedPreferences("dataDetails", MODE_PRIVATE);
                Log.e("isDataSent",""+ sharedPreferences.getBoolean("isDataSent", false));

                if(sharedPreferences.getBoolean("isDataSent", false)){

                    startActivity(new Intent(this, HomeActivity.class));

                }else{
                    startActivity(new Intent(this, DataActivity.class));
                }
                // Finished after either start, so the splash leaves the back stack.
                finish();
            }, 3000);

    }
}
