/*
 * Robolectric tests that drive single screens one at a time. Each network reply is queued per path
 * before the activity is built, because the screens send their requests during setup. The tests
 * then idle until the asynchronous result reaches the views. They cover song search and lyrics,
 * the web page's back handling, the prayer form's checks and share intents, the toolbar title,
 * live streams playing a fetched link or closing on a bad reply, news details, and replies that
 * arrive late.
 */
package info.accolade.BigjTv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The screens that show a page, a form, a stream or a song's lyrics. */
public class PagesTest extends AppTest {

    /**
     * Casts the found view to TextView, so it throws ClassCastException if the id names any other
     * kind of view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void songSearchFiltersByTitleAndOpensLyrics() throws Exception {
        // The second title is the only one that contains "rock" in any case, so the filter check
        // below has exactly one expected survivor.
        reply("songs", "{\"success\":true,\"message\":\"\",\"song\":[{\"slno\":\"1\",\"title\":\"Amazing Grace\",\"lyrics\":\"How sweet\"},"
                + "{\"slno\":\"2\",\"title\":\"Rock of Ages\",\"lyrics\":\"Cleft for me\"}]}");
        ContactUs songs = Robolectric.buildActivity(ContactUs.class).setup().get();
        RecyclerView list = songs.findViewById(R.id.search_recycler);
        // Waits for both rows first, so the typed filter is applied to loaded data rather than an
        // empty list.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);

        ((EditText) songs.findViewById(R.id.searchText)).setText("ROCK");
        // Typing "ROCK" must leave only "Rock of Ages", so the filter ignores case.
        idleUntil(() -> list.getChildCount() == 1);
        // Position 0 now refers to the filtered list, so the click opens song 2 and not song 1.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent lyrics = shadowOf(songs).getNextStartedActivity();
        // All three extras must come from the clicked song, which is the contract the lyrics
        // screen test below relies on.
        assertEquals(LyricsActivity.class.getName(), lyrics.getComponent().getClassName());
        assertEquals("2", lyrics.getStringExtra("slno"));
        assertEquals("Rock of Ages", lyrics.getStringExtra("title"));
        assertEquals("Cleft for me", lyrics.getStringExtra("lyrics"));
    }

    @Test
    public void lyricsShowsItsExtras() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyricsActivity.class)
                .putExtra("slno", "2").putExtra("title", "Rock of Ages").putExtra("lyrics", "Cleft for me");
        LyricsActivity lyrics = Robolectric.buildActivity(LyricsActivity.class, intent).setup().get();
        assertEquals("2", text(lyrics, R.id.slNumbers));
        assertEquals("Rock of Ages", text(lyrics, R.id.songTitles));
        assertEquals("Cleft for me", text(lyrics, R.id.songLyrics));
    }

    @Test
    public void youtubePageWalksItsHistoryOnBack() {
        ActivityController<YoutubeActivity> controller = Robolectric.buildActivity(YoutubeActivity.class).setup();
        WebView web = controller.get().findViewById(R.id.webview);
        // Setup loads a fixed channel page into the WebView without any click.
        assertEquals("https://www.youtube.com/c/ExampleChannel/videos", shadowOf(web).getLastLoadedUrl());
        // With web history available, back must call goBack once and leave the activity running
        // instead of finishing it.
        shadowOf(web).setCanGoBack(true);
        controller.get().onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(!controller.get().isFinishing());
    }

    @Test
    public void prayerRequestChecksFieldsThenCarriesTheText() {
        PrayerRequest prayer = Robolectric.buildActivity(PrayerRequest.class).setup().get();
        EditText name = prayer.findViewById(R.id.txtName);
        EditText phone = prayer.findViewById(R.id.txtPhone);
        EditText message = prayer.findViewById(R.id.txtMessage);
        // A name of only spaces is refused like an empty one, so the check trims the input.
        name.setText("  ");
        // The fields are checked in order (name, then phone, then message), and each click stops
        // at the first empty one. The error is asserted on that field, whichever button was
        // pressed.
        click(prayer, "Email");
        assertEquals("Kindly enter name", name.getError());
        name.setText("Anna");
        click(prayer, "WhatsApp");
        assertEquals("Kindly enter phone number", phone.getError());
        phone.setText("9876543210");
        click(prayer, "Email");
        assertEquals("Kindly enter message", message.getError());
        // None of the refused clicks started an activity.
        assertNull(shadowOf(prayer).getNextStartedActivity());

        message.setText("Pray for us & them");
        click(prayer, "Email");
        // The Email button starts a wrapper intent, and the mail intent sits in its EXTRA_INTENT.
        Intent email = shadowOf(prayer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", email.getDataString());
        // Each labelled line ends with a newline, and the ampersand is passed through unescaped.
        assertEquals("Name : Anna\nPhone : 9876543210\nMessage : Pray for us & them\n", email.getStringExtra(Intent.EXTRA_TEXT));
        click(prayer, "WhatsApp");
        Uri whatsapp = shadowOf(prayer).getNextStartedActivity().getData();
        // The second button carries the same text in a "text" query parameter, checked with
        // endsWith because it may have a prefix and has no trailing newline.
        assertTrue(whatsapp.getQueryParameter("text").endsWith("Name : Anna\nPhone : 9876543210\nMessage : Pray for us & them"));
    }

    @Test
    public void founderTalkHasItsToolbar() {
        FounderTalk founder = Robolectric.buildActivity(FounderTalk.class).setup().get();
        Toolbar toolbar = founder.findViewById(R.id.toolbar);
        // The same title appears on the support action bar and the toolbar view, which shows the
        // toolbar is installed as the action bar.
        assertEquals("Founder Talk", founder.getSupportActionBar().getTitle().toString());
        assertEquals("Founder Talk", toolbar.getTitle().toString());
    }

    @Test
    public void liveStreamsPlayTheirLinkAndErrorsGoHome() throws Exception {
        // Both stream replies are queued up front because each screen fetches its link during
        // setup.
        reply("live1", "{\"link\":\"http://127.0.0.1:1/live1.m3u8\"}");
        reply("live2", "{\"link\":\"http://127.0.0.1:1/live2.m3u8\"}");
        Live1 live1 = Robolectric.buildActivity(Live1.class).setup().get();
        VideoView video = live1.findViewById(R.id.myVideoView);
        // The link arrives asynchronously, so the test waits until a URI is set before comparing
        // it.
        idleUntil(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals("http://127.0.0.1:1/live1.m3u8", shadowOf(video).getVideoURIString());
        // A simulated player error must hide the progress dialog and start HomeActivity.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertFalse(live1.progressDialog.isShowing());
        assertEquals(HomeActivity.class.getName(), shadowOf(live1).getNextStartedActivity().getComponent().getClassName());
        // Back on a live screen asks for confirmation instead of closing at once.
        live1.onBackPressed();
        assertEquals("Are you sure you want to exit?", dialogMessage());

        Live2 live2 = Robolectric.buildActivity(Live2.class).setup().get();
        VideoView video2 = live2.findViewById(R.id.myVideoView);
        idleUntil(() -> shadowOf(video2).getVideoURIString() != null);
        assertEquals("http://127.0.0.1:1/live2.m3u8", shadowOf(video2).getVideoURIString());
        shadowOf(video2).getOnErrorListener().onError(null, 1, 0);
        assertFalse(live2.progressDialog.isShowing());
    }

    @Test
    public void aLiveStreamWithoutALinkSaysSoAndCloses() throws Exception {
        // A non-JSON body and an HTTP 500 must end the same way for both streams.
        reply("live1", "Service Unavailable");
        replyStatus("live2", 500);
        for (Class<? extends android.app.Activity> live : Arrays.asList(Live1.class, Live2.class)) {
            android.app.Activity screen = Robolectric.buildActivity(live).setup().get();
            idleUntil(screen::isFinishing);
            // The toast text is matched exactly, including its double space.
            assertEquals("Cant play  live Video", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void newsShowsItsPageAndDetailsListTheImages() throws Exception {
        // News gets no reply here; the test checks only that its content is shown.
        assertTrue(Robolectric.buildActivity(News.class).setup().get().findViewById(android.R.id.content).isShown());

        reply("news_details", "[{\"image\":\"http://127.0.0.1:1/a.png\"},{\"image\":\"http://127.0.0.1:1/b.png\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetails.class).putExtra("newsid", "7")
                .putExtra("subject", "Camp").putExtra("body", "Sunday camp").putExtra("datetime", "2026-12-20");
        NewsDetails details = Robolectric.buildActivity(NewsDetails.class, intent).setup().get();
        assertEquals("Camp", text(details, R.id.txtDetName));
        assertEquals("Sunday camp", text(details, R.id.txtDetDes));
        assertEquals("2026-12-20", text(details, R.id.txtDetDate));
        // The request body carries the newsid extra, so "7" becomes "newsid=7".
        assertEquals("newsid=7", form("news_details"));
        ListView images = details.findViewById(R.id.listNews);
        idleUntil(() -> images.getAdapter() != null);
        // Each element of the reply array becomes one adapter item, so two images give a count of
        // 2.
        assertEquals(2, images.getAdapter().getCount());
    }

    @Test
    public void newsAndLiveGoneWhileLoadingLeaveNoDialog() throws Exception {
        // The one-second header delay keeps each request pending while the screen is taken down
        // mid-load. NewsDetails is built with no extras here.
        reply("news_details", new MockResponse().setBody("[]").setHeadersDelay(1, TimeUnit.SECONDS));
        assertGoneWhileLoadingLeavesNoDialog(Robolectric.buildActivity(NewsDetails.class).setup());
        reply("live1", new MockResponse().setBody("{\"link\":\"http://127.0.0.1:1/live1.m3u8\"}").setHeadersDelay(1, TimeUnit.SECONDS));
        assertGoneWhileLoadingLeavesNoDialog(Robolectric.buildActivity(Live1.class).setup());
    }

    @Test
    public void searchTypedBeforeTheSongsLoadFiltersThemOnArrival() throws Exception {
        // The delay ensures the search text is typed before the songs arrive. The filter must then
        // be applied on arrival, leaving one of the two songs.
        reply("songs", new MockResponse().setHeadersDelay(1, TimeUnit.SECONDS).setBody("{\"success\":true,\"message\":\"\",\"song\":["
                + "{\"slno\":\"1\",\"title\":\"Amazing Grace\",\"lyrics\":\"\"},{\"slno\":\"2\",\"title\":\"Rock of Ages\",\"lyrics\":\"\"}]}"));
        ContactUs songs = Robolectric.buildActivity(ContactUs.class).setup().get();
        ((EditText) songs.findViewById(R.id.searchText)).setText("ROCK");
        RecyclerView list = songs.findViewById(R.id.search_recycler);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
