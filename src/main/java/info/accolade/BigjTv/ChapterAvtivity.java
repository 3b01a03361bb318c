/*
 * Loads the chapters of the book chosen in BibleActivity and shows them in a five-column grid.
 * loadData reads the book id and name from the "bible" preferences and asks the server for that
 * book's chapters. Tapping a chapter copies the chapter's id, name and color, together with the
 * book id and name, into the "chapter" preferences and opens MainPageActivity. Progress, retry and
 * connectivity handling follow the same path as in BibleActivity: a blocking dialog from onCreate,
 * a Retry alert when the list can't be built, checkInternet on failure and cancellation in
 * onDestroy.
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

import info.accolade.BigjTv.Adapter.ChapterAdapter;
import info.accolade.BigjTv.modal.ChapterModal;
import info.accolade.BigjTv.utils.ApiClient;
import info.accolade.BigjTv.utils.ApiIterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChapterAvtivity extends AppCompatActivity {
RecyclerView chapterRecycler;
ApiIterface apiIterface;
    private ChapterAdapter chapterAdapter;
    ProgressDialog progressDialog;
    /**
     * The latest chapter request, replaced on every loadData run and cancelled in onDestroy. The
     * callback's own parameter named response shadows it inside onResponse.
     */
    Call<List<ChapterModal>> response;
    ArrayList<ChapterModal> chapterModals=new ArrayList<>();
    ChapterAdapter.RecyclerViewClickListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_avtivity);
        chapterRecycler=findViewById(R.id.chapterRecycle);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Five columns, so a book with ten chapters fills two rows.
        chapterRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(),5));
        loadData();

    }

    private void loadData() {

        // Read again on every run, so a Retry sends whatever BibleActivity stored last.
        SharedPreferences preferences=getSharedPreferences("bible",MODE_PRIVATE);

        // The defaults apply only when no book was stored: the request then goes out for id "1"
        // and the name stays empty.
        final String id=preferences.getString("id","1");
        final String name=preferences.getString("book_name","");
        Log.e("id","book id:"+id);
        Log.e("book name","book name:"+name);

        apiIterface = ApiClient.getApiClient().create(ApiIterface.class);
        // id and name are final so the click listener below can capture them, and each tap stores
        // the book that this list was loaded for.
        response=apiIterface.getChapterResponce(id);
        response.enqueue(new Callback<List<ChapterModal>>() {
            @Override
            public void onResponse(@NonNull Call<List<ChapterModal>> call, @NonNull Response<List<ChapterModal>> response) {
                // Dismissed first, so every path below, the catch included, leaves it closed.
                progressDialog.dismiss();
                try {
                    // Retrofit returns a null body for an unsuccessful HTTP reply; that case only
                    // shows a toast and leaves the grid empty.
                    List<ChapterModal> body = response.body();
                    if (body != null) {
                        chapterModals = new ArrayList<>(response.body());
                        listener = new ChapterAdapter.RecyclerViewClickListener() {
                            @Override
                            public void onClick(View v, int position) {

                                Log.d("clik", "");
                                // These go to a separate "chapter" file, and the book id and name
                                // are copied in so the next screen finds everything in one place.
                                // For example, tapping position 2 stores the third chapter's id,
                                // name and color.
                                SharedPreferences preferences = getSharedPreferences("chapter", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("chapter_id", chapterModals.get(position).getId());
                                editor.putString("book_name", name);
                                editor.putString("book_id", id);
                                editor.putString("name", chapterModals.get(position).getName());
                                editor.putString("color", chapterModals.get(position).getColor());

                                // apply() makes the values visible in memory at once, so
                                // MainPageActivity, started next, reads them even before the disk
                                // write ends.
                                editor.apply();
                                Intent i = new Intent(getApplicationContext(), MainPageActivity.class);
                                startActivity(i);
                            }
                        };
                        // A new adapter on each success, so a Retry replaces the grid instead of
                        // adding to it.
                        chapterAdapter = new ChapterAdapter(AQUtility.getContext(), chapterModals, listener);
                        chapterRecycler.setAdapter(chapterAdapter);
                    }else {
                        Toast.makeText(getApplicationContext(),"No data found",Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    // Any exception while building the list ends in this alert. It can't be
                    // dismissed, and its only button reshows the progress dialog and reruns
                    // loadData.
                    new AlertDialog.Builder(ChapterAvtivity.this)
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
            public void onFailure(@NonNull Call<List<ChapterModal>> call, @NonNull Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                progressDialog.dismiss();
                // When mobile or Wi-Fi reports being connected, the user is offered Retry.
                checkInternet();

            }
        });

    }
    private void checkInternet() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // devices without a mobile or Wi-Fi radio report no info for that type
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED))
        {
            // Online, so the server itself failed: the user decides whether to ask again.
            new AlertDialog.Builder(ChapterAvtivity.this)
                    .setTitle("Alert..!!")
                    .setMessage("Unable to fetch data..!")
                    .setCancelable(false)
                    .setPositiveButton("Retry", (dialogInterface, i) -> {
                        // Retry reruns loadData, which reads the stored book again and sends a new
                        // request.
                        progressDialog.show();
                        loadData();
                    })
                    .setNegativeButton("Back", (dialogInterface, i) -> finish())
                    .show();
        } else {
            new AlertDialog.Builder(ChapterAvtivity.this)
                    .setTitle("Alert..!!")
                    .setMessage("No internet connection. Make sure that Wi-Fi or mobile data is " +
                            "turned on.")
                    .setCancelable(false)
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Only checks connectivity again; the request is resent only once a
                            // radio reports connected and the user presses Retry in the other
                            // alert.
                            checkInternet();
                        }
                    })
                    .show();
        }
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
}
