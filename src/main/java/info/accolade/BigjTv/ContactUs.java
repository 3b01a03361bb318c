/*
 * Downloads the song list from the server and shows it in a vertical list that narrows as the user
 * types in the search field, matching titles without regard to case. onCreate sets up the text
 * watcher, shows a blocking progress dialog and starts _loadSongData. The callback checks the
 * reply step by step and either builds the adapter or calls showAlertDialog with a message. filter
 * always starts from the full downloaded list held in modals, so deleting characters brings
 * entries back. Every alert offers Retry, which reloads, or Home, which opens HomeActivity and
 * closes this screen.
 */
package info.accolade.BigjTv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import info.accolade.BigjTv.Adapter.SearchAdapter;
import info.accolade.BigjTv.modal.SongDataModal;
import info.accolade.BigjTv.modal.SongModal;
import info.accolade.BigjTv.utils.ApiClient;
import info.accolade.BigjTv.utils.ApiIterface;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUs extends AppCompatActivity {
ApiIterface apiInterface;
ProgressDialog progressDialog;
Call<SongModal> responseCall;
TextInputEditText editText;
/**
 * The full, unfiltered list from the last successful load; filter only reads it.
 */
ArrayList<SongDataModal> modals=new ArrayList<>();
/**
 * Stays null until the first non-empty load, so filter checks it before use.
 */
private SearchAdapter adapter;
RecyclerView recycle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        editText = findViewById(R.id.searchText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including edits made before the songs arrive, while modals
                // is still empty.
                filter(s.toString());
            }
        });
        progressDialog = new ProgressDialog(this, R.style.AlertDialog);
        progressDialog.setTitle(R.string.alert_title);
        progressDialog.setMessage(getString(R.string.alert_message));
        progressDialog.setCancelable(false);
        progressDialog.setIcon(R.drawable.logo2);

        progressDialog.show();
        recycle=findViewById(R.id.search_recycler);
        recycle.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL, false));
        _loadSongData();

    }

    private void _loadSongData() {
        apiInterface = ApiClient.getApiClient().create(ApiIterface.class);
        responseCall = apiInterface.getSongResponse();
        responseCall.enqueue(new Callback<SongModal>()
        {
            @Override
            public void onResponse(@NonNull Call<SongModal> call, @NonNull Response<SongModal> response)
            {
                progressDialog.dismiss();
                try
                {
                    // The checks run in order: HTTP status, body present, success flag, song list
                    // present, list non-empty. The first one that fails picks the alert message,
                    // and only when all of them pass is the list shown.
                    if (response.isSuccessful())
                    {
                        if (response.body() != null)
                        {
                            if (response.body().getSuccess())
                            {
                                if (response.body().getSong() != null)
                                {
                                    modals = new ArrayList<>(response.body().getSong());
                                    // An empty song list gets the same alert as a missing one.
                                    if (modals.size() > 0){
                                        adapter = new SearchAdapter(ContactUs.this, modals);
                                        recycle.setAdapter(adapter);
                                        // Text typed while the songs loaded filters them now.
                                        filter(editText.getText().toString());
                                    }
                                    else
                                    {
                                        showAlertDialog("Oops, No trainer found..!");
                                    }
                                } else

                                {
                                    Log.e("Un-success1", "un-success response1 - from server");

                                    showAlertDialog("Oops, No trainer found..!");
                                }
                            } else

                            {
                                Log.e("Un-success", "un-success response - from server");
                                // When the server reports failure, its own message is shown.
                                showAlertDialog(response.body().getMessage());
                            }
                        } else

                        {
                            Log.e("Empty body response", "");
                            showAlertDialog("Unable to process your request, Kindly try after sometimes..!");
                        }
                    } else

                    {
                        Log.e("Un-success response", "");
                        showAlertDialog("Unable to process your request, Kindly try after sometimes..!");
                    }
                } catch (Exception e)
                {
                    // Any exception thrown in the chain above, such as while building the adapter,
                    // ends in the generic alert with Retry.
                    Log.e("Exception", e.getMessage());
                    showAlertDialog("Unable to process your request, Kindly try after sometimes..!");
                }
            }

            @Override
            public void onFailure(@NonNull Call<SongModal> call, @NonNull Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                progressDialog.dismiss();
                Log.e("Throwable", "" + t.getMessage());
                // A SocketTimeoutException asks the user to try later, a ConnectException asks
                // them to check Wi-Fi or mobile data, and anything else gets the generic message.
                if (t instanceof SocketTimeoutException)
                {
                    showAlertDialog("Unable to connect server, Kindly try after sometimes..!");
                } else if (t instanceof ConnectException)
                {
                    showAlertDialog("Unable to connect server, make sure that Wi-Fi or mobile " +
                            "data is turned on..!");
                } else
                {
                    showAlertDialog("Unable to process your request, Kindly try after sometimes..!");
                }
            }
        });
    }
    /**
     * Shared by every failure path. The dialog can't be closed with Back or by tapping outside it,
     * so the user must choose Retry or Home.
     */
    private void showAlertDialog(String message){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(R.drawable.logo2);
        alert.setCancelable(false);
        alert.setTitle(R.string.alert);
        alert.setMessage(message);
        alert.setPositiveButton("Retry"
                , new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        // Starts a new request, which replaces responseCall, so onDestroy cancels
                        // the newest one.
                        progressDialog.show();
                        _loadSongData();
                    }
                });
        alert.setNegativeButton("Home"
                , new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        arg0.cancel();
                        // Finishing after the start keeps Back on HomeActivity from returning
                        // here.
                        startActivity(new Intent(ContactUs.this, HomeActivity.class));
                        finish();
                    }
                });
        alert.show();
    }
    /**
     * Case is ignored because both sides are lowercased, so "Grace" matches the title "Amazing
     * grace". Empty text matches every title, since every string contains "".
     */
    private void filter(String text){
        // Built anew from modals on each call, so the adapter's list is replaced rather than
        // narrowed further.
        ArrayList<SongDataModal> filteredList=new ArrayList<>();
        for (SongDataModal item : modals)
        {
            if (item.getTitle().toLowerCase().contains(text.toLowerCase()))
            {
                filteredList.add(item);
            }
        }
        // Until the songs load there is no adapter; onResponse filters them then.
        if (adapter != null)
            adapter.filterList(filteredList);
    }

    /**
     * A request still pending when the screen goes, as on rotation, is cancelled so its callback
     * never reaches the dead screen, and the progress dialog goes with the screen.
     */
    @Override
    protected void onDestroy() {
        responseCall.cancel();
        progressDialog.dismiss();
        super.onDestroy();
    }
}
