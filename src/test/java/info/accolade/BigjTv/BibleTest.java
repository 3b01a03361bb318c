/*
 * Drives the Bible screens end to end against the mock server from AppTest: the book list, the
 * chapter list, the verse page, the audio player and the chapter video player. The screens pass
 * choices to each other through the "bible" and "chapter" preference files and through intent
 * extras. Each test first registers a reply for every path it expects, then builds the activity
 * and reads back the form bodies the screens posted. Failures come from dropped sockets, 500
 * statuses or delayed headers. Media runs only through ShadowMediaPlayer entries registered before
 * playback, and the main looper is idled or advanced so that queued callbacks run.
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
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import info.accolade.BigjTv.utils.Constants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class BibleTest extends AppTest {

    /**
     * Two verses of chapter 23. "count" is the number printed after the colon in shared
     * references. "voice" is a bare file name that the page turns into a full address under a
     * fixed bible base, as the audio assertion below shows.
     */
    private static final String VERSES = "[{\"count\":\"1\",\"text\":\"The LORD is my shepherd\",\"voice\":\"ps1.mp3\"},"
            + "{\"count\":\"2\",\"text\":\"He maketh me to lie down\",\"voice\":\"ps2.mp3\"}]";

    /**
     * Opens the application's private preference file by name. Using the same names the screens
     * use lets a test seed what a screen reads on start and check what a tap wrote.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Row holders exist only after the reply has arrived and layout has run, so this idles the
     * main looper until the holder at the position is built and then clicks its item view. A
     * position past the end of the list never gets a holder, so idleUntil fails after ten seconds.
     */
    private static void tapRow(RecyclerView list, int position) throws InterruptedException {
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Seeds the four chapter values the verse page reads when it starts: both ids for the request,
     * and the book and chapter names for the share text. It then builds the page and checks that
     * the posted form holds exactly the book id followed by the chapter id. The helper returns
     * only after form has consumed that request, so later form calls look past it.
     */
    private MainPageActivity versesOfPsalm23() throws Exception {
        prefs("chapter").edit().putString("book_id", "2").putString("chapter_id", "23")
                .putString("book_name", "Psalms").putString("name", "23").commit();
        reply("verses", VERSES);
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        assertEquals("book_id=2&chapter_id=23", form("verses"));
        return page;
    }

    /**
     * Follows the user's whole path. Tapping a book stores its name and opens the chapters. The
     * chapter list posts the book id. Tapping a chapter stores both ids and opens the verses.
     * Sharing, audio and video each then start their own intents.
     */
    @Test
    public void booksChaptersAndVersesAreSharedPlayedAndWatched() throws Exception {
        reply("books", "[{\"id\":\"1\",\"name\":\"Genesis\",\"color\":\"#FFCDD2\"},{\"id\":\"2\",\"name\":\"Psalms\",\"color\":\"#C8E6C9\"}]");
        BibleActivity books = Robolectric.buildActivity(BibleActivity.class).setup().get();
        // Position 1 is Psalms, the second entry in the books reply, so its name, not Genesis,
        // must land in the "bible" preferences.
        tapRow(books.findViewById(R.id.bookRecycle), 1);
        assertEquals(ChapterAvtivity.class.getName(), next(books).getComponent().getClassName());
        assertEquals("Psalms", prefs("bible").getString("book_name", ""));

        reply("chapters", "[{\"id\":\"23\",\"name\":\"23\",\"color\":\"#E8F5E9\"}]");
        ChapterAvtivity chapters = Robolectric.buildActivity(ChapterAvtivity.class).setup().get();
        assertEquals("book_id=2", form("chapters"));
        tapRow(chapters.findViewById(R.id.chapterRecycle), 0);
        assertEquals(MainPageActivity.class.getName(), next(chapters).getComponent().getClassName());
        assertEquals("23", prefs("chapter").getString("chapter_id", ""));
        assertEquals("2", prefs("chapter").getString("book_id", ""));

        MainPageActivity page = versesOfPsalm23();
        RecyclerView verses = page.findViewById(R.id.mainRecycle);
        // Both rows are selected. The shared text lists each selected verse in quotes followed by
        // "book chapter:count" on its own line, and every line ends with a newline, including the
        // last.
        tapRow(verses, 0);
        tapRow(verses, 1);
        page.findViewById(R.id.bshare).performClick();
        // The share is started as a chooser, so the send intent that carries the text is the
        // EXTRA_INTENT inside the intent that was started.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("\"The LORD is my shepherd\"\nPsalms 23:1\n\"He maketh me to lie down\"\nPsalms 23:2\n",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The page posts "verses" a second time after sharing; consuming that request here keeps
        // the next form("videos") call from seeing it. The audio extras that follow hold only the
        // second verse, so the earlier two-row selection does not carry over.
        form("verses");
        tapRow(verses, 1);
        page.findViewById(R.id.fab).performClick();
        Intent audio = shadowOf(page).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), audio.getComponent().getClassName());
        // "songurl" and "versestext" are serializable lists in the same order: the full address
        // built from each selected verse's "voice", and that verse's text.
        assertEquals(Arrays.asList("http://app.example/bible/ps2.mp3"), audio.getSerializableExtra("songurl"));
        assertEquals(Arrays.asList("He maketh me to lie down"), audio.getSerializableExtra("versestext"));

        // Port 1 on this machine has nothing listening, so neither video is fetched; the test
        // checks only the intents the page starts.
        reply("videos", "[{\"video_name\":\"http://127.0.0.1:1/a.mp4\"},{\"video_name\":\"http://127.0.0.1:1/b.mp4\"}]");
        page.findViewById(R.id.fabvdo).performClick();
        assertEquals("book_id=2&chapter_id=23", form("videos"));
        // Each video in the reply starts its own viewer intent, with the video address as the
        // intent's data. Two reads of the started intents give back both addresses.
        assertEquals("http://127.0.0.1:1/b.mp4", next(page).getDataString());
        assertEquals("http://127.0.0.1:1/a.mp4", shadowOf(page).getNextStartedActivity().getDataString());
    }

    /**
     * With the list filled but no row selected, the audio button must show a snackbar and start
     * nothing.
     */
    @Test
    public void nothingSelectedShowsASnackbar() throws Exception {
        MainPageActivity page = versesOfPsalm23();
        // Waiting for both rows makes sure the click does not happen before the reply has filled
        // the list.
        idleUntil(() -> ((RecyclerView) page.findViewById(R.id.mainRecycle)).getChildCount() == 2);
        page.findViewById(R.id.fab).performClick();
        // The snackbar is posted to the main looper, so the looper is idled before its text view
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snack = page.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Kindly select verses to play audio..!", snack.getText().toString());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    /**
     * Three tracks, each 1000 ms long. Completion of one track loads the next, and forward,
     * backward and a row tap each change the player's data source.
     */
    @Test
    public void audioPlaysTheVersesInTurn() throws Exception {
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://127.0.0.1:1/v1.mp3", "http://127.0.0.1:1/v2.mp3", "http://127.0.0.1:1/v3.mp3"));
        for (String url : urls) {
            // MediaInfo(1000, 0) gives each address a 1000 ms length and no preparation delay, so
            // playback starts as soon as the looper is idled.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class)
                .putExtra("songurl", urls).putExtra("versestext", new ArrayList<>(Arrays.asList("one", "two", "three")));
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
        // The player is a private field; the test reads it so it can check the shadow's current
        // data source.
        MediaPlayer player = ReflectionHelpers.getField(audio, "mediaPlayer");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BIGJ-TV", ((TextView) audio.findViewById(R.id.txtSname)).getText().toString());
        assertEquals(DataSource.toDataSource(urls.get(0)), shadowOf(player).getDataSource());

        // Advancing 1100 ms passes the 1000 ms end of track one, so its completion callback sets
        // the data source to track two. Forward then moves to 3, backward back to 2, and tapping
        // row 0 jumps to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(DataSource.toDataSource(urls.get(1)), shadowOf(player).getDataSource());
        audio.findViewById(R.id.btnForward).performClick();
        assertEquals(DataSource.toDataSource(urls.get(2)), shadowOf(player).getDataSource());
        audio.findViewById(R.id.btnBackward).performClick();
        assertEquals(DataSource.toDataSource(urls.get(1)), shadowOf(player).getDataSource());
        tapRow(audio.findViewById(R.id.versestext), 0);
        assertEquals(DataSource.toDataSource(urls.get(0)), shadowOf(player).getDataSource());

        // The first back press starts no activity; only the second one opens the verse page.
        audio.onBackPressed();
        assertEquals(null, shadowOf(audio).getNextStartedActivity());
        audio.onBackPressed();
        assertEquals(MainPageActivity.class.getName(), shadowOf(audio).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Stopping and restarting the screen must leave the track playing again, and the play button
     * then pauses it.
     */
    @Test
    public void audioPlaysAgainWhenTheScreenReturns() throws Exception {
        String url = "http://127.0.0.1:1/v1.mp3";
        // The 60000 ms length keeps the track from ending during the lifecycle round trip, so
        // isPlaying reflects the restart and not a finished track.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class)
                .putExtra("songurl", new ArrayList<>(Arrays.asList(url))).putExtra("versestext", new ArrayList<>(Arrays.asList("one")));
        ActivityController<AudioActivity> audio = Robolectric.buildActivity(AudioActivity.class, intent).setup();
        audio.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = ReflectionHelpers.getField(audio.get(), "mediaPlayer");
        assertTrue(player.isPlaying());
        audio.get().findViewById(R.id.btnPlay).performClick();
        assertFalse(player.isPlaying());
    }

    /**
     * Every Bible request that fails shows the same message. Its retry button sends the request
     * again, and once a good reply is registered the retry fills the screen instead of looping.
     */
    @Test
    public void failedRequestsAreToldWithRetryNotRepeatedForever() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connectivity shadow reports Wi-Fi connected and no mobile network, so the screens'
        // network checks pass and the requests actually reach the server.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // DISCONNECT_AT_START closes the socket before any reply is sent, so each of the four
        // paths fails with an I/O error rather than a status code. One response object serves all
        // four paths.
        MockResponse dropped = new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        for (String path : new String[] {"books", "chapters", "verses", "videos"}) reply(path, dropped);
        Robolectric.buildActivity(BibleActivity.class).setup();
        assertEquals("Unable to fetch data..!", dialogMessage());
        Robolectric.buildActivity(ChapterAvtivity.class).setup();
        assertEquals("Unable to fetch data..!", dialogMessage());

        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        assertEquals("Unable to fetch data..!", dialogMessage());
        // The good verses reply is registered before the retry button is clicked, so the retried
        // request gets two verses and the adapter count reaches 2.
        reply("verses", VERSES);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView verses = page.findViewById(R.id.mainRecycle);
        idleUntil(() -> verses.getAdapter() != null && verses.getAdapter().getItemCount() == 2);
        // "videos" still drops the connection, so the video button on a filled page shows the same
        // failure message.
        page.findViewById(R.id.fabvdo).performClick();
        assertEquals("Unable to fetch data..!", dialogMessage());

        // For the video player a 500 status counts as a failure just as a dropped socket does.
        // After the reply is swapped, the positive button reloads the list and the video view gets
        // its address.
        replyStatus("videos", 500);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("book_id", "1").putExtra("chapter_id", "1");
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        assertEquals("Unable to fetch data..!", dialogMessage());
        reply("videos", "[{\"video_name\":\"a.mp4\"}]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VideoView video = player.findViewById(R.id.videoView);
        idleUntil(() -> shadowOf(video).getVideoURIString() != null);
    }

    @Test
    public void booksGoneWhileLoadingLeaveNoDialog() throws Exception {
        // A 500 reply whose headers are held back one second lets the screen be destroyed while
        // its loading dialog is still up. The helper then waits past the reply and checks that no
        // dialog took its place.
        reply("books", new MockResponse().setResponseCode(500).setHeadersDelay(1, TimeUnit.SECONDS));
        assertGoneWhileLoadingLeavesNoDialog(Robolectric.buildActivity(BibleActivity.class).setup());
    }

    @Test
    public void chapterVideosPlayWithReplayNextThenRepeat() throws Exception {
        // The video names are relative; the assertions below show the player prefixes them with
        // SERVER plus "bible/".
        reply("videos", "[{\"video_name\":\"a.mp4\"},{\"video_name\":\"b.mp4\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("book_id", "1").putExtra("chapter_id", "1");
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals("book_id=1&chapter_id=1", form("videos"));
        idleUntil(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals(Constants.SERVER + "bible/a.mp4", shadowOf(video).getVideoURIString());

        // Completion is triggered by calling the callback directly with no player. While a next
        // video remains, the player asks to replay or play next, and the positive button moves on
        // to b.mp4.
        player.onCompletion(null);
        assertEquals("Want to replay or play next video?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.SERVER + "bible/b.mp4", shadowOf(video).getVideoURIString());

        // At the last video the prompt becomes a playlist repeat. Its positive button goes back to
        // a.mp4, and the activity's counter field reads 1 afterwards.
        player.onCompletion(null);
        assertEquals("Want to repeat playlist?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.SERVER + "bible/a.mp4", shadowOf(video).getVideoURIString());
        assertTrue(player.counter == 1);
    }
}
