/*
 * Runs one timed project round of a rack-loading game. On start it reads the project's task loads,
 * reward and size from the intent. It then scores each of the user's Parse racks from that rack's
 * CPU, GPU and RAM rows, and shows the start buttons when the chain for the last rack index ends.
 * Starting pins the filled racks locally, shows one view per rack, counts down, and then spawns a
 * cloud every two seconds while a game clock of 3.2 s per task runs. Dropping a cloud on a rack
 * adds the task's load as percentages of that rack's strengths for five seconds; going over 100%
 * on any resource loses the round, while placing every task first credits coins and level points
 * and offers sharing to Facebook or Twitter. State such as clouds_spawned, tasks_placed,
 * imageView, handle, cdt and timerTask is shared between main-thread callbacks, and the spawn
 * timer's thread also reads clouds_spawned.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own drag listener, so each rack view built in onStartClick passes this
 * instance to setOnDragListener, and every drop lands in onDrag.
 */
public class PlayProject extends Activity implements View.OnDragListener {

    /**
     * Number of clouds the spawn timer has posted so far. The TimerTask increments it on the Timer
     * thread right after posting myRunnable, and cancels the timer once it reaches
     * number_of_tasks.
     */
    int clouds_spawned = 0;
    /**
     * Coins granted when the project is completed. It comes from the intent extra "reward", is
     * shown in the action bar and the completion dialog, and is added to the user's coins in
     * User_Data.
     */
    int reward = 0;
    int level = 0;
    /**
     * Level points earned on completion, added to level_points in User_Data when the last task is
     * placed.
     */
    int level_reward = 0;
    /**
     * Count of clouds placed on a rack without overload, not counting the drop that completes the
     * project. It starts at 0 because int fields default to zero, and onDrag compares it with
     * number_of_tasks - 1 to detect the final drop.
     */
    int tasks_placed;
    /**
     * Number of clouds in the round. It sets how many clouds the timer spawns, the game clock
     * length (number_of_tasks × 3200 ms) and the maximum of the overall progress bar. It is read
     * from the intent before setActionBar, which needs it.
     */
    int number_of_tasks = 0;
    int CHILD_ID;
    int PARENT_ID;
    /**
     * Load one cloud puts on a rack's CPU, GPU and RAM. The intent supplies ints, but holding them
     * as doubles keeps the divisions in onDrag fractional: a task of 40 on a strength of 320
     * yields 0.125 rather than 0.
     */
    double cpu_task = 0;
    double gpu_task = 0;
    double ram_task = 0;
    double SECTION_OF_PCT = 0;
    double PCT_FINISHED = 0;
    /**
     * Number of Racks rows found for the current user. setRacks compares each finished rack index
     * with it to decide when the start buttons appear.
     */
    int NUMBER_OF_RACKS = 0;
    int NUMBER_OF_RACKS_FILLED = 0;
    /**
     * Filled state written to each rack. One field is shared by every rack's callback chain, so
     * each branch assigns it right before putting it on the rack instead of trusting an earlier
     * value.
     */
    boolean full = true;
    ArrayList<String> ids = new ArrayList<String>();
    /**
     * The cloud view being dragged. onCloudTouch sets it, and onDrag reads it to bring the cloud
     * back after a drag with no drop or to retag it after a drop.
     */
    ImageView imageView;
    /**
     * Drag outcome marker. onCloudTouch sets "ENDED" when a drag begins and ACTION_DROP replaces
     * it with "DROPPED", so ACTION_DRAG_ENDED brings the hidden cloud back only when no rack took
     * it.
     */
    String handle;
    /**
     * File behind the image passed to the Twitter composer. It is set from the media store path
     * each time the Twitter button is pressed.
     */
    File imagefile;
    /**
     * Receives Facebook share results through onActivityResult. It stays null until the completion
     * dialog is built on the final drop.
     */
    CallbackManager callbackManager;
    /**
     * The cloud-spawning task from onStartGame, null until the game starts. Cancelling it stops
     * further spawns, so the quit, overload, time-up, completion and onDestroy paths all cancel
     * it.
     */
    TimerTask timerTask;
    String name;
    boolean firstStart;
    /**
     * Game clock built in setActionBar. It is started only when the pre-game countdown ends, and
     * when it finishes, onTimeUp ends the round.
     */
    CountDownTimer cdt;

