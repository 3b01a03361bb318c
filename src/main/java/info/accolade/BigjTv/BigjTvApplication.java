package info.accolade.BigjTv;

import android.app.Application;

import com.androidquery.util.AQUtility;
import com.google.firebase.FirebaseApp;

/**
 * The app's start: the activities hand AQUtility.getContext() to their adapters and layout
 * managers, and HomeActivity asks FirebaseInstanceId for the messaging token.
 */
public class BigjTvApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AQUtility.setContext(this);
        FirebaseApp.initializeApp(this);
    }
}
