/*
 * This activity is the first screen for signing in to, or creating, an account on a Parse backend.
 * onCreate checks for a network; when one is present it loads the layout, styles the action bar,
 * shows the login section through setupLoginSection, and wires a tab button that builds the signup
 * section. When there is no network it shows a dialog whose button closes the activity. Both
 * sections offer Facebook, Twitter and username/password routes, and each successful route starts
 * MainActivity and finishes this one; new accounts first pass through createUserData, which writes
 * a User_Data row plus default CPU, GPU, RAM and Racks rows. onActivityResult forwards results to
 * ParseFacebookUtils so the Facebook callbacks can fire, and onRestart repeats the network check.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the two fields below, all state lives in views that each handler looks up by id when
 * it runs, so the handlers depend on the account_setup2 layout having been set in onCreate.
 */
public class AccountSetup extends Activity {
    /**
     * Set once in onCreate to the text view inside the custom action bar; it stays null in the
     * offline branch, which never inflates the action bar view.
     */
    TextView toptxt;
    // In AccountSetup activity, a new user does not have any racks or computer
    // parts, so the number_of_racks starts at zero
    int number_of_racks = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass call must come first so the activity is set up before any window or view
        // work below.
        super.onCreate(savedInstanceState);

        // The connectivity service is taken from the application context, which lives as long as
        // the process rather than this activity.
        ConnectivityManager cm =
                (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, so the null test on the
        // next line has to run before isConnectedOrConnecting is called.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online here, so the setup screen loads even
        // before the link is fully up.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        // If the user has internet, show the account setup screen
        if (isConnected) {
            // The layout must be set before setupLoginSection and every findViewById below,
            // because those lookups search this content view and would return null without it.
            setContentView(R.layout.account_setup2);
            // Shows the login section by default and wires its buttons. The signup section's
            // buttons get their listeners only later, inside the signup tab's click handler.
            setupLoginSection();

            // Assign and change Action Bar
            android.app.ActionBar bar = getActionBar();
            // A flat background replaces the theme's bar colour; the flags that follow turn off
            // the title, logo, home and up elements so only the custom view is shown.
            bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495e")));
            bar.setDisplayShowCustomEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayUseLogoEnabled(false);
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(false);
            // MATCH_PARENT in both directions lets the custom title view fill the whole bar
            // instead of wrapping its content.
            android.app.ActionBar.LayoutParams layout = new android.app.ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            // The view is inflated with no parent, so the root's XML layout params are not
            // applied; the params passed to setCustomView below size it instead.
            View actionbar_view = getLayoutInflater().inflate(R.layout.action_bar_simple, null);
            // Kept in a field so the title text can be reached after onCreate returns.
            toptxt = (TextView) actionbar_view.findViewById(R.id.toptxt);
            toptxt.setText("Welcome!");
            bar.setCustomView(actionbar_view, layout);

            // Hide input on the password field
            EditText password = (EditText)findViewById(R.id.password);
            // The login password field gets the same typeface and masking that setupLoginSection
            // applies to it, and the signup fields get the same treatment in the signup tab
            // handler.
            password.setTypeface(EasyFonts.customFont(getApplicationContext()));
            // The transformation masks only what is displayed; getText still returns the plain
            // text that the login handler sends to Parse.
            password.setTransformationMethod(new PasswordTransformationMethod());

            // Define the section buttons
            final Button login_section_button = (Button)findViewById(R.id.show_login);
            final Button signup_section_button = (Button)findViewById(R.id.show_signup);
            final RelativeLayout login_section = (RelativeLayout)findViewById(R.id.login_section);
            final RelativeLayout signup_section = (RelativeLayout)findViewById(R.id.signup_section);

            // Give the buttonns functionality
            login_section_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the login tab runs setupLoginSection again. It looks the views up
                    // anew and calls setOnClickListener, which replaces any earlier listener, so
                    // repeated clicks do not stack handlers.
                    setupLoginSection();
                }
            });
            // All signup wiring happens inside this click, so the signup-side Facebook, Twitter
            // and signup buttons do nothing until this tab has been clicked once; each later click
            // replaces their listeners.
            signup_section_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hide input on both signup password fields
                    EditText password_signup = (EditText)findViewById(R.id.password_signup);
                    // Both signup password fields are styled and masked on every tab switch, the
                    // same way setupLoginSection treats the login password.
                    password_signup.setTypeface(EasyFonts.customFont(getApplicationContext()));
                    password_signup.setTransformationMethod(new PasswordTransformationMethod());

                    EditText password_signup2 = (EditText)findViewById(R.id.password_signup2);
                    password_signup2.setTypeface(EasyFonts.customFont(getApplicationContext()));
                    password_signup2.setTransformationMethod(new PasswordTransformationMethod());

                    // Set the layout visibilities
                    login_section.setVisibility(View.GONE);
                    signup_section.setVisibility(View.VISIBLE);

                    // Change the button colors
                    login_section_button.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.BACKGROUND2));
                    signup_section_button.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.BACKGROUND));

                    // This is designed to prevent the user from interacting with
                    // the app when it is signing in or signing up.
                    final RelativeLayout loading_overlay = (RelativeLayout)findViewById(R.id.loading_overlay);

                    // Initialize facebook button
                    Button facebook_button = (Button) findViewById(R.id.facebook_button2);
                    facebook_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The overlay goes up before the login starts, so the screen blocks
                            // further taps while the Facebook flow is running.
                            loading_overlay.setVisibility(View.VISIBLE);
                            // Initialize facebook stuff
                            // Set permissions
                            List<String> permissions = Collections.singletonList("public_profile");

                            // The login opens the Facebook flow, and its result comes back through
                            // onActivityResult. That method must forward it to ParseFacebookUtils,
                            // or this callback is not reached.
                            ParseFacebookUtils.logInWithReadPermissionsInBackground(AccountSetup.this, permissions, new LogInCallback() {
                                @Override
                                public void done(final ParseUser user, ParseException err) {
                                    // The callback splits three ways: no user (the user cancelled
                                    // or an error occurred), a Parse user created by this login
                                    // (isNew), or a returning user.
                                    if (user == null) {
                                        Log.d("Selbedex", "User cancelled the Facebook login.");
                                    } else if (user.isNew()) {
                                        Log.d("Selbedex", "User signed up through Facebook.");
                                        // For a new account the Graph API me request fetches the
                                        // profile, so the Facebook display name can become the
                                        // Parse username before createUserData copies it into
                                        // every createdBy field.
                                        GraphRequest request = GraphRequest.newMeRequest(
                                                AccessToken.getCurrentAccessToken(),
                                                new GraphRequest.GraphJSONObjectCallback() {
                                                    @Override
                                                    public void onCompleted(
                                                            JSONObject object,
                                                            GraphResponse response) {
                                                        try {
                                                            // getString throws JSONException when "name" is
                                                            // absent, which skips every step below and goes
                                                            // straight to the error dialog at the end of this
                                                            // callback.
                                                            final String name = object.getString("name");
                                                            // The username is set only on the local object here;
                                                            // the user itself is saved a few lines later, after
                                                            // createUserData has already read the name.
                                                            user.setUsername(name);
                                                            // Make user data
                                                            try {
                                                                // true records this as a Facebook or Twitter
                                                                // account. createUserData ends with a blocking save
                                                                // of the User_Data row, so this call waits for that
                                                                // row before it continues.
                                                                createUserData(user, true);
                                                            } catch (ParseException e) {
                                                                // The catch shows the error without returning, so
                                                                // execution continues to hide the overlay, save the
                                                                // user and start MainActivity below.
                                                                final Dialog dialog = new Dialog(AccountSetup.this);
                                                                // With outside taps disabled, the dialog is closed
                                                                // by its own button or the back key.
                                                                dialog.setCanceledOnTouchOutside(false);
                                                                // requestWindowFeature must run before
                                                                // setContentView on the dialog; Android throws if a
                                                                // window feature is requested after content has been
                                                                // added.
                                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                dialog.setContentView(R.layout.dialog1);
                                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                                // The message from the exception returned by Parse
                                                                // is shown as it is; the title below is fixed.
                                                                text.setText(e.getMessage());
                                                                TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                                text2.setText("Oops!");
                                                                Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });

                                                                dialog.show();
                                                            }
                                                            // The overlay is hidden just before the activity
                                                            // finishes, so it disappears for the short moment
                                                            // before MainActivity appears.
                                                            loading_overlay.setVisibility(View.GONE);
                                                            // This save stores the new username. It is not
                                                            // awaited, so MainActivity starts right away and the
                                                            // callback can run after finish() has been called on
                                                            // this activity.
                                                            user.saveInBackground(new SaveCallback() {
                                                                @Override
                                                                public void done(ParseException e) {
                                                                    // A null exception means the save succeeded, which
                                                                    // is only logged.
                                                                    if (e == null) {
                                                                        Log.d("Selbedex", "Success");
                                                                    } else {
                                                                        // On failure the Parse error message is shown in the
                                                                        // same one-button dialog layout used across this
                                                                        // class.
                                                                        final Dialog dialog = new Dialog(AccountSetup.this);
                                                                        dialog.setCanceledOnTouchOutside(false);
                                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                        dialog.setContentView(R.layout.dialog1);
                                                                        TextView text = (TextView) dialog.findViewById(R.id.text);
                                                                        text.setText(e.getMessage());
                                                                        TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                                        text2.setText("Oops!");
                                                                        Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                                        dialogButton.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                dialog.dismiss();
                                                                            }
                                                                        });

                                                                        dialog.show();
                                                                    }
                                                                }
                                                            });

                                                            // MainActivity starts once the user data has been
                                                            // created, whether or not createUserData reported an
                                                            // error.
                                                            Intent LaunchIntent = new Intent(AccountSetup.this, MainActivity.class);
                                                            startActivity(LaunchIntent);
                                                            // finish removes this screen from the back stack, so
                                                            // pressing Back in MainActivity does not return to
                                                            // account setup.
                                                            finish();
                                                        } catch (JSONException e) {
                                                            final Dialog dialog = new Dialog(AccountSetup.this);
                                                            dialog.setCanceledOnTouchOutside(false);
                                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                            dialog.setContentView(R.layout.dialog1);
                                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                                            text.setText(e.getMessage());
                                                            TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                            text2.setText("Oops!");
                                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialog.dismiss();
                                                                }
                                                            });

                                                            dialog.show();
                                                        }
                                                    }
                                                });
                                        // The fields parameter limits which profile fields the
                                        // Graph request returns.
                                        Bundle parameters = new Bundle();
                                        // Three fields are requested, but only "name" is read. If
                                        // it is missing, getString throws JSONException and the
                                        // catch in the callback above runs.
                                        parameters.putString("fields", "id,name,link");
                                        request.setParameters(parameters);
                                        // executeAsync runs the request off the calling thread and
                                        // delivers onCompleted on the main thread, so the dialogs
                                        // in the callback can touch views.
                                        request.executeAsync();
                                    } else {
                                        // A returning Facebook user already has data, so the
                                        // screen moves straight to MainActivity without calling
                                        // createUserData.
                                        Log.d("Selbedex", "User logged in through Facebook.");
                                        Intent LaunchIntent = new Intent(AccountSetup.this, MainActivity.class);
                                        startActivity(LaunchIntent);
                                        finish();

                                    }
                                }
                            });
                        }
                    });

                    // twitter_button2 is the signup section's Twitter button; its handler matches
                    // the login-section one.
                    Button twitter_button = (Button) findViewById(R.id.twitter_button2);
                    twitter_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Make overlay visible
                            loading_overlay.setVisibility(View.VISIBLE);

                            // logIn opens the Twitter sign-in flow and reports back with a user,
                            // an error, or neither.
                            ParseTwitterUtils.logIn(AccountSetup.this, new LogInCallback() {
                                @Override
                                public void done(final ParseUser user, ParseException err) {
                                    // The error dialog is shown without returning, so execution
                                    // falls through to the user checks below whether or not an
                                    // error was reported.
                                    if (err != null) {
                                        final Dialog dialog = new Dialog(AccountSetup.this);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.dialog1);
                                        TextView text = (TextView) dialog.findViewById(R.id.text);
                                        text.setText(err.getMessage());
                                        TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                        text2.setText("Oops!");
                                        Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                        dialogButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });

                                        dialog.show();
                                    }
                                    if (user == null) {
                                        Log.d("Selbedex", "User cancelled the Twitter login.");
                                    } else if (user.isNew()) {
                                        Log.d("Selbedex", "User signed up through Twitter.");
                                        // The screen name of the signed-in Twitter session becomes
                                        // the Parse username, which createUserData then copies
                                        // into each createdBy field.
                                        user.setUsername(ParseTwitterUtils.getTwitter().getScreenName());
                                        // Make data for new user
                                        try {
                                            // true marks the row as a Facebook or Twitter account;
                                            // a ParseException from the blocking User_Data save
                                            // lands in the catch below.
                                            createUserData(user, true);
                                        } catch (ParseException e) {
                                            // Execution continues after this dialog, so the user
                                            // is still saved and MainActivity still starts.
                                            final Dialog dialog = new Dialog(AccountSetup.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                            text2.setText("Oops!");
                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });

                                            dialog.show();
                                        }
                                        // The username change is saved without waiting for the
                                        // result; the launch below does not depend on it.
                                        user.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null) {
                                                    Log.d("Selbedex", "Success");
                                                } else {
                                                    final Dialog dialog = new Dialog(AccountSetup.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog1);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText(e.getMessage());
                                                    TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                    text2.setText("Oops!");
                                                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });

                                                    dialog.show();
                                                }
                                            }
                                        });


                                        // A new Twitter user goes to MainActivity after the data
                                        // setup, the same order used for new Facebook users.
                                        Intent LaunchIntent = new Intent(AccountSetup.this, MainActivity.class);
                                        startActivity(LaunchIntent);
                                        finish();
                                    } else {
                                        // A returning Twitter user skips data creation and goes
                                        // straight to MainActivity.
                                        Log.d("Selbedex", "User logged in through Twitter.");
                                        Intent LaunchIntent = new Intent(AccountSetup.this, MainActivity.class);
                                        startActivity(LaunchIntent);
                                        finish();
                                    }
                                }
                            });
                        }
                    });

                    // The signup button validates the four fields locally before it contacts
                    // Parse.
                    Button signup = (Button)findViewById(R.id.signup);
                    signup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Change the visibility of the loading overlay
                            loading_overlay.setVisibility(View.VISIBLE);

                            // Colour the progress spinner
                            final ProgressBar pb = (ProgressBar)findViewById(R.id.splashscreen_spinner);
                            // SRC_IN keeps the spinner's own alpha and replaces its colour with
                            // MAIN_COLOR; the tint is set again on each click.
                            pb.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.MAIN_COLOR), PorterDuff.Mode.SRC_IN);

                            EditText username_signup_view = (EditText)findViewById(R.id.username_signup);
                            EditText password_signup_view = (EditText)findViewById(R.id.password_signup);
                            EditText password_signup2_view = (EditText)findViewById(R.id.password_signup2);
                            EditText email_signup_view = (EditText)findViewById(R.id.email_signup);

                            // String.valueOf turns the Editable into a String. The text is not
                            // trimmed, so a field holding only spaces passes the empty check
                            // below.
                            final String username_signup = String.valueOf(username_signup_view.getText());
                            String password_signup = String.valueOf(password_signup_view.getText());
                            String password_signup2 = String.valueOf(password_signup2_view.getText());
                            String email_signup = String.valueOf(email_signup_view.getText());

                            // All four fields must be non-empty; for example, a blank email with
                            // everything else filled in shows "Please fill in all fields."
                            if(!username_signup.equals("") && !password_signup.equals("") && !password_signup2.equals("") && !email_signup.equals("")) {
                                // The comparison is exact and case-sensitive, so "secret" and
                                // "Secret" lead to the mismatch dialog.
                                if(password_signup.equals(password_signup2)) {
                                    final ParseUser user_signup = new ParseUser();
                                    user_signup.setUsername(username_signup);
                                    // The second password field is used here; at this point it
                                    // equals the first.
                                    user_signup.setPassword(password_signup2);
                                    user_signup.setEmail(email_signup);

                                    // Sign up the user in the background
                                    user_signup.signUpInBackground(new SignUpCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            // A null exception means the account was created, so
                                            // its objectId is assigned and can be stored.
                                            if (e == null) {
                                                // Hooray! Let them use the app now.
                                                // Start by saving the new user's ID
                                                SharedPreferences sharedpreferences = getSharedPreferences("My_Preferences", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                                editor.putString("user_id", user_signup.getObjectId());
                                                editor.apply();


                                                // Make data for new user
                                                try {
                                                    // false records a username/password account. The
                                                    // row's createdBy comes from the username just set
                                                    // on user_signup.
                                                    createUserData(user_signup, false);
                                                } catch (ParseException ee) {
                                                    // This dialog reports a failed data setup, and
                                                    // MainActivity still starts right after it.
                                                    final Dialog dialog = new Dialog(AccountSetup.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog1);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText(ee.getMessage());
                                                    TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                    text2.setText("Oops!");
                                                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });

                                                    dialog.show();
                                                }

                                                // Then, launch the main activity
                                                Intent LaunchIntent = new Intent(AccountSetup.this, MainActivity.class);
                                                startActivity(LaunchIntent);
                                                finish();
                                            } else {
                                                // The overlay is hidden on a signup failure so the
                                                // user can fix the form; INVISIBLE and GONE look the
                                                // same for an overlay.
                                                loading_overlay.setVisibility(View.INVISIBLE);
                                                final Dialog dialog = new Dialog(AccountSetup.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                // Parse's own error text is shown, for example when
                                                // the username or email is already taken.
                                                text.setText(e.getMessage());
                                                TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                text2.setText("Oops!");
                                                Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                                dialog.show();

                                            }
                                        }
                                    });
                                } else {
                                    // On mismatched passwords no request is sent; only the overlay
                                    // is hidden and the dialog explains why.
                                    loading_overlay.setVisibility(View.INVISIBLE);
                                    final Dialog dialog = new Dialog(AccountSetup.this);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog1);
                                    TextView text = (TextView)dialog.findViewById(R.id.text);
                                    // Fixed text, since this check runs before any request is
                                    // sent.
                                    text.setText("Please make sure both passwords match.");
                                    TextView text2 = (TextView)dialog.findViewById(R.id.text_title);
                                    text2.setText("Oops!");
                                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });

                                    dialog.show();
                                }
                            } else {
                                // Empty-field case: nothing is sent to Parse and the overlay is
                                // lowered again.
                                loading_overlay.setVisibility(View.INVISIBLE);
                                final Dialog dialog = new Dialog(AccountSetup.this);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog1);
                                TextView text = (TextView)dialog.findViewById(R.id.text);
                                text.setText("Please fill in all fields.");
                                TextView text2 = (TextView)dialog.findViewById(R.id.text_title);
                                text2.setText("Oops!");
                                Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                            }
                        }
                    });
                }
            });
        } else {
            // Offline branch: no layout is set, so the dialog sits over an empty window.
            final Dialog dialog = new Dialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog1);
            TextView text = (TextView)dialog.findViewById(R.id.text);
            text.setText("Please connect to a Wi-Fi network or cellular data to use Selbedex.");
            TextView text2 = (TextView)dialog.findViewById(R.id.text_title);
            text2.setText("Oops!");
            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Dismissing and then finishing closes the activity, since it cannot work
                    // without a network.
                    finish();
                }
            });

            dialog.show();
        }
    }

    /**
     * Used both for the first display and for each click on the login tab. Each call looks the
     * views up again and replaces their listeners, so it can run any number of times without
     * doubling handlers.
     */
    public void setupLoginSection() {
        // Define the section buttons
        final Button login_section_button = (Button)findViewById(R.id.show_login);
        final Button signup_section_button = (Button)findViewById(R.id.show_signup);
        final RelativeLayout login_section = (RelativeLayout)findViewById(R.id.login_section);
        final RelativeLayout signup_section = (RelativeLayout)findViewById(R.id.signup_section);

        // Hide input on the password field
        EditText password = (EditText)findViewById(R.id.password);
        // The login password field is masked every time the section is shown, the same way the
        // signup fields are treated.
        password.setTypeface(EasyFonts.customFont(getApplicationContext()));
        password.setTransformationMethod(new PasswordTransformationMethod());

        // Set the layout visibilities
        login_section.setVisibility(View.VISIBLE);
        signup_section.setVisibility(View.GONE);

        // Change the button colors
        login_section_button.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.BACKGROUND));
        signup_section_button.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.BACKGROUND2));

        // Define other views here
        final EditText username_view = (EditText)findViewById(R.id.username);

        // This is designed to prevent the user from interacting with
        // the app when it is signing in or signing up.
        final RelativeLayout loading_overlay = (RelativeLayout)findViewById(R.id.loading_overlay);

        // Initialize facebook button
        Button facebook_button = (Button) findViewById(R.id.facebook_button);
        facebook_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising the overlay blocks taps while the Facebook flow and any later Graph
                // request run.
                loading_overlay.setVisibility(View.VISIBLE);
                // Initialize facebook stuff
                    // Set permissions
                    List<String> permissions = Collections.singletonList("public_profile");

                    // The result of this call is delivered through onActivityResult, which
                    // forwards it to ParseFacebookUtils.
                    ParseFacebookUtils.logInWithReadPermissionsInBackground(AccountSetup.this, permissions, new LogInCallback() {
                        @Override
                        public void done(final ParseUser user, ParseException err) {
                            // A null user covers both a cancelled login and a failed one; err is
                            // not read in this handler.
                            if (user == null) {
                                Log.d("Selbedex", "User cancelled the Facebook login.");
                            } else if (user.isNew()) {
                                Log.d("Selbedex", "User signed up through Facebook.");
                                // The Graph me request supplies the display name that
                                // createUserData uses as createdBy on every row it writes.
                                GraphRequest request = GraphRequest.newMeRequest(
                                        AccessToken.getCurrentAccessToken(),
                                        new GraphRequest.GraphJSONObjectCallback() {
                                            @Override
                                            public void onCompleted(
                                                    JSONObject object,
                                                    GraphResponse response) {
                                                try {
                                                    // If "name" is missing this throws and control goes
                                                    // to the JSONException catch, skipping the data
                                                    // setup and the launch.
                                                    final String name = object.getString("name");
                                                    user.setUsername(name);
                                                    // Make user data
                                                    try {
                                                        // true marks the account as linked; the User_Data
                                                        // save inside blocks until it finishes or throws.
                                                        createUserData(user, true);
                                                    } catch (ParseException e) {
                                                        final Dialog dialog = new Dialog(AccountSetup.this);
                                                        dialog.setCanceledOnTouchOutside(false);
                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialog.setContentView(R.layout.dialog1);
                                                        TextView text = (TextView) dialog.findViewById(R.id.text);
                                                        text.setText(e.getMessage());
                                                        TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                        text2.setText("Oops!");
                                                        Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                        dialogButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                dialog.dismiss();
                                                            }
                                                        });

                                                        dialog.show();
                                                    }
                                                    // The overlay is lowered just before the user save
                                                    // and the switch to MainActivity.
                                                    loading_overlay.setVisibility(View.GONE);
                                                    // The username save runs in the background while
                                                    // MainActivity starts.
                                                    user.saveInBackground(new SaveCallback() {
                                                        @Override
                                                        public void done(ParseException e) {
                                                            if (e == null) {
                                                                Log.d("Selbedex", "Success");
                                                            } else {
                                                                final Dialog dialog = new Dialog(AccountSetup.this);
                                                                dialog.setCanceledOnTouchOutside(false);
                                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                dialog.setContentView(R.layout.dialog1);
                                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                                text.setText(e.getMessage());
                                                                TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                                text2.setText("Oops!");
                                                                Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });

                                                                dialog.show();
                                                            }
                                                        }
                                                    });

                                                    // The new Facebook user goes on to MainActivity
                                                    // after the data setup, even if the setup reported
                                                    // an error.
                                                    Intent LaunchIntent = new Intent(AccountSetup.this, MainActivity.class);
                                                    startActivity(LaunchIntent);
                                                    finish();
                                                } catch (JSONException e) {
                                                    // The JSON failure leaves the user on this screen
                                                    // with the parser's error message.
                                                    final Dialog dialog = new Dialog(AccountSetup.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog1);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText(e.getMessage());
                                                    TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                    text2.setText("Oops!");
                                                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });

                                                    dialog.show();
                                                }
                                            }
                                        });
                                // The fields parameter limits which profile fields the Graph
                                // response includes.
                                Bundle parameters = new Bundle();
                                // Three fields are requested, but only "name" is read. If it is
                                // missing, getString throws JSONException and the catch in the
                                // callback above runs.
                                parameters.putString("fields", "id,name,link");
                                request.setParameters(parameters);
                                // The request runs asynchronously; its onCompleted callback above
                                // does the username, data and launch work.
                                request.executeAsync();
                            } else {
                                // A returning Facebook user skips createUserData and goes straight
                                // to MainActivity.
                                Log.d("Selbedex", "User logged in through Facebook.");
                                Intent LaunchIntent = new Intent(AccountSetup.this, MainActivity.class);
                                startActivity(LaunchIntent);
                                finish();

                            }
                        }
                    });

                }
        });

        // The login section's Twitter button; twitter_button2 in the signup section runs the same
        // flow.
        Button twitter_button = (Button) findViewById(R.id.twitter_button);
        twitter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Make overlay visible
                loading_overlay.setVisibility(View.VISIBLE);

                // The Twitter sign-in result arrives in done with a user, an error, or neither.
                ParseTwitterUtils.logIn(AccountSetup.this, new LogInCallback() {
                    @Override
                    public void done(final ParseUser user, ParseException err) {
                        // The error is shown, then control still reaches the user checks below.
                        if (err != null) {
                            final Dialog dialog = new Dialog(AccountSetup.this);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog1);
                            TextView text = (TextView)dialog.findViewById(R.id.text);
                            text.setText(err.getMessage());
                            TextView text2 = (TextView)dialog.findViewById(R.id.text_title);
                            text2.setText("Oops!");
                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                        if (user == null) {
                            Log.d("Selbedex", "User cancelled the Twitter login.");
                        } else if (user.isNew()) {
                            Log.d("Selbedex", "User signed up through Twitter.");
                            // The Twitter screen name becomes the Parse username before
                            // createUserData reads it.
                            user.setUsername(ParseTwitterUtils.getTwitter().getScreenName());
                            // Make data for new user
                            try {
                                // A failure here shows a dialog and does not stop the save and
                                // launch that follow.
                                createUserData(user, true);
                            } catch (ParseException e) {
                                final Dialog dialog = new Dialog(AccountSetup.this);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog1);
                                TextView text = (TextView)dialog.findViewById(R.id.text);
                                text.setText(e.getMessage());
                                TextView text2 = (TextView)dialog.findViewById(R.id.text_title);
                                text2.setText("Oops!");
                                Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                            }
                            // The username save is not awaited; its callback only logs or shows an
                            // error.
                            user.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {
                                        Log.d("Selbedex", "Success");
                                    } else {
                                        final Dialog dialog = new Dialog(AccountSetup.this);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.dialog1);
                                        TextView text = (TextView)dialog.findViewById(R.id.text);
                                        text.setText(e.getMessage());
                                        TextView text2 = (TextView)dialog.findViewById(R.id.text_title);
                                        text2.setText("Oops!");
                                        Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                        dialogButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });

                                        dialog.show();
                                    }
                                }
                            });


                            // The new Twitter user goes on to MainActivity once the User_Data save
                            // has returned or thrown.
                            Intent LaunchIntent = new Intent(AccountSetup.this, MainActivity.class);
                            startActivity(LaunchIntent);
                            finish();
                        } else {
                            Log.d("Selbedex", "User logged in through Twitter.");
                            Intent LaunchIntent = new Intent(AccountSetup.this, MainActivity.class);
                            startActivity(LaunchIntent);
                            finish();
                        }
                    }
                });
            }
        });

        // Username/password login for the login section.
        final Button login = (Button)findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Change the visibility of the loading overlay
                loading_overlay.setVisibility(View.VISIBLE);

                // Colour the progress spinner
                final ProgressBar pb = (ProgressBar)findViewById(R.id.splashscreen_spinner);
                // The spinner tint is set each time login is tapped, the same way the signup path
                // does it.
                pb.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.MAIN_COLOR), PorterDuff.Mode.SRC_IN);

                // The password is read from the local field found above, and the text is sent as
                // typed with no trimming or empty check.
                ParseUser.logInInBackground(username_view.getText().toString(), password.getText().toString(), new LogInCallback() {
                    @Override
                    public void done(final ParseUser user, ParseException e) {
                        // The callback decides by user alone; any failure, whatever e holds, shows
                        // the same fixed message.
                        if (user != null) {
                            // Hooray! Let them use the app now.
                            // Then, launch the main activity
                            Intent LaunchIntent = new Intent(AccountSetup.this, MainActivity.class);
                            // A successful login skips createUserData, since the account's data
                            // already exists.
                            startActivity(LaunchIntent);
                            finish();
                        } else {
                            // The overlay is lowered so the user can try again.
                            loading_overlay.setVisibility(View.INVISIBLE);
                            final Dialog dialog = new Dialog(AccountSetup.this);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog1);
                            TextView text = (TextView)dialog.findViewById(R.id.text);
                            text.setText("Username or password is incorrect.");
                            TextView text2 = (TextView)dialog.findViewById(R.id.text_title);
                            text2.setText("Oops!");
                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                    }
                });
            }
        });

        // The forgot-password screen opens on top of this one without finishing it, so Back
        // returns here and onRestart checks the network again.
        Button forgotyourpassword = (Button)findViewById(R.id.forgotyourpassword);
        forgotyourpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgot_your_password_intent = new Intent(AccountSetup.this, ForgotYourPassword.class);
                startActivity(forgot_your_password_intent);

            }
        });
    }

    /**
     * The result is forwarded to ParseFacebookUtils after the superclass call, which lets the
     * Facebook login started by either Facebook button complete its LogInCallback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
    }

    // Creates the starting data for a new user
    public void createUserData(ParseUser user, boolean islinkedtofacebookortwitter) throws ParseException{
        // Puts this into User_Data table of database
        ParseObject user_data = new ParseObject("User_Data");
        // Give new user 1000 coins
        user_data.put("coins", 1000);
        // createdBy ties this row and each part and rack row below to the account by username, so
        // the caller must set the username before calling; the Facebook, Twitter and signup paths
        // all do. The part and rack rows are saved in the background and User_Data with a blocking
        // save at the end.
        user_data.put("createdBy", user.getUsername());
        // Give new user level 1
        user_data.put("level", 1);
        // Level points and the cpu, gpu, ram and overall totals all start at zero for a new
        // account.
        user_data.put("level_points", 0);
        user_data.put("cpu", 0);
        user_data.put("gpu", 0);
        user_data.put("ram", 0);
        user_data.put("overall", 0);
        // true for accounts created through Facebook or Twitter, false for username/password
        // signup.
        if (islinkedtofacebookortwitter) {
            user_data.put("islinkedtofacebookortwitter", true);
        } else {
            user_data.put("islinkedtofacebookortwitter", false);
        }

        // Start by creating computer parts for the new user's default racks
        for(int x = 1; x < 9; x++) {
            // Passes 1 to 4 fill rack 1 at positions 1 to 4.
            if (x < 5) {
                ParseObject cpu = new ParseObject("CPU");
                cpu.put("createdBy", user.getUsername());
                // Default CPU: speed 1.8 and 2 cores, the same on both racks.
                cpu.put("speed", 1.8);
                cpu.put("number_of_cores", 2);
                cpu.put("rack", 1);
                cpu.put("position", x);
                // Each part save runs in the background with no callback. This method can return
                // before these rows are stored, and a failed save is not reported to the caller.
                cpu.saveInBackground();
                ParseObject gpu = new ParseObject("GPU");
                gpu.put("createdBy", user.getUsername());
                // Default GPU: speed 100 and 500 cores.
                gpu.put("speed", 100);
                gpu.put("number_of_cores", 500);
                gpu.put("rack", 1);
                gpu.put("position", x);
                gpu.saveInBackground();
                ParseObject ram = new ParseObject("RAM");
                ram.put("createdBy", user.getUsername());
                // Default RAM: speed 1 and size 4.
                ram.put("speed", 1);
                ram.put("size", 4);
                ram.put("rack", 1);
                ram.put("position", x);
                ram.saveInBackground();
            } else {
                // Passes 5 to 8 fill rack 2; position is x minus 4, so x = 6 gives position 2 and
                // each rack holds positions 1 to 4.
                ParseObject cpu = new ParseObject("CPU");
                cpu.put("createdBy", user.getUsername());
                cpu.put("speed", 1.8);
                cpu.put("number_of_cores", 2);
                cpu.put("rack", 2);
                // For x = 8 this stores position 4, the last slot on rack 2.
                cpu.put("position", x-4);
                cpu.saveInBackground();
                ParseObject gpu = new ParseObject("GPU");
                gpu.put("createdBy", user.getUsername());
                gpu.put("speed", 100);
                gpu.put("number_of_cores", 500);
                gpu.put("rack", 2);
                gpu.put("position", x - 4);
                gpu.saveInBackground();
                ParseObject ram = new ParseObject("RAM");
                ram.put("createdBy", user.getUsername());
                ram.put("speed", 1);
                ram.put("size", 4);
                ram.put("rack", 2);
                ram.put("position", x - 4);
                ram.saveInBackground();
            }
        }

        // Set up the racks for the new user
        for(int x = 1; x < 3; x++) {
            ParseObject rack = new ParseObject("Racks");
            rack.put("createdBy", user.getUsername());
            // New racks start with filled set to false.
            rack.put("filled", false);
            number_of_racks += 1;
            rack.put("rack_number", number_of_racks);
            // Each rack row is saved in the background; only the User_Data row below is saved
            // synchronously.
            rack.saveInBackground();
        }

        // Save the number_of_racks column
        user_data.put("racks", number_of_racks);
        // The rack count is put in before this save, so the User_Data row is written with its
        // final "racks" value. It is saved before returning, so the MainActivity started next finds it.
        user_data.save();
    }

    @Override
    public void onRestart() {
        // Runs when the activity returns from being stopped, for example when the user comes back
        // from the forgot-password screen.
        super.onRestart();

        // The same network check as onCreate, repeated because the connection may have dropped
        // while this activity was stopped.
        ConnectivityManager cm =
                (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        // When online, the restart is only logged; the existing layout and listeners stay as they
        // were.
        if (isConnected) {
            Log.d("Selbedex", "Network Connection");
        } else {
            // Offline: the same dialog as in onCreate, shown over the existing layout.
            final Dialog dialog = new Dialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog1);
            TextView text = (TextView)dialog.findViewById(R.id.text);
            text.setText("Please connect to a Wi-Fi network or cellular data to use Selbedex.");
            TextView text2 = (TextView)dialog.findViewById(R.id.text_title);
            text2.setText("Oops!");
            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The button dismisses the dialog and then finishes the activity, ending the
                    // setup flow until it is opened again.
                    finish();
                }
            });

            dialog.show();
        }
    }
}
