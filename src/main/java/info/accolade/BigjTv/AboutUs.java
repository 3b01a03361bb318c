/*
 * Shows two phone numbers that open the dialer when tapped, and an account-deletion action.
 * onCreate reads the stored phone and country from the "dataDetails" preferences. The delete link
 * asks for confirmation, then deleteAccountNow sends those two values to the delete endpoint while
 * a blocking progress dialog is up. On success the stored values are reset and the app restarts at
 * DataActivity. The pending request is kept in a field so onDestroy can cancel it.
 */
package info.accolade.BigjTv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import info.accolade.BigjTv.modal.DefaultModal;
import info.accolade.BigjTv.utils.ApiClient;
import info.accolade.BigjTv.utils.ApiIterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutUs extends AppCompatActivity {

    Toolbar toolbar;
    TextView txtphone1,txtphone2,deleteAccount;
    /**
     * These starting values hold only until onCreate replaces both fields with the stored
     * preferences.
     */
    String user_phone="0000000000";
    String user_country="India";
    ProgressDialog progressDialog;
    /**
     * Null until the first delete starts, which is why onDestroy checks it; each new delete
     * replaces it.
     */
    Call<DefaultModal> call;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        txtphone1 = findViewById(R.id.txtPhone1);
        txtphone2 = findViewById(R.id.txtPhone2);
        deleteAccount = findViewById(R.id.deleteAccount);
        SharedPreferences prefs = getSharedPreferences("dataDetails", MODE_PRIVATE);
        // When a key is absent the fallback is an empty string, not the field's starting value, so
        // an empty phone or country can reach the delete request.
        user_country = prefs.getString("country","");
        user_phone = prefs.getString("phone","");
        progressDialog=new ProgressDialog(this,R.style.AlertDialog);
        progressDialog.setTitle(R.string.alert_title);
        // Back cannot close it, so only the callbacks or onDestroy dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.alert_message));
        progressDialog.setIcon(R.drawable.bigjtvlogo);
        txtphone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer, and the user still has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number is read from the displayed text at tap time, so it always matches
                // what the layout shows.
                intent.setData(Uri.parse("tel:" + txtphone1.getText().toString()));
                startActivity(intent);
            }
        });
        txtphone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + txtphone2.getText().toString()));
                startActivity(intent);
            }
        });
        deleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only from the "Delete" button of this dialog, and "Cancel" just
                // closes it.
                AlertDialog.Builder alert = new AlertDialog.Builder(AboutUs.this);
                alert.setIcon(R.drawable.bigjtvlogo);
                alert.setTitle("Confirm!");
                alert.setMessage("Are you sure? All information will be deleted. That can't be undone.");
                alert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
//Action for "Delete".
                       deleteAccountNow();
                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                alert.show();
            }
        });
    }
    private void deleteAccountNow() {
        // Blocks the screen until a callback dismisses it, so no second delete starts meanwhile.
        progressDialog.show();
        ApiIterface apiService = ApiClient.getApiClient().create(ApiIterface.class);
        // Sends the phone and country read in onCreate, so values changed in preferences later are
        // not seen here.
        call = apiService.getDeleteDataResponse(user_phone,user_country);
        call.enqueue(new Callback<DefaultModal>() {
            @Override
            public void onResponse(@NonNull Call<DefaultModal> call, @NonNull Response<DefaultModal> response) {
                // Dismissed before any branch runs, so every outcome below leaves the screen
                // usable again.
                progressDialog.dismiss();
                try {
                    // A non-2xx reply, an empty body and a body with success false all end in the
                    // same toast; only the last one logs "unsuccess".
                    if (response.isSuccessful()) {
                        DefaultModal m=response.body();
                        if (m!=null){
                            if (m.getSuccess()){
                                Log.e("hi","deleted");
                                SharedPreferences sharedPreferences = getSharedPreferences(
                                        "dataDetails", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // The reset writes the same defaults the fields start with:
                                // isDataSent false, phone "0000000000", country "India".
                                editor.putBoolean("isDataSent", false);
                                editor.putString("phone", "0000000000");
                                editor.putString("country", "India");
                                editor.apply();
                                startActivity(new Intent(AboutUs.this,DataActivity.class));
                                // finishAffinity closes this screen and the ones below it in the
                                // task, so Back cannot return to them after the account is gone.
                                finishAffinity();
                            }else {
                                Log.e("unsuccess error", "unsuccess");
                                Toast.makeText(AboutUs.this, "Oops, Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Log.e("Empty body response", "");
                            Toast.makeText(AboutUs.this, "Oops, Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.e("Un-success response", "");
                        Toast.makeText(AboutUs.this, "Oops, Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    Toast.makeText(AboutUs.this, "Oops, Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<DefaultModal> call, @NonNull Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                progressDialog.dismiss();
                // Concatenating with "" turns the throwable into its string form before logging.
                Log.e("Throwable", "" + t);
                Toast.makeText(AboutUs.this, "Oops, Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * A request still pending when the screen goes, as on rotation, is cancelled so its callback
     * never reaches the dead screen, and the progress dialog goes with the screen.
     */
    @Override
    protected void onDestroy() {
        // Without this check a screen closed before any delete was tried would throw here.
        if (call != null)
            call.cancel();
        progressDialog.dismiss();
        super.onDestroy();
    }
}
