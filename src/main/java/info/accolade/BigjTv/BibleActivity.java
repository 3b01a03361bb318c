/*
 * Fetches the list of Bible books from the server and shows them in a two-column grid. Tapping a
 * book saves its id and name in the "bible" preferences and opens ChapterAvtivity, which reads
 * those same keys back. onCreate shows a blocking progress dialog before loadData enqueues the
 * request, and the callback dismisses it on every outcome. A failed call goes to checkInternet,
 * which picks between a Retry/Back alert and a no-connection alert whose Retry only checks again.
 * The pending call is kept in a field so onDestroy can cancel it.
 */
package info.accolade.BigjTv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.util.AQUtility;

import info.accolade.BigjTv.Adapter.BookAdapter;
import info.accolade.BigjTv.modal.BookModal;
import info.accolade.BigjTv.utils.ApiClient;
import info.accolade.BigjTv.utils.ApiIterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BibleActivity extends AppCompatActivity {
    ApiIterface apiIterface;
    /**
     * Replaced by a fresh copy of each response body; the click listener looks up the tapped
     * position in whatever list this holds at tap time.
     */
    ArrayList<BookModal> bookModals=new ArrayList<>();
    private BookAdapter bookAdapter;
    BookAdapter.RecyclerViewClickListener listener;
    RecyclerView bookRecycle;
    ProgressDialog progressDialog;
    /**
     * The call in flight, overwritten by each loadData run, so onDestroy cancels the newest one.
     * Inside onResponse the callback parameter of the same name shadows this field.
     */
    Call<List<BookModal>> response;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bible);
        bookRecycle=findViewById(R.id.bookRecycle);
        bookRecycle.setLayoutManager(new GridLayoutManager(AQUtility.getContext(),2));
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        // Not cancelable, so it blocks the screen until the callback dismisses it.
        progressDialog.show();
        loadData();



    }

    private void loadData() {
        // A new service proxy is created on every run, Retry included.
        apiIterface = ApiClient.getApiClient().create(ApiIterface.class);
        response=apiIterface.getBookResponse();
        response.enqueue(new Callback<List<BookModal>>() {
            @Override
            public void onResponse(@NonNull Call<List<BookModal>> call, @NonNull Response<List<BookModal>> response) {
                // Dismissed before anything else, so it goes away on the body check, the null
                // branch and the catch alike.
                progressDialog.dismiss();
                try {
                    List<BookModal> body = response.body();
                    // Retrofit gives a null body for an unsuccessful HTTP reply, so such a reply
                    // ends in the toast and an empty grid rather than an alert.
                    if (body != null) {
                        bookModals = new ArrayList<>(response.body());
                        listener = new BookAdapter.RecyclerViewClickListener() {
                            @Override
                            public void onClick(View v, int position) {
                                // apply() updates the in-memory preferences at once and writes to
                                // disk in the background, so ChapterAvtivity, started just below,
                                // already reads the new values. For example, tapping position 0
                                // stores bookModals.get(0)'s id under "id".
                                SharedPreferences preferences = getSharedPreferences("bible", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("id", bookModals.get(position).getId());
                                editor.putString("book_name", bookModals.get(position).getName());
                                editor.apply();

                                Intent next = new Intent(BibleActivity.this, ChapterAvtivity.class);
                                startActivity(next);
                            }
                        };
                        // A new adapter is set on each successful load, so a Retry replaces the
                        // whole grid instead of adding to it.
                        bookAdapter = new BookAdapter(AQUtility.getContext(), bookModals, listener);
                        bookRecycle.setAdapter(bookAdapter);
                    }else {
                        Log.e("null",""+body);
                        Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e) {
                    // Any exception while building the list lands here. The alert can't be
                    // dismissed and offers only Retry, which shows the progress dialog again and
                    // reruns loadData.
                    new AlertDialog.Builder(BibleActivity.this)
                            .setTitle("Alert..!!")
                            .setMessage("Unable to fetch data..!")
                            .setCancelable(false)
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    progressDialog.show();
                                    loadData();
                                }
                            })
                            .show();
                }
            }
            @Override
            public void onFailure(@NonNull Call<List<BookModal>> call, @NonNull Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                progressDialog.dismiss();
                // A failed call offers Retry whenever a radio still reports being connected.
                checkInternet();
            }
        });
    }

    /**
     * A request still pending when the screen goes, as on rotation, is cancelled so its callback
     * never reaches the dead screen, and the progress dialog goes with the screen.
     */
    @Override
    protected void onDestroy() {
        response.cancel();
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Only the mobile and Wi-Fi network types are checked, so any other connection counts as
     * offline. Retry in the offline alert repeats the check rather than the request.
     */
    private void checkInternet() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // devices without a mobile or Wi-Fi radio report no info for that type
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // With Wi-Fi connected and mobile off, the second clause holds and the Retry/Back alert
        // appears; with both null or disconnected, the offline alert appears instead.
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED))
        {
            // Online, so the server itself failed: the user decides whether to ask again.
            new AlertDialog.Builder(BibleActivity.this)
                    .setTitle("Alert..!!")
                    .setMessage("Unable to fetch data..!")
                    .setCancelable(false)
                    .setPositiveButton("Retry", (dialogInterface, i) -> {
                        progressDialog.show();
                        loadData();
                    })
                    .setNegativeButton("Back", (dialogInterface, i) -> finish())
                    .show();
        } else {
            new AlertDialog.Builder(BibleActivity.this)
                    .setTitle("Alert..!!")
                    .setMessage("No internet connection. Make sure that Wi-Fi or mobile data is " +
                            "turned on.")
                    .setCancelable(false)
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Only checks connectivity again; once a radio reports connected, this
                            // path reaches the other alert, whose Retry reruns loadData.
                            checkInternet();
                        }
                    })
                    .show();
        }
    }

}
