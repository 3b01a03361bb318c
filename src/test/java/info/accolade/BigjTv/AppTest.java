package info.accolade.BigjTv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import info.accolade.BigjTv.utils.ApiClient;
import info.accolade.BigjTv.utils.Constants;

import java.net.InetAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app against a MockWebServer at the address Constants names: each test says what each
 * path answers, then reads the requests the screens sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final java.util.logging.Logger SERVER_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    static {
        SERVER_LOG.setLevel(java.util.logging.Level.WARNING);
    }

    protected final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse reply = replies.get(request.getRequestUrl().encodedPath().substring(1));
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        URI address = URI.create(Constants.SERVER);
        server.start(InetAddress.getByName(address.getHost()), address.getPort());
    }

    @After
    public void stopServer() throws Exception {
        ((OkHttpClient) ApiClient.getApiClient().callFactory()).connectionPool().evictAll();
        server.shutdown();
    }

    protected void reply(String path, String json) {
        replies.put(path, new MockResponse().setBody(json));
    }

    protected void replyStatus(String path, int status) {
        replies.put(path, new MockResponse().setResponseCode(status));
    }

    protected void reply(String path, MockResponse reply) {
        replies.put(path, reply);
    }

    /**
     * Destroys a screen, as a rotation does, while its reply is still a second away: its loading
     * dialog goes with it, and no late callback shows another.
     */
    protected static void assertGoneWhileLoadingLeavesNoDialog(ActivityController<?> screen) throws InterruptedException {
        Dialog loading = ShadowDialog.getLatestDialog();
        screen.pause().stop().destroy();
        org.junit.Assert.assertFalse(loading.isShowing());
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertSame(loading, ShadowDialog.getLatestDialog());
    }

    /** The form the app sent to the path, as its decoded text; the requests before it are passed over. */
    protected String form(String path) throws Exception {
        while (true) {
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            if (request == null) throw new AssertionError("no request to " + path);
            if (request.getPath().equals("/" + path)) return java.net.URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        }
    }

    /** Replies reach the main looper from other threads: idles it until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    /** Idles until a dialog with a message is showing, and gives that message. */
    protected static String dialogMessage() throws InterruptedException {
        idleUntil(() -> message(ShadowDialog.getLatestDialog()) != null);
        return message(ShadowDialog.getLatestDialog());
    }

    private static String message(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) return null;
        if (dialog instanceof android.app.AlertDialog && !(dialog instanceof android.app.ProgressDialog)) {
            CharSequence m = shadowOf((android.app.AlertDialog) dialog).getMessage();
            return m == null ? null : m.toString();
        }
        TextView m = dialog.findViewById(android.R.id.message);
        return dialog instanceof android.app.ProgressDialog || m == null ? null : m.getText().toString();
    }

    /** Clicks the view showing the text, as a user taps a button that the code looks up by no id. */
    protected static void click(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) throw new AssertionError("no view shows " + text);
        found.get(0).performClick();
    }

    /** Idles until the activity starts another, and gives that intent. */
    protected static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
