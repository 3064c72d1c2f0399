/*
 * Runs a store screen where the signed-in player spends coins on GPU records and can then share an
 * image of the purchase. On start it checks connectivity. When offline it shows a dialog that
 * closes the screen. When online it loads the layout, wires sixteen buy buttons to onClick and
 * starts a background fetch of the player's User_Data row to fill a custom action bar. Each button
 * maps to a price, speed and core count passed to buyNow, which re-reads the row, checks the
 * balance, saves a GPU object, deducts the coins and opens a share dialog. Sharing renders the
 * dialog's view into a padded bitmap, stores it in the media store through saveToInternalStorage
 * and getPath, and hands it to the Facebook share dialog or the Twitter composer. The
 * callbackManager set in buyNow is the state that onActivityResult forwards Facebook results to.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;

/**
 * The activity is registered as the click listener for every store button, so all purchases go
 * through the single onClick switch below.
 */
public class GPUStore extends Activity implements View.OnClickListener {

    int coin;
    /**
     * Set only by the Twitter share handler, to the media-store file of the latest captured image;
     * each tap overwrites it.
     */
    File imagefile;
    /**
     * Assigned in buyNow when a purchase succeeds, replacing any earlier instance, so
     * onActivityResult forwards Facebook share results to the manager registered by the latest
     * purchase dialog.
     */
    CallbackManager callbackManager;
    SharedPreferences sharedpreferences;
    /**
     * Read from the private My_Preferences file in onCreate, falling back to an empty string when
     * the key is absent; the purchase and action-bar queries key on the Parse username instead.
     */
    String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //check for network connection
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnectedOrConnecting; a network that is still connecting also counts as
        // online.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
        // When offline, the content view is never set and no buy listeners are attached; the
        // screen only shows the dialog below until the user closes it.
        if (isConnected) {
            sharedpreferences = getSharedPreferences("My_Preferences", Context.MODE_PRIVATE);
            user_id = sharedpreferences.getString("user_id", "");
            //set ActionBar view
            setActionBar();
            // setActionBar only starts a background query, so the layout is set here without
            // waiting; the action bar's custom view arrives later, when the query returns.
            setContentView(R.layout.gpu_store);

            //setup relative layout views
            RelativeLayout mb200_RL = (RelativeLayout) findViewById(R.id.mb200);
            RelativeLayout mb300_RL = (RelativeLayout) findViewById(R.id.mb300);
            RelativeLayout mb400_RL = (RelativeLayout) findViewById(R.id.mb400);
            // Inflating with a null root drops the cards' root layout parameters, so addView gives
            // them the RelativeLayout defaults; they are attached before the button lookups so any
            // button inside them can be found.
            View mb200 = getLayoutInflater().inflate(R.layout.mb200, null);
            View mb300 = getLayoutInflater().inflate(R.layout.mb300, null);
            View mb400 = getLayoutInflater().inflate(R.layout.mb400, null);
            mb200_RL.addView(mb200);
            mb300_RL.addView(mb300);
            mb400_RL.addView(mb400);

            //***Setup Store Button Listeners***
            Button b1 = (Button) findViewById(R.id.c_500_100);
            // Button IDs read c_<cores>_<speed>, and onClick turns each one into buyNow arguments.
            b1.setOnClickListener(this);
            Button b2 = (Button) findViewById(R.id.c_1000_100);
            b2.setOnClickListener(this);
            Button b3 = (Button) findViewById(R.id.c_2000_100);
            b3.setOnClickListener(this);
            Button b4 = (Button) findViewById(R.id.c_3000_100);
            b4.setOnClickListener(this);

            Button b5 = (Button) findViewById(R.id.c_500_200);
            b5.setOnClickListener(this);
            Button b6 = (Button) findViewById(R.id.c_1000_200);
            b6.setOnClickListener(this);
            Button b7 = (Button) findViewById(R.id.c_2000_200);
            b7.setOnClickListener(this);
            Button b8 = (Button) findViewById(R.id.c_3000_200);
            b8.setOnClickListener(this);

            Button b9 = (Button) findViewById(R.id.c_500_300);
            b9.setOnClickListener(this);
            Button b10 = (Button) findViewById(R.id.c_1000_300);
            b10.setOnClickListener(this);
            Button b11 = (Button) findViewById(R.id.c_2000_300);
            b11.setOnClickListener(this);
            Button b12 = (Button) findViewById(R.id.c_3000_300);
            b12.setOnClickListener(this);

            Button b13 = (Button) findViewById(R.id.c_500_400);
            b13.setOnClickListener(this);
            Button b14 = (Button) findViewById(R.id.c_1000_400);
            b14.setOnClickListener(this);
            Button b15 = (Button) findViewById(R.id.c_2000_400);
            b15.setOnClickListener(this);
            Button b16 = (Button) findViewById(R.id.c_3000_400);
            b16.setOnClickListener(this);
        }
        else{
            // The dialog cannot be dismissed by touching outside it, so its button is the only
            // exit, and that button also finishes the activity.
            final Dialog dialog = new Dialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog1);

