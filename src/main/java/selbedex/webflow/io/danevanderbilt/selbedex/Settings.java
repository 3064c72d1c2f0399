/*
 * Shows the settings screen, with the same custom action bar as the other screens and a logout
 * button. Logging out clears the current Parse user and restarts the app at the login screen in a
 * fresh task.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.parse.ParseUser;

public class Settings extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        // Assign and change Action Bar
        ActionBar bar = getActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495e")));
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        View actionbar_view = getLayoutInflater().inflate(R.layout.action_bar_simple, null);
        ((TextView) actionbar_view.findViewById(R.id.toptxt)).setText("Settings");
        bar.setCustomView(actionbar_view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        Button logout = (Button) findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Log the player out and start again from the login screen
                ParseUser.logOut();
                Intent intent = new Intent(Settings.this, AccountSetup.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to
                // screens that expect a logged-in user; finish() also ends this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
