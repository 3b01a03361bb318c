/*
 * Tests the music section: the home sections, the language lists, the artists, the player, the
 * watch list and the shorts. Each test seeds a registered phone and country, which the player, the
 * watch actions and the watch list post along with their ids. Songs play through a
 * ShadowMediaPlayer entry whose length and buffering delay are chosen per test. The player's
 * mediaPlayer and progressDialog fields are read directly to check playback and the loading state.
 */
package info.accolade.BigjTv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class MusicTest extends AppTest {

    /**
     * One track with id 3, reused by every list reply, so each tap is expected to open the player
     * with music_id 3.
     */
    private static final String TRACKS = "[{\"music_id\":\"3\",\"music_title\":\"Praise\",\"artist_name\":\"Choir\","
            + "\"music_language\":\"Kannada\",\"music_banner\":\"http://127.0.0.1:1/b.png\"}]";
    private static final String ARTISTS = "[{\"artist_id\":\"5\",\"artist_name\":\"Choir\",\"artist_banner\":\"http://127.0.0.1:1/c.png\"}]";
    /**
     * The song address that every "music" reply returns; play registers it with ShadowMediaPlayer
     * before the player asks for it.
     */
    private static final String SONG_URL = "http://127.0.0.1:1/song.mp3";

    @Before
    public void registered() {
        RuntimeEnvironment.getApplication().getSharedPreferences("dataDetails", Context.MODE_PRIVATE).edit()
                .putBoolean("isDataSent", true).putString("phone", "9876543210").putString("country", "India").commit();
    }

    /**
     * Waits until the list's first row holder exists, clicks it and returns the intent the tap
     * started, or null if the tap started nothing.
     */
    private static Intent tapRow(Activity activity, int list) throws InterruptedException {
        RecyclerView rows = activity.findViewById(list);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, String extra, String value, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
    }

    /**
     * Clicks the view and returns the class name of the screen it started. If nothing was started,
     * the call on the null intent throws.
     */
    private static String opened(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void musicHomeFillsItsSectionsAndOpensEachPart() throws Exception {
        // The home reply is three sections in order: the first fills the Kannada list, the second
        // the Hindi list and the third the artist list. Both language sections reuse TRACKS.
        reply("home_data", "[{\"home_data\":" + TRACKS + "},{\"home_data\":" + TRACKS + "},{\"home_data\":" + ARTISTS + "}]");
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        assertOpens(PlayMusicActivity.class, "music_id", "3", tapRow(music, R.id.kannadaHomeRecycler));
        assertOpens(PlayMusicActivity.class, "music_id", "3", tapRow(music, R.id.hindiHomeRecycler));
        Intent artist = tapRow(music, R.id.artistHomeRecycler);
        assertOpens(ViewArtistActivity.class, "artist_id", "5", artist);
        assertEquals("Choir", artist.getStringExtra("artist_name"));

        assertEquals(KannadaActivity.class.getName(), opened(music, R.id.kannadaMore));
        assertEquals(HindiActivity.class.getName(), opened(music, R.id.hindiMore));
        assertEquals(ArtistActivity.class.getName(), opened(music, R.id.artistMore));
        assertEquals(WatchListActivity.class.getName(), opened(music, R.id.wishContainer));
        assertEquals(ShortsActivity.class.getName(), opened(music, R.id.shortsContainer));
        music.findViewById(R.id.shareContainer).performClick();
        Intent share = shadowOf(music).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=info.accolade.BigjTv"));
        // The search menu item opens the contact screen; the test pins that target as it stands.
        shadowOf(music).clickMenuItem(R.id.search_music);
        assertEquals(ContactUs.class.getName(), shadowOf(music).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNullSectionIsHidden() throws Exception {
        // A null second section must hide the Hindi heading, its "more" link and its list, while
        // the other sections still show.
        reply("home_data", "[{\"home_data\":" + TRACKS + "},{\"home_data\":null},{\"home_data\":" + ARTISTS + "}]");
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // An adapter on the artist list shows that the reply has been handled, so the visibility
        // checks do not run against the layout's initial state.
        idleUntil(() -> ((RecyclerView) music.findViewById(R.id.artistHomeRecycler)).getAdapter() != null);
        for (int id : new int[] {R.id.hindiMenu, R.id.hindiMore, R.id.hindiHomeRecycler}) {
            assertEquals(View.GONE, music.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, music.findViewById(R.id.kannadaHomeRecycler).getVisibility());
    }

    @Test
    public void languageListsAskForTheirIdAndOpenThePlayer() throws Exception {
        reply("language", TRACKS);
        KannadaActivity kannada = Robolectric.buildActivity(KannadaActivity.class).setup().get();
        // Both language screens post to the same "language" path: Kannada asks for language_id 1
        // and Hindi for 2.
        assertEquals("language_id=1", form("language"));
        assertOpens(PlayMusicActivity.class, "music_id", "3", tapRow(kannada, R.id.kannadaRecycler));
        HindiActivity hindi = Robolectric.buildActivity(HindiActivity.class).setup().get();
        assertEquals("language_id=2", form("language"));
        assertOpens(PlayMusicActivity.class, "music_id", "3", tapRow(hindi, R.id.hindiRecycler));
    }

    @Test
    public void artistsListOpensAnArtistWhoseSongsOpenThePlayer() throws Exception {
        reply("artists", ARTISTS);
        ArtistActivity artists = Robolectric.buildActivity(ArtistActivity.class).setup().get();
        Intent artist = tapRow(artists, R.id.artistRecycler);
        assertOpens(ViewArtistActivity.class, "artist_id", "5", artist);
        // The artist intent also carries the banner and the name, which the artist screen built
        // from that same intent shows without asking for them.
        assertEquals("http://127.0.0.1:1/c.png", artist.getStringExtra("artist_banner"));

        reply("artist_music", "[{\"music_id\":\"8\",\"music_title\":\"Hymn\",\"music_language\":\"Hindi\",\"music_banner\":\"\"}]");
        ViewArtistActivity view = Robolectric.buildActivity(ViewArtistActivity.class, artist).setup().get();
        assertEquals("Choir", ((TextView) view.findViewById(R.id.artistTitleMain)).getText().toString());
        assertEquals("artist_id=5", form("artist_music"));
        assertOpens(PlayMusicActivity.class, "music_id", "8", tapRow(view, R.id.artistRecyclerMain));
        // With one song in the list, the popular-song header is visible.
        assertEquals(View.VISIBLE, view.findViewById(R.id.popularSong).getVisibility());
    }

    /**
     * The resource id the heart drawable was created from tells the outline icon (not in the list)
     * from the filled one (in the list).
     */
    private static int heart(PlayMusicActivity player) {
        return shadowOf(((ImageView) player.findViewById(R.id.watchListImages)).getDrawable()).getCreatedFromResId();
    }

    private PlayMusicActivity play(String id) throws Exception {
        return play(id, 0);
    }

    /**
     * The track is 125000 ms long and takes the given number of milliseconds to prepare. Whatever
     * id is asked for, the "music" reply always reports id 2 with like false, so the heart starts
     * as an outline. The form must hold the id, then the country, then the phone.
     */
    private PlayMusicActivity play(String id, int buffering) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG_URL), new ShadowMediaPlayer.MediaInfo(125000, buffering));
        reply("music", "{\"success\":true,\"music_id\":\"2\",\"music_title\":\"Praise\",\"artist_name\":\"Choir\","
                + "\"music_language\":\"Kannada\",\"music_banner\":\"\",\"like\":false,\"song_url\":\"" + SONG_URL + "\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayMusicActivity.class).putExtra("music_id", id);
        PlayMusicActivity player = Robolectric.buildActivity(PlayMusicActivity.class, intent).setup().get();
        assertEquals("music_id=" + id + "&country=India&phone=9876543210", form("music"));
        idleUntil(() -> player.mediaPlayer != null);
        return player;
    }

    @Test
    public void playerPlaysPausesSeeksStepsAndTogglesTheHeart() throws Exception {
        PlayMusicActivity player = play("2");
        assertEquals("Praise", ((TextView) player.findViewById(R.id.musicTitleMain)).getText().toString());
        assertEquals("Choir - Kannada", ((TextView) player.findViewById(R.id.musicArtistMain)).getText().toString());
        // 125000 ms is 125 s, or 2 min 5 s. It is shown as "2:5", so the seconds are not
        // zero-padded.
        assertEquals("2:5", ((TextView) player.findViewById(R.id.total_time)).getText().toString());
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_baseline_favorite_border_24, heart(player));

        player.findViewById(R.id.pause_play).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        SeekBar seek = player.findViewById(R.id.seek_bar);
        // The seek listener is called as if the user dragged to 61000. The player's position then
        // becomes 61000, so seek bar progress is in milliseconds.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 61000, true);
        idleUntil(() -> player.mediaPlayer.getCurrentPosition() == 61000);

        // A watch reply with status 1 switches the heart to the filled icon.
        reply("watch", "{\"success\":true,\"status\":1,\"message\":\"Added\"}");
        player.findViewById(R.id.watchListImages).performClick();
        assertEquals("music_id=2&country=India&phone=9876543210", form("watch"));
        idleUntil(() -> heart(player) == R.drawable.ic_baseline_favorite_24);

        MediaPlayer first = player.mediaPlayer;
        // Next asks for 2 + 1 = 3. Previous then asks for 3 − 1 = 2, even though the reply for 3
        // reported id 2, so stepping counts from the id last asked for. Each step replaces the
        // media player.
        player.findViewById(R.id.next).performClick();
        assertEquals("music_id=3&country=India&phone=9876543210", form("music"));
        idleUntil(() -> player.mediaPlayer != first);
        player.findViewById(R.id.previous).performClick();
        assertEquals("music_id=2&country=India&phone=9876543210", form("music"));
    }

    @Test
    public void previousAtIdZeroAsksNothing() throws Exception {
        // At id 0 the previous button shows an error toast and sends nothing: the count stays at
        // the single first request, no loading dialog shows, and playback continues.
        PlayMusicActivity player = play("0");
        player.findViewById(R.id.previous).performClick();
        assertEquals("Oops, Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());
        assertFalse(player.progressDialog.isShowing());
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void aSlowStreamBuffersWithoutHoldingTheScreen() throws Exception {
        // With a 3000 ms preparation delay, play must return before 3000 ms of uptime have passed
        // while the loading dialog stays up. Advancing the looper three seconds completes
        // preparation, which starts playback and dismisses the dialog.
        long asked = SystemClock.uptimeMillis();
        PlayMusicActivity player = play("2", 3000);
        assertTrue(SystemClock.uptimeMillis() - asked < 3000);
        assertTrue(player.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(player.mediaPlayer.isPlaying());
        assertFalse(player.progressDialog.isShowing());
    }

    @Test
    public void screensGoneWhileLoadingLeaveNoDialog() throws Exception {
        // Each screen gets a delayed 500 reply on its own path and is destroyed while loading. The
        // three run in turn because the helper waits past each reply.
        reply("home_data", new MockResponse().setResponseCode(500).setHeadersDelay(1, TimeUnit.SECONDS));
        assertGoneWhileLoadingLeavesNoDialog(Robolectric.buildActivity(MusicActivity.class).setup());
        reply("artist_music", new MockResponse().setResponseCode(500).setHeadersDelay(1, TimeUnit.SECONDS));
        assertGoneWhileLoadingLeavesNoDialog(Robolectric.buildActivity(ViewArtistActivity.class).setup());
        reply("music", new MockResponse().setResponseCode(500).setHeadersDelay(1, TimeUnit.SECONDS));
        assertGoneWhileLoadingLeavesNoDialog(Robolectric.buildActivity(PlayMusicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayMusicActivity.class).putExtra("music_id", "2")).setup());
    }

    @Test
    public void watchlistListsTheUsersTracks() throws Exception {
        reply("watch_list", TRACKS);
        WatchListActivity watch = Robolectric.buildActivity(WatchListActivity.class).setup().get();
        // The watch list posts only the country and the phone, with no music id.
        assertEquals("country=India&phone=9876543210", form("watch_list"));
        assertOpens(PlayMusicActivity.class, "music_id", "3", tapRow(watch, R.id.watchListRecycler));
    }

    @Test
    public void shortsOpenAndPlayTheirUrl() throws Exception {
        reply("shorts", "[{\"short_id\":\"4\",\"short_url\":\"http://127.0.0.1:1/s.mp4\",\"short_title\":\"Morning prayer\"}]");
        ShortsActivity shorts = Robolectric.buildActivity(ShortsActivity.class).setup().get();
        Intent open = tapRow(shorts, R.id.shortsRecycler);
        assertOpens(ViewShortsActivity.class, "short_id", "4", open);

        // The viewer is built from the intent the row tap started and shows that short's title and
        // address.
        ViewShortsActivity view = Robolectric.buildActivity(ViewShortsActivity.class, open).setup().get();
        assertEquals("Morning prayer", ((TextView) view.findViewById(R.id.shortTitle)).getText().toString());
        assertEquals("http://127.0.0.1:1/s.mp4", shadowOf((VideoView) view.findViewById(R.id.shortVideoView)).getVideoURIString());
    }
}
