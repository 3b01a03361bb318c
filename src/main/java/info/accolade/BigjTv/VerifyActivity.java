/*
 * Reads phone and country from the launching intent, asks for the code and posts all three to the
 * verify endpoint through Retrofit. The reply takes one of three paths. Success saves the details
 * and opens HomeActivity, a refusal from the server shows the server's message, and an HTTP or
 * network failure shows a fixed message picked by the kind of error. Each error alert offers
 * Retry, which resends the last code entered, so the submit, send and alert steps form a loop
 * bracketed by the progress dialog.
 */
package info.accolade.BigjTv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import info.accolade.BigjTv.modal.DefaultModal;
import info.accolade.BigjTv.utils.ApiClient;
import info.accolade.BigjTv.utils.ApiIterface;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks for the code the server sent to the phone that DataActivity registered, and sends it back
 * with the phone and country. On success the number is marked sent in "dataDetails", as
 * DataActivity does for other countries, and the user goes to HomeActivity.
 */
public class VerifyActivity extends AppCompatActivity {
    TextInputEditText ed_code;
    /**
     * code is a field because Retry calls _sendCode again without rereading the input box.
     */
    String phone, country, code;
    /**
     * Not cancelable, so the screen is blocked while a request is out; the callbacks dismiss it
     * before showing an alert or moving on.
     */
    ProgressDialog progressDialog;
    /**
     * Kept so onDestroy can cancel the request in flight; each send replaces it.
     */
    Call<DefaultModal> responseCall;
    ApiIterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);

        phone = getIntent().getStringExtra("phone");
        country = getIntent().getStringExtra("country");

        ed_code = findViewById(R.id.verify_code);
        ((TextView) findViewById(R.id.verifyPhone)).setText("Enter the code sent to " + phone);

        progressDialog = new ProgressDialog(this, R.style.AlertDialog);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.alert_title);
        progressDialog.setMessage(getString(R.string.alert_message));
        progressDialog.setIcon(R.mipmap.ic_launcher);
    }

    /**
     * Click handler named in the layout, which needs this public form with one View argument.
     * Empty or all-space input stops here with an error on the field, so the server never gets a
     * blank code.
     */
    public void verifySubmit(View view) {
        // trim means " 1234 " is sent as "1234", and input of only spaces counts as empty.
        code = Objects.requireNonNull(ed_code.getText()).toString().trim();
        if (code.isEmpty()) {
            ed_code.setError("Kindly Enter the Code");
            ed_code.requestFocus();
        } else {
            progressDialog.show();
            _sendCode();
        }
    }

    private void _sendCode() {
        apiInterface = ApiClient.getApiClient().create(ApiIterface.class);
        responseCall = apiInterface.getVerifyResponse(phone, country, code);
        responseCall.enqueue(new Callback<DefaultModal>() {
            @Override
            public void onResponse(@NonNull Call<DefaultModal> call, @NonNull Response<DefaultModal> response) {
                progressDialog.dismiss();
                // Both checks are needed: isSuccessful covers only 2xx statuses, and Retrofit
                // gives a null body for a 204 or 205 reply.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getSuccess()) {
                        Toast.makeText(VerifyActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        SharedPreferences sharedPreferences = getSharedPreferences("dataDetails", MODE_PRIVATE);
                        SharedPreferences.Editor myEdit = sharedPreferences.edit();
                        // apply writes to disk in the background, so starting HomeActivity below
                        // does not wait on storage.
                        myEdit.putBoolean("isDataSent", true);
                        myEdit.putString("phone", phone);
                        myEdit.putString("country", country);
                        myEdit.apply();
                        startActivity(new Intent(VerifyActivity.this, HomeActivity.class));
                    } else {
                        showAlertDialog(response.body().getMessage());
                    }
                } else {
                    Log.e("Un-success response", "");
                    showAlertDialog("Unable to process your request, Kindly try after sometimes..");
                }
            }

            @Override
            public void onFailure(@NonNull Call<DefaultModal> call, @NonNull Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                progressDialog.dismiss();
                Log.e("Throwable", "" + t);
                // A timeout while connecting or reading gets the first message and a refused or
                // unreachable connection the second. Anything else, such as a reply Gson cannot
                // parse, gets the third.
                if (t instanceof SocketTimeoutException) {
                    showAlertDialog("Unable to connect server, Kindly try after sometimes..");
                } else if (t instanceof ConnectException) {
                    showAlertDialog("Unable to connect server, make sure that Wi-Fi or mobile data is turned on..");
                } else {
                    showAlertDialog("Unable to process your request, Kindly try after sometimes..");
                }
            }
        });
    }

    /**
     * Cancel only closes the alert, leaving the code in place for editing.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setTitle(R.string.alert);
        alert.setCancelable(false);
        alert.setMessage(message);
        alert.setPositiveButton("Retry", (arg0, arg1) -> {
            progressDialog.show();
            _sendCode();
        });
        alert.setNegativeButton("Cancel", (arg0, arg1) -> arg0.cancel());
        alert.show();
    }

    /**
     * A request still pending when the screen goes, as on rotation, is cancelled so its callback
     * never reaches the dead screen, and the progress dialog goes with the screen.
     */
    @Override
    protected void onDestroy() {
        if (responseCall != null)
            responseCall.cancel();
        progressDialog.dismiss();
        super.onDestroy();
    }
}
