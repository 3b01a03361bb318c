/*
 * Shows one poll question with four answer choices fetched for the phone and country stored on the
 * device, and sends the chosen answer back. onCreate reads the stored values, wires the views,
 * shows a blocking progress dialog and calls loadQuizData. Its callback fills the question and
 * choices and, when the user has not voted yet, keeps qid and the four answer strings that the
 * radio-group listener copies into answer. Submit goes through _checkValidation, which needs a
 * pick before _sendData posts phone, country, qid and answer. Each request is kept in callApi so
 * onDestroy can cancel the latest one; load errors open showAlertDialog2 and send errors open
 * showAlertDialog.
 */
package info.accolade.BigjTv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import info.accolade.BigjTv.modal.DefaultModal;
import info.accolade.BigjTv.modal.VoteModel;
import info.accolade.BigjTv.utils.ApiClient;
import info.accolade.BigjTv.utils.ApiIterface;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizActivity extends AppCompatActivity {


    /**
     * One dialog is shared by both requests: it is shown before each request starts and dismissed
     * first thing in each callback.
     */
    ProgressDialog progressDialog;
    /**
     * Holds whichever call was started last, a VoteModel load or a DefaultModal send, hence the
     * wildcard type.
     */
    Call<?> callApi;
    ImageView exit_icon;
    MaterialButton submit;
    RadioGroup chipGroup;
    RadioButton ans1,ans2,ans3,ans4;
    TextView vquestion,vhome;
    /**
     * Set true by the radio-group listener on the first pick of any of the four buttons and never
     * set back to false.
     */
    Boolean isChecked =false;
    /**
     * Text of the picked choice, copied from answer1 to answer4; this string, not a button index,
     * is what _sendData posts.
     */
    String answer="";
    String uid="";
    /**
     * These stay null until a load reports that the user has not voted yet.
     */
    String answer1,answer2,answer3,answer4;
    /**
     * Replaced by the server's question id when a load reports no earlier vote; _sendData posts
     * whatever value it holds.
     */
    String qid="0";
    /**
     * Both defaults are overwritten in onCreate, and a missing preference key gives an empty
     * string, not these values.
     */
    String user_phone="0000000000";
    String user_country="India";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        // This is the same "dataDetails" file that SplashScreen reads for isDataSent.
        SharedPreferences sharedPreferences = getSharedPreferences("dataDetails", MODE_PRIVATE);
        // With an empty default, a device that never stored its country sends "" rather than the
        // field's initial value.
        user_country = sharedPreferences.getString("country","");
        user_phone = sharedPreferences.getString("phone","");

        submit=findViewById(R.id.quizSubmit);
        chipGroup=findViewById(R.id.chipGroup);
        vquestion=findViewById(R.id.questionQuiz);
        ans1=findViewById(R.id.answerOne);
        ans2=findViewById(R.id.answerTwo);
        ans3=findViewById(R.id.answerThree);
        ans4=findViewById(R.id.answerFour);
        exit_icon=findViewById(R.id.backQuizButton);

        // The dialog cannot be cancelled, so the quiz cannot be used until the load callback
        // dismisses it.
        progressDialog=new ProgressDialog(QuizActivity.this,R.style.AlertDialog);
        progressDialog.setTitle(R.string.alert_title);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.alert_message));
        progressDialog.setIcon(R.drawable.bigjtvlogo);
        progressDialog.show();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                QuizActivity.this._checkValidation();

            }
        });

        // Each of the four button ids maps to its stored answer text; any other id, such as -1
        // when the group is cleared, leaves isChecked and answer unchanged.
        chipGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(checkedId == R.id.answerOne){
                    isChecked = true;
                    answer=answer1;
                }else if(checkedId == R.id.answerTwo){
                    isChecked = true;
                    answer=answer2;
                }else if(checkedId == R.id.answerThree){
                    isChecked = true;
                    answer=answer3;
                }else if(checkedId == R.id.answerFour){
                    isChecked = true;
                    answer=answer4;
                }
            }
        });



        exit_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                QuizActivity.this.finish();

            }
        });

        // Runs after every listener is attached, so a fast response still finds the views wired.
        loadQuizData();

    }

    /**
     * Loads the open poll for the stored phone and country and chooses one outcome: fill the quiz,
     * say the user already voted, say no poll is open, or offer a retry.
     */
    private void loadQuizData() {

        ApiIterface apiIterface = ApiClient.getApiClient().create(ApiIterface.class);
        Call<VoteModel> callApi = apiIterface.getVoteDataResponse(user_phone,user_country);
        // The field copy is what onDestroy cancels and what onFailure checks through
        // call.isCanceled().
        this.callApi = callApi;
        callApi.enqueue(new Callback<VoteModel>() {
            @Override
            public void onResponse(Call<VoteModel> call, Response<VoteModel> response) {
                // Dismissed before any branch, so every outcome, including the catch, leaves the
                // spinner gone.
                progressDialog.dismiss();
                // Any exception thrown while reading the body or filling the views ends in the
                // catch, which shows the generic retry dialog.
                try {
                    if (response.isSuccessful()) {

                        if (response.body() != null) {

                            // Checks run in a fixed order: HTTP success, a non-null body, the
                            // server's success flag, then the vote flag, then the voted flag.
                            if (response.body().getSuccess()) {

                                // A false vote flag means there is nothing to answer, so the
                                // server's message is shown with Home as the only way out.
                                if(response.body().getVote()){

                                    // The texts are filled before the voted check, so a user who
                                    // already voted sees the question behind the dialog.
                                    vquestion.setText(response.body().getQuestion());
                                    ans1.setText(response.body().getAnswer1());
                                    ans2.setText(response.body().getAnswer2());
                                    ans3.setText(response.body().getAnswer3());
                                    ans4.setText(response.body().getAnswer4());

                                    // An earlier vote gives a dialog that cannot be cancelled and
                                    // whose only button closes the screen, so no second answer can
                                    // be picked.
                                    if(response.body().getVoted()) {

                                        AlertDialog.Builder builder3 = new AlertDialog.Builder(QuizActivity.this);
                                        builder3.setIcon(R.drawable.bigjtvlogo);
                                        builder3.setTitle(R.string.alert);
                                        builder3.setCancelable(false);
                                        builder3.setMessage(response.body().getMessage());
                                        builder3.setPositiveButton(
                                                "Home",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        QuizActivity.this.finish();
                                                    }
                                                });
                                        builder3.show();

                                    }else{
                                        // Only this branch stores qid and the four answers, which
                                        // the radio listener and _sendData read later.
                                        qid=response.body().getQid();
                                        answer1=response.body().getAnswer1();
                                        answer2=response.body().getAnswer2();
                                        answer3=response.body().getAnswer3();
                                        answer4=response.body().getAnswer4();
                                    }

                                }else{

                                    AlertDialog.Builder builder3 = new AlertDialog.Builder(QuizActivity.this);
                                    builder3.setIcon(R.drawable.bigjtvlogo);
                                    builder3.setTitle(R.string.alert);
                                    builder3.setCancelable(false);
                                    builder3.setMessage(response.body().getMessage());
                                    builder3.setPositiveButton(
                                            "Home",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    QuizActivity.this.finish();
                                                }
                                            });
                                    builder3.show();
                                }

                            } else {
                                Log.e("unsuccess error", "unsuccess");
                                // A body that reports failure shows the server's own message, with
                                // a Retry that reloads the question.
                                showAlertDialog2(response.body().getMessage());
                            }
                        } else {
                            Log.e("Empty body response", "");
                            showAlertDialog2("Unable to process your request, Kindly try after sometimes..");
                        }
                    } else {
                        Log.e("Un-success response", "");
                        showAlertDialog2("Unable to process your request, Kindly try after sometimes..");
                    }

                } catch (Exception e) {
                    Log.e("Exception", "" + e.getMessage());
                    showAlertDialog2("Unable to process your request, Kindly try after sometimes..");
                }

            }

            @Override
            public void onFailure(Call<VoteModel> call, Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                // Failure types map to messages: a timeout asks to try later, a refused connection
                // asks to check Wi-Fi or mobile data, and anything else gets the generic text.
                progressDialog.dismiss();
                Log.e("Throwable", "" + t);
                if (t instanceof SocketTimeoutException) {
                    showAlertDialog2("Unable to connect server, Kindly try after sometimes..");
                } else if (t instanceof ConnectException) {
                    showAlertDialog2("Unable to connect server, make sure that Wi-Fi or mobile data is turned on..");
                } else {
                    showAlertDialog2("Unable to process your request, Kindly try after sometimes..");
                }

            }
        });
    }

    /**
     * Guards Submit: with no pick it shows a dialog whose OK only closes it; otherwise it blocks
     * the screen and sends.
     */
    private void _checkValidation() {

        if(!isChecked){
            AlertDialog.Builder builder3 = new AlertDialog.Builder(QuizActivity.this);
            builder3.setIcon(R.drawable.bigjtvlogo);
            builder3.setTitle(R.string.alert);
            builder3.setCancelable(false);
            builder3.setMessage("Kindly select your answer..!");
            builder3.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder3.show();
        }else{
            // Shown before the request, so the non-cancellable dialog stops a second tap from
            // sending twice.
            progressDialog.show();

            _sendData();
        }
    }

    /**
     * Posts the picked answer for the current question and reports the result; on success OK leads
     * to HomeActivity.
     */
    private void _sendData() {

        ApiIterface apiIterface = ApiClient.getApiClient().create(ApiIterface.class);
        // Reads qid and answer as they are now, so Retry from showAlertDialog sends the same pair
        // again.
        Call<DefaultModal> callApi = apiIterface.getVoteResponse(user_phone,user_country,qid,answer);
        // Replaces the load call in the field, so onDestroy now cancels the send.
        this.callApi = callApi;
        callApi.enqueue(new Callback<DefaultModal>() {
            @Override
            public void onResponse(Call<DefaultModal> call, Response<DefaultModal> response) {
                progressDialog.dismiss();
                try {
                    if (response.isSuccessful()) {

                        if (response.body() != null) {

                            if (response.body().getSuccess()) {

                                AlertDialog.Builder builder3 = new AlertDialog.Builder(QuizActivity.this);
                                builder3.setIcon(R.drawable.bigjtvlogo);
                                builder3.setTitle("Thank You..!!");
                                builder3.setCancelable(false);
                                builder3.setMessage("Your answer has been submitted successfully..!");
                                builder3.setPositiveButton(
                                        "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // HomeActivity is started and this screen finished,
                                                // so Back does not return to an answered quiz.
                                                startActivity(new Intent(QuizActivity.this,HomeActivity.class));
                                                QuizActivity.this.finish();
                                            }
                                        });
                                builder3.show();

                            } else {
                                Log.e("unsuccess error", "unsuccess");
                                // Unlike the load path, failures here use showAlertDialog, whose
                                // Retry sends again rather than reloading.
                                showAlertDialog(response.body().getMessage());
                            }
                        } else {
                            Log.e("Empty body response", "");
                            showAlertDialog("Unable to process your request, Kindly try after sometimes..");
                        }
                    } else {
                        Log.e("Un-success response", "");
                        showAlertDialog("Unable to process your request, Kindly try after sometimes..");
                    }

                } catch (Exception e) {
                    Log.e("Exception", "" + e.getMessage());
                    showAlertDialog("Unable to process your request, Kindly try after sometimes..");
                }

            }

            @Override
            public void onFailure(Call<DefaultModal> call, Throwable t) {
                // A request cancelled in onDestroy has no screen left to tell.
                if (call.isCanceled())
                    return;
                progressDialog.dismiss();
                Log.e("Throwable", "" + t);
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
     * Error dialog for the send step: Retry shows the progress dialog and calls _sendData again,
     * Home closes the screen; it cannot be cancelled, so one of the two must be chosen.
     */
    private void showAlertDialog(String message) {

        AlertDialog.Builder builder3 = new AlertDialog.Builder(QuizActivity.this);
        builder3.setIcon(R.drawable.bigjtvlogo);
        builder3.setTitle(R.string.alert);
        builder3.setCancelable(false);
        builder3.setMessage(message);
        builder3.setPositiveButton(
                "Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        progressDialog.show();
                        _sendData();

                    }
                });
        builder3.setNegativeButton(
                "Home",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        QuizActivity.this.finish();

                    }
                });

        builder3.show();

    }


    /**
     * Error dialog for the load step: same layout as showAlertDialog, but Retry calls loadQuizData
     * so the question is fetched again.
     */
    private void showAlertDialog2(String message) {

        AlertDialog.Builder builder3 = new AlertDialog.Builder(QuizActivity.this);
        builder3.setIcon(R.drawable.bigjtvlogo);
        builder3.setTitle(R.string.alert);
        builder3.setCancelable(false);
        builder3.setMessage(message);
        builder3.setPositiveButton(
                "Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        progressDialog.show();
                        loadQuizData();

                    }
                });
        builder3.setNegativeButton(
                "Home",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        QuizActivity.this.finish();

                    }
                });

        builder3.show();

    }

    /**
     * A request still pending when the screen goes, as on rotation, is cancelled so its callback
     * never reaches the dead screen, and the progress dialog goes with the screen.
     */
    @Override
    protected void onDestroy() {
        // callApi is always set by the time this runs, because onCreate calls loadQuizData, which
        // assigns it.
        callApi.cancel();
        progressDialog.dismiss();
        super.onDestroy();
    }
}
