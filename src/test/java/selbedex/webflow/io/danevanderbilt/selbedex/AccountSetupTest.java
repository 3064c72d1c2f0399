/*
 * Robolectric tests for the launch screen. The first checks that the login section shows, the
 * signup section is hidden and the password is masked. The second checks that with no active
 * network a dialog asks for one and its button finishes the activity.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selbedex.webflow.io.danevanderbilt.selbedex.HomeTabTest.text;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountSetupTest {

    @Test
    public void launcherOpensOnTheLoginSection() {
        AccountSetup activity = Robolectric.buildActivity(AccountSetup.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_section).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.signup_section).getVisibility());
        // The transformation method is what masks the typed characters, so a plain-text password
        // field fails here.
        assertTrue(((EditText) activity.findViewById(R.id.password)).getTransformationMethod()
                instanceof PasswordTransformationMethod);
    }

    @Test
    public void withoutNetworkItAsksForOneAndItsButtonCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before setup() runs, so the activity starts with no active
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<AccountSetup> controller = Robolectric.buildActivity(AccountSetup.class).setup();
        // The latest dialog is the one the activity opened while it was being set up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please connect to a Wi-Fi network or cellular data to use Selbedex.", text(dialog, R.id.text));
        dialog.findViewById(R.id.btn).performClick();
        // isFinishing shows that the dialog button ends the activity instead of only closing the
        // dialog.
        assertTrue(controller.get().isFinishing());
    }
}
