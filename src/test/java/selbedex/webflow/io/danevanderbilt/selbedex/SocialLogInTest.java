/*
 * Checks that the Facebook and Twitter buttons reach their log-in flows. For Facebook, both the
 * log-in tab's button and the sign-up tab's button must start FacebookActivity for a result, and a
 * cancelled result must reach the activity's callback, which logs it. The Twitter button must log
 * a cancelled log-in and show an "Oops!" dialog with a message.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static selbedex.webflow.io.danevanderbilt.selbedex.HomeTabTest.text;

import android.app.Activity;
import android.app.Dialog;

import com.facebook.FacebookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SocialLogInTest {

    /** Clicks the Facebook button; it must start Facebook's log-in screen, whose answer must reach the callback. */
    private static void facebookLogInIsWired(AccountSetup activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());

        // Hands a cancelled result for the started intent back to the activity, as if the player
        // had closed Facebook's screen.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        Await.until(() -> ShadowLog.getLogsForTag("Selbedex").stream()
                .anyMatch(log -> log.msg.equals("User cancelled the Facebook login.")));
    }

    @Test
    public void theFacebookButtonOfEachTabOpensFacebooksLogIn() {
        AccountSetup activity = Robolectric.buildActivity(AccountSetup.class).setup().get();
        facebookLogInIsWired(activity, R.id.facebook_button);

        // Clears the first log-in's entry, so the second wait can only pass on a new one.
        ShadowLog.reset();
        activity = Robolectric.buildActivity(AccountSetup.class).setup().get();
        // The second Facebook button is only on the sign-up tab.
        activity.findViewById(R.id.show_signup).performClick();
        facebookLogInIsWired(activity, R.id.facebook_button2);
    }

    @Test
    public void theTwitterButtonShowsTheErrorWhenTwitterCannotBeReached() {
        AccountSetup activity = Robolectric.buildActivity(AccountSetup.class).setup().get();
        activity.findViewById(R.id.twitter_button).performClick();
        Await.until(() -> ShadowLog.getLogsForTag("Selbedex").stream()
                .anyMatch(log -> log.msg.equals("User cancelled the Twitter login.")));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Oops!", text(dialog, R.id.text_title));
        // Only requires that the error dialog has some text; its wording is not checked.
        assertFalse(text(dialog, R.id.text).isEmpty());
    }
}
