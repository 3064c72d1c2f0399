/*
 * Runs a coin store in which the signed-in user buys RAM sticks, keeping the coin balance and the
 * purchased RAM in Parse. On a connected device, onCreate builds twelve buy buttons, and
 * setActionBar fills a custom action bar from the user's "User_Data" row (coins, level, level
 * points). Each button calls buyNow with a price, speed and size; buyNow re-reads the same row,
 * checks the balance, saves a "RAM" object, then deducts the price and calls setActionBar again to
 * refresh the shown balance. After a successful RAM save, a share dialog can capture the purchase
 * view as an image, store it in the MediaStore and post it through Facebook's ShareDialog or
 * Twitter's TweetComposer. Facebook results reach the dialog only because onActivityResult
 * forwards them to the callbackManager that the latest purchase created. Without a network
 * connection, onCreate and onRestart show a dialog whose button closes the activity.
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
import android.view.View.OnClickListener;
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
 * This activity is where a user can go into a store and purchase more RAM
 * for their machine.
 */
public class RAMStore extends Activity implements OnClickListener {

    /**
     * Preference File
     */
    SharedPreferences sharedpreferences;

    // the user's ID
    String user_id;

    //coin count
    int coin;

    // the image file from the social sharing button
    File imagefile;
    /**
     * Assigned in buyNow only after a purchase's RAM save succeeds, and replaced on every later
     * purchase; onActivityResult passes every activity result to whichever instance is current,
     * which is how the Facebook share callbacks are reached.
     */
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Check for Network Connection
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device counts as online only when an active network exists and reports connected or
        // connecting; a null active network means offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            // An absent "user_id" entry yields the empty string. The Parse queries below filter on
            // the current ParseUser's username instead.
            sharedpreferences = getSharedPreferences("My_Preferences", Context.MODE_PRIVATE);
            user_id = sharedpreferences.getString("user_id", "");

            //Sets Custom Action Bar
            setActionBar();

            // setActionBar runs its query in the background, so the action bar is filled in
            // whenever that query returns. The content view set here does not wait for it.
            setContentView(R.layout.ram_store);

            //Get Layouts
            RelativeLayout mb200_RL = (RelativeLayout) findViewById(R.id.mb200);
            RelativeLayout mb300_RL = (RelativeLayout) findViewById(R.id.mb300);

            //Setup Views
            View mb200 = getLayoutInflater().inflate(R.layout.rs2, null);
            View mb300 = getLayoutInflater().inflate(R.layout.rs3, null);

            //Add to Layout
            mb200_RL.addView(mb200);
            mb300_RL.addView(mb300);

