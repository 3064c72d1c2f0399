/*
 * Drives ForgotYourPassword against the test server. A new player's address must get the success
 * dialog and then a mail in the outbox file whose link opens the reset form. An empty address must
 * show the server's rejection in the error dialog.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static selbedex.webflow.io.danevanderbilt.selbedex.HomeTabTest.text;

import android.app.Dialog;
import android.widget.EditText;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgotYourPasswordTest {
    // Written by the server's e-mail stand-in (stubs/file-email-adapter.js); tests run from the project root
    private static final File OUTBOX = new File("server/mail/outbox.jsonl");

    /**
     * Waits for whichever dialog appears first, since the reply arrives on a Parse callback after
     * the click.
     */
    private static Dialog requestReset(String email) {
        ForgotYourPassword activity = Robolectric.buildActivity(ForgotYourPassword.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        activity.findViewById(R.id.reset_password).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The reset link of the last mail to the address in the outbox, or null. */
    private static String resetLink(String to) throws Exception {
        // Later lines overwrite earlier ones, so the last mail to the address wins; mails without
        // a link are skipped and a missing file gives null. Each line must be one JSON object.
        String link = null;
        if (OUTBOX.exists()) {
            for (String line : Files.readAllLines(OUTBOX.toPath(), StandardCharsets.UTF_8)) {
                JSONObject mail = new JSONObject(line);
                if (to.equals(mail.optString("to")) && mail.has("link")) {
                    link = mail.getString("link");
                }
            }
        }
        return link;
    }

    @Test
    public void aPlayersEmailGetsAResetMailWithAWorkingLink() throws Exception {
        String email = Players.newPlayer().getEmail();
        Dialog dialog = requestReset(email);
        assertEquals("E-mail sent!", text(dialog, R.id.text_title));
        assertEquals("An e-mail to reset your password has been sent to " + email + ".", text(dialog, R.id.text));

        // The outbox may be written after the reply, so the test polls the file instead of reading
        // it once.
        Await.until(() -> resetLink(email) != null);
        // The link opens the server's reset page (after any redirect), not its invalid-link page
        HttpURLConnection connection = (HttpURLConnection) new URL(resetLink(email)).openConnection();
        assertEquals(200, connection.getResponseCode());
        // The "\\A" delimiter makes next() return the whole body as one token.
        String page = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        connection.disconnect();
        // The page is the failure message, so a failing run prints what the server sent.
        assertTrue(page, page.contains("name=\"new_password\""));
    }

    @Test
    public void anEmailTheServerRejectsShowsItsMessage() {
        // An empty address gets no client-side check, so the server is the one that answers.
        Dialog dialog = requestReset("");
        assertEquals("Oops!", text(dialog, R.id.text_title));
        assertEquals("you must provide an email", text(dialog, R.id.text));
    }
}
