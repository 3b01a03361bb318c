/*
 * Tests for registration. DataActivity checks the phone and email, then posts them with the
 * selected country. A non-Indian number is stored and goes straight home. An Indian number goes to
 * VerifyActivity, which stores the same preference fields only after the server accepts the code.
 * Failures leave the preferences untouched and show an error or a retry dialog.
 */
package info.accolade.BigjTv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.rilixtech.widget.countrycodepicker.Country;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegisterTest extends AppTest {

    /**
     * A success reply shared by the tests whose requests should pass.
     */
    private static final String OK = "{\"success\":true,\"message\":\"done\"}";

    /**
     * The preference file the tests read and seed. Both registration paths write isDataSent, phone
     * and country to it.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dataDetails", Context.MODE_PRIVATE);
    }

    /**
     * Builds a fresh screen for each call. The country is left at its default, which the Indian
     * test shows is India (iso in, code 91).
     */
    private static DataActivity fill(String phone, String email) {
        DataActivity activity = Robolectric.buildActivity(DataActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.data_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.data_email)).setText(email);
        return activity;
    }

    @Test
    public void otherCountryIsStoredAndGoesHome() throws Exception {
        reply("data", OK);
        DataActivity activity = fill("2025550123", "");
        CountryCodePicker picker = activity.findViewById(R.id.ccp);
        // Looks the country up by ISO code instead of a fixed position. If several entries
        // matched, the last one would be selected.
        for (int i = 0; i < picker.getCount(); i++) {
            if (((Country) picker.getItemAtPosition(i)).getIso().equals("us")) picker.setSelection(i);
        }
        // Idles so the selection takes effect before Submit reads it.
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, "Submit");

        assertEquals(HomeActivity.class.getName(), next(activity).getComponent().getClassName());
        // All five fields are sent even when empty, so a blank email still appears as "email=".
        assertEquals("phone=2025550123&email=&country=United States&iso=us&code=1", form("data"));
        assertTrue(prefs().getBoolean("isDataSent", false));
        assertEquals("2025550123", prefs().getString("phone", ""));
        assertEquals("United States", prefs().getString("country", ""));
    }

    @Test
    public void indianNumberGoesToVerifyWithoutStoring() throws Exception {
        reply("data", OK);
        DataActivity activity = fill("9876543210", "Ann.Lee@mail.bigj-tv2.co.in");
        click(activity, "Submit");

        // An Indian number is handed to verification with its phone and country as extras.
        Intent verify = next(activity);
        assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("9876543210", verify.getStringExtra("phone"));
        assertEquals("India", verify.getStringExtra("country"));
        assertEquals("phone=9876543210&email=Ann.Lee@mail.bigj-tv2.co.in&country=India&iso=in&code=91", form("data"));
        // Nothing is stored until the code is verified.
        assertFalse(prefs().contains("isDataSent"));
    }

    @Test
    public void phoneAndEmailChecksStopTheRequest() {
        // Five digits give the "Valid" error, eleven digits give the "10 Digit" error, and a
        // malformed email is refused after the phone passes.
        DataActivity activity = fill("12345", "");
        click(activity, "Submit");
        assertEquals("Kindly Enter Valid Phone Number", ((EditText) activity.findViewById(R.id.data_phone)).getError());

        activity = fill("98765432101", "");
        click(activity, "Submit");
        assertEquals("Kindly Enter 10 Digit Phone Number", ((EditText) activity.findViewById(R.id.data_phone)).getError());

        activity = fill("9876543210", "not-an-email");
        click(activity, "Submit");
        assertEquals("Kindly Enter Valid Email ID", ((EditText) activity.findViewById(R.id.data_email)).getError());
        // None of the three refusals reached the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void serverErrorOffersRetry() throws Exception {
        replyStatus("data", 500);
        DataActivity activity = fill("9876543210", "");
        click(activity, "Submit");
        assertEquals("Unable to process your request, Kindly try after sometimes..", dialogMessage());

        // The success reply is queued before tapping the dialog's positive button, so the resend
        // succeeds and moves on to verification.
        reply("data", OK);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(VerifyActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /**
     * Supplies the same extras DataActivity passes for an Indian number.
     */
    private static VerifyActivity verify() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyActivity.class)
                .putExtra("phone", "9876543210").putExtra("country", "India");
        return Robolectric.buildActivity(VerifyActivity.class, intent).setup().get();
    }

    @Test
    public void verifiedNumberIsStoredAndGoesHome() throws Exception {
        reply("verify", OK);
        VerifyActivity activity = verify();
        ((EditText) activity.findViewById(R.id.verify_code)).setText("123456");
        click(activity, "Verify");

        assertEquals(HomeActivity.class.getName(), next(activity).getComponent().getClassName());
        // The code entered on the screen is posted as the otp field along with the extras.
        assertEquals("phone=9876543210&country=India&otp=123456", form("verify"));
        assertTrue(prefs().getBoolean("isDataSent", false));
        assertEquals("9876543210", prefs().getString("phone", ""));
        assertEquals("India", prefs().getString("country", ""));
    }

    @Test
    public void emptyOrWrongCodeIsRefused() throws Exception {
        reply("verify", "{\"success\":false,\"message\":\"Wrong code\"}");
        VerifyActivity activity = verify();
        click(activity, "Verify");
        // An empty code is refused on the field itself, before any request is made.
        assertEquals("Kindly Enter the Code", ((EditText) activity.findViewById(R.id.verify_code)).getError());
        assertEquals(0, server.getRequestCount());

        ((EditText) activity.findViewById(R.id.verify_code)).setText("000000");
        click(activity, "Verify");
        // With success false, the server's message is shown, no screen is started and the flag
        // stays unset.
        assertEquals("Wrong code", dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(prefs().contains("isDataSent"));
    }
}
