/*
 * Lets a player ask the Parse backend to send a password-reset mail to the address typed on this
 * screen. onCreate sets the layout, puts a titled custom view in the action bar and wires the
 * reset button. Each tap sends the request in the background, and its callback builds a dialog.
 * The dialog shows either a confirmation naming the typed address or the server's own error
 * message.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

public class ForgotYourPassword extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_your_password);

        // Assign and change Action Bar
        ActionBar bar = getActionBar();
        // Hiding the default title and home icon leaves only the custom view, which MATCH_PARENT
        // stretches over the whole bar.
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495e")));
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        View actionbar_view = getLayoutInflater().inflate(R.layout.action_bar_simple, null);
        ((TextView) actionbar_view.findViewById(R.id.toptxt)).setText("Forgot your password?");
        bar.setCustomView(actionbar_view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        // Final so the listener and the reply callback can both read the field; each reads its
        // text at the moment it runs.
        final EditText email = (EditText) findViewById(R.id.email);
        Button reset_password = (Button) findViewById(R.id.reset_password);
        reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is sent as typed, with no trimming or check here, so an empty field
                // still reaches the server and comes back as an error reply.
                ParseUser.requestPasswordResetInBackground(email.getText().toString(), new RequestPasswordResetCallback() {
                    public void done(ParseException e) {
                        final Dialog dialog = new Dialog(ForgotYourPassword.this);
                        // Tapping outside does not close the dialog; its own button is the
                        // intended way out.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog1);
                        TextView text = (TextView) dialog.findViewById(R.id.text);
                        TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                        // A null exception is the only success case; any failure takes the else
                        // branch.
                        if (e == null) {
                            text.setText("An e-mail to reset your password has been sent to " + email.getText().toString() + ".");
                            text2.setText("E-mail sent!");
                        } else {
                            // The server's message is shown unchanged, for example "you must
                            // provide an email" for an empty address.
                            text.setText(e.getMessage());
                            text2.setText("Oops!");
                        }
                        Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // A new dialog is built for every reply, so two taps that both get answers
                        // show two dialogs.
                        dialog.show();
                    }
                });
            }
        });
    }
}
