/*
 * Collects a name, phone and message, then sends them either as an email through an app chooser or
 * as a prefilled chat message through a web send link. Both paths check the three fields in the
 * same order and stop at the first blank one, marking it with an error.
 */
package info.accolade.BigjTv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class PrayerRequest extends AppCompatActivity {

    EditText txtname, txtphone, txtmessage;
    Button btnsubmit;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer_request);

        txtname = findViewById(R.id.txtName);
        txtphone = findViewById(R.id.txtPhone);
        txtmessage = findViewById(R.id.txtMessage);

        btnsubmit = findViewById(R.id.btnSubmit);


        txtname.requestFocus();
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes whitespace-only input count as empty, but the text placed in the body
                // below is the untrimmed field content.
                if(txtname.getText().toString().trim().isEmpty()){
                    txtname.setError("Kindly enter name");
                    txtname.requestFocus();
                }else if(txtphone.getText().toString().trim().isEmpty()){
                    txtphone.setError("Kindly enter phone number");
                    txtphone.requestFocus();
                }else if(txtmessage.getText().toString().trim().isEmpty()){
                    txtmessage.setError("Kindly enter message");
                    txtmessage.requestFocus();
                }else{
                    String body="Name : " +txtname.getText().toString()+ "\n"
                            +"Phone : " +txtphone.getText().toString()+ "\n"
                            +"Message : " +txtmessage.getText().toString()+ "\n";

                    // ACTION_SENDTO with a bare mailto URI restricts the chooser to email apps.
                    // The recipient, subject and body travel as extras.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{"requests@mail.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Prayer Request from Sample Channel Android App");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                    startActivity(Intent.createChooser(emailIntent, "Email via"));
                }
            }
        });
    }

    /**
     * Its public void (View) signature is the form a layout's android:onClick attribute can bind
     * to. Unlike the email path, it marks a blank field without moving focus to it.
     */
    public void btnWtspClick(View v) {
        if(txtname.getText().toString().trim().isEmpty()){
            txtname.setError("Kindly enter name");
        }else if(txtphone.getText().toString().trim().isEmpty()){
            txtphone.setError("Kindly enter phone number");
        }else if(txtmessage.getText().toString().trim().isEmpty()){
            txtmessage.setError("Kindly enter message");
        }else{
            StringBuilder text = new StringBuilder();
            text.append("Prayer Request from Sample Channel Android App");
            text.append("\n");
            text.append("Name : " +txtname.getText().toString());
            text.append("\n");
            text.append("Phone : " +txtphone.getText().toString());
            text.append("\n");
            text.append("Message : " +txtmessage.getText().toString());

            try {
                Intent sendIntent = new Intent("android.intent.action.VIEW");
                // Uri.encode percent-encodes the spaces and newlines so the whole message survives
                // as one query parameter; a newline becomes %0A.
                sendIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone="+"910000000000" +"&text="+Uri.encode(text.toString())));

                startActivity(sendIntent);
            } catch(Exception e) {
                Toast.makeText(getApplicationContext(), "Unable to send Prayer Request..Kindly try after sometimes", Toast.LENGTH_LONG).show();
            }
        }

    }
}
