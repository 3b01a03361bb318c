/*
 * Tests the home screen and the About Us screen with a registered user. Before each test
 * "dataDetails" is marked as sent and holds a phone number and a country, which are the values
 * these screens post. The home test checks the slider, the token post, each card's target screen,
 * the share menu and the exit prompt. The offline test checks that only the connection dialog
 * appears and no request is sent. The About Us test checks dialing and the confirmed account
 * deletion, which clears the stored registration.
 */
package info.accolade.BigjTv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daimajia.slider.library.SliderLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class HomeTest extends AppTest {

    private SharedPreferences prefs;

    @Before
    public void registered() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("dataDetails", Context.MODE_PRIVATE);
        // commit writes synchronously, so the values are stored before any screen is built and
        // reads them.
        prefs.edit().putBoolean("isDataSent", true).putString("phone", "9876543210").putString("country", "India").commit();
    }

    @Test
    public void homeFillsSliderPostsTokenAndOpensEachSection() throws Exception {
        // The slider image points at port 1, where nothing listens; only the slide's description
        // is checked.
        reply("slider", "[{\"slider_name\":\"Sunday\",\"slider_link\":\"http://127.0.0.1:1/a.png\"}]");
        reply("fcm_insert", "{\"success\":true}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // Only the end of the token form is checked: country, then phone, as seeded in the
        // preferences.
        assertTrue(form("fcm_insert").endsWith("user_country=India&user_phone=9876543210"));
        SliderLayout slider = home.findViewById(R.id.slider);
        idleUntil(() -> slider.getCurrentSlider() != null);
        assertEquals("Sunday", slider.getCurrentSlider().getDescription());

        // LinkedHashMap keeps the clicks in a fixed order. Each click's started intent is taken
        // before the next click, so every assertion sees its own card's intent.
        Map<Integer, Class<?>> cards = new LinkedHashMap<>();
        cards.put(R.id.aboutuscardId, AboutUs.class);
        cards.put(R.id.contactuscardId, ContactUs.class);
        cards.put(R.id.youtubevideoscardId, YoutubeActivity.class);
        cards.put(R.id.playerrequestcardId, PrayerRequest.class);
        cards.put(R.id.foundertalkcardId, FounderTalk.class);
        cards.put(R.id.livestream1Id, Live1.class);
        cards.put(R.id.bible, BibleActivity.class);
        cards.put(R.id.musicCard, MusicActivity.class);
        cards.put(R.id.quiz, QuizActivity.class);
        for (Map.Entry<Integer, Class<?>> card : cards.entrySet()) {
            home.findViewById(card.getKey()).performClick();
            assertEquals(card.getValue().getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The news card opens a web payment-button page instead of a screen, so its intent's data
        // address is checked instead of a class.
        home.findViewById(R.id.newscardId).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().contains("razorpay.com/payment-button"));

        // The share goes through a chooser; the text inside EXTRA_INTENT carries the app's package
        // id.
        shadowOf(home).clickMenuItem(R.id.share);
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=info.accolade.BigjTv"));

        // Back on the home screen asks for confirmation rather than leaving at once.
        home.onBackPressed();
        assertEquals("Are you sure you want to exit?", dialogMessage());
    }

    @Test
    public void offlineShowsOnlyTheConnectionDialog() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as disconnected Wi-Fi, so the home screen's connectivity
        // check fails before any request goes out.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("Please turn on internet connection to continue", dialogMessage());
        // The 200 ms pause gives any stray request time to reach the server, so a count of zero
        // shows that nothing was sent.
        Thread.sleep(200);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aboutUsDialsAndDeletesTheAccountAfterConfirming() throws Exception {
        reply("delete_data", "{\"success\":true,\"message\":\"deleted\"}");
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        // Tapping the phone text starts a dial intent with a tel: address, not a direct call.
        about.findViewById(R.id.txtPhone1).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000000001", dial.getDataString());

        // Deleting asks for confirmation first. The positive button posts the stored phone and
        // country, resets the preferences and opens the data entry screen.
        about.findViewById(R.id.deleteAccount).performClick();
        assertEquals("Are you sure? All information will be deleted. That can't be undone.", dialogMessage());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(DataActivity.class.getName(), next(about).getComponent().getClassName());
        assertEquals("phone=9876543210&country=India", form("delete_data"));
        // isDataSent becomes false, and the phone is overwritten with zeros rather than removed.
        assertFalse(prefs.getBoolean("isDataSent", true));
        assertEquals("0000000000", prefs.getString("phone", ""));
    }
}