    /**
     * Adds one cloud to the queue row. It touches views, so it must run on the main thread;
     * onStartGame posts it through a Handler created there. Each cloud starts a drag as soon as it
     * is touched, and returning false from onTouch leaves the touch event unconsumed.
     */
    final Runnable myRunnable = new Runnable() {
        public void run() {
            LinearLayout LL = (LinearLayout) findViewById(R.id.queue_LL);
            // Inflated with a null parent, so the layout root's own layout params are dropped, and
            // addView below gives it the LinearLayout's default params.
            View image = getLayoutInflater().inflate(R.layout.cloud_image, null);
            ImageView imageView = (ImageView) image.findViewById(R.id.cloud);
            // cloud_number copies clouds_spawned as it is when this runnable runs, which can already
            // include the increment the timer thread made after posting it.
            final int cloud_number = clouds_spawned;
            imageView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    onCloudTouch((ImageView) v, cloud_number);
                    return false;
                }
            });
            LL.addView(image);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            firstStart = true;
            // Clears the racks pinned to the local datastore under the "Racks" label. onDrag reads
            // racks only from that local store, so it sees just what onStartClick pins for this
            // round.
            ParseObject.unpinAllInBackground("Racks");
            setContentView(R.layout.playproject);
            Bundle extras = getIntent().getExtras();
            // Without extras every field keeps its default of 0 or null.
            if (extras != null) {
                this.reward = extras.getInt("reward");
                this.level = extras.getInt("level");
                this.level_reward = extras.getInt("level_reward");
                this.number_of_tasks = extras.getInt("number_of_tasks");
                this.name = extras.getString("name");
                // getInt returns an int that widens to the double field, and a missing key gives
                // 0.
                this.cpu_task = extras.getInt("cpu_task");
                this.gpu_task = extras.getInt("gpu_task");
                this.ram_task = extras.getInt("ram_task");

            }
            this.SECTION_OF_PCT = 100 / number_of_tasks;
            // Must come after the extras are read: the game clock length, the reward text and the
            // project name in the action bar all come from the fields just set.
            setActionBar();
            // Loads the user's racks in ascending rack_number. Each rack then gets its own chain
            // of CPU, GPU and RAM queries, and the chains run independently, so racks may finish
            // in any order.
            final ParseQuery<ParseObject> query = ParseQuery.getQuery("Racks");
            query.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
            query.orderByAscending("rack_number");
            query.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> racksList, ParseException e) {
                    if (e == null) {
                        NUMBER_OF_RACKS = racksList.size();
                        // i runs from 1 to NUMBER_OF_RACKS and serves as the rack number in the
                        // part queries, while the rack object is the (i - 1)th in ascending
                        // rack_number order; the two agree when racks are numbered 1 to N. With no
                        // racks the loop does not run and setRacks is never called, so the start
                        // buttons are not shown.
                        for (int i = 1; i < NUMBER_OF_RACKS + 1; i++) {
                            // One-element arrays let the nested anonymous callbacks add to these
                            // totals, because locals captured by inner classes must be effectively
                            // final.
                            final int[] number_of_cpu_cores = {0};
                            final double[] cpu_power = {0};
                            final int[] number_of_gpu_cores = {0};
                            final double[] gpu_power = {0};
                            final int[] number_of_cards = {0};
                            final int[] ramammount = {0};
                            final int[] ramspeed = {0};
                            final ParseObject rack = racksList.get(i - 1);
                            full = true;
                            ParseQuery<ParseObject> query = ParseQuery.getQuery("CPU");
                            query.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
                            // Copy of i for the callbacks, which run after the loop has moved on
                            // to later values.
                            final int finalI = i;
                            query.whereEqualTo("rack", i);
                            query.findInBackground(new FindCallback<ParseObject>() {
                                public void done(List<ParseObject> cpuList, ParseException e) {
                                    // A rack is complete only with exactly four CPUs, then four
                                    // GPUs, then four RAM cards; each stage queries the next only
                                    // when the previous one returned four rows. Fewer than four at
                                    // any stage stores filled = false with zero strengths. A count
                                    // above four matches neither branch, so that rack is neither
                                    // saved nor passed to setRacks. A failed query shows its error
                                    // and ends the chain.
                                    if (e != null) {
                                        // Shows the Parse error in the one-button dialog. Closing
                                        // it leaves the activity open, and this rack is neither
                                        // scored nor reported to setRacks.
                                        final Dialog dialog = new Dialog(PlayProject.this);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.dialog1);
                                        TextView text = (TextView) dialog.findViewById(R.id.text);
                                        text.setText(e.getMessage());
                                        TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                        text2.setText("Oops!");
                                        Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                        // if button is clicked, close the custom dialog
                                        dialogButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });

                                        dialog.show();
                                    } else if (cpuList.size() == 4) {
                                        for (int i = 0; i < cpuList.size(); i++) {
                                            ParseObject object = cpuList.get(i);
                                            // The speed value must be stored as a floating-point
                                            // number, since it is cast to Double. Each CPU adds
                                            // cores × speed × 8, so four CPUs with 4 cores at 2.5
                                            // each give 4 × 80 = 320.
                                            double speed = (Double) object.get("speed");
                                            int number_of_cores = (Integer) object.get("number_of_cores");
                                            number_of_cpu_cores[0] = number_of_cpu_cores[0] + number_of_cores;
                                            cpu_power[0] = cpu_power[0] + ((number_of_cores) * (speed * 8));
                                        }
                                        full = true;
                                        ParseQuery<ParseObject> query = ParseQuery.getQuery("GPU");
                                        query.whereEqualTo("rack", finalI);
                                        query.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
                                        query.findInBackground(new FindCallback<ParseObject>() {
                                            public void done(List<ParseObject> gpuList, ParseException e) {
                                                if (e != null) {
                                                    final Dialog dialog = new Dialog(PlayProject.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog1);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText(e.getMessage());
                                                    TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                    text2.setText("Oops!");
                                                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                    // if button is clicked, close the custom dialog
                                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });

                                                    dialog.show();
                                                } else if (gpuList.size() == 4) {
                                                    for (int i = 0; i < gpuList.size(); i++) {
                                                        ParseObject object = gpuList.get(i);
                                                        // GPU speed is stored as an integer. Each GPU adds
                                                        // cores × speed / 100, so four GPUs with 1000 cores
                                                        // at 1200 each give 4 × 12000 = 48000.
                                                        double speed = ((Integer) object.get("speed")).intValue();
                                                        int number_of_cores = (Integer) object.get("number_of_cores");
                                                        number_of_gpu_cores[0] = number_of_gpu_cores[0] + number_of_cores;
                                                        gpu_power[0] = gpu_power[0] + ((number_of_cores) * (speed / 100.0));
                                                    }
                                                    full = true;
                                                    ParseQuery<ParseObject> query = ParseQuery.getQuery("RAM");
                                                    query.whereEqualTo("rack", finalI);
                                                    query.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
                                                    query.findInBackground(new FindCallback<ParseObject>() {
                                                        public void done(List<ParseObject> ramList, ParseException e) {
                                                            if (e != null) {
                                                                final Dialog dialog = new Dialog(PlayProject.this);
                                                                dialog.setCanceledOnTouchOutside(false);
                                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                dialog.setContentView(R.layout.dialog1);
                                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                                text.setText(e.getMessage());
                                                                TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                                text2.setText("Oops!");
                                                                Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                                // if button is clicked, close the custom dialog
                                                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });

                                                                dialog.show();
                                                            } else if (ramList.size() == 4) {
                                                                // The four RAM sizes are summed into the amount
                                                                // stored on the rack, so four cards of size 8 give
                                                                // 32.
                                                                number_of_cards[0] = ramList.size();
                                                                ParseObject object = null;
                                                                for (int i = 0; i < number_of_cards[0]; i++) {
                                                                    object = ramList.get(i);
                                                                    int size = ((Integer) object.get("size")).intValue();
                                                                    int speed = (Integer) object.get("speed");
                                                                    ramspeed[0] = ramspeed[0] + speed;
                                                                    ramammount[0] = ramammount[0] + size;
                                                                }
                                                                // Strengths are rounded to whole numbers before
                                                                // being stored on the rack; onDrag later reads them
                                                                // back as Integer values.
                                                                rack.put("cpu_strength", Math.round(cpu_power[0]));
                                                                rack.put("gpu_strength", Math.round(gpu_power[0]));
                                                                rack.put("ram_ammount", Math.round(ramammount[0]));
                                                                // object holds the last RAM row read in the loop,
                                                                // which is never null here because the list has
                                                                // exactly four entries.
                                                                if (object != null) {
                                                                    object.saveInBackground(new SaveCallback() {
                                                                        public void done(ParseException e) {
                                                                            if (e == null) {
                                                                                Log.d("Selbedex", "Success");
                                                                            } else {
                                                                                // A failed save of the RAM row only shows its
                                                                                // message; the rack save below runs regardless.
                                                                                final Dialog dialog = new Dialog(PlayProject.this);
                                                                                dialog.setCanceledOnTouchOutside(false);
                                                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                                dialog.setContentView(R.layout.dialog1);
                                                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                                                text.setText(e.getMessage());
                                                                                TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                                                text2.setText("Oops!");
                                                                                Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                                                // if button is clicked, close the custom dialog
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
                                                                // Only this branch marks a rack as filled, and
                                                                // filled is what onStartClick's query selects on.
                                                                full = true;
                                                                rack.put("filled", full);
                                                                // The rack save runs in the background, and setRacks
                                                                // is called right after without waiting for it to
                                                                // finish.
                                                                rack.saveInBackground(new SaveCallback() {
                                                                    public void done(ParseException e) {
                                                                        if (e == null) {
                                                                            Log.d("Selbedex", "Success");
                                                                        } else {
                                                                            final Dialog dialog = new Dialog(PlayProject.this);
                                                                            dialog.setCanceledOnTouchOutside(false);
                                                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                            dialog.setContentView(R.layout.dialog1);
                                                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                                                            text.setText(e.getMessage());
                                                                            TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                                            text2.setText("Oops!");
                                                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                                            // if button is clicked, close the custom dialog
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
                                                                // Reports this rack's chain as finished; only the
                                                                // highest rack index makes the start buttons
                                                                // visible.
                                                                setRacks(finalI);
                                                            } else if (ramList.size() < 4) {
                                                                // Fewer than four RAM cards: the rack is stored as
                                                                // not filled with zero strengths, so onStartClick's
                                                                // filled query leaves it out.
                                                                full = false;
                                                                rack.put("filled", full);
                                                                rack.put("cpu_strength", 0);
                                                                rack.put("gpu_strength", 0);
                                                                rack.put("ram_ammount", 0);
                                                                rack.saveInBackground(new SaveCallback() {
                                                                    public void done(ParseException e) {
                                                                        if (e == null) {
                                                                            Log.d("Selbedex", "Success");
                                                                        } else {
                                                                            final Dialog dialog = new Dialog(PlayProject.this);
                                                                            dialog.setCanceledOnTouchOutside(false);
                                                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                            dialog.setContentView(R.layout.dialog1);
                                                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                                                            text.setText(e.getMessage());
                                                                            TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                                            text2.setText("Oops!");
                                                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                                            // if button is clicked, close the custom dialog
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
                                                                setRacks(finalI);
                                                            }
                                                        }
                                                    });
                                                } else if (gpuList.size() < 4) {
                                                    // Fewer than four GPUs: the RAM query is skipped and
                                                    // the rack is stored as not filled with zero
                                                    // strengths.
                                                    full = false;
                                                    rack.put("filled", full);
                                                    rack.put("cpu_strength", 0);
                                                    rack.put("gpu_strength", 0);
                                                    rack.put("ram_ammount", 0);
                                                    rack.saveInBackground(new SaveCallback() {
                                                        public void done(ParseException e) {
                                                            if (e == null) {
                                                                Log.d("Selbedex", "Success");
                                                            } else {
                                                                final Dialog dialog = new Dialog(PlayProject.this);
                                                                dialog.setCanceledOnTouchOutside(false);
                                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                dialog.setContentView(R.layout.dialog1);
                                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                                text.setText(e.getMessage());
                                                                TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                                text2.setText("Oops!");
                                                                Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                                // if button is clicked, close the custom dialog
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
                                                    setRacks(finalI);
                                                }
                                            }
                                        });
                                    } else if (cpuList.size() < 4) {
                                        // Fewer than four CPUs: no GPU or RAM query runs for this
                                        // rack, and it is stored as not filled.
                                        full = false;
                                        rack.put("filled", full);
                                        rack.put("cpu_strength", 0);
                                        rack.put("gpu_strength", 0);
                                        rack.put("ram_ammount", 0);
                                        rack.saveInBackground(new SaveCallback() {
                                            public void done(ParseException e) {
                                                if (e == null) {
                                                    Log.d("Selbedex", "Success");
                                                } else {
                                                    final Dialog dialog = new Dialog(PlayProject.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog1);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText(e.getMessage());
                                                    TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                    text2.setText("Oops!");
                                                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                    // if button is clicked, close the custom dialog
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
                                        // Every branch that saves the rack also calls setRacks, so
                                        // the start buttons still appear when the last rack is
                                        // incomplete.
                                        setRacks(finalI);
                                    }
                                }
                            });
                        }
                    } else {
                        // The Racks query itself failed, so no rack is scored and the start
                        // buttons stay hidden. The dialog only closes, leaving the screen open.
                        final Dialog dialog = new Dialog(PlayProject.this);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog1);
                        TextView text = (TextView) dialog.findViewById(R.id.text);
                        text.setText(e.getMessage());
                        TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                        text2.setText("Oops!");
                        Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                        // if button is clicked, close the custom dialog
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
            // No network: the rest of onCreate is skipped, and dismissing this dialog also
            // finishes the activity.
            final Dialog dialog = new Dialog(PlayProject.this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog1);
            TextView text = (TextView) dialog.findViewById(R.id.text);
            text.setText("Please connect to a Wi-Fi network or cellular data to use Selbedex.");
            TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
            text2.setText("Oops!");
            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
            // if button is clicked, close the custom dialog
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Facebook SDK receive the share dialog's result through the manager created when
        // the completion dialog is built.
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

    public void setActionBar() {
        // Replaces the title bar with a custom view that holds the settings button, the game
        // clock, the reward and the project name.
        ActionBar bar = getActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495e")));
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayUseLogoEnabled(false);
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(false);

        ActionBar.LayoutParams layout = new ActionBar.LayoutParams
                (ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT);

        // Inflated with no parent; setCustomView below attaches it with the match-parent params
        // built above.
        View actionbar_view = getLayoutInflater().inflate(R.layout.action_bar_play, null);

        final ImageView settings_button = (ImageView) actionbar_view.findViewById(R.id.settings_button);
        settings_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog dialog = new Dialog(PlayProject.this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Quit dialog. Cancel only closes it, while quit stops the game clock and any
                // cloud spawning and then finishes the activity.
                dialog.setContentView(R.layout.dialog3);
                Button dialogButton = (Button) dialog.findViewById(R.id.btn_cancel);
                // if button is clicked, close the custom dialog
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button dialogButton2 = (Button) dialog.findViewById(R.id.btn_quit);
                // if button is clicked, close the custom dialog
                dialogButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // cdt is set before this button can be clicked, since setActionBar creates
                        // it in the same call. timerTask exists only once the game has started,
                        // hence its null check.
                        cdt.cancel();
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        finish();
                    }
                });

                dialog.show();
            }
        });
        final TextView countdown = (TextView) actionbar_view.findViewById(R.id.timer);
        countdown.setVisibility(View.VISIBLE);
        // Runs for 3.2 s per task with a tick each second, so 10 tasks give 32000 ms.
        cdt = new CountDownTimer(number_of_tasks * 3200, 1000) {

            public void onTick(long millisUntilFinished) {
                long millis = millisUntilFinished;
                // Formats the remaining time as minutes within the hour and seconds within the
                // minute: 95000 ms gives 1 minute and 95 - 60 = 35 seconds, shown as "01:35".
                String hms = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                System.out.println(hms);
                countdown.setText(hms);
            }

            // The last tick may come before zero is reached, so 00:00 is set explicitly before the
            // loss dialog opens.
            public void onFinish() {
                countdown.setText("00:00");
                onTimeUp();
            }
        };
        TextView reward_tv = (TextView) actionbar_view.findViewById(R.id.reward);
        // reward and name are set from the extras before this method runs, so the bar shows this
        // project's values.
        reward_tv.setText(String.valueOf(reward));

        TextView name_of_project_tv = (TextView) actionbar_view.findViewById(R.id.name_of_project);
        name_of_project_tv.setText(String.valueOf(name));

        bar.setCustomView(actionbar_view, layout);
    }

    /**
     * Called once per rack as its scoring chain ends. The buttons depend only on the call for
     * index NUMBER_OF_RACKS, and because the chains run at the same time, other racks may still be
     * saving when the buttons appear.
     */
    public void setRacks(int rack_number) {
        if (rack_number == NUMBER_OF_RACKS) {
            Button start_button = (Button) findViewById(R.id.start_button);
            start_button.setVisibility(View.VISIBLE);
            Button howtoplay = (Button) findViewById(R.id.howtoplaybutton);
            howtoplay.setVisibility(View.VISIBLE);
        }
    }

    public void onStartClick(View v) {
        // Hides both buttons first so they cannot start the round a second time.
        Button start_button = (Button) findViewById(R.id.start_button);
        start_button.setVisibility(View.GONE);
        Button howtoplay = (Button) findViewById(R.id.howtoplaybutton);
        howtoplay.setVisibility(View.GONE);
        // Only racks marked filled by onCreate's scoring take part in the round.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Racks");
        query.whereEqualTo("filled", true);
        query.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
        query.orderByAscending("rack_number");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> rack_List, ParseException e) {
                if (e == null) {
                    if (rack_List.size() == 0) {
                        // Closing this dialog finishes the activity, since no cloud can be placed
                        // without a filled rack.
                        final Dialog dialog = new Dialog(PlayProject.this);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog1);
                        TextView text = (TextView) dialog.findViewById(R.id.text);
                        text.setText("Looks like you don't have any selbedex racks filled. Modify your selbedex, and place the parts in the selbedex.");
                        TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                        text2.setText("Oops!");
                        Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                        // if button is clicked, close the custom dialog
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });

                        dialog.show();
                        // No countdown and no game without a filled rack.
                        return;
                    } else {
                        // Each view's id is its rack's rack_number, which onDrag looks the rack
                        // up by.
                        for (int i = 0; i < rack_List.size(); i++) {
                            View v = getLayoutInflater().inflate(R.layout.play_rack, null);
                            TextView rack_number_tv = (TextView) v.findViewById(R.id.rack_number);
                            rack_number_tv.setText(String.valueOf(rack_List.get(i).get("rack_number")));
                            // rack_number must be stored as an integer for this cast; the rack
                            // number becomes the view id that onDrag uses to find the rack.
                            v.setId((Integer) rack_List.get(i).get("rack_number"));
                            v.setOnDragListener(PlayProject.this);
                            LinearLayout LL = (LinearLayout) findViewById(R.id.rack_LL);
                            LL.addView(v);
                        }
                        // Pins the filled racks under the "Racks" label, so onDrag can read their
                        // strengths from the local datastore without another network query.
                        // onCreate and onDestroy unpin the same label.
                        ParseObject.pinAllInBackground("Racks",rack_List);
                    }
                    // Pre-game countdown shown over the play area; the game clock and spawning
                    // start only after it ends.
                    final TextView countdown = (TextView) findViewById(R.id.countdown);
                    countdown.setVisibility(View.VISIBLE);
                    // Runs about 4 s, ticking each second. Integer division of the remaining
                    // milliseconds shows roughly 3, 2, 1, and GO! in the last second.
                    new CountDownTimer(4000, 1000) {

                        public void onTick(long millisUntilFinished) {
                            countdown.setText(String.valueOf(millisUntilFinished / 1000));
                            if (millisUntilFinished < 1000) {
                                countdown.setText("GO!");
                            }
                        }

                        public void onFinish() {
                            // A zero delay still posts the runnable to the main looper, so it runs
                            // after onFinish has returned.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    // A screen left during the countdown starts no game.
                                    if (isFinishing()) {
                                        return;
                                    }
                                    countdown.setVisibility(View.INVISIBLE);
                                    ScrollView sv = (ScrollView) findViewById(R.id.play_sv);
                                    sv.setVisibility(View.VISIBLE);
                                    // onStartGame sets timerTask, which the overload and time-up
                                    // paths cancel, so it runs before the game clock starts.
                                    onStartGame();
                                    cdt.start();
                                }
                            }, 0L);
                        }
                    }.start();
                } else {
                    // The filled-racks query failed after the buttons were hidden. The dialog only
                    // closes, and nothing in this screen shows the buttons again.
                    final Dialog dialog = new Dialog(PlayProject.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog1);
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText(e.getMessage());
                    TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                    text2.setText("Oops!");
                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                    // if button is clicked, close the custom dialog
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

    public void onStartGame() {
        // mHandler is created on the main thread, where onStartGame is called, so runnables the
        // Timer thread posts to it run on the main thread.
        final Handler mHandler = new Handler();
        final Timer timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the cloud is added through
                // mHandler rather than directly. Once clouds_spawned reaches number_of_tasks, the
                // next run cancels the timer.
                if (clouds_spawned < number_of_tasks) {
                    mHandler.post(myRunnable);
                    clouds_spawned++;
                } else {
                    timer.cancel();
                }
            }
        };
        // First run comes immediately, then every 2000 ms. With 5 tasks, clouds appear at 0, 2, 4,
        // 6 and 8 s, and the run at 10 s cancels the timer.
        timer.schedule(timerTask, 0, 2000);
    }

    /**
     * Returns a number from min to max inclusive. nextInt(max - min + 1) yields 0 to max - min, so
     * min 1 and max 6 gives 1 to 6. A new Random is made on each call.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    /**
     * Starts a drag for the touched cloud. The shadow is built from the view before it is hidden,
     * and the view is renamed moving_image while dragged. No clip data or local state is passed,
     * so onDrag learns which cloud moves only through imageView, and handle marks the drag as not
     * yet dropped.
     */
    public boolean onCloudTouch(ImageView v, int number) {
        v.setId(R.id.moving_image);
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
        v.startDrag(null, myShadow, null, 0);
        v.setVisibility(View.GONE);
        imageView = v;
        handle = "ENDED";
        return false;
    }

    /**
     * Drag listener shared by every rack view. Returning true for ACTION_DRAG_STARTED makes the
     * view receive the later events of the drag, while the default branch returns false for any
     * other action.
     */
    public boolean onDrag(final View v, DragEvent event) {
        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                // Highlights the rack under the drag; leaving the rack or dropping on it puts the
                // normal background back.
                v.setBackgroundResource(R.color.MAIN_COLOR);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                v.setBackgroundResource(R.color.BACKGROUND3);
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // ACTION_DRAG_ENDED reaches every rack listener. If no drop changed handle to
                // "DROPPED", the hidden cloud is shown again with its cloud id, so it goes back to
                // the queue; repeated deliveries repeat the same restore.
                if (handle == "ENDED") {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setId(R.id.cloud);
                }
                break;
            case DragEvent.ACTION_DROP:
                // Marks the drag as placed, so ACTION_DRAG_ENDED leaves the cloud hidden.
                handle = "DROPPED";
                v.setBackgroundResource(R.color.BACKGROUND3);
                // The placed cloud stays hidden and no longer carries the cloud or moving_image
                // id.
                imageView.setId(UUID.randomUUID().hashCode());
                // The rack view's id, set in onStartClick to its rack's rack_number.
                final int id = v.getId();
                // Captured now because imageView may point at another cloud by the time the query
                // returns.
                final ImageView cloud = imageView;
                // Reads the rack from the local datastore, where onStartClick pinned the filled
                // racks; getFirstInBackground reports an error when no rack matches.
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Racks");
                query.fromLocalDatastore();
                query.whereEqualTo("rack_number", id);
                query.getFirstInBackground(new GetCallback<ParseObject>() {
                    public void done(ParseObject object, ParseException e) {
                        if (e == null) {
                            int cpu_strength = (Integer) object.get("cpu_strength");
                            int gpu_strength = (Integer) object.get("gpu_strength");
                            int ram_ammount = (Integer) object.get("ram_ammount");

                            // Each load is the task as a rounded percentage of this rack's
                            // strength: a CPU task of 40 on strength 320 is 12.5%, rounded to 13.
                            int cpu_pct_used = (int) (Math.round((cpu_task / cpu_strength) * 100));
                            int gpu_pct_used = (int) (Math.round((gpu_task / gpu_strength) * 100));
                            int ram_pct_used = (int) (Math.round((ram_task / ram_ammount) * 100));
                            final TextView cpu_pct = (TextView) v.findViewById(R.id.cpu_pct);
                            final TextView gpu_pct = (TextView) v.findViewById(R.id.gpu_pct);
                            final TextView ram_pct = (TextView) v.findViewById(R.id.ram_pct);
                            final ProgressBar cpu_pb = (ProgressBar) v.findViewById(R.id.ProgressBar_cpu);
                            final ProgressBar gpu_pb = (ProgressBar) v.findViewById(R.id.ProgressBar_gpu);
                            final ProgressBar ram_pb = (ProgressBar) v.findViewById(R.id.ProgressBar_ram);
                            // The bars hold this rack's current load, which is the running total
                            // of earlier drops whose five seconds have not yet passed.
                            final int current_cpu_pct = cpu_pb.getProgress();
                            final int current_gpu_pct = gpu_pb.getProgress();
                            final int current_ram_pct = ram_pb.getProgress();

                            // Checked in CPU, GPU, RAM order. Any sum above 100 ends the round
                            // without applying the load, while exactly 100 is accepted; with 90%
                            // CPU in use, a 13% task gives 103 and overloads.
                            if (current_cpu_pct + cpu_pct_used > 100) {
                                onSelbedexOverloading();
                            } else if (current_gpu_pct + gpu_pct_used > 100) {
                                onSelbedexOverloading();
                            } else if (current_ram_pct + ram_pct_used > 100) {
                                onSelbedexOverloading();
                            } else {
                                // Adds the task's percentages to this rack's three indicators and
                                // bars.
                                cpu_pct.setText(String.valueOf(current_cpu_pct + cpu_pct_used) + "%");
                                gpu_pct.setText(String.valueOf(current_gpu_pct + gpu_pct_used) + "%");
                                ram_pct.setText(String.valueOf(current_ram_pct + ram_pct_used) + "%");
                                cpu_pb.setProgress(current_cpu_pct + cpu_pct_used);
                                gpu_pb.setProgress(current_gpu_pct + gpu_pct_used);
                                ram_pb.setProgress(current_ram_pct + ram_pct_used);

                                ProgressBar progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
                                // setMax is applied again on each successful drop; the overall bar
                                // counts placed tasks out of number_of_tasks.
                                progressBar.setMax(number_of_tasks);
                                // tasks_placed counts tasks already placed, starting at 0.
                                // tasks_placed + 1 includes this drop, so with 8 tasks the bar
                                // shows 1/8 after the first drop.
                                progressBar.setProgress(tasks_placed + 1);
                                TextView tv = (TextView) findViewById(R.id.percent_completed_tv);
                                tv.setText(String.valueOf(tasks_placed + 1) + "/" + String.valueOf(number_of_tasks));

                                // The drop that brings the count to number_of_tasks finishes the
                                // project; tasks_placed is not incremented on that drop.
                                if (tasks_placed == number_of_tasks - 1) {
                                    // Stops the clock and spawning, so neither a time-up dialog
                                    // nor more clouds follow the win. The reward is written to
                                    // User_Data while the completion dialog is shown.
                                    cdt.cancel();
                                    timerTask.cancel();
                                    // Loads this user's User_Data row and adds the coins and level
                                    // points in memory before saving.
                                    ParseQuery<ParseObject> query = ParseQuery.getQuery("User_Data");
                                    query.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
                                    query.getFirstInBackground(new GetCallback<ParseObject>() {
                                        public void done(ParseObject object, ParseException e) {
                                            if (e == null) {
                                                object.put("coins", (Integer) object.get("coins") + reward);
                                                // Only one level is gained per completion: with 950
                                                // points and a level reward of 120, the level rises
                                                // by one and 70 points remain.
                                                if ((Integer) object.get("level_points") + level_reward >= 1000) {
                                                    object.put("level", (Integer) object.get("level") + 1);
                                                    object.put("level_points", (Integer) object.get("level_points") + level_reward - 1000);
                                                } else {
                                                    object.put("level_points", (Integer) object.get("level_points") + level_reward);
                                                }
                                                // Saved in the background, so the main thread
                                                // running this callback is not blocked. A failure
                                                // arrives as e1 below.
                                                object.saveInBackground(new SaveCallback() {
                                                    @Override
                                                    public void done(ParseException e1) {
                                                        if (e1 != null) {
                                                            final Dialog dialog = new Dialog(PlayProject.this);
                                                            dialog.setCanceledOnTouchOutside(false);
                                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                            dialog.setContentView(R.layout.dialog1);
                                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                                            text.setText(e1.getMessage());
                                                            TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                            text2.setText("Oops!");
                                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                            // if button is clicked, close the custom dialog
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
                                                // The User_Data lookup failed, so the reward is not
                                                // credited, but the completion dialog below is still
                                                // shown.
                                                final Dialog dialog = new Dialog(PlayProject.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                text.setText(e.getMessage());
                                                TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                                text2.setText("Oops!");
                                                Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                // if button is clicked, close the custom dialog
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
                                    // The completion dialog's title is a random entry of the
                                    // finished string array.
                                    String[] myString = getResources().getStringArray(R.array.finished);
                                    Random rgenerator = new Random();
                                    final String finishedText = myString[rgenerator.nextInt(myString.length)];
                                    final Dialog dialog = new Dialog(PlayProject.this);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog4);
                                    TextView text = (TextView) dialog.findViewById(R.id.project_completed_text);
                                    text.setText("You just completed the " + name + " project.");
                                    TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                    text2.setText(String.valueOf(reward));
                                    TextView text3 = (TextView) dialog.findViewById(R.id.text_title);
                                    text3.setText(finishedText);
                                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                    // if button is clicked, close the custom dialog
                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Touches outside do not close the completion dialog,
                                            // and its button also finishes the activity.
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });

                                    // Created here so onActivityResult has a manager to forward
                                    // the Facebook share result to; the ShareDialog registers its
                                    // callback on it.
                                    callbackManager = CallbackManager.Factory.create();
                                    final ShareDialog shareDialog = new ShareDialog(PlayProject.this);
                                    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                                        @Override
                                        public void onSuccess(final Sharer.Result result) {
                                            Log.d("Selbedex", "Share Successful");
                                        }

                                        @Override
                                        public void onCancel() {
                                            Log.d("Selbedex", "Share Canceled");
                                        }

                                        @Override
                                        public void onError(FacebookException e) {
                                            // A Facebook share error is shown over the completion
                                            // dialog, which stays open.
                                            final Dialog dialog = new Dialog(PlayProject.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
                                            text2.setText("Oops!");
                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                            // if button is clicked, close the custom dialog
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
                                        public void onClick(View v) {
                                            // Captures the dialog's sharing_view through its
                                            // drawing cache and copies it, since the cache is
                                            // released when caching is turned off. The copy is
                                            // centred on a background-coloured bitmap 20 px wider,
                                            // whose height is half that width plus 100: a 600 ×
                                            // 300 capture gives 620 × 410 with the capture at (10,
                                            // 55).
                                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                                LinearLayout sharing_view = (LinearLayout) dialog.findViewById(R.id.sharing_view);
                                                sharing_view.setDrawingCacheEnabled(true);
                                                Bitmap view_capture = Bitmap.createBitmap(sharing_view.getDrawingCache());
                                                sharing_view.setDrawingCacheEnabled(false);
                                                Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                                                Bitmap bmp = Bitmap.createBitmap(view_capture.getWidth() + 20, (view_capture.getWidth() + 20) / 2 + 100, conf);
                                                Canvas canvas = new Canvas(bmp);
                                                canvas.drawColor(ContextCompat.getColor(getApplicationContext(), R.color.BACKGROUND));
                                                int centerX = ((bmp.getWidth() - view_capture.getWidth()) / 2);
                                                int centerY = ((bmp.getHeight() - view_capture.getHeight()) / 2);
                                                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                                                canvas.drawBitmap(view_capture, centerX, centerY, paint);
                                                // Also stores the picture in the device's image
                                                // collection. The returned path is not used here
                                                // because the Facebook share takes the bitmap
                                                // itself.
                                                saveToInternalStorage(bmp);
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

                                    Button twitter_button = (Button) dialog.findViewById(R.id.twitter_button);
                                    twitter_button.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            // Same capture as the Facebook button with a 40 px
                                            // margin: a 600 × 300 capture gives 640 × 420 with the
                                            // capture at (20, 60).
                                            LinearLayout sharing_view = (LinearLayout) dialog.findViewById(R.id.sharing_view);
                                            sharing_view.setDrawingCacheEnabled(true);
                                            Bitmap view_capture = Bitmap.createBitmap(sharing_view.getDrawingCache());
                                            sharing_view.setDrawingCacheEnabled(false);
                                            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                                            Bitmap bmp = Bitmap.createBitmap(view_capture.getWidth() + 40, (view_capture.getWidth() + 40) / 2 + 100, conf);
                                            Canvas canvas = new Canvas(bmp);
                                            canvas.drawColor(ContextCompat.getColor(getApplicationContext(), R.color.BACKGROUND));
                                            int centerX = ((bmp.getWidth() - view_capture.getWidth()) / 2);
                                            int centerY = ((bmp.getHeight() - view_capture.getHeight()) / 2);
                                            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                                            canvas.drawBitmap(view_capture, centerX, centerY, paint);
                                            // The Twitter composer takes a Uri, so the bitmap is
                                            // first saved to the image collection and its file
                                            // path is turned into a file Uri.
                                            String path = saveToInternalStorage(bmp);
                                            imagefile = new File(path);
                                            Uri imageuri = Uri.fromFile(imagefile);
                                            TweetComposer.Builder builder = new TweetComposer.Builder(PlayProject.this)
                                                    .image(imageuri);
                                            builder.show();
                                        }
                                    });

                                    dialog.show();
                                } else {
                                    // Not the final drop: counting it makes the next successful
                                    // drop show the next fraction.
                                    tasks_placed++;
                                }

                                // Each task holds its rack for 5 s. After that, the same
                                // percentages are taken off the bars' values at that moment, so
                                // loads added by later drops stay; a 13% task removed from a bar
                                // at 40% leaves 27%.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        cpu_pct.setText(String.valueOf(cpu_pb.getProgress() - cpu_pct_used) + "%");
                                        gpu_pct.setText(String.valueOf(gpu_pb.getProgress() - gpu_pct_used) + "%");
                                        ram_pct.setText(String.valueOf(ram_pb.getProgress() - ram_pct_used) + "%");
                                        cpu_pb.setProgress(cpu_pb.getProgress() - cpu_pct_used);
                                        gpu_pb.setProgress(gpu_pb.getProgress() - gpu_pct_used);
                                        ram_pb.setProgress(ram_pb.getProgress() - ram_pct_used);
                                    }
                                }, 5000L);
                            }
                        } else {
                            // The rack was not found locally: the cloud goes back to the queue,
                            // as after a drag with no drop.
                            cloud.setVisibility(View.VISIBLE);
                            cloud.setId(R.id.cloud);
                        }

                    }
                });
                break;
            // An unknown action type was received.
            default:
                return false;
        }

        return true;
    }

    /**
     * Ends the round as lost when a drop would push a rack above 100%. It stops the clock and
     * spawning, and the dialog can be neither cancelled nor touched away, so its button, which
     * finishes the activity, is the only way out.
     */
    public void onSelbedexOverloading() {
        cdt.cancel();
        timerTask.cancel();
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog2);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText("Looks like you've overloaded your selbedex.");
        TextView text2 = (TextView) dialog.findViewById(R.id.text2);
        text2.setText("Better luck next time!");
        TextView text3 = (TextView) dialog.findViewById(R.id.text_title);
        text3.setText("Oops");
        Button dialogButton = (Button) dialog.findViewById(R.id.btn);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    public void onTimeUp() {
        // Called from the game clock's onFinish, so only spawning is still running and needs
        // cancelling. The non-cancelable dialog then finishes the activity from its button.
        timerTask.cancel();
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog2);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText("Times Up!");
        TextView text2 = (TextView) dialog.findViewById(R.id.text2);
        text2.setText("Better luck next time!");
        TextView text3 = (TextView) dialog.findViewById(R.id.text_title);
        text3.setText("Oops");
        Button dialogButton = (Button) dialog.findViewById(R.id.btn);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Stops the game clock and cloud spawning, and unpins the racks, but only after the local
     * query succeeds; the query's result is not examined.
     */
    public void onDestroy() {
        super.onDestroy();
        // cdt is null when onCreate found no network; timerTask until the game has started.
        if (cdt != null) {
            cdt.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Racks");
        query.fromLocalDatastore();
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> rack_List, ParseException e) {
                if (e == null) {
                    // Removes everything pinned under the "Racks" label, the same label
                    // onStartClick pins and onCreate clears.
                    ParseObject.unpinAllInBackground("Racks", new DeleteCallback() {
                        public void done(ParseException e) {
                            Log.d("Selbedex","Unpinned");
                        }
                    });
                }
            }
        });
    }

    public String saveToInternalStorage(Bitmap bitmapImage) {
        // Inserts the bitmap into the shared image collection through MediaStore with a fixed
        // title and description, then turns the returned content Uri into a file path with
        // getPath. The Twitter button needs that path, while the Facebook button does not use it.
        String savedImageURL = MediaStore.Images.Media.insertImage(
                getContentResolver(),
                bitmapImage,
                "Selbedex Position",
                "Your Selbedex's Position In The Global Rankings."
        );
        Uri savedImageURI = Uri.parse(savedImageURL);
        String selectedImagePath = getPath(savedImageURI);
        return selectedImagePath;
    }

    private String getPath(Uri uri) {

        // Looks up the DATA column, the file path of a media store entry, for the given content
        // Uri, reads the first row and closes the cursor before returning.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    public void onRestart() {
        // Runs when the activity returns after being stopped, and only rechecks connectivity. With
        // a network it just logs; without one the dialog's button finishes the activity. Racks and
        // game state are not reloaded.
        super.onRestart();
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if(isConnected) {
            Log.d("Selbedex", "Network Connection");
        }
        else {
            final Dialog dialog = new Dialog(PlayProject.this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog1);
            TextView text = (TextView) dialog.findViewById(R.id.text);
            text.setText("Please connect to a Wi-Fi network or cellular data to use Selbedex.");
            TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
            text2.setText("Oops!");
            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
            // if button is clicked, close the custom dialog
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

    public void onHowToPlay(View v) {
        // Shows the rules in the same one-button dialog layout used for errors; closing it leaves
        // the round as it was.
        final Dialog dialog = new Dialog(PlayProject.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog1);
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setText("To play, drag the cloud tasks from the space below onto to the racks. Be sure to watch the rack indicators carefully! Going over 100% causes the selbedex to overload. \n \n" +
                "To win the reward, complete all of the cloud tasks before time runs out and without overloading the selbedex. \n \n" +
                "Each time you reach a new level by completing projects, you gain access to a new project! \n \n" +
                "Have fun!");
        TextView text2 = (TextView) dialog.findViewById(R.id.text_title);
        text2.setText("How To Play");
        Button dialogButton = (Button) dialog.findViewById(R.id.btn);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
