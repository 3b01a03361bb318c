/*
 * Tests for the quiz screen with a registered user seeded in preferences before each test. Each
 * quiz() call queues the vote_data reply, builds the screen and checks that the request carried
 * the stored phone and country. One test answers and submits. The other checks the dialogs for a
 * missing selection, an existing vote and a closed vote.
 */
package info.accolade.BigjTv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class QuizTest extends AppTest {

    /**
     * Shared question fields that are spliced into replies carrying different success, vote and
     * voted flags.
     */
    private static final String QUESTION = "\"qid\":\"2\",\"question\":\"Who wrote most of the Psalms?\",\"answer1\":\"David\","
            + "\"answer2\":\"Solomon\",\"answer3\":\"Moses\",\"answer4\":\"Isaiah\"";

    @Before
    public void registered() {
        // commit writes synchronously, so the values are in place before any activity reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("dataDetails", Context.MODE_PRIVATE).edit()
                .putBoolean("isDataSent", true).putString("phone", "9876543210").putString("country", "India").commit();
    }

    private QuizActivity quiz(String reply) throws Exception {
        reply("vote_data", reply);
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
        // Checked right after setup, because the screen sends this request during setup.
        assertEquals("phone=9876543210&country=India", form("vote_data"));
        return quiz;
    }

    @Test
    public void answerIsSubmittedThenHome() throws Exception {
        QuizActivity quiz = quiz("{\"success\":true,\"vote\":true,\"voted\":false," + QUESTION + "}");
        TextView question = quiz.findViewById(R.id.questionQuiz);
        idleUntil(() -> question.getText().length() > 0);
        assertEquals("Who wrote most of the Psalms?", question.getText().toString());

        reply("vote", "{\"success\":true,\"message\":\"recorded\"}");
        ((RadioButton) quiz.findViewById(R.id.answerTwo)).setChecked(true);
        quiz.findViewById(R.id.quizSubmit).performClick();
        // The answer sent is the text of the checked button: answerTwo maps to answer2, "Solomon".
        assertEquals("phone=9876543210&country=India&qid=2&answer=Solomon", form("vote"));
        assertEquals("Your answer has been submitted successfully..!", dialogMessage());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(HomeActivity.class.getName(), next(quiz).getComponent().getClassName());
    }

    @Test
    public void noAnswerAndClosedOrAnsweredVotesShowMessages() throws Exception {
        QuizActivity quiz = quiz("{\"success\":true,\"vote\":true,\"voted\":false," + QUESTION + "}");
        // Idles so the question loads, then submits with nothing checked.
        shadowOf(Looper.getMainLooper()).idle();
        quiz.findViewById(R.id.quizSubmit).performClick();
        assertEquals("Kindly select your answer..!", dialogMessage());

        quiz("{\"success\":true,\"vote\":true,\"voted\":true,\"message\":\"You have already voted\"," + QUESTION + "}");
        assertEquals("You have already voted", dialogMessage());

        quiz("{\"success\":true,\"vote\":false,\"message\":\"No vote is open now\"}");
        assertEquals("No vote is open now", dialogMessage());
        // Three quiz() calls make three requests, so the submit with no answer sent nothing.
        assertEquals(3, server.getRequestCount());
    }
}
