/*
 * Runs a coin-based store screen where the signed-in user buys CPU items, and the server holds the
 * coin balance. onCreate checks the network, builds three core-tier sections and routes 16 buy
 * buttons to onClick. onClick turns a button id into a price, speed and core count and passes them
 * to buyNow. buyNow reads the user's User_Data row, checks the balance and saves a new CPU row
 * before it lowers the coins. It then refreshes the action bar through setActionBar and opens a
 * dialog for sharing a rendered image of the purchase. callbackManager is created in buyNow and
 * read in onActivityResult, so Facebook share results reach the callback registered for the latest
 * purchase.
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

public class CPUStore extends Activity implements View.OnClickListener{
    /**
     * Points at the coin label inside the custom action bar view. It is reassigned each time
     * setActionBar's query succeeds, because every call inflates a fresh action bar view.
     */
    TextView coins;
    double gpu_power, cpu_power, overall_points;
    int number_of_cpu_cores, number_of_gpu_cores, number_of_cards, ramammount;
    /**
     * Both are filled in onCreate only when a connection is present, from the private
     * "My_Preferences" file; user_id falls back to an empty string when no id was stored.
     */
    SharedPreferences sharedpreferences;
    String user_id;
    File imagefile;
    /**
     * Created anew in buyNow for every successful purchase, so it holds the share callback of the
     * most recent purchase dialog.
     */
    CallbackManager callbackManager;

    /**
     * Builds the store only when a network is active or connecting; otherwise it shows a dialog
     * whose button closes the activity, and no content view is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //CHECK INTERNET!!
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // comes first. A network that is still connecting also counts as connected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            sharedpreferences = getSharedPreferences("My_Preferences", Context.MODE_PRIVATE);
            user_id = sharedpreferences.getString("user_id", "");

            //SET THE ACTION BAR
            setActionBar();
            //SET THE VIEW
            setContentView(R.layout.cpu_store);

            RelativeLayout quad_core_RL = (RelativeLayout) findViewById(R.id.quad_core);
            RelativeLayout hexa_core_RL = (RelativeLayout) findViewById(R.id.hexa_core);
            RelativeLayout octo_core_RL = (RelativeLayout) findViewById(R.id.octo_core);

            // Each tier layout is inflated without a parent and then added to its placeholder
            // RelativeLayout, so the store screen and the tier sections can be edited as separate
            // layouts.
            View quad_core = getLayoutInflater().inflate(R.layout.quad_core, null);
            View hexa_core = getLayoutInflater().inflate(R.layout.hexa_core, null);
            View octo_core = getLayoutInflater().inflate(R.layout.octo_core, null);

            quad_core_RL.addView(quad_core);
            hexa_core_RL.addView(hexa_core);
            octo_core_RL.addView(octo_core);

            //SET THE ON CLICK LISTENERS FOR THE STORE ITEMS
            Button b1 = (Button) findViewById(R.id.g_1_8_2);
            // All 16 buy buttons share this activity as their listener; onClick tells them apart
            // by view id, so a new store item needs a new button here and a matching case there.
            b1.setOnClickListener(this);

            Button b2 = (Button) findViewById(R.id.g_2_5_2);
            b2.setOnClickListener(this);

            Button b3 = (Button) findViewById(R.id.g_3_2_2);
            b3.setOnClickListener(this);

            Button b4 = (Button) findViewById(R.id.g_3_9_2);
            b4.setOnClickListener(this);

            Button b5 = (Button) findViewById(R.id.g_1_8_4);
            b5.setOnClickListener(this);

            Button b6 = (Button) findViewById(R.id.g_2_5_4);
            b6.setOnClickListener(this);

            Button b7 = (Button) findViewById(R.id.g_3_2_4);
            b7.setOnClickListener(this);

            Button b8 = (Button) findViewById(R.id.g_3_9_4);
            b8.setOnClickListener(this);

            Button b9 = (Button) findViewById(R.id.g_1_8_6);
            b9.setOnClickListener(this);

            Button b10 = (Button) findViewById(R.id.g_2_5_6);
            b10.setOnClickListener(this);

            Button b11 = (Button) findViewById(R.id.g_3_2_6);
            b11.setOnClickListener(this);

            Button b12 = (Button) findViewById(R.id.g_3_9_6);
            b12.setOnClickListener(this);

            Button b13 = (Button) findViewById(R.id.g_1_8_8);
            b13.setOnClickListener(this);

            Button b14 = (Button) findViewById(R.id.g_2_5_8);
            b14.setOnClickListener(this);

            Button b15 = (Button) findViewById(R.id.g_3_2_8);
            b15.setOnClickListener(this);

            Button b16 = (Button) findViewById(R.id.g_3_9_8);
            b16.setOnClickListener(this);

        } else {
            // Offline path: a title-less dialog that ignores touches outside it. The store is
            // never built, so the only way forward is the button, which closes the activity.
            final Dialog dialog = new Dialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog1);
            TextView text = (TextView) dialog.findViewById(R.id.text);
            text.setText("Please connect to a Wi-Fi network or cellular data to use Selbedex.");
            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
            text_title.setText("Oops!");
            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Closing the activity as well as the dialog keeps the user from staying on an
                    // empty, unconnected store screen.
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Checks connectivity again when the user comes back from another activity, such as Settings.
     * When connected it only logs; when offline it shows the same dialog as onCreate, and that
     * dialog closes the store.
     */
    @Override
    public void onRestart(){
        super.onRestart();
        //CHECK INTERNET!!
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if(isConnected){
            Log.d("Selbedex", "Network Connection");
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog1);
            TextView text = (TextView) dialog.findViewById(R.id.text);
            text.setText("Please connect to a Wi-Fi network or cellular data to use Selbedex.");
            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
            text_title.setText("Oops!");
            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Passes activity results on to the Facebook callback manager, so the ShareDialog opened from
     * a purchase dialog can report success, cancel or error to the callback registered in buyNow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Nothing extra is saved, so a recreated activity rebuilds its state in onCreate and from the
     * server query in setActionBar.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Maps each button id to a price, speed in GHz and core count. Price is cores times a per-core
     * rate that rises by 150 with each speed step: 250 at 1.8, 400 at 2.5, 550 at 3.2 and 700 at
     * 3.9. For example, 3.9 GHz with 6 cores is 6 × 700 = 4200. An id with no case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.g_1_8_2:
                 buyNow(500, 1.8, 2);
                break;
            case R.id.g_2_5_2:
                buyNow(800, 2.5, 2);
                break;
            case R.id.g_3_2_2:
                buyNow(1100, 3.2, 2);
                break;
            case R.id.g_3_9_2:
                buyNow(1400, 3.9, 2);
                break;
            case R.id.g_1_8_6:
                buyNow(1500, 1.8, 6);
                break;
            case R.id.g_2_5_6:
                buyNow(2400, 2.5, 6);
                break;
            case R.id.g_3_2_6:
                buyNow(3300, 3.2, 6);
                break;
            case R.id.g_3_9_6:
                buyNow(4200, 3.9, 6);
                break;
            case R.id.g_1_8_8:
                buyNow(2000, 1.8, 8);
                break;
            case R.id.g_2_5_8:
                buyNow(3200, 2.5, 8);
                break;
            case R.id.g_3_2_8:
                buyNow(4400, 3.2, 8);
                break;
            case R.id.g_3_9_8:
                buyNow(5600, 3.9, 8);
                break;
            case R.id.g_1_8_4:
                buyNow(1000, 1.8, 4);
                break;
            case R.id.g_2_5_4:
                buyNow(1600, 2.5, 4);
                break;
            case R.id.g_3_2_4:
                buyNow(2200, 3.2, 4);
                break;
            case R.id.g_3_9_4:
                buyNow(2800, 3.9, 4);
                break;
        }
    }

    /**
     * Buys one CPU for the current Parse user. It loads the user's User_Data row in the
     * background, checks the coin balance, saves a CPU row and then writes the reduced balance. It
     * also shows a share dialog, or an error dialog on a query failure, a failed CPU save or too
     * few coins.
     */
    public void buyNow(final int price, final double speed, final int number_of_cores){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_Data");
        // The balance row is found by matching createdBy to the current username, and only the
        // first match is used.
        query.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject object, ParseException e) {
                if (e == null){
                    // The stored coin value is cast to int, so the comparison and the later
                    // subtraction are whole-number coin arithmetic.
                    int number_of_coins = (int) object.get("coins");
                    // The check allows an exact match. With 1000 coins, a 1000-coin item passes
                    // and leaves a balance of 0, while a 1100-coin item goes to the
                    // not-enough-coins dialog.
                    if (number_of_coins >= price ){
                        final ParseObject cpu = new ParseObject("CPU");
                        cpu.put("createdBy", ParseUser.getCurrentUser().getUsername());
                        // A newly bought CPU is stored with both rack and position set to 0, next
                        // to its speed and core count.
                        cpu.put("rack", 0);
                        cpu.put("position", 0);
                        cpu.put("speed", speed);
                        cpu.put("number_of_cores", number_of_cores);
                        try {
                            // This blocking save finishes before the balance is touched. The coins
                            // are lowered only after the CPU record is written, and a failed save
                            // leaves the balance as it was.
                            cpu.save();
                        } catch (ParseException e1) {
                            final Dialog dialog = new Dialog(CPUStore.this);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog1);
                            TextView text = (TextView) dialog.findViewById(R.id.text);
                            text.setText(e1.getMessage());
                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                            text_title.setText("Oops!");
                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                            // Leaves the callback right after the error dialog, so the coin
                            // deduction, action bar refresh and share dialog below do not run for
                            // a CPU that was not saved.
                            return;

                        }
                        // Writes the new balance onto the User_Data row that was fetched. For
                        // example, 3000 coins minus a 2200 price stores 800.
                        object.put("coins", (number_of_coins-price));
                        object.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null){
                                    // After the balance is saved, a fresh server query rebuilds
                                    // the action bar, so the coin label shows the reduced amount.
                                    setActionBar();
                                    Log.d("Selbedex", "Succes");
                                }else {
                                    final Dialog dialog = new Dialog(CPUStore.this);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog1);
                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                    text.setText(e.getMessage());
                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                    text_title.setText("Oops!");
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
                        // The share dialog opens as soon as the balance save is started and does
                        // not wait for its result, so it can appear before the balance save
                        // succeeds or fails.
                        final Dialog dialog = new Dialog(CPUStore.this);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.share_purchase_dialog);

                        TextView desc1 = (TextView) dialog.findViewById(R.id.desc1);
                        desc1.setText("Speed: " + String.valueOf(speed) + " GHz");

                        TextView desc2 = (TextView) dialog.findViewById(R.id.desc2);
                        desc2.setText("Number of Cores: " + String.valueOf(number_of_cores));

                        ImageView image = (ImageView) dialog.findViewById(R.id.purchase_image);
                        image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.cpu_chip_256));

                        Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // A new manager and ShareDialog are created for each purchase and tied
                        // together by registerCallback. onActivityResult forwards to this field,
                        // so it always serves the latest dialog.
                        callbackManager = CallbackManager.Factory.create();
                        final ShareDialog shareDialog = new ShareDialog(CPUStore.this);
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
                                final Dialog dialog = new Dialog(CPUStore.this);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog1);
                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                text.setText(e.getMessage());
                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                text_title.setText("Oops!");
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
                            public void onClick(View v) {
                                // The image is built and the share sheet opened only when
                                // ShareDialog reports it can show; otherwise the tap does nothing.
                                if (ShareDialog.canShow(ShareLinkContent.class)) {
                                    // Capture a bitmap of the sharing view
                                    RelativeLayout sharing_view = (RelativeLayout) dialog.findViewById(R.id.sharing_view);
                                    sharing_view.setDrawingCacheEnabled(true);
                                    // The drawing cache is copied into a separate bitmap before
                                    // caching is turned off again, so the capture stays usable
                                    // after the view's cache is released.
                                    Bitmap view_capture = Bitmap.createBitmap(sharing_view.getDrawingCache());
                                    sharing_view.setDrawingCacheEnabled(false);

                                    Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                                    // The canvas is 20 px wider than the capture, with height set
                                    // to half that width plus 100. A 600×300 capture gives a
                                    // 620×410 canvas.
                                    Bitmap bmp = Bitmap.createBitmap(view_capture.getWidth() + 20, (view_capture.getWidth() + 20) / 2 + 100, conf);

                                    Canvas canvas = new Canvas(bmp);
                                    canvas.drawColor(ContextCompat.getColor(getApplicationContext(), R.color.BACKGROUND));

                                    // Centers the capture on the background. For 620×410 around
                                    // 600×300, centerX is (620−600)/2 = 10 and centerY is
                                    // (410−300)/2 = 55. A capture taller than the canvas gives a
                                    // negative centerY, which cuts off its top and bottom edges.
                                    final int centerX = (bmp.getWidth() - view_capture.getWidth()) / 2;
                                    final int centerY = (bmp.getHeight() - view_capture.getHeight()) / 2;

                                    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                                    canvas.drawBitmap(view_capture, centerX, centerY, paint);
                                    // Writes the composed image into the device media store as
                                    // well; its returned path is not needed here, because the
                                    // bitmap itself goes into the Facebook photo content.
                                    saveToInternalStorage(bmp);

                                    SharePhoto photo = new SharePhoto.Builder()
                                            .setBitmap(bmp)
                                            .build();
                                    SharePhotoContent content = new SharePhotoContent.Builder()
                                            .addPhoto(photo)
                                            .build();
                                    // Opens the Facebook share sheet with the composed photo; its
                                    // result comes back through onActivityResult to the callback
                                    // registered above.
                                    shareDialog.show(content);
                                }
                            }
                        });

                        Button twitter_button = (Button) dialog.findViewById(R.id.twitter_button);
                        twitter_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // FOR THE SHARING VIEW
                                RelativeLayout sharing_view = (RelativeLayout) dialog.findViewById(R.id.sharing_view);
                                sharing_view.setDrawingCacheEnabled(true);
                                Bitmap view_capture = Bitmap.createBitmap(sharing_view.getDrawingCache());
                                sharing_view.setDrawingCacheEnabled(false);

                                Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                                // Same layout as the Facebook image but with a 40 px margin: a
                                // 600×300 capture gives a 640×420 canvas, with centerX = 20 and
                                // centerY = 60.
                                Bitmap bmp = Bitmap.createBitmap(view_capture.getWidth() + 40, (view_capture.getWidth() + 40) / 2 + 100, conf);

                                Canvas canvas = new Canvas(bmp);
                                canvas.drawColor(getResources().getColor(R.color.BACKGROUND)); // SET THE BACKGROUND COLOR HERE!!!!

                                final int centerX = (bmp.getWidth() - view_capture.getWidth()) / 2;
                                final int centerY = (bmp.getHeight() - view_capture.getHeight()) / 2;

                                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                                canvas.drawBitmap(view_capture, centerX, centerY, paint);
                                // Unlike the Facebook path, the tweet needs a file, so the image
                                // is saved to the media store and its file path is turned into a
                                // file Uri for the composer.
                                final String imageUrlToShare = saveToInternalStorage(bmp);
                                imagefile = new File(imageUrlToShare);
                                Uri imageuri = Uri.fromFile(imagefile);
                                // TweetComposer opens a tweet draft with the image attached. The
                                // user sends or discards it there, and no result is handled in
                                // this activity.
                                TweetComposer.Builder builder = new TweetComposer.Builder(CPUStore.this).image(imageuri);
                                builder.show();

                            }
                        });
                        dialog.show();
                    } else {
                        // Shown when the balance is below the price; no CPU is created and the
                        // coins are not changed.
                        final Dialog dialog = new Dialog(CPUStore.this);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog1);
                        TextView text = (TextView) dialog.findViewById(R.id.text);
                        text.setText("Looks like you don't have enough coins for that.");
                        TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                        text_title.setText("Oops!");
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
                    // Shown when the User_Data query fails; the dialog shows the Parse error
                    // message, and nothing is bought or changed.
                    final Dialog dialog = new Dialog(CPUStore.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog1);
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText(e.getMessage());
                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                    text_title.setText("Oops!");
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

    /**
     * Fetches the current user's User_Data row in the background and, on success, replaces the
     * action bar with a custom view. That view shows coins, level and level progress and has
     * settings and back buttons. It is called from onCreate and again after each saved purchase,
     * and each call inflates a new view.
     */
    public void setActionBar(){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_Data");
        query.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject parseObject, ParseException e) {
                if(e == null){
                    ActionBar bar = getActionBar();
                    // A fixed background color; the title, logo, home and up affordances are all
                    // turned off, so only the custom view shows.
                    bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495e")));
                    bar.setDisplayShowCustomEnabled(true);
                    bar.setDisplayShowTitleEnabled(false);
                    bar.setDisplayUseLogoEnabled(false);
                    bar.setDisplayHomeAsUpEnabled(false);
                    bar.setDisplayShowHomeEnabled(false);
                    ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                    View actionbar_view = getLayoutInflater().inflate(R.layout.action_bar_for_store, null);
                    final ImageView settings_button = (ImageView) actionbar_view.findViewById(R.id.settings_button);
                    settings_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CPUStore.this, Settings.class);
                            startActivity(intent);
                        }
                    });
                    final ImageView back_button = (ImageView) actionbar_view.findViewById(R.id.back_button);
                    back_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    //GET THE COINS STRING FROM PARSE
                    coins = (TextView) actionbar_view.findViewById(R.id.coins);
                    // The coin value is shown through toString, so it appears exactly as stored on
                    // the row.
                    coins.setText(parseObject.get("coins").toString());

                    TextView lvl = (TextView) actionbar_view.findViewById(R.id.lvl_number);
                    // Level and level_points are cast to int before display, so both fields are
                    // read as whole numbers.
                    lvl.setText(String.valueOf((int) parseObject.get("level")));

                    TextView lvl_points = (TextView) actionbar_view.findViewById(R.id.lvl_points);
                    int lvl_points_int = (int) parseObject.get("level_points");
                    lvl_points.setText(String.valueOf(lvl_points_int) + "/1000");
                    ProgressBar lvl_progress = (ProgressBar) actionbar_view.findViewById(R.id.ProgressBar);

                    // Level progress is shown out of 1000 points on a bar of 100 steps, so points
                    // are divided by 10 with integer division; 437 points gives progress 43.
                    lvl_progress.setProgress(lvl_points_int/10);
                    lvl_progress.setMax(100);

                    // MATCH_PARENT layout params let the custom view fill the whole action bar,
                    // and each call replaces the view from any earlier call.
                    bar.setCustomView(actionbar_view, layout);
                }else{
                    // On a failed query the action bar is left as it was, and the dialog shows the
                    // Parse error message.
                    final Dialog dialog = new Dialog(CPUStore.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog1);
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText(e.getMessage());
                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                    text_title.setText("Oops!");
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

    /**
     * Inserts the bitmap into the device media store with a fixed title and description, then
     * turns the returned content Uri string into a file path through getPath. The result is a file
     * path, not a content Uri.
     */
    public String saveToInternalStorage(Bitmap bitmapImage) {

        String dir = MediaStore.Images.Media.insertImage(getContentResolver(), bitmapImage, "Selbedex Position", "Your Selbedex's Position In The Global Rankings.");

        // insertImage returns a content Uri string; getPath resolves it to the file path kept in
        // the media store's DATA column.
        String selectedImagePath = getPath(Uri.parse(dir));
        return selectedImagePath;
    }

    /**
     * Returns the DATA column of the first row for the given content Uri, which holds the image's
     * file path. The cursor is closed before returning.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // A single-image Uri matches one row, so the cursor is moved onto that first row before
        // the column is read.
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        // The cursor is closed once the path string has been read, because the String keeps its
        // value without the cursor.
        cursor.close();
        return path;
    }
}
