/*
 * Runs an in-app store screen: coin packs are bought with Google Play billing through
 * BillingProcessor, and mining racks are bought with in-game coins kept in the current user's
 * Parse "User_Data" row, which is matched on "createdBy" equal to the username. onCreate checks
 * connectivity, builds the billing processor and starts setActionBar, which fetches the same row
 * to show coins and level; coin buttons are wired only once billing reports itself ready. A coin
 * purchase is split across calls: purchaseNow stores the product name and amount in fields, and
 * onProductPurchased reads them later to credit the row. After a coin or rack purchase a share
 * dialog lets the user capture its view as an image and post it through the Facebook share dialog
 * or the Twitter composer. The callbackManager field links those share dialogs to
 * onActivityResult.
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

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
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

public class MiscelaneousStore extends Activity implements BillingProcessor.IBillingHandler, View.OnClickListener {
    /**
     * Billing client, created in onCreate only when a network is available; it stays null on the
     * offline path, which is why onDestroy checks it before releasing.
     */
    BillingProcessor bp;
    /**
     * Preferences handle, opened in onCreate and read there for the stored user ID.
     */
    SharedPreferences sharedpreferences;
    /**
     * Product ID of the last coin pack started in purchaseNow; onProductPurchased shows it as the
     * first line of the share dialog.
     */
    String name_of_product;
    /**
     * Coin amount of the last pack started in purchaseNow; onProductPurchased adds it to the
     * stored balance, so it must be set before the purchase callback arrives.
     */
    int coins_bought;
    /**
     * Read from the preferences under "user_id" in onCreate.
     */
    String user_id;
    /**
     * Running rack counter used by buyNow: it starts from the stored "racks" value, is bumped once
     * per new rack to number it, and is then written back to the user row.
     */
    int number_of_racks;
    /**
     * File of the last captured image handed to the Twitter composer, built from the gallery path
     * that saveToInternalStorage returns.
     */
    File imagefile;
    /**
     * Created anew each time a share dialog is built; onActivityResult forwards results to
     * whichever instance is current, and it stays null until the first purchase dialog.
     */
    CallbackManager callbackManager;

    //User Interface
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set from the active network below; it decides between building the store and showing a
        // blocking dialog.
        boolean isConnected;
        //CHECKING NETWORK CONNECTION
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means none is available; a network that is still connecting is
        // treated as online.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            isConnected = true;
        } else {
            isConnected = false;
        }
        if (isConnected) {
            // Everything from here on, including the billing processor, is created only when
            // online.
            setContentView(R.layout.miscelaneous_store); //Laying Out Interface
            //Preferences
            sharedpreferences = getSharedPreferences("My_Preferences",Context.MODE_PRIVATE); //Create object pointing to preferences
            user_id = sharedpreferences.getString("user_id",""); //Get the user ID
            // The query runs in the background, so the action bar is filled in later, once the
            // user row arrives.
            setActionBar();
            String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            // This activity is passed both as context and as the IBillingHandler, so
            // onBillingInitialized, onProductPurchased and onBillingError all come back here.
            bp = new BillingProcessor(this, base64EncodedPublicKey, this);

            //Mining Rack Buttons
            Button b7 = (Button) findViewById(R.id.racks_1);
            b7.setOnClickListener(this);
            Button b8 = (Button) findViewById(R.id.racks_4);
            b8.setOnClickListener(this);
        } else {
            // Offline: the dialog cannot be dismissed by touching outside it, and its button both
            // dismisses it and finishes the activity, so the store screen is never usable without
            // a connection.
            final Dialog dialog = new Dialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog1);
            TextView text = (TextView) dialog.findViewById(R.id.text);
            text.setText("Please connect to a Wi-Fi network or cellular data to use Selbedex.");
            TextView title_text = (TextView) dialog.findViewById(R.id.text_title);
            title_text.setText("Oops!");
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

    //User Interface
    @Override
    public void onBillingInitialized() {
        //Coins Buttons
        Button b1 = (Button) findViewById(R.id.pouch);
        // Coin-pack buttons get their listener only here, so taps before billing is ready do
        // nothing and purchaseNow never runs against an uninitialised processor.
        b1.setOnClickListener(this);
        Button b2 = (Button) findViewById(R.id.sack);
        b2.setOnClickListener(this);
        Button b3 = (Button) findViewById(R.id.crate);
        b3.setOnClickListener(this);
        Button b4 = (Button) findViewById(R.id.pool);
        b4.setOnClickListener(this);
        Button b5 = (Button) findViewById(R.id.bank_vault);
        b5.setOnClickListener(this);
        Button b6 = (Button) findViewById(R.id.mount_everest);
        b6.setOnClickListener(this);
    }

    //User Has Now Bought The Product='productId'
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        //DATABASE LOGIC
        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_Data"); //Get the User_Data Class
        // productId and details are not read; the amount to credit comes from coins_bought, which
        // purchaseNow set before launching the purchase.
        query.whereEqualTo("createdBy",ParseUser.getCurrentUser().getUsername());
        //Get Data With That Username From Database
        query.getFirstInBackground(new GetCallback<ParseObject>(){
            public void done(ParseObject object, ParseException e) {
                if(e==null){ //If I get the object without any issues
                    // The balance is read as an int from the fetched row; for example 12000 stored
                    // coins plus a 5000-coin pouch gives 17000 written back.
                    int number_of_coins = (int)object.get("coins"); //Get The Number Of Coins Current User Has
                    object.put("coins",number_of_coins+coins_bought); //Add The Coins Bought To The Current Amount
                    // On a successful save, setActionBar queries the row again so the action bar
                    // shows the new balance; on failure the server message is shown.
                    object.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e==null){
                                setActionBar();
                                Log.d("Selbedex","Success");
                            }
                            else{
                                final Dialog dialog = new Dialog(MiscelaneousStore.this);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog1);
                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                text.setText(e.getMessage());
                                TextView title_text = (TextView) dialog.findViewById(R.id.text_title);
                                title_text.setText("Oops!");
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
                    }); //Save To Database
                    // The share dialog is built and shown straight after the save is started,
                    // without waiting for it to complete.
                    final Dialog dialog = new Dialog(MiscelaneousStore.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.share_purchase_dialog);
                    TextView desc2_text = (TextView) dialog.findViewById(R.id.desc2);
                    // Shows the amount credited, for example "5000 Coins" for the pouch.
                    desc2_text.setText((String.valueOf(coins_bought)+" Coins"));
                    TextView desc1_text = (TextView) dialog.findViewById(R.id.desc1);
                    desc1_text.setText(name_of_product);
                    ImageView purchase_image = (ImageView) dialog.findViewById(R.id.purchase_image);
                    purchase_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.coin));
                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    //Facebook SDK
                    callbackManager = CallbackManager.Factory.create();
                    final ShareDialog shareDialog = new ShareDialog(MiscelaneousStore.this);
                    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            Log.d("Selbedex","Share Successful");
                        }

                        @Override
                        public void onCancel() {
                            Log.d("Selbedex","Share Canceled");
                        }

                        @Override
                        public void onError(FacebookException e) {
                            final Dialog dialog = new Dialog(MiscelaneousStore.this);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog1);
                            TextView text = (TextView) dialog.findViewById(R.id.text);
                            text.setText(e.getMessage());
                            TextView title_text = (TextView) dialog.findViewById(R.id.text_title);
                            title_text.setText("Oops!");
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
                    // The Facebook button captures the dialog's sharing view into an image and
                    // posts it as photo content.
                    ShareButton shareButton = (ShareButton) dialog.findViewById(R.id.fb_share_button);
                    shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            // If this check fails the tap does nothing.
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                RelativeLayout sharing_view = (RelativeLayout) dialog.findViewById(R.id.sharing_view);
                                // The drawing cache is turned on only long enough to copy the
                                // rendered view into an independent bitmap, then turned off again.
                                sharing_view.setDrawingCacheEnabled(true);
                                Bitmap view_capture = Bitmap.createBitmap(sharing_view.getDrawingCache());
                                sharing_view.setDrawingCacheEnabled(false);
                                Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                                // The canvas is the capture width plus 20 pixels wide and half
                                // that plus 100 high; a 600-pixel-wide capture gives a 620 by 410
                                // image.
                                Bitmap bmp = Bitmap.createBitmap(view_capture.getWidth()+20, (view_capture.getWidth()+20)/2+100, conf); // this creates a MUTABLE bitmap
                                Canvas canvas = new Canvas(bmp);
                                canvas.drawColor(ContextCompat.getColor(getApplicationContext(), R.color.BACKGROUND));
                                // Compute the origin of the view to be drawn in the center.
                                int centerX = (bmp.getWidth() - view_capture.getWidth()) / 2;
                                int centerY = (bmp.getHeight() - view_capture.getHeight()) / 2;
                                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                                canvas.drawBitmap(view_capture, centerX, centerY, paint);
                                // Save Image
                                String saved_in_gallery_image = saveToInternalStorage(bmp); //Save To Gallery
                                SharePhoto photo = new SharePhoto.Builder()
                                        .setBitmap(bmp)
                                        .build();
                                SharePhotoContent content = new SharePhotoContent.Builder()
                                        .addPhoto(photo)
                                        .build();
                                // Photo content is built from the bitmap in memory, not from the
                                // saved gallery file.
                                shareDialog.show(content);
                            }
                        }
                    });
                    //Twitter SDK
                    Button twitter_button = (Button) dialog.findViewById(R.id.twitter_button);
                    // The Twitter button repeats the capture with 40 pixels of padding, so a
                    // 600-pixel-wide capture gives a 640 by 420 image offset by 20 horizontally.
                    twitter_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RelativeLayout sharing_view = (RelativeLayout) dialog.findViewById(R.id.sharing_view);
                            sharing_view.setDrawingCacheEnabled(true);
                            Bitmap view_capture = Bitmap.createBitmap(sharing_view.getDrawingCache());
                            sharing_view.setDrawingCacheEnabled(false);
                            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                            Bitmap bmp = Bitmap.createBitmap(view_capture.getWidth() + 40, (view_capture.getWidth() + 40) / 2 + 100, conf); // this creates a MUTABLE bitmap
                            Canvas canvas = new Canvas(bmp);
                            canvas.drawColor(ContextCompat.getColor(getApplicationContext(), R.color.BACKGROUND));
                            // Compute the origin of the view to be drawn in the center.
                            int centerX = (bmp.getWidth() - view_capture.getWidth()) / 2;
                            int centerY = (bmp.getHeight() - view_capture.getHeight()) / 2;
                            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                            canvas.drawBitmap(view_capture, centerX, centerY, paint);
                            // Save Image
                            String saved_in_gallery_image = saveToInternalStorage(bmp); //Save To Gallery
                            // The composer takes a file URI, so the gallery path that getPath
                            // resolved is turned into a File and then a URI.
                            imagefile = new File(saved_in_gallery_image);
                            Uri imageuri = Uri.fromFile(imagefile);
                            TweetComposer.Builder builder = new TweetComposer.Builder(MiscelaneousStore.this)
                                    .image(imageuri);
                            builder.show();
                        }
                    });
                    dialog.show();
                }
                else{
                    // The user row could not be fetched, so no coins are credited and only the
                    // error message is shown.
                    final Dialog dialog = new Dialog(MiscelaneousStore.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog1);
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText(e.getMessage());
                    TextView title_text = (TextView) dialog.findViewById(R.id.text_title);
                    title_text.setText("Oops!");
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

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Shows the billing error in the same style of dialog used elsewhere in this class.
        final Dialog dialog = new Dialog(MiscelaneousStore.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog1);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        // The message is preferred, with toString as the fallback when it is null; when no
        // Throwable is passed the text is left as the layout sets it.
        if(error!=null) {
            if (error.getMessage() != null) {
                text.setText(error.getMessage());
            } else {
                text.setText(error.toString());
            }
        }
        TextView title_text = (TextView) dialog.findViewById(R.id.text_title);
        title_text.setText("Oops!");
        Button dialogButton = (Button) dialog.findViewById(R.id.btn);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    //BillingProcessor Class
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the result first; only results it does not handle go to the
        // default implementation.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded whether or not billing handled the request, but only once a
        // share dialog has created a callback manager.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void setActionBar(){
        // Each call runs a new background query for the user row and rebuilds the whole custom
        // action bar from it; it is called from onCreate and after each successful save.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_Data"); //Get the User_Data Class
        query.whereEqualTo("createdBy",ParseUser.getCurrentUser().getUsername());
        //Get Data With That Username From Database
        query.getFirstInBackground(new GetCallback<ParseObject>(){
            public void done(ParseObject object, ParseException e) {
                if(e==null){ //If I get the object without any issues
                    //SETTING ACTION BAR
                    ActionBar bar = getActionBar();
                    bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495e")));
                    bar.setDisplayShowCustomEnabled(true);
                    bar.setDisplayShowTitleEnabled(false);
                    bar.setDisplayUseLogoEnabled(false);
                    bar.setDisplayHomeAsUpEnabled(false);
                    bar.setDisplayShowHomeEnabled(false);
                    ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
                    View actionbar_view = getLayoutInflater().inflate(R.layout.action_bar_for_store, null); //Get The View For The Action Bar
                    //User Data
                    ImageView settings_button = (ImageView) actionbar_view.findViewById(R.id.settings_button);
                    // The settings icon opens the Settings activity; the back icon finishes this
                    // one.
                    settings_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MiscelaneousStore.this,Settings.class);
                            startActivity(intent);
                        }
                    });
                    ImageView back_button = (ImageView) actionbar_view.findViewById(R.id.back_button);
                    back_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    TextView coins = (TextView) actionbar_view.findViewById(R.id.coins);
                    // The coin count is shown through toString, so it displays whatever numeric
                    // type the row holds.
                    coins.setText(object.get("coins").toString());
                    TextView lvl = (TextView) actionbar_view.findViewById(R.id.lvl_number);
                    lvl.setText(String.valueOf((int)object.get("level")));
                    TextView lvl_points = (TextView) actionbar_view.findViewById(R.id.lvl_points);
                    // Level points are shown against a fixed 1000 and scaled to the 0 to 100
                    // progress bar by dividing by 10; 450 points shows "450/1000" and progress 45.
                    int lvl_points_int = (int)object.get("level_points");
                    lvl_points.setText(String.valueOf(lvl_points_int)+"/"+ String.valueOf(1000));
                    ProgressBar lvl_progress = (ProgressBar) actionbar_view.findViewById(R.id.ProgressBar);
                    lvl_progress.setProgress(lvl_points_int/10);
                    lvl_progress.setMax(100);
                    // Setting the custom view replaces any bar built by an earlier call.
                    bar.setCustomView(actionbar_view, layout); //Set The Action Bar
                }
                else{
                    // If the row cannot be fetched, the action bar keeps its previous content and
                    // the error message is shown.
                    final Dialog dialog = new Dialog(MiscelaneousStore.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog1);
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText(e.getMessage());
                    TextView title_text = (TextView) dialog.findViewById(R.id.text_title);
                    title_text.setText("Oops!");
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

    @Override
    public void onDestroy() {
        // On the offline path bp was never created, so it is released only when present.
        if (bp != null)
            bp.release();
        super.onDestroy();
    }

    //Interface
    @Override
    public void onClick(View v) {
        // Coin packs go to billing through purchaseNow with a product ID and the coins to credit;
        // racks go to buyNow with a coin price and a count, so four racks cost 7200 rather than 4
        // times 2000, which is 8000.
        switch(v.getId()){
            case R.id.pouch:
                purchaseNow("pouch_of_coins",5000);
                break;
            case R.id.sack:
                purchaseNow("sack_of_coins",10000);
                break;
            case R.id.crate:
                purchaseNow("crate_of_coins",25000);
                break;
            case R.id.pool:
                purchaseNow("pool_of_coins",50000);
                break;
            case R.id.bank_vault:
                purchaseNow("bank_vault_of_coins",75000);
                break;
            case R.id.mount_everest:
                purchaseNow("mount_everest_of_coins",250000);
                break;
            case R.id.racks_1:
                buyNow(2000,1);
                break;
            case R.id.racks_4:
                buyNow(7200,4);
                break;
        }
    }

    /**
     * Rack purchases are settled entirely against the fetched user row: the price is checked and
     * deducted, new Racks rows are created and the updated row is saved, all inside the query
     * callback.
     */
    public void buyNow(final int price, final int racks){
        //DATABASE LOGIC
        ParseQuery<ParseObject> query = ParseQuery.getQuery("User_Data"); //Get the User_Data Class
        query.whereEqualTo("createdBy",ParseUser.getCurrentUser().getUsername());
        //Get Data With That Username From Database
        query.getFirstInBackground(new GetCallback<ParseObject>(){
            public void done(ParseObject object, ParseException e) {
                if(e==null){ //If I get the object without any issues
                    int number_of_coins = (int)object.get("coins"); //Get The Number Of Coins Current User Has
                    // A balance equal to the price is enough; for example 2000 coins buys one rack
                    // and leaves 0.
                    if(number_of_coins>=price) {
                        // The deduction only changes the local object until the saveInBackground
                        // call below.
                        object.put("coins", number_of_coins - price); //Subtract The Price From The Current Amount
                        // The counter starts from the stored count so that new racks continue the
                        // numbering.
                        number_of_racks = (int) object.get("racks"); //Get Number Of Racks User Has
                        // Runs once per rack bought; with 3 racks stored and 4 bought, the new
                        // rows get rack_number 4, 5, 6 and 7 and the counter ends at 7.
                        for(int i=1;i<racks+1;i++) {
                            ParseObject rack = new ParseObject("Racks"); //Specify The Class
                            rack.put("createdBy", ParseUser.getCurrentUser().getUsername());
                            number_of_racks=number_of_racks+1;
                            rack.put("rack_number", number_of_racks);
                            rack.put("filled", false);
                            // Each rack row is saved on its own, so a failure shows one dialog per
                            // rack that could not be saved.
                            rack.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {
                                        Log.d("Selbedex", "Success");
                                    } else {
                                        final Dialog dialog = new Dialog(MiscelaneousStore.this);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.dialog1);
                                        TextView text = (TextView) dialog.findViewById(R.id.text);
                                        text.setText(e.getMessage());
                                        TextView title_text = (TextView) dialog.findViewById(R.id.text_title);
                                        title_text.setText("Oops!");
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
                            }); //Save To Database
                        }
                        // The final counter becomes the stored rack count, saved together with the
                        // reduced coin balance.
                        object.put("racks",number_of_racks);
                        object.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if(e==null){
                                    // A successful save refreshes the action bar so the lower
                                    // balance is shown.
                                    setActionBar();
                                    Log.d("Selbedex","Success");
                                }
                                else{
                                    final Dialog dialog = new Dialog(MiscelaneousStore.this);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog1);
                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                    text.setText(e.getMessage());
                                    TextView title_text = (TextView) dialog.findViewById(R.id.text_title);
                                    title_text.setText("Oops!");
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
                        }); //Save To Database
                        // The share dialog is shown without waiting for the rack or user saves to
                        // complete.
                        final Dialog dialog = new Dialog(MiscelaneousStore.this);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.share_purchase_dialog);
                        TextView desc1_text = (TextView) dialog.findViewById(R.id.desc1);
                        ImageView purchase_image = (ImageView) dialog.findViewById(R.id.purchase_image);
                        // Only counts of 1 and 4 set the image and caption; any other count leaves
                        // the layout's defaults in place.
                        if(racks==1){
                            purchase_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.rack1));
                            desc1_text.setText("1 Rack");
                        }
                        else if (racks==4){
                            purchase_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.racks4));
                            desc1_text.setText("4 Racks");
                        }
                        Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        //Facebook SDK
                        callbackManager = CallbackManager.Factory.create();
                        final ShareDialog shareDialog = new ShareDialog(MiscelaneousStore.this);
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
                                final Dialog dialog = new Dialog(MiscelaneousStore.this);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog1);
                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                text.setText(e.getMessage());
                                TextView title_text = (TextView) dialog.findViewById(R.id.text_title);
                                title_text.setText("Oops!");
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
                                if (ShareDialog.canShow(ShareLinkContent.class)) {
                                    RelativeLayout sharing_view = (RelativeLayout) dialog.findViewById(R.id.sharing_view);
                                    sharing_view.setDrawingCacheEnabled(true);
                                    Bitmap view_capture = Bitmap.createBitmap(sharing_view.getDrawingCache());
                                    sharing_view.setDrawingCacheEnabled(false);
                                    Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                                    // Same padding as the coin share: capture width plus 20 wide,
                                    // half of that plus 100 high.
                                    Bitmap bmp = Bitmap.createBitmap(view_capture.getWidth() + 20, (view_capture.getWidth() + 20) / 2 + 100, conf); // this creates a MUTABLE bitmap
                                    Canvas canvas = new Canvas(bmp);
                                    canvas.drawColor(ContextCompat.getColor(getApplicationContext(), R.color.BACKGROUND));
                                    // Compute the origin of the view to be drawn in the center.
                                    int centerX = (bmp.getWidth() - view_capture.getWidth()) / 2;
                                    int centerY = (bmp.getHeight() - view_capture.getHeight()) / 2;
                                    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                                    canvas.drawBitmap(view_capture, centerX, centerY, paint);
                                    // Save Image
                                    String saved_in_gallery_image = saveToInternalStorage(bmp); //Save To Gallery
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
                        //Twitter SDK
                        Button twitter_button = (Button) dialog.findViewById(R.id.twitter_button);
                        twitter_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RelativeLayout sharing_view = (RelativeLayout) dialog.findViewById(R.id.sharing_view);
                                sharing_view.setDrawingCacheEnabled(true);
                                Bitmap view_capture = Bitmap.createBitmap(sharing_view.getDrawingCache());
                                sharing_view.setDrawingCacheEnabled(false);
                                Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                                // Same padding as the coin Twitter share: capture width plus 40
                                // wide, half of that plus 100 high.
                                Bitmap bmp = Bitmap.createBitmap(view_capture.getWidth()+40, (view_capture.getWidth()+40)/2+100, conf); // this creates a MUTABLE bitmap
                                Canvas canvas = new Canvas(bmp);
                                canvas.drawColor(ContextCompat.getColor(getApplicationContext(), R.color.BACKGROUND));
                                // Compute the origin of the view to be drawn in the center.
                                int centerX = (bmp.getWidth() - view_capture.getWidth()) / 2;
                                int centerY = (bmp.getHeight() - view_capture.getHeight()) / 2;
                                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                                canvas.drawBitmap(view_capture, centerX, centerY, paint);
                                // Save Image
                                String saved_in_gallery_image = saveToInternalStorage(bmp); //Save To Gallery
                                imagefile = new File(saved_in_gallery_image);
                                Uri imageuri = Uri.fromFile(imagefile);
                                TweetComposer.Builder builder = new TweetComposer.Builder(MiscelaneousStore.this)
                                        .image(imageuri);
                                builder.show();
                            }
                        });
                        dialog.show();
                    }
                    else{
                        // Not enough coins: the row is left unchanged, no racks are created and
                        // only a notice is shown.
                        final Dialog dialog = new Dialog(MiscelaneousStore.this);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog1);
                        TextView text = (TextView) dialog.findViewById(R.id.text);
                        text.setText("Looks like you don't have enough coins for that.");
                        TextView title_text = (TextView) dialog.findViewById(R.id.text_title);
                        title_text.setText("Oops!");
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
                else{
                    // The user row could not be fetched, so nothing is bought and the error
                    // message is shown.
                    final Dialog dialog = new Dialog(MiscelaneousStore.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog1);
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText(e.getMessage());
                    TextView title_text = (TextView) dialog.findViewById(R.id.text_title);
                    title_text.setText("Oops!");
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

    public void purchaseNow(String name_of_purchase,int coins){
        // Launches the Play purchase flow; the outcome comes back later through onActivityResult
        // and then onProductPurchased or onBillingError.
        bp.purchase(this, name_of_purchase);
        // Asks the billing processor to consume the product ID, which for a managed product is
        // what lets the same pack be bought again.
        bp.consumePurchase(name_of_purchase);
        // These fields are what onProductPurchased reads when the purchase callback arrives, so a
        // second purchaseNow before then overwrites them.
        name_of_product=name_of_purchase;
        coins_bought=coins;
    }

    public String saveToInternalStorage(Bitmap bitmapImage){
        // Inserts the bitmap into the MediaStore image collection with a fixed title and
        // description; the returned value is a content URI string, which getPath resolves to a
        // file path.
        String dir = MediaStore.Images.Media.insertImage(getContentResolver(), bitmapImage, "Selbedex Position", "Your Selbedex's Position In The Global Rankings.");
        String selectedImagePath = getPath(Uri.parse(dir));
        return selectedImagePath;
    }

    private String getPath(Uri uri) {
        // Asks the content provider for the DATA column, which holds the image's file path.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        // Throws if the provider has no DATA column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // The URI names one image, so the path is read from the first row.
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    @Override
    public void onRestart() {
        // Repeats the connectivity check each time the user comes back to this screen.
        super.onRestart();
        boolean isConnected;
        //CHECKING NETWORK CONNECTION
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            isConnected = true;
        } else {
            isConnected = false;
        }
        if (isConnected) {
            // Online: only logged, and the existing store stays as it was.
            Log.d("Selbedex","Network Connection");
        } else {
            // Offline: the same blocking dialog as in onCreate, whose button finishes the
            // activity.
            final Dialog dialog = new Dialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog1);
            TextView text = (TextView) dialog.findViewById(R.id.text);
            text.setText("Please connect to a Wi-Fi network or cellular data to use Selbedex.");
            TextView title_text = (TextView) dialog.findViewById(R.id.text_title);
            title_text.setText("Oops!");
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
}
