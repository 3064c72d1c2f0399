/*
 * Tests sign-up through the AccountSetup form. A valid sign-up must reach the server, store the
 * user id in shared preferences, create User_Data with its starting values and give the player 8
 * CPUs, 8 GPUs, 8 RAM parts and 2 racks. An empty field or passwords that do not match must be
 * refused locally, without showing the loading overlay or starting an activity. A username that is
 * already taken must show the server's message. The helper fills the form after switching to the
 * sign-up tab, and dialogText reads the latest dialog.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static selbedex.webflow.io.danevanderbilt.selbedex.HomeTabTest.text;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private AccountSetup signUp(String username, String password, String password2, String email) {
        AccountSetup activity = Robolectric.buildActivity(AccountSetup.class).setup().get();
        // The sign-up fields belong to the sign-up tab, so it is opened before they are filled.
        activity.findViewById(R.id.show_signup).performClick();
        ((EditText) activity.findViewById(R.id.username_signup)).setText(username);
        ((EditText) activity.findViewById(R.id.password_signup)).setText(password);
        ((EditText) activity.findViewById(R.id.password_signup2)).setText(password2);
        ((EditText) activity.findViewById(R.id.email_signup)).setText(email);
        activity.findViewById(R.id.signup).performClick();
        return activity;
    }

    private static String dialogText() {
        return text(ShadowDialog.getLatestDialog(), R.id.text);
    }

    /** "rack.position" of every row of the class made for the player, e.g. "1.3". */
    private static Set<String> slots(String className, String username) throws Exception {
        // A TreeSet sorts the entries and drops duplicates, so its toString can be compared with
        // one fixed string.
        Set<String> slots = new TreeSet<>();
        for (ParseObject row : ParseQuery.getQuery(className).whereEqualTo("createdBy", username).find()) {
            slots.add(row.getInt("rack") + "." + row.getInt("position"));
        }
        return slots;
    }

    @Test
    public void signUpMakesThePlayerWithItsStarterDataAndOpensTheHomeScreen() throws Exception {
        String name = "signup-" + UUID.randomUUID().toString().substring(0, 12);
        AccountSetup activity = signUp(name, "pw-1234", "pw-1234", name + "@example.com");
        // Either outcome ends the wait, so a failed sign-up ends it with a dialog rather than
        // running on until it gives up.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        ParseUser user = ParseQuery.getQuery(ParseUser.class).whereEqualTo("username", name).getFirst();
        assertEquals(name + "@example.com", user.getEmail());
        // The stored id must be the server's object id for the new user.
        assertEquals(user.getObjectId(), activity.getSharedPreferences("My_Preferences", Context.MODE_PRIVATE)
                .getString("user_id", null));
        // User_Data is there as soon as MainActivity is started
        ParseObject data = Players.userData(name);
        assertEquals(1000, data.getInt("coins"));
        assertEquals(1, data.getInt("level"));
        assertEquals(0, data.getInt("level_points"));
        assertEquals(2, data.getInt("racks"));
        assertEquals(false, data.getBoolean("islinkedtofacebookortwitter"));

        // The parts and racks are only waited for after the home screen starts, since only
        // User_Data is expected to be there at that point.
        Await.until(() -> Players.count("CPU", name) == 8 && Players.count("GPU", name) == 8
                && Players.count("RAM", name) == 8 && Players.count("Racks", name) == 2);
        // Two racks with four positions each; every slot must be filled once by each kind of part.
        String allSlots = "[1.1, 1.2, 1.3, 1.4, 2.1, 2.2, 2.3, 2.4]";
        assertEquals(allSlots, slots("CPU", name).toString());
        assertEquals(allSlots, slots("GPU", name).toString());
        assertEquals(allSlots, slots("RAM", name).toString());
        Set<Integer> rackNumbers = new TreeSet<>();
        for (ParseObject rack : ParseQuery.getQuery("Racks").whereEqualTo("createdBy", name).find()) {
            rackNumbers.add(rack.getInt("rack_number"));
        }
        assertEquals("[1, 2]", rackNumbers.toString());
    }

    @Test
    public void anEmptyFieldOrDifferentPasswordsAreRefusedBeforeAnythingIsSent() {
        AccountSetup activity = signUp("someone", "pw-1234", "pw-1234", "");
        assertEquals("Please fill in all fields.", dialogText());
        // The overlay never appearing shows that the form was refused before any request was sent.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.loading_overlay).getVisibility());

        activity = signUp("someone", "pw-1234", "pw-9999", "someone@example.com");
        assertEquals("Please make sure both passwords match.", dialogText());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.loading_overlay).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aTakenUsernameShowsTheServersMessage() throws Exception {
        String name = Players.newPlayer().getUsername();
        // The player made by newPlayer is logged out, so the sign-up runs with no current user.
        ParseUser.logOut();
        AccountSetup activity = signUp(name, "pw-1234", "pw-1234", "other-" + name + "@example.com");
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        // The expected text is the message the server returns for a username that is already
        // taken.
        assertEquals("Account already exists for this username.", dialogText());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.loading_overlay).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
