/*
 * Tests the share buttons: a TestMediaStore registered as the "media" provider records each
 * picture the app saves, and the tests check that the Twitter intent streams the last of those
 * files and that the Facebook share saves one more picture and starts FacebookActivity.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    private TestMediaStore media;

    @Before
    public void registerMediaStore() {
        // Registered before every test, so each test starts with an empty list of saved files.
        media = Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    /** The composer got ACTION_SEND with the picture just saved through the MediaStore. */
    private void assertTweeted(Activity a) {
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream Uri's path is taken as a file path, so the picture must have been saved as a
        // real file.
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared file must be the one saved most recently.
        assertEquals(media.files.get(media.files.size() - 1), image);
        assertTrue(image.length() > 0);
    }

    @Test
    public void purchaseDialogTweetsAndSharesItsPicture() throws Exception {
        Players.newPlayer();
        CPUStore store = Robolectric.buildActivity(CPUStore.class).setup().get();
        Dialog d = StoreTest.buy(store, R.id.g_1_8_2);
        // Runs the work posted to the main looper so the dialog is ready before its buttons are
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();

        d.findViewById(R.id.twitter_button).performClick();
        assertTweeted(store);

        d.findViewById(R.id.fb_share_button).performClick();
        // The tweet saved the first picture, so a second file shows that the Facebook share saved
        // its own.
        assertEquals(2, media.files.size());
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(store).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void rankingsTweetSharesItsPicture() throws Exception {
        Players.newPlayer();
        MainActivity a = HomeTabTest.openHome();
        a.findViewById(R.id.rankings_option).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.twitter_button).performClick();
        assertTweeted(a);
    }
}
