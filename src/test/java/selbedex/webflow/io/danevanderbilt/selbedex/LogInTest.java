/*
 * Logs a new player in through AccountSetup against the test server. The right password must start
 * MainActivity and set the current user. A wrong one must show the server's message and start
 * nothing.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static selbedex.webflow.io.danevanderbilt.selbedex.HomeTabTest.text;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogInTest {

    private AccountSetup logIn(String username, String password) {
        AccountSetup activity = Robolectric.buildActivity(AccountSetup.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void rightPasswordOpensTheHomeScreen() throws Exception {
        String name = Players.newPlayer().getUsername();
        // Logging out first means the current user afterwards can only come from this login.
        ParseUser.logOut();
        AccountSetup activity = logIn(name, Players.PASSWORD);
        // Waiting for either outcome lets a failed login end the wait early instead of timing out;
        // peek leaves the intent queued.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != null);
        Intent started = shadowOf(activity).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(name, ParseUser.getCurrentUser().getUsername());
    }

    @Test
    public void wrongPasswordSaysSo() throws Exception {
        String name = Players.newPlayer().getUsername();
        ParseUser.logOut();
        AccountSetup activity = logIn(name, "wrong-password");
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Username or password is incorrect.", text(dialog, R.id.text));
        // A null result means the wrong password started no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
