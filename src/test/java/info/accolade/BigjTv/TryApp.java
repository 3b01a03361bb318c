/*
 * Opens the splash screen and follows the intent each screen starts into the next one, through
 * registration, home cards, live streams, news, songs, Bible audio and video, music, quiz and
 * account deletion. show waits, prints the screen, its dialog and toast, and returns the started
 * intent, which open turns into the next activity. Two system properties must be set:
 * bigjtv.server, a base URL used as a prefix for track paths, and backend.log, the log read for
 * the verification code. An optional third one, phone, overrides the generated number.
 */
package info.accolade.BigjTv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Not a test: a user's walk through the app under Robolectric against the stand-in server
 * (README). It starts at SplashScreen, follows each screen to the next as the app starts it, and
 * prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TryApp {

    /**
     * Idles the main looper every 20 ms for real wall-clock time, so results from real network
     * threads get posted and run. An interrupt ends the wait early.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Walks the view tree depth first. Views that are not shown are skipped along with their
     * children. Buttons and EditTexts are TextViews, so their labels and errors are printed too.
     */
    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof RecyclerView) out.append(" [list of ").append(((RecyclerView) view).getAdapter() == null ? 0 : ((RecyclerView) view).getAdapter().getItemCount()).append("]");
        if (view instanceof ListView) out.append(" [list of ").append(((ListView) view).getAdapter() == null ? 0 : ((ListView) view).getAdapter().getCount()).append("]");
        if (view instanceof VideoView) out.append(" [video ").append(shadowOf((VideoView) view).getVideoURIString()).append("]");
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(" | ").append(((TextView) view).getText());
        if (view instanceof TextView && ((TextView) view).getError() != null) out.append(" (error: ").append(((TextView) view).getError()).append(")");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Prints the screen, its latest dialog and toast, and gives the intent it started, if any. */
    private static Intent show(Activity activity) {
        // Waits before reading, so replies started by the previous click have time to land.
        idle(1500);
        StringBuilder out = new StringBuilder("\n== " + activity.getClass().getSimpleName() + ":");
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder d = new StringBuilder();
            texts(dialog.getWindow().getDecorView(), d);
            out.append("\n   dialog:").append(d);
        }
        if (ShadowToast.getTextOfLatestToast() != null) out.append("\n   toast: ").append(ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Intents with an explicit component print their short class name. Implicit ones, such as
        // share intents, print their action, data and extras instead.
        if (next != null) out.append("\n   -> ").append(next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getDataString() + " " + next.getExtras());
        System.out.println(out);
        return next;
    }

    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static Intent tap(Activity activity, int list, int row) {
        // Waits first so the list can fill from the network. The view holder lookup returns null
        // if the row is not laid out, and the click then fails.
        idle(500);
        ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(row).itemView.performClick();
        return show(activity);
    }

    private static Intent press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return show(activity);
    }

    private static void media(String url) {
        // Registers a 180000 ms (three minute) duration with no preparation delay, so the shadow
        // player can prepare this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    private static String sms(String phone) throws Exception {
        String code = null;
        // Keeps the last match in the log, so the newest code for this phone wins. Returns null if
        // none is found.
        Matcher m = Pattern.compile(phone + ": your verification code is (\\d+)").matcher(Files.readString(Path.of(System.getProperty("backend.log"))));
        while (m.find()) code = m.group(1);
        return code;
    }

    @Test
    public void walkThroughTheApp() throws Exception {
        String server = System.getProperty("bigjtv.server");
        // Without the property the phone is generated: millis % 100000 + 100000 is always six
        // digits, for example 42 gives 100042. That makes "98765100042", which is cut to ten
        // characters, "9876510004".
        String phone = System.getProperty("phone", "98765" + (System.currentTimeMillis() % 100000 + 100000)).substring(0, 10);

        Activity splash = open(SplashScreen.class);
        // The splash routes after three seconds, so idling that long lets show find the started
        // intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity data = open(show(splash));
        ((EditText) data.findViewById(R.id.data_phone)).setText(phone);
        AppTest.click(data, "Submit");
        Activity verify = open(show(data));
        ((EditText) verify.findViewById(R.id.verify_code)).setText("000000");
        AppTest.click(verify, "Verify");
        show(verify);
        ((EditText) verify.findViewById(R.id.verify_code)).setText(sms(phone));
        AppTest.click(verify, "Verify");
        Activity home = open(show(verify));
        show(home);

        for (int card : new int[] {R.id.youtubevideoscardId, R.id.foundertalkcardId, R.id.playerrequestcardId, R.id.newscardId}) {
            Intent next = press(home, card);
            // Cards that start an implicit intent are only printed, because open needs a
            // component.
            if (next.getComponent() != null) show(open(next));
        }
        Activity live = open(press(home, R.id.livestream1Id));
        show(live);
        // Forces a playback error so the next show prints where the screen goes after it.
        shadowOf((VideoView) live.findViewById(R.id.myVideoView)).getOnErrorListener().onError(null, 1, 0);
        show(live);
        show(open(Live2.class));
        show(open(News.class));
        show(open(new Intent(home, NewsDetails.class).putExtra("newsid", "1").putExtra("subject", "Camp")
                .putExtra("body", "Youth camp").putExtra("datetime", "2026-12-20")));

        Activity songs = open(press(home, R.id.contactuscardId));
        show(songs);
        ((EditText) songs.findViewById(R.id.searchText)).setText("rock");
        show(open(tap(songs, R.id.search_recycler, 0)));

        Activity books = open(press(home, R.id.bible));
        Activity chapters = open(tap(books, R.id.bookRecycle, 1));
        Activity verses = open(tap(chapters, R.id.chapterRecycle, 0));
        show(verses);
        press(verses, R.id.fab);
        // The first fab press comes before any row is tapped. The press after tapping rows 0 and 1
        // is the one whose intent carries songurl.
        tap(verses, R.id.mainRecycle, 0);
        tap(verses, R.id.mainRecycle, 1);
        Intent audioIntent = press(verses, R.id.fab);
        // Each audio URL is registered before the audio screen opens, so its player can prepare
        // them.
        for (Object url : (List<?>) audioIntent.getSerializableExtra("songurl")) media(url.toString());
        Activity audio = open(audioIntent);
        show(audio);
        press(audio, R.id.btnForward);
        Intent video = new Intent(home, VideoPlayActivity.class).putExtra("book_id", "1").putExtra("chapter_id", "1");
        VideoPlayActivity player = (VideoPlayActivity) open(video);
        show(player);
        player.onCompletion(null);
        show(player);

        // Registers tracks 1 to 4 under the server base, so bigjtv.server must end with a slash.
        for (int id = 1; id <= 4; id++) media(server + "media/track_" + id + ".mp3");
        Activity music = open(press(home, R.id.musicCard));
        show(music);
        Activity track = open(tap(music, R.id.kannadaHomeRecycler, 1));
        show(track);
        press(track, R.id.watchListImages);
        press(track, R.id.next);
        show(open(press(music, R.id.kannadaMore)));
        show(open(press(music, R.id.hindiMore)));
        Activity artists = open(press(music, R.id.artistMore));
        show(open(tap(artists, R.id.artistRecycler, 0)));
        show(open(press(music, R.id.wishContainer)));
        Activity shorts = open(press(music, R.id.shortsContainer));
        show(open(tap(shorts, R.id.shortsRecycler, 0)));

        Activity quiz = open(press(home, R.id.quiz));
        show(quiz);
        ((RadioButton) quiz.findViewById(R.id.answerOne)).setChecked(true);
        press(quiz, R.id.quizSubmit);
        // Reopens the quiz after submitting to print how it looks once an answer is in.
        show(open(QuizActivity.class));

        Activity about = open(press(home, R.id.aboutuscardId));
        press(about, R.id.deleteAccount);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        show(about);
    }
}
