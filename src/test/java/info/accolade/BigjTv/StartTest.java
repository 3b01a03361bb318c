/*
 * The splash screen waits about three seconds, then opens DataActivity or HomeActivity depending
 * on whether the isDataSent preference is set.
 */
package info.accolade.BigjTv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static String routeAfterThreeSeconds() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Nothing is started at 2900 ms but something is by 3000 ms, which pins the delay inside
        // that 100 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashRoutesByWhetherDataWasSent() {
        assertEquals(DataActivity.class.getName(), routeAfterThreeSeconds());

        // The second run uses a new splash screen, so the flag is read again and the route
        // switches to home.
        RuntimeEnvironment.getApplication().getSharedPreferences("dataDetails", Context.MODE_PRIVATE)
                .edit().putBoolean("isDataSent", true).commit();
        assertEquals(HomeActivity.class.getName(), routeAfterThreeSeconds());
    }
}