            //Set Onclick Listeners
            Button b1 = (Button) findViewById(R.id.a_4_1);
            b1.setOnClickListener(this);
            Button b2 = (Button) findViewById(R.id.a_8_1);
            b2.setOnClickListener(this);
            Button b3 = (Button) findViewById(R.id.a_16_1);
            b3.setOnClickListener(this);
            Button b4 = (Button) findViewById(R.id.a_32_1);
            b4.setOnClickListener(this);
            Button b5 = (Button) findViewById(R.id.a_4_2);
            b5.setOnClickListener(this);
            Button b6 = (Button) findViewById(R.id.a_8_2);
            b6.setOnClickListener(this);
            Button b7 = (Button) findViewById(R.id.a_16_2);
            b7.setOnClickListener(this);
            Button b8 = (Button) findViewById(R.id.a_32_2);
            b8.setOnClickListener(this);
            Button b9 = (Button) findViewById(R.id.a_4_3);
            b9.setOnClickListener(this);
            Button b10 = (Button) findViewById(R.id.a_8_3);
            b10.setOnClickListener(this);
            Button b11 = (Button) findViewById(R.id.a_16_3);
            b11.setOnClickListener(this);
            Button b12 = (Button) findViewById(R.id.a_32_3);
            b12.setOnClickListener(this);

        } else {
            //Create Dialog
            final Dialog dialog = new Dialog(this);
            // Outside touches are ignored, so the dialog's button is the only way out, and it also
            // finishes the activity. The store content view is never set on this path.
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog1);
            TextView text = (TextView) dialog.findViewById(R.id.text);
            text.setText("Please connect to a Wi-Fi network or cellular data to use Selbedex.");
            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
            text_title.setText("Oops!");

            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
            // if button is clicked, close the custom dialog and the activity
            dialogButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is set only inside buyNow, so this forwarding line depends on a purchase
        // having created it during this activity's life.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both state callbacks only delegate, so no field of this class is saved to or restored
        // from the bundle.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    // Sets Custom Action Bar
    public void setActionBar() {
        //Get Data From Parse, class name is case sensitive
        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_Data");
        //Assuming The table has a column name "createdBy"
        query.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
        // The query matches User_Data rows whose createdBy equals the current user's username and
        // returns the first one. The whole bar is built inside the callback, so nothing changes
        // until the result arrives.
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    //Get Current Action Bar
                    ActionBar bar = getActionBar();

                    //Set Background
                    bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495e")));

                    //Enable Custom Layout Features
                    bar.setDisplayShowCustomEnabled(true);
                    // Turning off the title, logo, up arrow and home icon leaves the custom view
                    // as the only bar content, and the MATCH_PARENT params below stretch it across
                    // the bar.
                    bar.setDisplayShowTitleEnabled(false);
                    bar.setDisplayUseLogoEnabled(false);
                    bar.setDisplayHomeAsUpEnabled(false);
                    bar.setDisplayShowHomeEnabled(false);

                    //Get Layout and Set Layouts to Fill Parents
                    ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

                    //Inflate The Store Action Bar Layout
                    View actionbar_view = getLayoutInflater().inflate(R.layout.action_bar_for_store, null);

                    //Sets Up Settings Button On Click Listener
                    ImageView settings_button = (ImageView) actionbar_view.findViewById(R.id.settings_button);
                    settings_button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(RAMStore.this, Settings.class);
                            startActivity(intent);
                        }
                    });

                    //Set Up the Back Button
                    ImageView back_button = (ImageView) actionbar_view.findViewById(R.id.back_button);
                    back_button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                    //These implement the users coin count that is in the top-left corner:
                    TextView coins = (TextView) actionbar_view.findViewById(R.id.coins);
                    // toString shows the stored coins value whatever numeric type Parse returns.
                    // buyNow instead casts the same column to int.
                    coins.setText(object.get("coins").toString());

                    //These set the User's current level:
                    TextView lvl = (TextView) actionbar_view.findViewById(R.id.lvl_number);
                    // The (int) cast on an Object needs the level value to come back as an
                    // Integer; any other type throws ClassCastException here.
                    lvl.setText(String.valueOf((int) object.get("level")));

                    TextView lvl_points = (TextView) actionbar_view.findViewById(R.id.lvl_points);
                    int lvl_points_int = (int) object.get("level_points");
                    // Points are shown against a fixed 1000, for example "450/1000".
                    lvl_points.setText(String.valueOf(lvl_points_int) + "/1000");

                    ProgressBar lvl_progress = (ProgressBar) actionbar_view.findViewById(R.id.ProgressBar);
                    // The bar runs from 0 to 100, so points are divided by 10 with integer
                    // division: 450 points give 45, and 459 points also give 45 because the
                    // remainder is dropped.
                    lvl_progress.setProgress(lvl_points_int / 10);
                    lvl_progress.setMax(100);

                    //Sets Custom Layout
                    bar.setCustomView(actionbar_view, layout);
                } else {
                    //Create Dialog
                    final Dialog dialog = new Dialog(RAMStore.this);
                    // On a query error the Parse message is shown, and this dialog's button only
                    // closes the dialog, leaving the store open with a default action bar.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog1);
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText(e.getMessage());
                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                    text_title.setText("Oops!");

                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                    // if button is clicked, close the custom dialog
                    dialogButton.setOnClickListener(new OnClickListener() {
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

    @Override
    public void onClick(View v) {
        // Ids outside the twelve cases fall through and do nothing. Each price is a per-size base
        // times the speed tier: 4 GB is 200, 8 GB is 500, 16 GB is 800 and 32 GB is 1100. For
        // example, a_32_3 costs 1100 × 3 = 3300.
        switch (v.getId()) {
            case R.id.a_4_1:
                buyNow(200, 1, 4);
                break;
            case R.id.a_8_1:
                buyNow(500, 1, 8);
                break;
            case R.id.a_16_1:
                buyNow(800, 1, 16);
                break;
            case R.id.a_32_1:
                buyNow(1100, 1, 32);
                break;
            case R.id.a_4_2:
                buyNow(400, 2, 4);
                break;
            case R.id.a_8_2:
                buyNow(1000, 2, 8);
                break;
            case R.id.a_16_2:
                buyNow(1600, 2, 16);
                break;
            case R.id.a_32_2:
                buyNow(2200, 2, 32);
                break;
            case R.id.a_4_3:
                buyNow(600, 3, 4);
                break;
            case R.id.a_8_3:
                buyNow(1500, 3, 8);
                break;
            case R.id.a_16_3:
                buyNow(2400, 3, 16);
                break;
            case R.id.a_32_3:
                buyNow(3300, 3, 32);
                break;
        }
    }

    /**
     * Charges the user and adds a RAM stick of the given speed and size.
     **/
    public void buyNow(final int price, final double speed, final int size) {
        //Get Data From Parse, class name is case sensitive
        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_Data");
        //Assuming The table has a column name "createdBy"
        query.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
        // The row is fetched again on every click, so the balance check uses the stored coins
        // rather than the number in the action bar.
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    //Get number of coins
                    int number_of_coins = (int) object.get("coins");
                    // An exact balance is enough: 800 coins buy an 800-coin stick and leave 0. If
                    // the balance is short, nothing is written and the else branch shows a
                    // message.
                    if (number_of_coins >= price) {
                        //Add the RAM stick to the user's RAM, then take the coins away from the user
                        ParseObject ram = new ParseObject("RAM");
                        ram.put("createdBy", ParseUser.getCurrentUser().getUsername());
                        ram.put("rack", 0);
                        ram.put("position", 0);
                        ram.put("speed", speed);
                        ram.put("size", size);
                        try {
                            // save() blocks until Parse answers. It runs before the coin
                            // deduction, so if it fails the catch shows the error and returns
                            // before any coin change or share dialog.
                            ram.save();
                        }
                        catch (ParseException e2) {
                            //Create Dialog
                            final Dialog dialog = new Dialog(RAMStore.this);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog1);
                            TextView text = (TextView) dialog.findViewById(R.id.text);
                            text.setText(e2.getMessage());
                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                            text_title.setText("Oops!");

                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                            // if button is clicked, close the custom dialog
                            dialogButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            return;
                        }
                        // The new balance is computed from the value fetched above, for example
                        // 1000 − 800 = 200. By this point the RAM row is already stored, so if
                        // this background save fails the stick stays while the coins stay
                        // unchanged, and only the error dialog below appears.
                        object.put("coins", number_of_coins - price);
                        object.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                // On success setActionBar runs a fresh query and inflates a new
                                // custom view, which replaces the old one and shows the reduced
                                // balance.
                                if (e == null) {
                                    //This resets the users UI with the new coins to reflect how many coins they have left:
                                    setActionBar();
                                    Log.d("Selbedex", "Success");
                                } else {
                                    //Create Dialog
                                    final Dialog dialog = new Dialog(RAMStore.this);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog1);
                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                    text.setText(e.getMessage());
                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                    text_title.setText("Oops!");

                                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                    // if button is clicked, close the custom dialog
                                    dialogButton.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        });

                        //Purchase Share Dialog
                        final Dialog dialog_share = new Dialog(RAMStore.this);
                        // The share dialog opens right after the coin save starts and does not
                        // wait for its result.
                        dialog_share.setCanceledOnTouchOutside(false);
                        dialog_share.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog_share.setContentView(R.layout.share_purchase_dialog);

                        TextView text1 = (TextView) dialog_share.findViewById(R.id.desc1);
                        // speed is a double, so String.valueOf(1) prints "1.0" and the label reads
                        // "Speed: 1.0 GB/sec".
                        text1.setText("Speed: " + String.valueOf(speed) + " GB/sec");
                        TextView text2 = (TextView) dialog_share.findViewById(R.id.desc2);
                        // size is an int, so the label reads, for example, "Size: 4GB" with no
                        // space before the unit.
                        text2.setText("Size: " + String.valueOf(size) + "GB");
                        ImageView image = (ImageView) dialog_share.findViewById(R.id.purchase_image);
                        image.setImageDrawable(ContextCompat.getDrawable(RAMStore.this.getApplicationContext(), R.drawable.ram_stick_256));

                        //Buttons and Listeners
                        Button dialogButton = (Button) dialog_share.findViewById(R.id.btn);
                        // if button is clicked, close the custom dialog
                        dialogButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_share.dismiss();
                            }
                        });

                        //Share Dialog
                        //Create The Callback Manager
                        callbackManager = CallbackManager.Factory.create();

                        //Initilize The Share Dialog
                        ShareDialog shareDialog;
                        // The callbackManager created just above has to exist before
                        // registerCallback, and onActivityResult relies on the field still
                        // pointing to this instance when Facebook returns.
                        shareDialog = new ShareDialog(RAMStore.this);

                        //Register Call backs
                        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                            // Success and cancel are only logged; only an error shows a dialog,
                            // and that dialog closes without closing the share dialog.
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
                                //Create Dialog
                                final Dialog dialog = new Dialog(RAMStore.this);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog1);
                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                text.setText(e.getMessage());
                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                text_title.setText("Oops!");

                                Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                // if button is clicked, close the custom dialog
                                dialogButton.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });

                        // Facebook share button captures the purchase view and shares it as a photo
                        ShareButton shareButton = (ShareButton) dialog_share.findViewById(R.id.fb_share_button);
                        // Facebook's own button behavior is overridden by this listener, which
                        // builds the photo and opens the ShareDialog registered above.
                        shareButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When canShow returns false, the click does nothing at all.
                                if (ShareDialog.canShow(ShareLinkContent.class)) {
                                    RelativeLayout sharing_view = (RelativeLayout) dialog_share.findViewById(R.id.sharing_view);
                                    // The drawing cache is copied with createBitmap before the
                                    // cache is turned off, so the copy stays usable after the view
                                    // drops its cache.
                                    sharing_view.setDrawingCacheEnabled(true);
                                    Bitmap view_capture = Bitmap.createBitmap(sharing_view.getDrawingCache());
                                    sharing_view.setDrawingCacheEnabled(false);

                                    Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                                    // The canvas is the capture's width plus 20, and its height is
                                    // half that width plus 100. A 600-pixel-wide capture gives a
                                    // 620 × 410 image, roughly a 3:2 shape whatever the capture's
                                    // height.
                                    Bitmap bmp = Bitmap.createBitmap(view_capture.getWidth() + 20, (view_capture.getWidth() + 20) / 2 + 100, conf); // this creates a MUTABLE bitmap

                                    Canvas canvas = new Canvas(bmp);
                                    // The canvas is first filled with the app's BACKGROUND color
                                    // so the padding around the capture is not transparent.
                                    canvas.drawColor(ContextCompat.getColor(RAMStore.this.getApplicationContext(), R.color.BACKGROUND));

                                    // Each offset is half the leftover space. For a 600 × 300
                                    // capture on 620 × 410, x = 10 and y = 55. If the capture is
                                    // taller than the canvas, y is negative and the top and bottom
                                    // are cut off.
                                    int centerX = (bmp.getWidth() - view_capture.getWidth()) / 2;
                                    int centerY = (bmp.getHeight() - view_capture.getHeight()) / 2;

                                    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                                    canvas.drawBitmap(view_capture, centerX, centerY, paint);

                                    // The returned path is not used here; the image is stored in
                                    // the MediaStore, and the bitmap itself is what gets shared.
                                    saveToInternalStorage(bmp);

                                    SharePhoto photo = new SharePhoto.Builder()
                                            .setBitmap(bmp)
                                            .build();
                                    SharePhotoContent content = new SharePhotoContent.Builder()
                                            .addPhoto(photo)
                                            .build();
                                    // The content holds the bitmap directly, and the result comes
                                    // back through the registered callback after onActivityResult
                                    // forwards it.
                                    shareDialog.show(content);
                                }
                            }
                        });

                        final Button twitter_button = (Button) dialog_share.findViewById(R.id.twitter_button);
                        twitter_button.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same capture as the Facebook path, but with 40 pixels of
                                // padding: a 600-pixel-wide capture gives 640 × 420, with the
                                // capture placed at x = 20.
                                RelativeLayout sharing_view = (RelativeLayout) dialog_share.findViewById(R.id.sharing_view);
                                sharing_view.setDrawingCacheEnabled(true);
                                Bitmap view_capture = Bitmap.createBitmap(sharing_view.getDrawingCache());
                                sharing_view.setDrawingCacheEnabled(false);

                                Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                                Bitmap bmp = Bitmap.createBitmap(view_capture.getWidth() + 40, (view_capture.getWidth() + 40) / 2 + 100, conf); // this creates a MUTABLE bitmap

                                Canvas canvas = new Canvas(bmp);
                                canvas.drawColor(ContextCompat.getColor(RAMStore.this.getApplicationContext(), R.color.BACKGROUND));

                                int centerX = (bmp.getWidth() - view_capture.getWidth()) / 2;
                                int centerY = (bmp.getHeight() - view_capture.getHeight()) / 2;

                                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                                canvas.drawBitmap(view_capture, centerX, centerY, paint);

                                // Here the path returned from the MediaStore matters: it becomes a
                                // file Uri for the tweet image and is kept in the imagefile field.
                                String path = saveToInternalStorage(bmp);
                                imagefile = new File(path);
                                Uri imageuri = Uri.fromFile(imagefile);
                                final TweetComposer.Builder builder = new TweetComposer.Builder(RAMStore.this)
                                        .image(imageuri);
                                // Shows Twitter's composer with the image attached. No result is
                                // read back, so success or cancel is invisible to this activity.
                                builder.show();
                            }
                        });

                        // The dialog cannot be dismissed by an outside touch; its close button is
                        // the only exit, and a new dialog is built on every purchase.
                        dialog_share.show();
                    }
                    //Alert Dialog -- Not Enough Coins
                    else {
                        //Create Dialog
                        final Dialog dialog = new Dialog(RAMStore.this);
                        // Shown when the fetched balance is below the price; no RAM row is created
                        // and no coins are changed.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog1);

                        TextView text = (TextView) dialog.findViewById(R.id.text);
                        text.setText("Looks like you don't have enough coins for that.");
                        TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                        text_title.setText("Oops!");

                        Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                        // if button is clicked, close the custom dialog
                        dialogButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                } else {
                    //Create Dialog
                    final Dialog dialog = new Dialog(RAMStore.this);
                    // Query failures show Parse's error message, and nothing is bought.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog1);
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText(e.getMessage());
                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                    text_title.setText("Oops!");

                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                    // if button is clicked, close the custom dialog
                    dialogButton.setOnClickListener(new OnClickListener() {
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

    public String saveToInternalStorage(Bitmap bitmapImage) {
        // Despite the method's name, insertImage adds the bitmap to the device's shared MediaStore
        // with a fixed title and description. It returns the new item's content URI as a string,
        // and each share click adds another entry.
        String dir = MediaStore.Images.Media.insertImage(getContentResolver(),
                bitmapImage, "Selbedex Position",
                "Your Selbedex's Position In The Global Rankings.");
        // The content URI is converted to a filesystem path through getPath, because the Twitter
        // path builds a File from it.
        String selectedImagePath = getPath(Uri.parse(dir));
        return selectedImagePath;
    }

    //Method That Gets File Path From Uri
    private String getPath(Uri uri) {
        // Only the DATA column, which holds the file path, is requested.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // The query for a single item's URI is read from its first row; moveToFirst is needed
        // because a new cursor starts before row zero.
        cursor.moveToFirst();

        String path = cursor.getString(column_index);
        // The cursor is closed before returning so each call releases its query resources.
        cursor.close();
        return path;
    }

    //Checks the network connection again when the activity is restarted
    @Override
    public void onRestart() {
        // On return to the activity, the connection is checked again. When online it only logs and
        // does not rebuild or refresh the store.
        super.onRestart();
        //Check for Network Connection
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            Log.d("Selbedex", "Network Connection");
        } else {
            //Create Dialog
            final Dialog dialog = new Dialog(this);
            // The offline dialog matches the one in onCreate: outside touches are ignored, and its
            // button dismisses the dialog and finishes the activity.
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog1);
            TextView text = (TextView) dialog.findViewById(R.id.text);
            text.setText("Please connect to a Wi-Fi network or cellular data to use Selbedex.");
            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
            text_title.setText("Oops!");

            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
            // if button is clicked, close the custom dialog and the activity
            dialogButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }
}
