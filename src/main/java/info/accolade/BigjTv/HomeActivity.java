/*
 * Runs the app's home screen: a grid of cards that open other screens or an outside page, an image
 * slider filled from the server, and an options menu for sharing the app. onCreate wires up the
 * cards, reads the saved country and phone, and starts two AsyncTasks if a network is connected.
 * getsliderurl fetches slide names and image links and builds the slides in onPostExecute.
 * AsyncHelper posts the messaging token together with the country and phone. With no connection,
 * the screen shows a managed error dialog instead and starts neither task; both tasks read their
 * inputs from, and write their results into, the activity's fields.
 */
package info.accolade.BigjTv;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.firebase.iid.FirebaseInstanceId;

import info.accolade.BigjTv.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    /**
     * Eight of these cards go through the shared onClick switch; the music and quiz cards get
     * their own listeners in onCreate.
     */
    CardView aboutuscardId, contactusid, youtubevideoscardId, playerrequestcardId, foundertalkcardId, livestream1Id,
            newscardId, bibleCard, music_card, quizcard;
    SliderLayout sliderLayout;
    /**
     * The id passed to showDialog and matched in onCreateDialog.
     */
    static final int DIALOG_ERROR_CONNECTION = 1;
    String token, user_country, user_phone;
    /**
     * Maps each slide name to its image link. AddImagesUrlOnline builds it and the slider loop
     * reads it, so a repeated name keeps only its last link and yields a single slide.
     */
    HashMap<String, String> HashMapForURL;
    /**
     * Parallel arrays from the slider reply: index i of each array belongs to the same reply
     * entry, as long as no entry was cut short.
     */
    String[] linknameArr, linkurlArr;
    String link;
    Toolbar toolbar;
    /**
     * Kept as fields so onDestroy can reach each task and its dialog; both stay null when the
     * screen starts offline.
     */
    AsyncHelper asyncHelper;
    getsliderurl gsu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("BIGJTv");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        aboutuscardId = findViewById(R.id.aboutuscardId);
        contactusid = findViewById(R.id.contactuscardId);
        youtubevideoscardId = findViewById(R.id.youtubevideoscardId);
        playerrequestcardId = findViewById(R.id.playerrequestcardId);
        foundertalkcardId = findViewById(R.id.foundertalkcardId);
        livestream1Id = findViewById(R.id.livestream1Id);
        music_card = findViewById(R.id.musicCard);
        newscardId = findViewById(R.id.newscardId);
        bibleCard = findViewById(R.id.bible);
        quizcard = findViewById(R.id.quiz);

        aboutuscardId.setOnClickListener(this);
        contactusid.setOnClickListener(this);
        newscardId.setOnClickListener(this);
        youtubevideoscardId.setOnClickListener(this);
        playerrequestcardId.setOnClickListener(this);
        foundertalkcardId.setOnClickListener(this);
        livestream1Id.setOnClickListener(this);
        bibleCard.setOnClickListener(this);


        music_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, MusicActivity.class));
            }
        });
        quizcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, QuizActivity.class));
            }
        });

        sliderLayout = findViewById(R.id.slider);
        // Read once here; AsyncHelper later sends whatever value this holds.
        token = FirebaseInstanceId.getInstance().getToken();

        // Missing keys fall back to empty strings, so both request fields are always present.
        SharedPreferences sharedPreferences = getSharedPreferences("dataDetails",MODE_PRIVATE);
        user_country = sharedPreferences.getString("country","");
        user_phone = sharedPreferences.getString("phone","");

        if (!isOnline(HomeActivity.this)) {

            // The activity builds this dialog through onCreateDialog the first time this id is
            // shown and reuses the same dialog after that.
            showDialog(DIALOG_ERROR_CONNECTION);
        } else {

            // The slider task is started before the token task. Both loading dialogs appear at
            // once, because each onPreExecute runs on the main thread as soon as execute is
            // called, while the default executor runs the two background parts one after the
            // other.
            getsliderurl();
            sendToken();
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {

        // Any id other than DIALOG_ERROR_CONNECTION yields null, so no dialog appears for it.
        switch (id) {
            case DIALOG_ERROR_CONNECTION:
                AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);

                errorDialog.setTitle("No internet connection.");
                errorDialog.setMessage("Please turn on internet connection to continue");
                // OK only closes the dialog; neither task is started from here.
                errorDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog errorAlert = errorDialog.create();
                return errorAlert;
            default:
                break;
        }
        return null;
    }


    /**
     * The tasks run only when online. Their dialogs go with the screen, as on rotation, and the
     * slider load is cancelled so it never fills the dead screen; the token is still sent.
     */
    @Override
    protected void onDestroy() {
        // gsu and asyncHelper are assigned together in the online branch, so checking gsu is
        // enough to cover both dialogs.
        if (gsu != null) {
            gsu.cancel(true);
            gsu.pd.dismiss();
            asyncHelper.pd.dismiss();
        }
        super.onDestroy();
    }

    private void sendToken() {
        asyncHelper = new AsyncHelper();
        asyncHelper.execute();
    }


    public class AsyncHelper extends AsyncTask<Void, Void, Void> {
        int status;
        String message;
        /**
         * Its window belongs to the activity, so it has to be dismissed before the activity is
         * destroyed, which onDestroy does.
         */
        ProgressDialog pd = new ProgressDialog(HomeActivity.this);
        ArrayList<NameValuePair> nameValuePair = new ArrayList<>();


        @Override
        protected void onPreExecute() {
            pd.setCancelable(false);
            pd.setTitle("Loading...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A new AsyncHelper is built for each sendToken call, so this list holds exactly these
            // three pairs.
            nameValuePair.add(new BasicNameValuePair("fcm_token", token));
            nameValuePair.add(new BasicNameValuePair("user_country", user_country));
            nameValuePair.add(new BasicNameValuePair("user_phone", user_phone));


            // The reply is only logged, and no status or message is read from it, so the dialog
            // closes the same way whether the insert worked or not.
            String result = new ServiceHandler().makeServiceCall(Constants.url_fcminsert
                    , nameValuePair);
            Log.e("result1:", "" + result);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            pd.dismiss();
        }
    }

    private void getsliderurl() {

        gsu = new getsliderurl();
        gsu.execute();
    }

    public class getsliderurl extends AsyncTask<Void, Void, Void> {
        int status;
        String message;
        ProgressDialog pd = new ProgressDialog(HomeActivity.this);
        ArrayList<NameValuePair> nameValuePair = new ArrayList<>();
        ArrayList<String> linkname = new ArrayList<>();
        ArrayList<String> linkurl = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            pd.setCancelable(false);
            pd.setTitle("Loading...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The request carries no parameters, because nameValuePair is never filled for this
            // task.
            String result = new ServiceHandler().makeServiceCall(Constants.url_sliderlink
                    , nameValuePair);
            Log.e("value:", "" + nameValuePair);
            Log.e("result:", "" + result);
            try {
                // Expects a JSON array of objects that hold slider_name and slider_link. An
                // exception stops the loop and keeps the entries read so far. If an entry lacks
                // slider_link, its name has already been added, so linkname ends one longer than
                // linkurl.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    linkname.add(jsonObject.getString("slider_name"));
                    linkurl.add(jsonObject.getString("slider_link"));

                    Log.e("name", "" + linkname);
                    Log.e("url", "" + linkurl);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();

            // toArray fills the array it is given when that array is large enough, as it is here,
            // and returns it.
            linknameArr = new String[linkname.size()];
            linknameArr = linkname.toArray(linknameArr);// ArrayList to Array Conversion

            linkurlArr = new String[linkurl.size()];
            linkurlArr = linkurl.toArray(linkurlArr);// ArrayList to Array Conversion

            // Must run before the loop below, which reads the map that this call builds.
            AddImagesUrlOnline();

            // HashMap iteration follows the keys' hashes rather than reply order, so slides can
            // appear in a different order from the one the server sent.
            for (String name : HashMapForURL.keySet()) {
                TextSliderView textSliderView = new TextSliderView(HomeActivity.this);

                textSliderView
                        .description(name)
                        .image(HashMapForURL.get(name))
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(HomeActivity.this);

                // Each slide carries its name under the key extra; onSliderClick receives the
                // slide but does nothing with it.
                textSliderView.bundle(new Bundle());

                textSliderView.getBundle()
                        .putString("extra", name);

                sliderLayout.addSlider(textSliderView);
            }

            sliderLayout.setPresetTransformer(SliderLayout.Transformer.DepthPage);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            sliderLayout.setCustomAnimation(new DescriptionAnimation());
            // Each slide stays for 3000 milliseconds, that is three seconds, before the next one
            // shows.
            sliderLayout.setDuration(3000);
            sliderLayout.addOnPageChangeListener(HomeActivity.this);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action; the music and quiz cards never reach
        // this method because they have their own listeners.
        switch (v.getId()) {
            case R.id.aboutuscardId:
                startActivity(new Intent(HomeActivity.this, AboutUs.class));
                break;
            case R.id.newscardId:
                // The card with id newscardId opens a fixed payment page outside the app.
                navigateRazorPay();
                break;
            case R.id.contactuscardId:
                startActivity(new Intent(HomeActivity.this, ContactUs.class));
                break;
            case R.id.youtubevideoscardId:
                startActivity(new Intent(HomeActivity.this, YoutubeActivity.class));
                break;
            case R.id.playerrequestcardId:
                startActivity(new Intent(HomeActivity.this, PrayerRequest.class));
                break;

            case R.id.foundertalkcardId:
                startActivity(new Intent(HomeActivity.this, FounderTalk.class));
                break;
            case R.id.livestream1Id:
                startActivity(new Intent(HomeActivity.this, Live1.class));
                break;
            case R.id.bible:
                startActivity(new Intent(HomeActivity.this, BibleActivity.class));
                break;
        }

    }

    private void navigateRazorPay(){

        Uri uri = Uri.parse("https://razorpay.com/payment-button/PAYMENT_BUTTON_ID/view/?utm_source=payment_button&utm_medium=button&utm_campaign=payment_button");
        // ACTION_VIEW on a web address lets the system pick a browser; if no app can handle it,
        // startActivity throws.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }


    public void AddImagesUrlOnline()
    {
        try
        {
            // A new map is built on each call, so entries from an earlier load are never mixed
            // into this one.
            HashMapForURL = new HashMap<>();
            // The loop is bounded by the link count, so a trailing extra name is dropped. With
            // names A, B, C and links a, b, the map ends as A to a and B to b.
            for (int i = 0; i < linkurlArr.length; i++) {
                HashMapForURL.put(linknameArr[i],
                        linkurlArr[i]);
            }

            // With an empty reply both arrays have length 0, so these reads throw; the catch logs
            // the error, and the map, already built but empty, yields no slides.
            Log.e("linknameArr: ", "linknameArr===" + linknameArr[0]);
            Log.e("linkurlArr: ", "linkurlArr ===" + linkurlArr[0]);

        } catch (Exception e) {
            Log.e("Error", "");
        }
    }


    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    //Menu for sharing App to social media
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.share, menu);
        // Returning true makes the inflated share menu visible.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Every item, share included, is also passed to the superclass afterwards.
        if (id == R.id.share) {

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "BIGJTv");
            String sAux = "Download your app here ";
            sAux = sAux + "https://play.google.com/store/apps/details?id=info.accolade.BigjTv";
            i.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
            // The chooser lets the user pick the app that receives the subject and text.
            startActivity(Intent.createChooser(i, "Sharing Option"));
        }
        return super.onOptionsItemSelected(item);
    }


    // Check internet connectivity
    public boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here; a network that is still connecting also counts as offline.
        return (networkInfo != null && networkInfo.isConnected());
    }

    // Exit from Application on backpress
    @Override
    public void onBackPressed() {

        new AlertDialog.Builder(HomeActivity.this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Alert..!")
                .setMessage("Are you sure you want to exit?")
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Yes sends the user to the launcher's home screen. This activity is not finished,
                // so the app stays in the background.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        })
                .show();
    }
}
