/*
 * Collects a phone number, an optional email and a country, checks them, and posts them to the
 * server. dataSubmit runs _checkValidation, which stores the trimmed inputs in fields and only
 * then shows the progress dialog and calls _sendData. Retry in the failure alert calls _sendData
 * again with those stored fields. On success, an Indian number goes to VerifyActivity with the
 * phone and country as extras, while any other country marks the data as sent in the "dataDetails"
 * preferences and opens HomeActivity. The country fields start as India, "91" and "in" and change
 * only when the picker reports a selection.
 */
package info.accolade.BigjTv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import info.accolade.BigjTv.modal.DefaultModal;
import info.accolade.BigjTv.utils.ApiClient;
import info.accolade.BigjTv.utils.ApiIterface;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataActivity extends AppCompatActivity {
    TextInputEditText ed_phone;
    TextInputEditText ed_email;
    CountryCodePicker country_pikcer;
    /**
     * _checkValidation fills phone and email, and _sendData and onResponse read them. The country
     * fields hold the picker's last choice.
     */
    String phone,email="",country_name ="India" ,country_code="91",country_iso="in";
    ProgressDialog progressDialog;
    /**
     * Null until the first submission passes validation, which is why onDestroy checks it.
     */
    Call<DefaultModal> responseCall;
    ApiIterface apiInterface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);

        ed_phone=findViewById(R.id.data_phone);
        ed_email=findViewById(R.id.data_email);

        country_pikcer=findViewById(R.id.ccp);



        // Created here but shown only when a submission passes validation.
        progressDialog = new ProgressDialog(this, R.style.AlertDialog);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.alert_title);
        progressDialog.setMessage(getString(R.string.alert_message));
        progressDialog.setIcon(R.mipmap.ic_launcher);

        // Keeps all three country fields in step with the picker; the name, ISO code and phone
        // code are all sent to the server.
        country_pikcer.setOnCountryChangeListener(selectedCountry -> {
            country_code= selectedCountry.getPhoneCode();
            country_iso=selectedCountry.getIso();
            country_name=selectedCountry.getName();

        });

    }
    /**
     * All checks run before anything is sent; a failed check only marks a field.
     */
    public void dataSubmit(View view) {
        _checkValidation();
    }

    private void _checkValidation()
    {

        // Trimming removes surrounding spaces, but a space inside the number still fails the digit
        // check below.
        phone = Objects.requireNonNull(ed_phone.getText()).toString().trim();
        email = Objects.requireNonNull(ed_email.getText()).toString().trim();




        // The checks run in order and stop at the first failure, so only one error shows at a
        // time. For example, "98765" has five digits and fails here; "123456789" passes here but,
        // with India selected, fails the 10-digit rule next.
        if (!phone.matches("[0-9]{6,13}"))
        {
            ed_phone.setError("Kindly Enter Valid Phone Number");
            ed_phone.requestFocus();
        } else if (country_name.equals("India") && phone.length() != 10)
        {
            ed_phone.setError("Kindly Enter 10 Digit Phone Number");
            ed_phone.requestFocus();
        } else if (!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches())
        {
            // Reached only for a non-empty email that doesn't match the platform's address
            // pattern; an empty email passes.
            ed_email.setError("Kindly Enter Valid Email ID");
            ed_email.requestFocus();
        }else
        {
            // Shown before the call so it covers the request. Every callback path dismisses it
            // except a cancelled call, whose dialog onDestroy closes.
            progressDialog.show();
            _sendData();
        }
    }
    private void _sendData() {
        apiInterface = ApiClient.getApiClient().create(ApiIterface.class);
        // Sends the stored fields, so a Retry reuses the phone and email from the last validation,
        // while the country fields reflect the picker as it stands now.
        responseCall = apiInterface.getDataResponse(phone, email, country_name, country_iso, country_code);
        responseCall.enqueue(new Callback<DefaultModal>()
        {
            @Override
            public void onResponse(@NonNull Call<DefaultModal> call, @NonNull Response<DefaultModal> response)
            {
                progressDialog.dismiss();
                try
                {
                    if (response.isSuccessful())
                    {
                        if (response.body() != null)
                        {
                            if (response.body().getSuccess())
                            {
                                Toast.makeText(DataActivity.this,response.body().getMessage(),Toast.LENGTH_LONG).show();
                                Intent i;
                                // Indian numbers go to the verification screen, and nothing is
                                // written to the preferences on this path.
                                if(country_name.equals("India")){
                                    i=new Intent(DataActivity.this,VerifyActivity.class);
                                    i.putExtra("phone",phone);
                                    i.putExtra("country",country_name);
                                } else{
                                    SharedPreferences sharedPreferences = getSharedPreferences("dataDetails", MODE_PRIVATE);
                                    SharedPreferences.Editor myEdit = sharedPreferences.edit();
                                    // For a non-Indian number, the flag records that the
                                    // submission went through, and the phone and country are
                                    // stored with it. apply() updates memory at once, so later
                                    // reads see the values.
                                    myEdit.putBoolean("isDataSent", true);
                                    myEdit.putString("phone",phone);
                                    myEdit.putString("country",country_name);

                                    myEdit.apply();
                                    i=new Intent(DataActivity.this,HomeActivity.class);
                                }
                                // This screen is not finished, so Back from the next screen
                                // returns to the form.
                                startActivity(i);

                            } else
                            {
                                Log.e("Connection error", "unable to connection database");
                                // When the server reports failure, its own message is shown.
                                showAlertDialog(response.body().getMessage());
                            }
                        } else
                        {
                            Log.e("Empty body response", "");
                            showAlertDialog("Unable to process your request, Kindly try after sometimes..");
                        }
                    } else
                    {
                        Log.e("Un-success response", "");
                        showAlertDialog("Unable to process your request, Kindly try after sometimes..");
                    }
                } catch (Exception e)
                {
                    Log.e("Exception", e.getMessage());
                    showAlertDialog("Unable to process your request, Kindly try after sometimes..");
                }
            }

            @Override
            public void onFailure(@NonNull Call<DefaultModal> call, @NonNull Throwable t)
            {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                progressDialog.dismiss();
                Log.e("Throwable", "" + t);
                // A timeout asks the user to try later, a refused connection asks them to check
                // Wi-Fi or mobile data, and anything else gets the generic message.
                if (t instanceof SocketTimeoutException)
                {
                    showAlertDialog("Unable to connect server, Kindly try after sometimes..");
                } else if (t instanceof ConnectException)
                {
                    showAlertDialog("Unable to connect server, make sure that Wi-Fi or mobile data is turned on..");
                } else
                {
                    showAlertDialog("Unable to process your request, Kindly try after sometimes..");
                }
            }
        });

    }

    private void showAlertDialog(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setTitle(R.string.alert);
        alert.setCancelable(false);
        alert.setMessage(message);
        alert.setPositiveButton("Retry"
                , (arg0, arg1) ->
                {
                    progressDialog.show();
                    _sendData();
                });
        alert.setNegativeButton("Cancel"
                , (arg0, arg1) ->
                {
                    // Cancel only closes the alert and leaves the form filled in for editing.
                    arg0.cancel();
                });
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