            TextView text = (TextView) dialog.findViewById(R.id.text);
            text.setText("Please connect to a Wi-Fi network or cellular data to use Selbedex.");

            TextView title = (TextView) dialog.findViewById(R.id.text_title);
            title.setText("Oops!");

            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    //if user doesn't enable Wi-Fi or mobile communication, then close this screen
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Passes every activity result on to the Facebook CallbackManager, so the callback registered
     * with the share dialog fires after the share screen returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves no state of its own; the purchase data and action bar are fetched from Parse again in
     * onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    //setup action bar
    public void setActionBar() {
        // Fetches the first User_Data row whose createdBy equals the current Parse username, then
        // builds the custom action bar from its coins, level and level_points. buyNow calls this
        // again after a coin save, so the displayed balance follows the stored value.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_Data");
        // ParseUser.getCurrentUser() must return a signed-in user here; its username is the key
        // shared by User_Data and GPU rows.
        query.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                // A failed query leaves the action bar unstyled and shows the error message in a
                // dialog that only dismisses itself.
                if (e == null) {
                    //initialize actionbar
                    ActionBar actionbar = getActionBar();
                    // Title, logo, home and up are all hidden, so only the inflated custom view
                    // occupies the bar.
                    actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495e")));
                    actionbar.setDisplayShowCustomEnabled(true);
                    actionbar.setDisplayShowTitleEnabled(false);
                    actionbar.setDisplayUseLogoEnabled(false);
                    actionbar.setDisplayHomeAsUpEnabled(false);
                    actionbar.setDisplayShowHomeEnabled(false);
                    ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                            ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                    // The view is inflated fresh on every call, so each refresh replaces the
                    // previous custom view rather than updating it.
                    View actionbar_view = getLayoutInflater().inflate(R.layout.action_bar_for_store, null);

                    //implement settings button on click listener
                    ImageView settings_button = (ImageView) actionbar_view.findViewById(R.id.settings_button);
                    settings_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Settings opens on top of this screen, so the store stays in the back
                            // stack.
                            Intent intent = new Intent(GPUStore.this, Settings.class);
                            startActivity(intent);
                        }
                    });

                    //implement back button on click listener
                    ImageView back_button = (ImageView) actionbar_view.findViewById(R.id.back_button);
                    back_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The back icon closes the store and returns to whichever screen
                            // started it.
                            finish();
                        }
                    });

                    //action bar coin displaying system
                    TextView coins = (TextView) actionbar_view.findViewById(R.id.coins);
                    // coins is shown via toString, so any stored type prints; the (int) casts
                    // below and in buyNow instead need an Integer.
                    coins.setText(object.get("coins").toString());
                    //action bar level displaying system
                    TextView lvl = (TextView) actionbar_view.findViewById(R.id.lvl_number);
                    // Casting an Object to int unboxes an Integer, so level must be stored as an
                    // integer or the cast throws ClassCastException.
                    lvl.setText(String.valueOf((int) object.get("level")));
                    //action bar level progress bar displaying system
                    TextView lvl_points = (TextView) actionbar_view.findViewById(R.id.lvl_points);
                    int lvl_points_int = (int) object.get("level_points");
                    // Points are shown against a fixed 1000 per level; for example, 450 points
                    // display as 450/1000.
                    lvl_points.setText(String.valueOf(lvl_points_int) + "/1000");
                    ProgressBar lvl_progress = (ProgressBar) actionbar_view.findViewById(R.id.ProgressBar);
                    // Dividing by 10 maps 0 to 1000 points onto the 0 to 100 bar range: 450 points
                    // gives progress 45, and 999 gives 99 because integer division truncates.
                    lvl_progress.setProgress(lvl_points_int / 10);
                    // setMax runs after setProgress, but a ProgressBar's default max is already
                    // 100, so the earlier value lands in the same range.
                    lvl_progress.setMax(100);

                    //get and set custom layout params
                    actionbar.setCustomView(actionbar_view, layout);
                } else {
                    // GPUStore.this is needed because this, inside the anonymous callback, refers
                    // to the callback rather than the activity context that Dialog requires.
                    final Dialog dialog = new Dialog(GPUStore.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog1);

                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText(e.getMessage());

                    TextView title = (TextView) dialog.findViewById(R.id.text_title);
                    title.setText("Oops!");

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

    //setup on click listeners
    @Override
    public void onClick(View v) {
        // Each case pays price = (speed / 100) × a base of 400, 700, 1000 or 1300 for 500, 1000,
        // 2000 or 3000 cores. For example, c_2000_300 charges 3 × 1000 = 3000 coins for speed
        // 300.0 and 2000 cores.
        switch (v.getId()) {
            case R.id.c_500_100:
                buyNow(400, 100.0, 500);
                break;
            case R.id.c_1000_100:
                buyNow(700, 100.0, 1000);
                break;
            case R.id.c_2000_100:
                buyNow(1000, 100.0, 2000);
                break;
            case R.id.c_3000_100:
                buyNow(1300, 100.0, 3000);
                break;
            case R.id.c_500_200:
                buyNow(800, 200.0, 500);
                break;
            case R.id.c_1000_200:
                buyNow(1400, 200.0, 1000);
                break;
            case R.id.c_2000_200:
                buyNow(2000, 200.0, 2000);
                break;
            case R.id.c_3000_200:
                buyNow(2600, 200.0, 3000);
                break;
            case R.id.c_500_300:
                buyNow(1200, 300.0, 500);
                break;
            case R.id.c_1000_300:
                buyNow(2100, 300.0, 1000);
                break;
            case R.id.c_2000_300:
                buyNow(3000, 300.0, 2000);
                break;
            case R.id.c_3000_300:
                buyNow(3900, 300.0, 3000);
                break;
            case R.id.c_500_400:
                buyNow(1600, 400.0, 500);
                break;
            case R.id.c_1000_400:
                buyNow(2800, 400.0, 1000);
                break;
            case R.id.c_2000_400:
                buyNow(4000, 400.0, 2000);
                break;
            case R.id.c_3000_400:
                buyNow(5200, 400.0, 3000);
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }

    /**
     * Re-reads the balance from the server instead of trusting the action bar text, so the check
     * uses the stored value. speed is stored as a double and number_of_cores as an int on the new
     * GPU row.
     */
    public void buyNow(final int price, final double speed, final int number_of_cores) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_Data");
        query.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(final ParseObject object, ParseException e) {
                // When the query fails, including when no row matches, the error dialog at the
                // bottom is shown and nothing is created.
                if (e == null) {
                    final int number_of_coins = (int) object.get("coins");
                    // The check is inclusive: 1000 coins can buy the 1000-coin item and leave a
                    // balance of 0.
                    if (number_of_coins >= price) {
                        // New GPUs start at rack 0 and position 0 and are tied to the buyer by
                        // username.
                        ParseObject gpu = new ParseObject("GPU");
                        gpu.put("createdBy", ParseUser.getCurrentUser().getUsername());
                        gpu.put("rack", 0);
                        gpu.put("position", 0);
                        gpu.put("speed", speed);
                        gpu.put("number_of_cores", number_of_cores);
                        try {
                            // save() blocks until the server responds. It runs before the coin
                            // deduction, so a failed save returns early and the player is not
                            // charged.
                            gpu.save();
                        } catch (ParseException e1) {
                            final Dialog dialog = new Dialog(GPUStore.this);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog1);

                            TextView text = (TextView) dialog.findViewById(R.id.text);
                            text.setText(e1.getMessage());

                            TextView title = (TextView) dialog.findViewById(R.id.text_title);
                            title.setText("Oops!");

                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            // Returning here skips both the deduction and the share dialog.
                            return;
                        }
                        // The new balance is computed from the value read above; for example, 2500
                        // coins minus the 700-coin item stores 1800.
                        object.put("coins", number_of_coins - price);
                        // The share dialog below is shown right after this call, without waiting
                        // for the save result. The GPU row is already stored by then, so a failure
                        // here only reports the error.
                        object.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    // Running the query again rebuilds the action bar, so the coin
                                    // count shows the saved balance.
                                    setActionBar();
                                    Log.d("Selbedex", "Success");
                                } else {
                                        final Dialog dialog = new Dialog(GPUStore.this);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.dialog1);

                                        TextView text = (TextView) dialog.findViewById(R.id.text);
                                        text.setText(e.getMessage());

                                        TextView title = (TextView) dialog.findViewById(R.id.text_title);
                                        title.setText("Oops!");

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
                        //show the purchase dialog with sharing options
                        final Dialog dialog = new Dialog(GPUStore.this);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.share_purchase_dialog);

                        TextView text = (TextView) dialog.findViewById(R.id.desc1);
                        // Math.round turns the double speed into a whole number, so 200.0 displays
                        // as 200.
                        text.setText("Speed: " + String.valueOf(Math.round(speed)) + " MHz");

                        TextView desc = (TextView) dialog.findViewById(R.id.desc2);
                        desc.setText("Number of Cores: " + String.valueOf(number_of_cores));

                        ImageView image = (ImageView) dialog.findViewById(R.id.purchase_image);
                        image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.gpu_chip_256));

                        Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // A new CallbackManager is created for each purchase dialog and stored in
                        // the field that onActivityResult uses, so results reach the callback
                        // registered here.
                        callbackManager = CallbackManager.Factory.create();
                        // The ShareDialog is bound to this activity, so the Facebook share flow
                        // comes back through onActivityResult.
                        final ShareDialog shareDialog = new ShareDialog(GPUStore.this);
                        // Only errors are shown to the user; success and cancel are just logged.
                        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                Log.d("Selbedex", "Share Successful");
                            }

                            @Override
                            public void onCancel() {
                                Log.d("Selbedex", "Share Canceled");
                            }

                            @Override
                            public void onError(FacebookException e) {
                                final Dialog dialog = new Dialog(GPUStore.this);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog1);

                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                text.setText(e.getMessage());

                                TextView title = (TextView) dialog.findViewById(R.id.text_title);
                                title.setText("Oops!");

                                Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });

                        ShareButton shareButton = (ShareButton) dialog.findViewById(R.id.fb_share_button);
                        shareButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // If ShareDialog.canShow returns false, the tap does nothing.
                                if (ShareDialog.canShow(ShareLinkContent.class)) {
                                    //capture the sharing view into a bitmap
                                    RelativeLayout sharing_view = (RelativeLayout) dialog.findViewById(R.id.sharing_view);
                                    // Enabling the drawing cache renders the view. createBitmap
                                    // copies the result, so the copy survives the cache being
                                    // disabled right after.
                                    sharing_view.setDrawingCacheEnabled(true);
                                    Bitmap view_capture = Bitmap.createBitmap(sharing_view.getDrawingCache());
                                    sharing_view.setDrawingCacheEnabled(false);

                                    Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                                    // The canvas is 20 px wider than the capture and half that
                                    // width plus 100 tall. A 600×300 capture gives 620×410, with
                                    // offsets (620-600)/2 = 10 and (410-300)/2 = 55; a capture
                                    // taller than the canvas gets a negative offset and is
                                    // clipped.
                                    Bitmap bmp = Bitmap.createBitmap(view_capture.getWidth() + 20, ((view_capture.getWidth() + 20) / 2) + 100, conf);
                                    Canvas canvas = new Canvas(bmp);
                                    canvas.drawColor(ContextCompat.getColor(getApplicationContext(), R.color.BACKGROUND));
                                    int centerX = ((bmp.getWidth() - view_capture.getWidth()) / 2);
                                    int centerY = ((bmp.getHeight() - view_capture.getHeight()) / 2);
                                    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                                    canvas.drawBitmap(view_capture, centerX, centerY, paint);

                                    //save bitmap image to the media store
                                    saveToInternalStorage(bmp);

                                    // The image is written to the media store before sharing, so
                                    // each Facebook share also leaves a copy there; the in-memory
                                    // bitmap, not the saved file, is what gets shared.
                                    SharePhoto photo = new SharePhoto.Builder()
                                            .setBitmap(bmp)
                                            .build();
                                    SharePhotoContent content = new SharePhotoContent.Builder()
                                            .addPhoto(photo)
                                            .build();
                                    shareDialog.show(content);
                                }
                            }
                        });

                        // Unlike the Facebook path, this has no availability check, and the
                        // Twitter composer receives a file Uri for the stored image instead of the
                        // bitmap.
                        Button twitter_button = (Button) dialog.findViewById(R.id.twitter_button);
                        twitter_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //capture the sharing view into a bitmap
                                RelativeLayout sharing_view = (RelativeLayout) dialog.findViewById(R.id.sharing_view);
                                sharing_view.setDrawingCacheEnabled(true);
                                Bitmap view_capture = Bitmap.createBitmap(sharing_view.getDrawingCache());
                                sharing_view.setDrawingCacheEnabled(false);

                                Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                                // This is the same capture with 40 px of padding: a 600×300
                                // capture gives a 640×420 canvas with offsets 20 and 60.
                                Bitmap bmp = Bitmap.createBitmap(view_capture.getWidth() + 40, ((view_capture.getWidth() + 40) / 2) + 100, conf);
                                Canvas canvas = new Canvas(bmp);
                                canvas.drawColor(getResources().getColor(R.color.BACKGROUND));
                                int centerX = ((bmp.getWidth() - view_capture.getWidth()) / 2);
                                int centerY = ((bmp.getHeight() - view_capture.getHeight()) / 2);
                                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                                canvas.drawBitmap(view_capture, centerX, centerY, paint);

                                //save bitmap image to the media store and get its file path
                                String path = saveToInternalStorage(bmp);
                                //convert filepath to Uri
                                imagefile = new File(path);
                                // Uri.fromFile turns the file path that getPath resolved into a
                                // file Uri for TweetComposer.
                                Uri imageuri = Uri.fromFile(imagefile);

                                // builder.show() opens the composer with the image attached; the
                                // tweet text is left to the user.
                                TweetComposer.Builder builder = new TweetComposer.Builder(GPUStore.this)
                                        .image(imageuri);
                                builder.show();
                            }
                        });
                        dialog.show();

                    } else {
                        final Dialog dialog = new Dialog(GPUStore.this);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog1);

                        TextView text = (TextView) dialog.findViewById(R.id.text);
                        text.setText("Looks like you don't have enough coins for that.");

                        TextView title = (TextView) dialog.findViewById(R.id.text_title);
                        title.setText("Oops!");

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
                    final Dialog dialog = new Dialog(GPUStore.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog1);

                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText(e.getMessage());

                    TextView title = (TextView) dialog.findViewById(R.id.text_title);
                    title.setText("Oops!");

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

    //Insert Bitmap image into the media store and return its file path
    public String saveToInternalStorage(Bitmap bitmapImage) {
        // insertImage writes the bitmap into the shared media store under a fixed title and
        // description and returns the new entry's content Uri as a string. getPath then resolves
        // that Uri, so the result is the stored image's file path rather than a location in
        // app-private storage.
        String dir = MediaStore.Images.Media.insertImage(getContentResolver(), bitmapImage, "Selbedex Position", "Your Selbedex's Position In The Global Rankings.");
        String selectedImagePath = getPath(Uri.parse(dir));
        return selectedImagePath;
    }

    //Resolve a content Uri to its file path
    private String getPath(Uri uri) {
        // Only the DATA column, which holds the file path of the media entry, is requested for the
        // given content Uri.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Moves to the single row the Uri identifies. The cursor is closed before returning so it
        // is not left open.
        cursor.moveToFirst();
        String filePath = cursor.getString(column_index);
        cursor.close();
        return filePath;
    }

    @Override
    public void onRestart() {
        // Runs when the user comes back after leaving the screen. Unlike onCreate, it only checks
        // connectivity again and does not reload the layout or the action bar.
        super.onRestart();
        //check for network connection
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
        // When online, nothing changes beyond a log line.
        if (isConnected) {
            Log.d("Selbedex", "Network Connection");
        }
        else{
            // When offline, the same dialog as in onCreate appears, and its button finishes the
            // activity.
            final Dialog dialog = new Dialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog1);

            TextView text = (TextView) dialog.findViewById(R.id.text);
            text.setText("Please connect to a Wi-Fi network or cellular data to use Selbedex.");

            TextView title = (TextView) dialog.findViewById(R.id.text_title);
            title.setText("Oops!");

            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    //if user doesn't enable Wi-Fi or mobile communication, then close this screen
                    finish();
                }
            });
            dialog.show();
        }
    }

}
