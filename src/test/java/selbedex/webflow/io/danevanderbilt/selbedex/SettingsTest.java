/*
 * Follows the settings path from the home screen: the custom action bar's settings icon must start
 * Settings, and its log-out button must clear the current Parse user and start AccountSetup. Each
 * started activity is read from the shadow and built again by hand, because Robolectric records
 * the intent but does not launch the activity.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void theHomeScreensSettingsIconLeadsToLogOut() throws Exception {
        Players.newPlayer();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The custom action bar, with the settings icon, is set once User_Data has come back
        Await.until(() -> home.getActionBar().getCustomView() != null);
        View settingsIcon = home.getActionBar().getCustomView().findViewById(R.id.settings_button);
        settingsIcon.performClick();
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // checked once.
        Intent toSettings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.class.getName(), toSettings.getComponent().getClassName());

        // Settings is built from the intent that the home screen actually sent.
        Settings settings = Robolectric.buildActivity(Settings.class, toSettings).setup().get();
        settings.findViewById(R.id.logout).performClick();
        assertNull(ParseUser.getCurrentUser());
        Intent toLogIn = shadowOf(settings).getNextStartedActivity();
        assertEquals(AccountSetup.class.getName(), toLogIn.getComponent().getClassName());
    }
}
