/*
 * Lets the signed-in user move parts, stored as Parse objects of the classes CPU, GPU and RAM,
 * between a tray and the four slots of a rack by drag and drop. Tapping a listed rack swaps in the
 * rack layout, places that rack's parts by their position field and fills the tray with parts
 * whose rack is 0. A tray button sets the part type, which decides what the tray holds, which
 * slots accept drops and which placed parts can be dragged. Each drop changes the view at once,
 * then saves the part's new rack and position in the background.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.List;
import java.util.UUID;

/**
 * Single activity that is the click listener for every rack entry and the drag listener for the
 * tray area and for each empty slot, so every drop on this screen arrives at onDrag. Its fields
 * carry state between callbacks. TYPE and RACK say what is being edited. PARENT_ID, imageView and
 * handle carry one drag from the long click that starts it to its drop or its end. Only one drag
 * is tracked at a time, because each new long click overwrites all three.
 */
public class ModifyMySelbedex extends Activity implements View.OnClickListener, View.OnDragListener {

    /**
     * Part type shown in the tray: one of CPU, GPU or RAM. The tray buttons set it. The drop
     * handler reads it to choose the drawable, the width and the Parse class of a part dropped on
     * the tray, and the slot acceptance test reads it too. Opening a rack sets it to CPU, because
     * it first fills the tray with CPUs.
     */
    String TYPE = "CPU";
    boolean filled = true;
    /**
     * Width in pixels of a CPU or GPU image in the tray, computed in onCreate from 44 dp. It is 0
     * until onCreate has run with a network. Both the tray loaders and the CPU and GPU branches of
     * a tray drop size their images with it.
     */
    int pixels=0;
    /**
     * Width in pixels of a RAM image in the tray, computed in onCreate from 100 dp, so RAM sits
     * wider than a chip. The RAM tray loader and the RAM branch of a tray drop use it. Slot images
     * ignore it and fill their slot.
     */
    int pixels2=0;
    /**
     * Rack being edited, taken from the id of the tapped rack view, which is that rack's 1-based
     * place in the list sorted by rack_number. Every drop into a slot writes this value to the
     * part's rack field. onClick sets it before any slot gets a drag listener, so no slot drop can
     * run with a stale value from the field's default of 0.
     */
    int RACK;

    /**
     * Id of the view that held the dragged image when the drag began, set in onPartLongClick. For
     * a part in the tray it is the id of the HSV_LL strip; for a placed part it is the id of its
     * slot, such as gpu_section21. The drop handler looks this id up again to give that container
     * the drag listener back.
     */
    int PARENT_ID;
    int IMAGE_ID;
    /** The image being dragged, kept when the drag starts for the drop and the drag end. */
    ImageView imageView;
    /**
     * Drag outcome flag: onPartLongClick sets it to ENDED and a drop sets it to DROPPED. The
     * drag-end handler shows the source image again only while it still reads ENDED.
     */
    String handle;


    /**
     * Builds the rack list only when a network is up. Without one it shows a dialog whose button
     * closes the activity, and no layout is set and no query runs. With one it sets the rack-list
     * layout, styles the action bar, computes the two tray widths and asks Parse for the current
     * user's racks; the rack entries are added later, in the query callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectivityManager cm =(ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as offline. A network that is still connecting counts as
        // online, so the screen may load and the queries may then fail, which the error dialogs in
        // their callbacks report.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if(isConnected) {
            setContentView(R.layout.mms2);
            setActionBar();
            // Display density turns dp into pixels for the tray widths, rounding by adding 0.5 and
            // truncating. At density 2.0, 44 dp gives 88.5, truncated to 88, and 100 dp gives
            // 200.5, truncated to 200. At density 1.5 the results are 66 and 150.
            float scale = getApplicationContext().getResources().getDisplayMetrics().density;
            pixels = (int) (44 * scale + 0.5f);
            pixels2 = (int) (100 * scale + 0.5f);
            // Racks of the signed-in user, matched on the username string stored in createdBy and
            // sorted by rack_number, so the list order, and with it the ids given to the rack
            // views, follows that field. The call chain needs a logged-in user, because
            // getCurrentUser() is dereferenced directly.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Racks");
            query.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
            query.orderByAscending("rack_number");
            query.findInBackground(new FindCallback<ParseObject>() {

                @Override
                public void done(List<ParseObject> racks, ParseException e) {
                    if (e == null) {
                        // One rack view per result, labelled and numbered by the loop index plus
                        // one rather than by the stored rack_number. Example: racks whose
                        // rack_number values are 1, 2 and 5 show as Rack 1, Rack 2 and Rack 3 and
                        // get the ids 1, 2 and 3. An empty result adds nothing and shows no
                        // message.
                        for (int i = 0; i < racks.size(); i++) {
                            // The same container, the your_racks row of the mms2 layout, is looked
                            // up on every pass of the loop.
                            LinearLayout HSV_LL = (LinearLayout) findViewById(R.id.your_racks);
                            // Inflated with no parent, so the rack view gets default layout
                            // parameters from the row when addView attaches it.
                            View rack = getLayoutInflater().inflate(R.layout.rack, null);
                            TextView rack_number = (TextView) rack.findViewById(R.id.rack_number);
                            rack_number.setText("Rack " + String.valueOf(i + 1));
                            RelativeLayout RL = (RelativeLayout) rack.findViewById(R.id.RL);
                            // The id set here is what onClick reads as the rack number; the view
                            // holds no other link to its Parse object. It also replaces R.id.RL,
                            // so a later lookup of R.id.RL no longer finds this view.
                            RL.setId(i + 1);
                            // The activity itself handles the tap, which is why onClick opens a
                            // rack. Any view given this listener would be treated as a rack whose
                            // number is its id.
                            RL.setOnClickListener(ModifyMySelbedex.this);
                            HSV_LL.addView(rack);
                        }
                    } else {
                        // On a Parse error the dialog1 layout shows the exception message under an
                        // Oops! title. Tapping outside does not close it, only its button or Back
                        // does, and the activity stays on an empty rack list with no retry.
                        final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                        dialog.setCanceledOnTouchOutside(false);
                        // requestWindowFeature has to run before setContentView on the dialog;
                        // asking for a window feature after content is set throws.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog1);
                        TextView text = (TextView) dialog.findViewById(R.id.text);
                        text.setText(e.getMessage());
                        TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                        text_title.setText("Oops!");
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
            // Offline at start: the same dialog1 layout shows a fixed connection message. Since no
            // layout was set, the activity has nothing else to show, so the button both dismisses
            // the dialog and finishes the activity.
            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog1);
            TextView text = (TextView) dialog.findViewById(R.id.text);
            text.setText("Please connect to a Wi-Fi network or cellular data to use Selbedex.");
            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
            text_title.setText("Oops!");
            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
            // if button is clicked, close the custom dialog
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ModifyMySelbedex.this.finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Calls only the default implementation, which saves the view state; none of this class's
     * fields, such as RACK or TYPE, is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Calls only the default implementation. If the activity is recreated, onCreate runs again and
     * starts from the rack list, and nothing here restores RACK, TYPE or the drag fields.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Action bar for the rack list: a flat #34495e background, the title, logo and home parts
     * turned off, and the action_bar2 layout set as a custom view across the whole bar. Its
     * settings icon leaves this screen for MainActivity.
     */
    public void setActionBar(){
        ActionBar bar = getActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495e")));
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);

        bar.setDisplayUseLogoEnabled(false);
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(false);

        // MATCH_PARENT on both axes lets the custom view take the full width and height of the bar
        // instead of wrapping its content.
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        View actionbar_view = getLayoutInflater().inflate(R.layout.action_bar2, null);

        ImageView settings_button = (ImageView) actionbar_view.findViewById(R.id.settings_button);
        settings_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // MainActivity is started and this activity is finished, so Back from MainActivity
                // does not return to this screen.
                Intent intent2 = new Intent(ModifyMySelbedex.this, MainActivity.class);
                startActivity(intent2);
                finish();
            }

        });

        bar.setCustomView(actionbar_view, layout);
    }

    /**
     * Action bar for the rack editor, built the same way as setActionBar but from action_bar3,
     * which also has a back icon. onClick calls it after switching to the editor layout, and the
     * back icon switches back to the rack list inside this same activity.
     */
    public void setActionBar2(){
        ActionBar bar = getActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#34495e")));
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);

        bar.setDisplayUseLogoEnabled(false);
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(false);

        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        View actionbar_view = getLayoutInflater().inflate(R.layout.action_bar3, null);

        ImageView settings_button = (ImageView) actionbar_view.findViewById(R.id.settings_button);
        settings_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(ModifyMySelbedex.this, MainActivity.class);
                startActivity(intent2);
                finish();
            }

        });

        // Back icon: returns from the editor to the rack list in place, without starting a new
        // activity. The list is rebuilt with the same query as onCreate, but the network check is
        // not repeated and the tray widths keep their values.
        ImageView back_button = (ImageView) actionbar_view.findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Puts back the rack-list bar, which drops this back icon and its listener from
                // the bar.
                setActionBar();
                // Replacing the layout discards every slot and tray view along with their drag,
                // click and long-click listeners. TYPE and RACK keep their old values until
                // onClick sets them again when a rack is opened.
                setContentView(R.layout.mms2);
                // Same racks query as in onCreate, so the rebuilt list matches the one first shown
                // as long as the racks have not changed.
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Racks");
                query.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
                query.orderByAscending("rack_number");
                query.findInBackground(new FindCallback<ParseObject>() {

                    @Override
                    public void done(List<ParseObject> racks, ParseException e) {
                        if (e == null) {
                            // Rack views get the ids i + 1 again, so reopening a rack after going
                            // back gives the same RACK value as before for the same position in
                            // the list.
                            for (int i = 0; i < racks.size(); i++) {
                                LinearLayout HSV_LL = (LinearLayout) findViewById(R.id.your_racks);
                                View rack = getLayoutInflater().inflate(R.layout.rack, null);
                                TextView rack_number = (TextView) rack.findViewById(R.id.rack_number);
                                rack_number.setText("Rack " + String.valueOf(i + 1));
                                RelativeLayout RL = (RelativeLayout) rack.findViewById(R.id.RL);
                                RL.setId(i + 1);
                                RL.setOnClickListener(ModifyMySelbedex.this);
                                HSV_LL.addView(rack);
                            }
                        } else {
                            // A failed query leaves the new list empty and shows the Parse
                            // message; dismissing only closes the dialog, and the user stays on
                            // the empty list.
                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog1);
                            TextView text = (TextView) dialog.findViewById(R.id.text);
                            text.setText(e.getMessage());
                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                            text_title.setText("Oops!");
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

        });

        bar.setCustomView(actionbar_view, layout);
    }

    /**
     * Opens the rack whose view was tapped, using its id as the rack number. It swaps in the
     * editor layout and bar, makes the tray area a drop target, and starts four background
     * queries: the CPUs, GPUs and RAM already in this rack, and the CPUs in the tray. It then
     * wires the three tray buttons. The queries return in any order, and a slot group accepts
     * drops only after its own query has returned.
     */
    @Override
    public void onClick(View v) {
        // The rack list is replaced by the editor layout. The tapped view v is no longer shown but
        // is still a valid object, so its id can be read after this call.
        setContentView(R.layout.mms);
        // With rack ids 1 to n, tapping the second entry gives RACK = 2, the value later written
        // into the rack field of every part dropped into a slot.
        RACK = v.getId();
        // The tray below opens on CPUs, whichever tray button was used before.
        TYPE = "CPU";
        // The title uses the same view id, so "Modify Rack 2" matches both RACK and the "Rack 2"
        // label shown in the list.
        TextView tv = (TextView)findViewById(R.id.section_title);
        tv.setText("Modify Rack " + v.getId());

        // The editor layout has its own your_racks container. It is emptied and given a single
        // rack_layout view before any of the slot lookups below run.
        LinearLayout LL = (LinearLayout)findViewById(R.id.your_racks);

        LL.removeAllViews();

        View view = getLayoutInflater().inflate(R.layout.rack_layout, null);
        LL.addView(view);



        // Editor bar with the back icon, which rebuilds the rack list when tapped.
        setActionBar2();

        // The tray area accepts drops for as long as this layout is shown. A slot's listener, by
        // contrast, is removed when the slot is filled and added back when its part is dragged
        // out.
        LinearLayout HSV_LL = (LinearLayout)findViewById(R.id.extras);

            HSV_LL.setOnDragListener(this);


        // Parts of class CPU in this rack, matched on the username and on the rack id. Results are
        // sorted by position, though each part's slot depends only on its own position value.
        ParseQuery<ParseObject> query20 = ParseQuery.getQuery("CPU");
        query20.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
        query20.orderByAscending("position");
        query20.whereEqualTo("rack", v.getId());
        query20.findInBackground(new FindCallback<ParseObject>() {

            // Places each CPU by its position, 1 to 4, into the matching gpu_section slot. The
            // slot group's name and the part class differ, and onDrag keeps the same pairing by
            // accepting CPUs only on gpu_section slots.
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    for (int i = 0; i < objects.size(); i++) {
                        LinearLayout RL = null;
                        ParseObject cpu = objects.get(i);
                        // Position 1 maps to gpu_section11, 2 to gpu_section21, 3 to gpu_section31
                        // and 4 to gpu_section41; any other value, such as the 0 a tray part
                        // carries, leaves RL null.
                        if((int)cpu.get("position")==1)
                            RL=(LinearLayout)findViewById(R.id.gpu_section11);
                        else if((int)cpu.get("position")==2)
                            RL=(LinearLayout)findViewById(R.id.gpu_section21);
                        else if((int)cpu.get("position")==3)
                            RL=(LinearLayout)findViewById(R.id.gpu_section31);
                        else if((int)cpu.get("position")==4)
                            RL=(LinearLayout)findViewById(R.id.gpu_section41);
                        // A part whose position is outside 1 to 4 is shown nowhere on this screen,
                        // because the tray query asks only for parts with rack 0.
                        if(RL!=null) {
                            // Each placed image fills its slot and carries the part's objectId as
                            // its tag, which the stats lookup and any drag read back. It also gets
                            // the shared id R.id.image, which is how this class tells a filled
                            // slot from an empty one.
                            ImageView image = new ImageView(getApplicationContext());
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            image.setLayoutParams(lp);
                            image.setImageResource(R.drawable.cpu_chip_256);
                            image.setTag(cpu.getObjectId());
                            // The checks after this loop search each slot for R.id.image; finding
                            // this image marks the slot as filled, so it gets no drag listener.
                            image.setId(R.id.image);
                            // Placed CPUs can be dragged at once, because the tray opens on CPUs.
                            // Placed GPUs and RAM below get no long-click until their own tray
                            // button is pressed.
                            image.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    onPartLongClick((ImageView) v);
                                    // Returning false leaves the long click unconsumed; the drag
                                    // has already started inside onPartLongClick.
                                    return false;
                                }
                            });

                            // Tapping shows the CPU's stats, fetched again from Parse by the
                            // objectId in the tag rather than taken from the already loaded
                            // object, so the dialog shows the values saved at the time of the tap.
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ParseQuery<ParseObject> query = ParseQuery.getQuery("CPU");
                                    query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                        @Override
                                        public void done(ParseObject parseObject, ParseException e) {
                                            if (e == null) {
                                                // Only the button or Back closes the stats dialog; a
                                                // tap outside it is ignored.
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog2);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                // CPU speed is labelled in GHz and the second line
                                                // gives the core count; dialog2 is the two-line
                                                // layout, dialog1 the one-line layout. A missing
                                                // field prints as the text null, because string
                                                // concatenation turns a null value into that word.
                                                text.setText("Speed: " + parseObject.get("speed") + " GHz");
                                                TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                                text2.setText("Number of Cores: " + parseObject.get("number_of_cores"));
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("CPU Stats");
                                                Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                // if button is clicked, close the custom dialog
                                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            } else {
                                                // A failed fetch shows the Parse message in the
                                                // one-line dialog instead; the image stays where it
                                                // is.
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                text.setText(e.getMessage());
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("Oops!");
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
                            });
                            RL.addView(image);
                        }
                    }
                    // After all CPUs are placed, each of the four gpu_section slots with no
                    // R.id.image child becomes a drop target. A filled slot gets no listener, so
                    // it is never asked at DRAG_STARTED and refuses drops. Example: CPUs at
                    // positions 1 and 3 leave gpu_section21 and gpu_section41 as the only CPU
                    // targets.
                    LinearLayout RL1 = (LinearLayout) findViewById(R.id.gpu_section11);
                    LinearLayout RL2 = (LinearLayout) findViewById(R.id.gpu_section21);
                    LinearLayout RL3 = (LinearLayout) findViewById(R.id.gpu_section31);
                    LinearLayout RL4 = (LinearLayout) findViewById(R.id.gpu_section41);

                    if(RL1.findViewById(R.id.image)==null){
                        RL1.setOnDragListener(ModifyMySelbedex.this);
                        filled = false;
                    }
                    if(RL2.findViewById(R.id.image)==null){
                        RL2.setOnDragListener(ModifyMySelbedex.this);
                        filled = false;
                    }
                    if(RL3.findViewById(R.id.image)==null){
                        RL3.setOnDragListener(ModifyMySelbedex.this);
                        filled = false;
                    }
                    if(RL4.findViewById(R.id.image)==null){
                        RL4.setOnDragListener(ModifyMySelbedex.this);
                        filled = false;
                    }
                } else {
                    // If the CPU query fails, no gpu_section slot becomes a drop target, so CPUs
                    // cannot be placed in this rack until it is opened again. The message is shown
                    // and the other queries still load their parts.
                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog1);
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText(e.getMessage());
                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                    text_title.setText("Oops!");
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

        // Parts of class GPU in this rack, running alongside the CPU query; its callback fills the
        // cpu_section slots.
        ParseQuery<ParseObject> query21 = ParseQuery.getQuery("GPU");
        query21.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
        query21.orderByAscending("position");
        query21.whereEqualTo("rack", v.getId());
        query21.findInBackground(new FindCallback<ParseObject>() {

            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    for (int i = 0; i < objects.size(); i++) {
                        LinearLayout RL = null;
                        ParseObject gpu = objects.get(i);
                        // GPUs go into the cpu_section slots by position 1 to 4, mirroring the CPU
                        // case. onDrag accepts GPUs only on cpu_section slots, so loading and
                        // dropping use the same pairing.
                        if((int)gpu.get("position")==1)
                            RL=(LinearLayout)findViewById(R.id.cpu_section11);
                        else if((int)gpu.get("position")==2)
                            RL=(LinearLayout)findViewById(R.id.cpu_section21);
                        else if((int)gpu.get("position")==3)
                            RL=(LinearLayout)findViewById(R.id.cpu_section31);
                        else if((int)gpu.get("position")==4)
                            RL=(LinearLayout)findViewById(R.id.cpu_section41);
                        if(RL!=null) {
                            ImageView image = new ImageView(getApplicationContext());
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            image.setLayoutParams(lp);
                            image.setImageResource(R.drawable.gpu_chip_256);
                            image.setTag(gpu.getObjectId());
                            image.setId(R.id.image);
                            // A loaded GPU gets no long-click, since the tray opens on CPUs;
                            // pressing the GPU tray button attaches one to each filled cpu_section
                            // slot.
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ParseQuery<ParseObject> query = ParseQuery.getQuery("GPU");
                                    query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                        @Override
                                        public void done(ParseObject parseObject, ParseException e) {
                                            if (e == null) {
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog2);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                // GPU speed is labelled in MHz, unlike CPU speed in
                                                // GHz; the stored number is printed as it is, with
                                                // no conversion.
                                                text.setText("Speed: " + parseObject.get("speed") + " MHz");
                                                TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                                text2.setText("Number of Cores: " + parseObject.get("number_of_cores"));
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("GPU Stats");
                                                Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                // if button is clicked, close the custom dialog
                                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            } else {
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                text.setText(e.getMessage());
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("Oops!");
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
                            });
                            RL.addView(image);
                        }
                    }
                    // Empty cpu_section slots become drop targets for GPUs, tested the same way as
                    // the CPU slots: no R.id.image child means empty.
                    LinearLayout RL1 = (LinearLayout) findViewById(R.id.cpu_section11);
                    LinearLayout RL2 = (LinearLayout) findViewById(R.id.cpu_section21);
                    LinearLayout RL3 = (LinearLayout) findViewById(R.id.cpu_section31);
                    LinearLayout RL4 = (LinearLayout) findViewById(R.id.cpu_section41);

                    if(RL1.findViewById(R.id.image)==null){
                        RL1.setOnDragListener(ModifyMySelbedex.this);
                        filled = false;
                    }
                    if(RL2.findViewById(R.id.image)==null){
                        RL2.setOnDragListener(ModifyMySelbedex.this);
                        filled = false;
                    }
                    if(RL3.findViewById(R.id.image)==null){
                        RL3.setOnDragListener(ModifyMySelbedex.this);
                        filled = false;
                    }
                    if(RL4.findViewById(R.id.image)==null){
                        RL4.setOnDragListener(ModifyMySelbedex.this);
                        filled = false;
                    }
                } else {
                    // A failed GPU query leaves every cpu_section slot without a listener, so GPUs
                    // cannot be dropped into this rack until it is reopened.
                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog1);
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText(e.getMessage());
                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                    text_title.setText("Oops!");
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

        // Parts of class RAM in this rack; its callback fills the ram_section slots, the only
        // group whose name matches the part class.
        ParseQuery<ParseObject> query31 = ParseQuery.getQuery("RAM");
        query31.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
        query31.orderByAscending("position");
        query31.whereEqualTo("rack", v.getId());
        query31.findInBackground(new FindCallback<ParseObject>() {

            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    for (int i = 0; i < objects.size(); i++) {
                        LinearLayout RL = null;
                        ParseObject ram = objects.get(i);
                        // RAM positions 1 to 4 map to ram_section11, 21, 31 and 41; any other
                        // value leaves the part off screen.
                        if((int)ram.get("position")==1)
                            RL=(LinearLayout)findViewById(R.id.ram_section11);
                        else if((int)ram.get("position")==2)
                            RL=(LinearLayout)findViewById(R.id.ram_section21);
                        else if((int)ram.get("position")==3)
                            RL=(LinearLayout)findViewById(R.id.ram_section31);
                        else if((int)ram.get("position")==4)
                            RL=(LinearLayout)findViewById(R.id.ram_section41);
                        if(RL!=null) {
                            ImageView image = new ImageView(getApplicationContext());
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            image.setLayoutParams(lp);
                            // The RAM image fills its slot like the chips do; the wider pixels2
                            // width applies only in the tray.
                            image.setImageResource(R.drawable.ram_stick_256_2);
                            image.setTag(ram.getObjectId());
                            image.setId(R.id.image);
                            // Like GPUs, loaded RAM gets only a click listener; the RAM tray
                            // button adds long-click to the filled ram_section slots.
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ParseQuery<ParseObject> query = ParseQuery.getQuery("RAM");
                                    query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                        @Override
                                        public void done(ParseObject parseObject, ParseException e) {
                                            if (e == null) {
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog2);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                // The RAM dialog shows speed in GB/s and, on its
                                                // second line, the size field in GB instead of a
                                                // core count.
                                                text.setText("Speed: " + parseObject.get("speed") + " GB/s");
                                                TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                                text2.setText("Size: " + parseObject.get("size") + " GB");
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("RAM Stats");
                                                Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                // if button is clicked, close the custom dialog
                                                dialogButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                dialog.show();
                                            } else {
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                text.setText(e.getMessage());
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("Oops!");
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
                            });
                            RL.addView(image);
                        }
                    }
                    // Empty ram_section slots become RAM drop targets, by the same no-R.id.image
                    // test.
                    LinearLayout RL1 = (LinearLayout) findViewById(R.id.ram_section11);
                    LinearLayout RL2 = (LinearLayout) findViewById(R.id.ram_section21);
                    LinearLayout RL3 = (LinearLayout) findViewById(R.id.ram_section31);
                    LinearLayout RL4 = (LinearLayout) findViewById(R.id.ram_section41);

                    if(RL1.findViewById(R.id.image)==null){
                        RL1.setOnDragListener(ModifyMySelbedex.this);
                        filled = false;
                    }
                    if(RL2.findViewById(R.id.image)==null){
                        RL2.setOnDragListener(ModifyMySelbedex.this);
                        filled = false;
                    }
                    if(RL3.findViewById(R.id.image)==null){
                        RL3.setOnDragListener(ModifyMySelbedex.this);
                        filled = false;
                    }
                    if(RL4.findViewById(R.id.image)==null){
                        RL4.setOnDragListener(ModifyMySelbedex.this);
                        filled = false;
                    }
                } else {
                    // A failed RAM query leaves every ram_section slot without a listener, so RAM
                    // cannot be dropped into this rack.
                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog1);
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText(e.getMessage());
                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                    text_title.setText("Oops!");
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


        // Clears the tray strip before filling it with the user's CPUs that are in no rack.
        LinearLayout HSV_LL1 = (LinearLayout)findViewById(R.id.HSV_LL);
        HSV_LL1.removeAllViews();

        // Tray parts are those with rack 0, the value a drop into the tray writes. They are not
        // filtered by the open rack, so the same tray appears for every rack. No order is set, so
        // the tray shows them in whatever order Parse returns.
        ParseQuery<ParseObject> query4 = ParseQuery.getQuery("CPU");
        query4.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
        query4.whereEqualTo("rack", 0);
        query4.findInBackground(new FindCallback<ParseObject>() {

            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    for (int i = 0; i < objects.size(); i++) {
                        ParseObject cpu = objects.get(i);
                        LinearLayout HSV_LL = (LinearLayout)findViewById(R.id.HSV_LL);
                        ImageView image = new ImageView(getApplicationContext());
                        // Tray chips are pixels wide and full height with 4 px padding on every
                        // side, unlike slot images, which fill their slot. At density 2.0 each CPU
                        // takes 88 px of the strip.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pixels, ViewGroup.LayoutParams.MATCH_PARENT);
                        image.setPadding(4,4,4,4);
                        image.setLayoutParams(lp);
                        image.setImageResource(R.drawable.cpu_chip_256);
                        // Tray images carry R.id.image too, so a drop that renames the hidden
                        // source image works the same for a tray source as for a slot source.
                        image.setId(R.id.image);
                        image.setTag(cpu.getObjectId());
                        // Tray CPUs are draggable at once, since TYPE is CPU whenever a rack
                        // opens.
                        image.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                onPartLongClick((ImageView) v);
                                return false;
                            }
                        });
                        // Same stats lookup as for placed CPUs: a fresh fetch by the tag, shown in
                        // dialog2.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("CPU");
                                query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        if (e == null) {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog2);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText("Speed: " + parseObject.get("speed") + " GHz");
                                            TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                            text2.setText("Number of Cores: " + parseObject.get("number_of_cores"));
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("CPU Stats");
                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                            // if button is clicked, close the custom dialog
                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("Oops!");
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
                        });
                        HSV_LL.addView(image);
                    }
                } else {
                    // A failed tray query leaves the tray empty and shows the message; the rack
                    // slots load on their own.
                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog1);
                    TextView text = (TextView) dialog.findViewById(R.id.text);
                    text.setText(e.getMessage());
                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                    text_title.setText("Oops!");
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

        // Declared final so the three click handlers below can recolour all three buttons, marking
        // the pressed one with MAIN_COLOR2 and the other two with MAIN_COLOR.
        final Button cpu = (Button)findViewById(R.id.cpu_extra);
        final Button gpu = (Button)findViewById(R.id.gpu_extra);
        final Button ram = (Button)findViewById(R.id.ram_extra);

        // CPU BUTTON
        cpu.setOnClickListener(new View.OnClickListener() {
            // Switches the tray to CPUs. It sets TYPE, which decides what onDrag accepts; it moves
            // long-click drag to the placed CPUs in the gpu_section slots; it recolours the
            // buttons and refills the tray with CPUs in rack 0. Slot drag listeners are left as
            // they are, because acceptance is decided by TYPE at the start of each drag.
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                // From here on only the gpu_section slots and the tray area accept drops, and a
                // drop on the tray is drawn as a CPU and saved in the CPU class.
                TYPE = "CPU";

                // Placed GPUs in cpu_section and RAM in ram_section lose long-click while CPUs are
                // selected. A GPU dragged onto the tray now would be drawn as a CPU chip and
                // looked up in the CPU class by its GPU objectId, because the tray drop follows
                // TYPE.
                LinearLayout rl1 = (LinearLayout)findViewById(R.id.cpu_section11);
                // findViewById on a slot returns its R.id.image child, or null for an empty slot;
                // the null check skips empty slots.
                ImageView i1 = (ImageView)rl1.findViewById(R.id.image);
                if(i1 != null)
                    i1.setOnLongClickListener(null);
                LinearLayout rl2 = (LinearLayout)findViewById(R.id.cpu_section21);
                ImageView i2 = (ImageView)rl2.findViewById(R.id.image);
                if(i2 != null)
                    i2.setOnLongClickListener(null);
                LinearLayout rl3 = (LinearLayout)findViewById(R.id.cpu_section31);
                ImageView i3 = (ImageView)rl3.findViewById(R.id.image);
                if(i3 != null)
                    i3.setOnLongClickListener(null);
                LinearLayout rl4 = (LinearLayout)findViewById(R.id.cpu_section41);
                ImageView i4 = (ImageView)rl4.findViewById(R.id.image);
                if(i4 != null)
                    i4.setOnLongClickListener(null);
                LinearLayout rl5 = (LinearLayout)findViewById(R.id.ram_section11);
                ImageView i5 = (ImageView)rl5.findViewById(R.id.image);
                if(i5 != null)
                    i5.setOnLongClickListener(null);
                LinearLayout rl6 = (LinearLayout)findViewById(R.id.ram_section21);
                ImageView i6 = (ImageView)rl6.findViewById(R.id.image);
                if(i6 != null)
                    i6.setOnLongClickListener(null);
                LinearLayout rl7 = (LinearLayout)findViewById(R.id.ram_section31);
                ImageView i7 = (ImageView)rl7.findViewById(R.id.image);
                if(i7 != null)
                    i7.setOnLongClickListener(null);
                LinearLayout rl8 = (LinearLayout)findViewById(R.id.ram_section41);
                ImageView i8 = (ImageView)rl8.findViewById(R.id.image);
                if(i8 != null)
                    i8.setOnLongClickListener(null);

                // Placed CPUs in the gpu_section slots get long-click drag, each listener handing
                // the image to onPartLongClick.
                LinearLayout rl9 = (LinearLayout)findViewById(R.id.gpu_section11);
                ImageView i9 = (ImageView)rl9.findViewById(R.id.image);
                if(i9!=null)
                    i9.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onPartLongClick((ImageView) v);
                            return false;
                        }
                    });
                LinearLayout rl10 = (LinearLayout)findViewById(R.id.gpu_section21);
                ImageView i10 = (ImageView)rl10.findViewById(R.id.image);
                if(i10!=null)
                    i10.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onPartLongClick((ImageView) v);
                            return false;
                        }
                    });
                LinearLayout rl11 = (LinearLayout)findViewById(R.id.gpu_section31);
                ImageView i11 = (ImageView)rl11.findViewById(R.id.image);
                if(i11!=null)
                    i11.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onPartLongClick((ImageView) v);
                            return false;
                        }
                    });
                LinearLayout rl12 = (LinearLayout)findViewById(R.id.gpu_section41);
                ImageView i12 = (ImageView)rl12.findViewById(R.id.image);
                if(i12!=null)
                    i12.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onPartLongClick((ImageView) v);
                            return false;
                        }
                    });


               // ContextCompat.getColor reads the colour resource on every API level; the selected
               // button gets MAIN_COLOR2.
               cpu.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.MAIN_COLOR2));
                gpu.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.MAIN_COLOR));
                ram.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.MAIN_COLOR));

                LinearLayout HSV_LL1 = (LinearLayout)findViewById(R.id.HSV_LL);
                // The strip is cleared at once, and the query result arrives later, so the tray
                // shows nothing in between.
                HSV_LL1.removeAllViews();
                // Same CPU tray query as when the rack opens: this user's CPUs with rack 0, in no
                // set order.
                ParseQuery<ParseObject> query4 = ParseQuery.getQuery("CPU");
                query4.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
                query4.whereEqualTo("rack", 0);
                query4.findInBackground(new FindCallback<ParseObject>() {
                    public void done(List<ParseObject> objects, ParseException e) {
                        if (e == null) {
                            for (int i = 0; i < objects.size(); i++) {
                                ParseObject cpu = objects.get(i);
                                LinearLayout HSV_LL = (LinearLayout)findViewById(R.id.HSV_LL);
                                ImageView image = new ImageView(getApplicationContext());
                                // CPU tray width is pixels, the 44 dp value, with 4 px padding.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pixels, ViewGroup.LayoutParams.MATCH_PARENT);
                                image.setPadding(4,4,4,4);
                                image.setLayoutParams(lp);
                                image.setId(R.id.image);
                                image.setImageResource(R.drawable.cpu_chip_256);
                                image.setTag(cpu.getObjectId());
                                // Tray CPUs can be dragged; while TYPE is CPU only the gpu_section
                                // slots and the tray area accept them.
                                image.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        onPartLongClick((ImageView) v);
                                        return false;
                                    }
                                });

                                // Tapping a tray CPU shows its stats, fetched again by objectId.
                                image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ParseQuery<ParseObject> query = ParseQuery.getQuery("CPU");
                                        query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                            @Override
                                            public void done(ParseObject parseObject, ParseException e) {
                                                if (e == null) {
                                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog2);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText("Speed: " + parseObject.get("speed") + " GHz");
                                                    TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                                    text2.setText("Number of Cores: " + parseObject.get("number_of_cores"));
                                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                    text_title.setText("CPU Stats");
                                                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                    // if button is clicked, close the custom dialog
                                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dialog.show();
                                                } else {
                                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog1);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText(e.getMessage());
                                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                    text_title.setText("Oops!");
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
                                });
                                HSV_LL.addView(image);
                            }
                        } else {
                            // A failed refill leaves the tray empty after the earlier clear and
                            // shows the message.
                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog1);
                            TextView text = (TextView) dialog.findViewById(R.id.text);
                            text.setText(e.getMessage());
                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                            text_title.setText("Oops!");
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
        });

        // GPU BUTTON
        gpu.setOnClickListener(new View.OnClickListener() {
            // Switches the tray to GPUs, mirroring the CPU button. TYPE becomes GPU, so only
            // cpu_section slots and the tray area accept drops. Placed CPUs and RAM lose
            // long-click, placed GPUs in cpu_section gain it, and the tray is refilled with GPUs
            // whose rack is 0.
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                TYPE = "GPU";

                // Placed CPUs in gpu_section and RAM in ram_section lose long-click while GPUs are
                // selected, so the parts that can be dragged to the tray are the ones TYPE
                // describes.
                LinearLayout rl1 = (LinearLayout)findViewById(R.id.gpu_section11);
                ImageView i1 = (ImageView)rl1.findViewById(R.id.image);
                if(i1 != null)
                    i1.setOnLongClickListener(null);
                LinearLayout rl2 = (LinearLayout)findViewById(R.id.gpu_section21);
                ImageView i2 = (ImageView)rl2.findViewById(R.id.image);
                if(i2 != null)
                    i2.setOnLongClickListener(null);
                LinearLayout rl3 = (LinearLayout)findViewById(R.id.gpu_section31);
                ImageView i3 = (ImageView)rl3.findViewById(R.id.image);
                if(i3 != null)
                    i3.setOnLongClickListener(null);
                LinearLayout rl4 = (LinearLayout)findViewById(R.id.gpu_section41);
                ImageView i4 = (ImageView)rl4.findViewById(R.id.image);
                if(i4 != null)
                    i4.setOnLongClickListener(null);
                LinearLayout rl5 = (LinearLayout)findViewById(R.id.ram_section11);
                ImageView i5 = (ImageView)rl5.findViewById(R.id.image);
                if(i5 != null)
                    i5.setOnLongClickListener(null);
                LinearLayout rl6 = (LinearLayout)findViewById(R.id.ram_section21);
                ImageView i6 = (ImageView)rl6.findViewById(R.id.image);
                if(i6 != null)
                    i6.setOnLongClickListener(null);
                LinearLayout rl7 = (LinearLayout)findViewById(R.id.ram_section31);
                ImageView i7 = (ImageView)rl7.findViewById(R.id.image);
                if(i7 != null)
                    i7.setOnLongClickListener(null);
                LinearLayout rl8 = (LinearLayout)findViewById(R.id.ram_section41);
                ImageView i8 = (ImageView)rl8.findViewById(R.id.image);
                if(i8 != null)
                    i8.setOnLongClickListener(null);

                // Placed GPUs in the cpu_section slots become draggable, including GPUs loaded
                // with the rack or dropped there earlier without a long-click.
                LinearLayout rl9 = (LinearLayout)findViewById(R.id.cpu_section11);
                ImageView i9 = (ImageView)rl9.findViewById(R.id.image);
                if(i9!=null)
                    i9.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onPartLongClick((ImageView) v);
                            return false;
                        }
                    });
                LinearLayout rl10 = (LinearLayout)findViewById(R.id.cpu_section21);
                ImageView i10 = (ImageView)rl10.findViewById(R.id.image);
                if(i10!=null)
                    i10.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onPartLongClick((ImageView) v);
                            return false;
                        }
                    });
                LinearLayout rl11 = (LinearLayout)findViewById(R.id.cpu_section31);
                ImageView i11 = (ImageView)rl11.findViewById(R.id.image);
                if(i11!=null)
                    i11.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onPartLongClick((ImageView) v);
                            return false;
                        }
                    });
                LinearLayout rl12 = (LinearLayout)findViewById(R.id.cpu_section41);
                ImageView i12 = (ImageView)rl12.findViewById(R.id.image);
                if(i12!=null)
                    i12.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onPartLongClick((ImageView) v);
                            return false;
                        }
                    });


                // Marks the GPU button as selected and resets the other two.
                gpu.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.MAIN_COLOR2));
                cpu.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.MAIN_COLOR));
                ram.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.MAIN_COLOR));

                LinearLayout HSV_LL1 = (LinearLayout)findViewById(R.id.HSV_LL);
                HSV_LL1.removeAllViews();
                // GPU tray query: this user's GPUs with rack 0.
                ParseQuery<ParseObject> query4 = ParseQuery.getQuery("GPU");
                query4.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
                query4.whereEqualTo("rack", 0);
                query4.findInBackground(new FindCallback<ParseObject>() {

                    public void done(List<ParseObject> objects, ParseException e) {
                        if (e == null) {
                            for (int i = 0; i < objects.size(); i++) {
                                ParseObject gpu = objects.get(i);
                                LinearLayout HSV_LL = (LinearLayout) findViewById(R.id.HSV_LL);
                                ImageView image = new ImageView(getApplicationContext());
                                // GPUs use the same 44 dp tray width as CPUs.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pixels, ViewGroup.LayoutParams.MATCH_PARENT);
                                image.setPadding(4, 4, 4, 4);
                                image.setLayoutParams(lp);
                                image.setId(R.id.image);
                                image.setImageResource(R.drawable.gpu_chip_256);
                                image.setTag(gpu.getObjectId());
                                image.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        onPartLongClick((ImageView) v);
                                        return false;
                                    }
                                });
                                // Tapping a tray GPU fetches it again and shows speed in MHz and
                                // its core count.
                                image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ParseQuery<ParseObject> query = ParseQuery.getQuery("GPU");
                                        query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                            @Override
                                            public void done(ParseObject parseObject, ParseException e) {
                                                if (e == null) {
                                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog2);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText("Speed: " + parseObject.get("speed") + " MHz");
                                                    TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                                    text2.setText("Number of Cores: " + parseObject.get("number_of_cores"));
                                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                    text_title.setText("GPU Stats");
                                                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                    // if button is clicked, close the custom dialog
                                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dialog.show();
                                                } else {
                                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog1);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText(e.getMessage());
                                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                    text_title.setText("Oops!");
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
                                });
                                HSV_LL.addView(image);
                            }
                        } else {
                            // A failed GPU refill leaves the tray empty and shows the message.
                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog1);
                            TextView text = (TextView) dialog.findViewById(R.id.text);
                            text.setText(e.getMessage());
                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                            text_title.setText("Oops!");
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
        });

        // RAM BUTTON
        ram.setOnClickListener(new View.OnClickListener() {
            // Switches the tray to RAM. TYPE becomes RAM, so only ram_section slots and the tray
            // area accept drops. Placed CPUs and GPUs lose long-click, placed RAM gains it, and
            // the tray is refilled with RAM whose rack is 0.
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                TYPE = "RAM";
                // Both chip groups, cpu_section and gpu_section, lose long-click while RAM is
                // selected.
                LinearLayout rl1 = (LinearLayout)findViewById(R.id.cpu_section11);
                ImageView i1 = (ImageView)rl1.findViewById(R.id.image);
                if(i1 != null)
                    i1.setOnLongClickListener(null);
                LinearLayout rl2 = (LinearLayout)findViewById(R.id.cpu_section21);
                ImageView i2 = (ImageView)rl2.findViewById(R.id.image);
                if(i2 != null)
                    i2.setOnLongClickListener(null);
                LinearLayout rl3 = (LinearLayout)findViewById(R.id.cpu_section31);
                ImageView i3 = (ImageView)rl3.findViewById(R.id.image);
                if(i3 != null)
                    i3.setOnLongClickListener(null);
                LinearLayout rl4 = (LinearLayout)findViewById(R.id.cpu_section41);
                ImageView i4 = (ImageView)rl4.findViewById(R.id.image);
                if(i4 != null)
                    i4.setOnLongClickListener(null);
                LinearLayout rl5 = (LinearLayout)findViewById(R.id.gpu_section11);
                ImageView i5 = (ImageView)rl5.findViewById(R.id.image);
                if(i5 != null)
                    i5.setOnLongClickListener(null);
                LinearLayout rl6 = (LinearLayout)findViewById(R.id.gpu_section21);
                ImageView i6 = (ImageView)rl6.findViewById(R.id.image);
                if(i6 != null)
                    i6.setOnLongClickListener(null);
                LinearLayout rl7 = (LinearLayout)findViewById(R.id.gpu_section31);
                ImageView i7 = (ImageView)rl7.findViewById(R.id.image);
                if(i7 != null)
                    i7.setOnLongClickListener(null);
                LinearLayout rl8 = (LinearLayout)findViewById(R.id.gpu_section41);
                ImageView i8 = (ImageView)rl8.findViewById(R.id.image);
                if(i8 != null)
                    i8.setOnLongClickListener(null);

                // Placed RAM in the ram_section slots become draggable; this button is the only
                // place that gives RAM in a slot a long-click.
                LinearLayout rl9 = (LinearLayout)findViewById(R.id.ram_section11);
                ImageView i9 = (ImageView)rl9.findViewById(R.id.image);
                if(i9!=null)
                    i9.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onPartLongClick((ImageView) v);
                            return false;
                        }
                    });
                LinearLayout rl10 = (LinearLayout)findViewById(R.id.ram_section21);
                ImageView i10 = (ImageView)rl10.findViewById(R.id.image);
                if(i10!=null)
                    i10.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onPartLongClick((ImageView) v);
                            return false;
                        }
                    });
                LinearLayout rl11 = (LinearLayout)findViewById(R.id.ram_section31);
                ImageView i11 = (ImageView)rl11.findViewById(R.id.image);
                if(i11!=null)
                    i11.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onPartLongClick((ImageView) v);
                            return false;
                        }
                    });
                LinearLayout rl12 = (LinearLayout)findViewById(R.id.ram_section41);
                ImageView i12 = (ImageView)rl12.findViewById(R.id.image);
                if(i12!=null)
                    i12.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            onPartLongClick((ImageView) v);
                            return false;
                        }
                    });


                // Marks the RAM button as selected and resets the other two.
                ram.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.MAIN_COLOR2));
                gpu.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.MAIN_COLOR));
                cpu.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.MAIN_COLOR));

                LinearLayout HSV_LL1 = (LinearLayout)findViewById(R.id.HSV_LL);
                HSV_LL1.removeAllViews();
                // RAM tray query: this user's RAM with rack 0.
                ParseQuery<ParseObject> query4 = ParseQuery.getQuery("RAM");
                query4.whereEqualTo("createdBy", ParseUser.getCurrentUser().getUsername());
                query4.whereEqualTo("rack", 0);
                query4.findInBackground(new FindCallback<ParseObject>() {

                    public void done(List<ParseObject> objects, ParseException e) {
                        if (e == null) {
                            for (int i = 0; i < objects.size(); i++) {
                                ParseObject ram = objects.get(i);
                                LinearLayout HSV_LL = (LinearLayout)findViewById(R.id.HSV_LL);
                                ImageView image = new ImageView(getApplicationContext());
                                // RAM tray images use pixels2, the 100 dp width; at density 2.0
                                // that is 200 px against 88 px for a chip.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pixels2, ViewGroup.LayoutParams.MATCH_PARENT);
                                image.setPadding(4,4,4,4);
                                image.setLayoutParams(lp);
                                image.setId(R.id.image);
                                image.setImageResource(R.drawable.ram_stick_256_2);
                                image.setTag(ram.getObjectId());
                                image.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        onPartLongClick((ImageView) v);
                                        return false;
                                    }
                                });
                                // Tapping a tray RAM fetches it again and shows speed in GB/s and
                                // size in GB.
                                image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ParseQuery<ParseObject> query = ParseQuery.getQuery("RAM");
                                        query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                            @Override
                                            public void done(ParseObject parseObject, ParseException e) {
                                                if (e == null) {
                                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog2);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText("Speed: " + parseObject.get("speed") + " GB/s");
                                                    TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                                    text2.setText("Size: " + parseObject.get("size") + " GB");
                                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                    text_title.setText("RAM Stats");
                                                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                    // if button is clicked, close the custom dialog
                                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dialog.show();
                                                } else {
                                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog1);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText(e.getMessage());
                                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                    text_title.setText("Oops!");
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
                                });
                                HSV_LL.addView(image);
                            }
                        } else {
                            // A failed RAM refill leaves the tray empty and shows the message.
                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog1);
                            TextView text = (TextView) dialog.findViewById(R.id.text);
                            text.setText(e.getMessage());
                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                            text_title.setText("Oops!");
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
        });
    }

    /**
     * Starts dragging a part image. The drag carries the image's tag, the Parse objectId, as plain
     * text. The source image is hidden, not removed; it is kept in imageView and its container's
     * id in PARENT_ID, for the drop and the drag end.
     */
    public boolean onPartLongClick(ImageView v) {
        // The tag is the objectId set when the image was built, by a loader or by a drop, so the
        // drag data names the Parse object to move. Every image given a long-click in this class
        // has a tag, which this line relies on.
        String tag = v.getTag().toString();
        // Plain-text clip with the label TAG and the objectId as its single item; the drop branch
        // of onDrag reads item 0 back as text.
        ClipData dragData = ClipData.newPlainText("TAG", tag);
        // Puts R.id.image back on the view, so its slot still reads as filled.
        v.setId(R.id.image);
        // Instantiates the drag shadow builder.
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

        // Starts the drag

        v.startDrag(dragData,  // the data to be dragged
                myShadow,  // the drag shadow builder
                null,      // no need to use local data
                0          // flags (not currently used, set to 0)
        );
        // Hidden rather than removed, so the image keeps its place and its R.id.image id and its
        // slot still reads as filled during the drag. It is hidden only after startDrag, which has
        // already taken the shadow from the visible view.
        v.setVisibility(View.GONE);
        // The parent's id is kept, not the parent itself; the drop finds the container again with
        // findViewById. A tray image yields the strip's id, a placed part its slot's id.
        PARENT_ID = ((View)v.getParent()).getId();
        // Kept so the drop can rename this hidden image and the drag end can show it again.
        imageView = v;
        // Reset on every drag, so a DROPPED left over from an earlier drag cannot stop this image
        // from reappearing.
        handle = "ENDED";
        return false;
    }

    /**
     * One handler for the tray area and every slot that has a listener. DRAG_STARTED decides
     * acceptance from the slot group and TYPE. DROP retires the hidden source image, re-enables
     * its old container, builds a new image in the target and saves the part's new rack and
     * position. DRAG_ENDED shows the source image again when nothing was dropped. The three hover
     * events only return true.
     */
    @Override
    public boolean onDrag(View v, DragEvent event)
    {

        // Defines a variable to store the action type for the incoming event
        final int action = event.getAction();


        // Handles each of the expected events
        switch(action) {

            // Every listening view gets this event when a drag begins, and its answer holds for
            // the whole drag. Example: with TYPE GPU, an empty cpu_section21 and the tray area
            // answer true, while an empty gpu_section11 answers false and ignores the rest of that
            // drag, drop included.
            case DragEvent.ACTION_DRAG_STARTED:
                // A slot accepts only when TYPE names its group's part: the gpu_section slots
                // with CPU, the cpu_section slots with GPU, the ram_section slots with RAM. Only
                // views that return true here receive the later events of this drag, including
                // the drop.
                if ((v.getId() == R.id.gpu_section41 || v.getId() == R.id.gpu_section31 || v.getId() == R.id.gpu_section21 || v.getId() == R.id.gpu_section11) && TYPE == "CPU") {
                    // returns true to indicate that the View can accept the dragged data.
                    return true;

                } else if ((v.getId() == R.id.cpu_section41 || v.getId() == R.id.cpu_section31 || v.getId() == R.id.cpu_section21 || v.getId() == R.id.cpu_section11) && TYPE == "GPU") {
                    // returns true to indicate that the View can accept the dragged data.
                    return true;

                } else if ((v.getId() == R.id.ram_section41 || v.getId() == R.id.ram_section31 || v.getId() == R.id.ram_section21 || v.getId() == R.id.ram_section11) && TYPE == "RAM") {
                    // returns true to indicate that the View can accept the dragged data.
                    return true;

                } else if(v.getId() == R.id.extras) {
                    // The tray area accepts every drag whatever TYPE is; the drop branch then uses
                    // TYPE to decide how to draw and save the part.
                    return true;
                }

                // Returns false. During the current drag and drop operation, this View will
                // not receive events again until ACTION_DRAG_ENDED is sent.
                return false;

            // Entering, moving over and leaving a target give no highlight; each of these events
            // returns true and does nothing else.
            case DragEvent.ACTION_DRAG_ENTERED:

                return true;

            case DragEvent.ACTION_DRAG_LOCATION:

                // Ignore the event
                return true;

            case DragEvent.ACTION_DRAG_EXITED:

                return true;

            // Runs only on a view that accepted at DRAG_STARTED. The steps before the inner switch
            // apply to every target: they retire the source image and re-enable its old container
            // whether the part lands in a slot or in the tray.
            case DragEvent.ACTION_DROP:

                // Set before anything else, so the DRAG_ENDED that follows leaves the source image
                // hidden.
                handle = "DROPPED";
                // PARENT_ID comes from onPartLongClick for this same drag. Example: a CPU dragged
                // from gpu_section21 to the tray gives gpu_section21 here, and that slot takes
                // CPUs again on the next drag while TYPE is CPU. A tray part gives the strip,
                // whose id matches none of the DRAG_STARTED checks, so its listener answers false.
                LinearLayout parentLayout = (LinearLayout)findViewById(PARENT_ID);
                // Whatever the target, the source container gets this drag listener back, so a
                // slot emptied by the move can accept a part again.
                parentLayout.setOnDragListener(this);
                // The hidden source image gets a random id so it stops matching R.id.image. After
                // this, a lookup of R.id.image in the source slot returns nothing, so the slot
                // reads as empty.
                imageView.setId(UUID.randomUUID().hashCode());


                // Gets the item containing the dragged data
                ClipData dragData = event.getClipData();

                // Gets the text data from the item.
                String tag = dragData.getItemAt(0).getText().toString();


                // One new image per drop. The switch below sets its size, drawable, tag, id and
                // listeners by target, and the code after the switch adds it either to the tray
                // strip or to the target slot.
                final ImageView image = new ImageView(getApplicationContext());

                // Targets are the tray area or one of the twelve slots; each slot case knows its
                // own part class and the position number it saves.
                switch (v.getId()) {
                    // Drop into the tray: since the tray area accepts every type, TYPE decides the
                    // drawable, width and Parse class of the new image.
                    case R.id.extras:
                        // A switch on a String compares with equals, so each case runs for its
                        // exact type name.
                        switch(TYPE){

                        // CPU into the tray: a padded chip of width pixels that can be dragged
                        // again and shows stats on tap. Then the CPU object is fetched and given
                        // rack 0 and position 0, the values the tray queries select on.
                        case "CPU":
                                parentLayout.setOnDragListener(this);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pixels, ViewGroup.LayoutParams.MATCH_PARENT);
                                image.setPadding(4,4,4,4);
                                image.setLayoutParams(lp);
                                image.setImageResource(R.drawable.cpu_chip_256);
                                image.setTag(tag);
                                image.setId(R.id.image);
                                // A CPU returned to the tray can be dragged straight back out
                                // while TYPE stays CPU.
                                image.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        onPartLongClick((ImageView) v);
                                        return false;
                                    }
                                });

                                // Tapping the returned chip fetches the CPU again by the same
                                // objectId and shows its stats.
                                image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ParseQuery<ParseObject> query = ParseQuery.getQuery("CPU");
                                        query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                            @Override
                                            public void done(ParseObject parseObject, ParseException e) {
                                                if (e == null) {
                                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog2);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText("Speed: " + parseObject.get("speed") + " GHz");
                                                    TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                                    text2.setText("Number of Cores: " + parseObject.get("number_of_cores"));
                                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                    text_title.setText("CPU Stats");
                                                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                    // if button is clicked, close the custom dialog
                                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dialog.show();
                                                } else {
                                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog1);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText(e.getMessage());
                                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                    text_title.setText("Oops!");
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
                                });
                                // Two round trips: fetch the CPU by the dragged objectId, then
                                // save its new fields. The image is already in the tray before
                                // either finishes.
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("CPU");
                                query.getInBackground(tag, new GetCallback<ParseObject>() {
                                    public void done(ParseObject post, ParseException e) {
                                        if (e == null) {
                                            // Rack 0 with position 0 is how a part is stored as
                                            // being in the tray; the tray queries match on rack 0,
                                            // and the slot loaders place nothing for position 0.
                                            post.put("rack", 0);
                                            post.put("position", 0);
                                            // On success only a log line is written. On failure a
                                            // dialog shows the message, and the image stays where
                                            // it was dropped.
                                            post.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    if (e == null) {
                                                        Log.d("Selbedex", "Success");
                                                    } else {
                                                        // Save error: dialog1 with the Parse message.
                                                        final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                        dialog.setCanceledOnTouchOutside(false);
                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialog.setContentView(R.layout.dialog1);
                                                        TextView text = (TextView) dialog.findViewById(R.id.text);
                                                        text.setText(e.getMessage());
                                                        TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                        text_title.setText("Oops!");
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
                                            // something went wrong
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            // Fetch error, for example an objectId that is not in
                                            // the CPU class: the message is shown and nothing is
                                            // saved.
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("Oops!");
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
                            break;
                            // GPU into the tray: same steps as the CPU case, with the GPU chip
                            // drawable, the GPU stats dialog and the GPU class, at width pixels.
                            case "GPU":
                                parentLayout.setOnDragListener(this);
                                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(pixels, ViewGroup.LayoutParams.MATCH_PARENT);
                                image.setPadding(4,4,4,4);
                                image.setLayoutParams(lp2);
                                image.setImageResource(R.drawable.gpu_chip_256);
                                image.setTag(tag);
                                image.setId(R.id.image);
                                image.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        onPartLongClick((ImageView) v);
                                        return false;
                                    }
                                });
                                // Tapping the returned GPU fetches it again and shows speed in MHz
                                // and the core count.
                                image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ParseQuery<ParseObject> query = ParseQuery.getQuery("GPU");
                                        query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                            @Override
                                            public void done(ParseObject parseObject, ParseException e) {
                                                if (e == null) {
                                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog2);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText("Speed: " + parseObject.get("speed") + " MHz");
                                                    TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                                    text2.setText("Number of Cores: " + parseObject.get("number_of_cores"));
                                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                    text_title.setText("GPU Stats");
                                                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                    // if button is clicked, close the custom dialog
                                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dialog.show();
                                                } else {
                                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog1);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText(e.getMessage());
                                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                    text_title.setText("Oops!");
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
                                });

                                // Fetches the GPU by objectId and stores rack 0 and position 0, so
                                // it appears in the GPU tray on the next refill.
                                ParseQuery<ParseObject> query2 = ParseQuery.getQuery("GPU");
                                query2.getInBackground(tag, new GetCallback<ParseObject>() {
                                    public void done(ParseObject post, ParseException e) {
                                        if (e == null) {
                                            post.put("rack", 0);
                                            post.put("position", 0);
                                            post.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    if (e == null) {
                                                        Log.d("Selbedex", "Success");
                                                    } else {
                                                        final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                        dialog.setCanceledOnTouchOutside(false);
                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialog.setContentView(R.layout.dialog1);
                                                        TextView text = (TextView) dialog.findViewById(R.id.text);
                                                        text.setText(e.getMessage());
                                                        TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                        text_title.setText("Oops!");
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
                                            // something went wrong
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            // Fetch error for the GPU: the message is shown and
                                            // nothing is saved.
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("Oops!");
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
                                break;

                            // RAM into the tray: same steps with the RAM drawable and class, at
                            // the wider pixels2 width.
                            case "RAM":
                                parentLayout.setOnDragListener(this);
                                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(pixels2, ViewGroup.LayoutParams.MATCH_PARENT);
                                image.setPadding(4,4,4,4);
                                image.setLayoutParams(lp3);
                                image.setImageResource(R.drawable.ram_stick_256_2);
                                image.setTag(tag);
                                image.setId(R.id.image);
                                image.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        onPartLongClick((ImageView) v);
                                        return false;
                                    }
                                });
                                // Tapping the returned RAM fetches it again and shows speed in
                                // GB/s and size in GB.
                                image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ParseQuery<ParseObject> query = ParseQuery.getQuery("RAM");
                                        query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                            @Override
                                            public void done(ParseObject parseObject, ParseException e) {
                                                if (e == null) {
                                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog2);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText("Speed: " + parseObject.get("speed") + " GB/s");
                                                    TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                                    text2.setText("Size: " + parseObject.get("size") + " GB");
                                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                    text_title.setText("RAM Stats");
                                                    Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                                    // if button is clicked, close the custom dialog
                                                    dialogButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dialog.show();
                                                } else {
                                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                    dialog.setCanceledOnTouchOutside(false);
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.dialog1);
                                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                                    text.setText(e.getMessage());
                                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                    text_title.setText("Oops!");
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
                                });

                                // Fetches the RAM object and stores rack 0 and position 0.
                                ParseQuery<ParseObject> query3 = ParseQuery.getQuery("RAM");
                                query3.getInBackground(tag, new GetCallback<ParseObject>() {
                                    public void done(ParseObject post, ParseException e) {
                                        if (e == null) {
                                            post.put("rack", 0);
                                            post.put("position", 0);
                                            post.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    if (e == null) {
                                                        Log.d("Selbedex", "Success");
                                                    } else {
                                                        final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                        dialog.setCanceledOnTouchOutside(false);
                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialog.setContentView(R.layout.dialog1);
                                                        TextView text = (TextView) dialog.findViewById(R.id.text);
                                                        text.setText(e.getMessage());
                                                        TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                        text_title.setText("Oops!");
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
                                            // something went wrong
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            // Fetch error for the RAM: the message is shown and
                                            // nothing is saved.
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("Oops!");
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
                                break;

                        }
                                // Ends the tray case; each inner case ends with its own break, so
                                // no type falls into the next.
                                break;

                    // RAM dropped into slot 1. The image fills the slot and shows stats on tap but
                    // gets no long-click; the RAM tray button adds one later.
                    case R.id.ram_section11:
                        // Removing the listener makes the filled slot refuse every later drag. The
                        // re-enabling step at the top of DROP restores it once this part is
                        // dragged out.
                        v.setOnDragListener(null);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        image.setLayoutParams(lp);
                        image.setImageResource(R.drawable.ram_stick_256_2);
                        image.setTag(tag);
                        image.setId(R.id.image);

                        // Tapping the new RAM fetches it by objectId and shows speed in GB/s and
                        // size in GB.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("RAM");
                                query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        if (e == null) {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog2);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText("Speed: " + parseObject.get("speed") + " GB/s");
                                            TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                            text2.setText("Size: " + parseObject.get("size") + " GB");
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("RAM Stats");
                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                            // if button is clicked, close the custom dialog
                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("Oops!");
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
                        });

                        // Saves the RAM part in the rack being edited at position 1. Example: with
                        // RACK 2 the object gets rack 2 and position 1, and reopening Rack 2 puts
                        // it into ram_section11.
                        ParseQuery<ParseObject> query9 = ParseQuery.getQuery("RAM");
                        query9.getInBackground(tag, new GetCallback<ParseObject>() {
                            public void done(ParseObject post, ParseException e) {
                                if (e == null) {
                                    post.put("rack", RACK);
                                    post.put("position", 1);
                                    post.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                Log.d("Selbedex", "Success");
                                            } else {
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                text.setText(e.getMessage());
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("Oops!");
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
                                    // something went wrong
                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                    // Fetch error: the RAM image already shows in the slot, and
                                    // the message is the only sign that nothing was saved.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog1);
                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                    text.setText(e.getMessage());
                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                    text_title.setText("Oops!");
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
                        break;
                    // CPU dropped into gpu_section11, the slot group that holds CPUs. Unlike RAM
                    // and GPU drops, the new image gets a long-click at once, so while TYPE is
                    // still CPU it can be dragged on again.
                    case R.id.gpu_section11:
                        v.setOnDragListener(null);
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        image.setLayoutParams(lp1);
                        image.setImageResource(R.drawable.cpu_chip_256);
                        image.setTag(tag);
                        image.setId(R.id.image);
                        image.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                onPartLongClick((ImageView) v);
                                return false;
                            }
                        });
                        // Tapping the new CPU fetches it and shows speed in GHz and the core
                        // count.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("CPU");
                                query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        if (e == null) {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog2);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText("Speed: " + parseObject.get("speed") + " GHz");
                                            TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                            text2.setText("Number of Cores: " + parseObject.get("number_of_cores"));
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("CPU Stats");
                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                            // if button is clicked, close the custom dialog
                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("Oops!");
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
                        });

                        // Saves the CPU with rack RACK and position 1; the CPU loader maps
                        // position 1 back to gpu_section11.
                        ParseQuery<ParseObject> query = ParseQuery.getQuery("CPU");
                        query.getInBackground(tag, new GetCallback<ParseObject>() {
                            public void done(ParseObject post, ParseException e) {
                                if (e == null) {
                                    post.put("rack", RACK);
                                    post.put("position", 1);
                                    post.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                Log.d("Selbedex", "Success");
                                            } else {
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                text.setText(e.getMessage());
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("Oops!");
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
                                    // something went wrong
                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                    // Fetch error for the CPU: message only, nothing saved.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog1);
                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                    text.setText(e.getMessage());
                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                    text_title.setText("Oops!");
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
                        break;
                    // GPU dropped into cpu_section11, the slot group that holds GPUs; like RAM, it
                    // gets no long-click until the GPU tray button is pressed again.
                    case R.id.cpu_section11:
                        v.setOnDragListener(null);
                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        image.setLayoutParams(lp2);
                        image.setImageResource(R.drawable.gpu_chip_256);
                        image.setTag(tag);
                        image.setId(R.id.image);
                        // Tapping the new GPU fetches it and shows speed in MHz and the core
                        // count.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("GPU");
                                query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        if (e == null) {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog2);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText("Speed: " + parseObject.get("speed") + " MHz");
                                            TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                            text2.setText("Number of Cores: " + parseObject.get("number_of_cores"));
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("GPU Stats");
                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                            // if button is clicked, close the custom dialog
                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("Oops!");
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
                        });

                        // Saves the GPU with rack RACK and position 1, which the GPU loader maps
                        // back to cpu_section11.
                        ParseQuery<ParseObject> query5 = ParseQuery.getQuery("GPU");
                        query5.getInBackground(tag, new GetCallback<ParseObject>() {
                            public void done(ParseObject post, ParseException e) {
                                if (e == null) {
                                    post.put("rack", RACK);
                                    post.put("position", 1);
                                    post.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                Log.d("Selbedex", "Success");
                                            } else {
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                text.setText(e.getMessage());
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("Oops!");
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
                                    // something went wrong
                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                    // Fetch error for the GPU: message only, nothing saved.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog1);
                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                    text.setText(e.getMessage());
                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                    text_title.setText("Oops!");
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
                        break;


                    // RAM into slot 2, built as for slot 1: fills the slot, stats on tap, no
                    // long-click, listener removed.
                    case R.id.ram_section21:
                        v.setOnDragListener(null);
                        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        image.setLayoutParams(lp3);
                        image.setImageResource(R.drawable.ram_stick_256_2);
                        image.setTag(tag);
                        image.setId(R.id.image);
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("RAM");
                                query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        if (e == null) {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog2);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText("Speed: " + parseObject.get("speed") + " GB/s");
                                            TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                            text2.setText("Size: " + parseObject.get("size") + " GB");
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("RAM Stats");
                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                            // if button is clicked, close the custom dialog
                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("Oops!");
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
                        });

                        // Saves rack RACK and position 2; the RAM loader maps 2 to ram_section21.
                        ParseQuery<ParseObject> query10 = ParseQuery.getQuery("RAM");
                        query10.getInBackground(tag, new GetCallback<ParseObject>() {
                            public void done(ParseObject post, ParseException e) {
                                if (e == null) {
                                    post.put("rack", RACK);
                                    post.put("position", 2);
                                    post.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                Log.d("Selbedex", "Success");
                                            } else {
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                text.setText(e.getMessage());
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("Oops!");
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
                                    // something went wrong
                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                    // Fetch error: message only, nothing saved.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog1);
                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                    text.setText(e.getMessage());
                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                    text_title.setText("Oops!");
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
                        break;
                    // CPU into gpu_section21, draggable at once like the other gpu_section drops.
                    case R.id.gpu_section21:
                        v.setOnDragListener(null);
                        LinearLayout.LayoutParams lpimage1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        image.setLayoutParams(lpimage1);
                        image.setImageResource(R.drawable.cpu_chip_256);
                        image.setTag(tag);
                        image.setId(R.id.image);
                        image.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                onPartLongClick((ImageView) v);
                                return false;
                            }
                        });
                        // Stats on tap: speed in GHz and core count, fetched by objectId.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("CPU");
                                query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        if (e == null) {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog2);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText("Speed: " + parseObject.get("speed") + " GHz");
                                            TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                            text2.setText("Number of Cores: " + parseObject.get("number_of_cores"));
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("CPU Stats");
                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                            // if button is clicked, close the custom dialog
                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("Oops!");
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
                        });

                        // Position 2 for a CPU maps back to gpu_section21 when the rack is loaded
                        // again.
                        ParseQuery<ParseObject> query2 = ParseQuery.getQuery("CPU");
                        query2.getInBackground(tag, new GetCallback<ParseObject>() {
                            public void done(ParseObject post, ParseException e) {
                                if (e == null) {
                                    post.put("rack", RACK);
                                    post.put("position", 2);
                                    post.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                Log.d("Selbedex", "Success");
                                            } else {
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                text.setText(e.getMessage());
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("Oops!");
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
                                    // Fetch error: message only, nothing saved.
                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog1);
                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                    text.setText(e.getMessage());
                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                    text_title.setText("Oops!");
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
                        break;
                    // GPU into cpu_section21; no long-click until the GPU tray button is pressed.
                    case R.id.cpu_section21:
                        v.setOnDragListener(null);
                        LinearLayout.LayoutParams lpimage2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        image.setLayoutParams(lpimage2);
                        image.setImageResource(R.drawable.gpu_chip_256);
                        image.setTag(tag);
                        image.setId(R.id.image);
                        // Stats on tap: speed in MHz and core count.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("GPU");
                                query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        if (e == null) {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog2);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText("Speed: " + parseObject.get("speed") + " MHz");
                                            TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                            text2.setText("Number of Cores: " + parseObject.get("number_of_cores"));
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("GPU Stats");
                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                            // if button is clicked, close the custom dialog
                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("Oops!");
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
                        });

                        // Saves the GPU with rack RACK and position 2, which maps back to
                        // cpu_section21.
                        ParseQuery<ParseObject> query6 = ParseQuery.getQuery("GPU");
                        query6.getInBackground(tag, new GetCallback<ParseObject>() {
                            public void done(ParseObject post, ParseException e) {
                                if (e == null) {
                                    post.put("rack", RACK);
                                    post.put("position", 2);
                                    post.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                Log.d("Selbedex", "Success");
                                            } else {
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                text.setText(e.getMessage());
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("Oops!");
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
                                    // something went wrong
                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                    // Fetch error: message only, nothing saved.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog1);
                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                    text.setText(e.getMessage());
                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                    text_title.setText("Oops!");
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
                        break;

                    // RAM into slot 3, built as for slots 1 and 2.
                    case R.id.ram_section31:
                        v.setOnDragListener(null);
                        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        image.setLayoutParams(lp4);
                        image.setImageResource(R.drawable.ram_stick_256_2);
                        image.setTag(tag);
                        image.setId(R.id.image);
                        // Stats on tap: speed in GB/s and size in GB.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("RAM");
                                query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        if (e == null) {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog2);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText("Speed: " + parseObject.get("speed") + " GB/s");
                                            TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                            text2.setText("Size: " + parseObject.get("size") + " GB");
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("RAM Stats");
                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                            // if button is clicked, close the custom dialog
                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("Oops!");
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
                        });

                        // Saves rack RACK and position 3; the RAM loader maps 3 to ram_section31.
                        ParseQuery<ParseObject> query11 = ParseQuery.getQuery("RAM");
                        query11.getInBackground(tag, new GetCallback<ParseObject>() {
                            public void done(ParseObject post, ParseException e) {
                                if (e == null) {
                                    post.put("rack", RACK);
                                    post.put("position", 3);
                                    post.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                Log.d("Selbedex", "Success");
                                            } else {
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                text.setText(e.getMessage());
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("Oops!");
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
                                    // something went wrong
                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                    // Fetch error: message only, nothing saved.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog1);
                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                    text.setText(e.getMessage());
                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                    text_title.setText("Oops!");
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
                        break;
                    // CPU into gpu_section31, draggable at once.
                    case R.id.gpu_section31:
                        v.setOnDragListener(null);
                        LinearLayout.LayoutParams lpimage3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        image.setLayoutParams(lpimage3);
                        image.setImageResource(R.drawable.cpu_chip_256);
                        image.setTag(tag);
                        image.setId(R.id.image);
                        image.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                onPartLongClick((ImageView) v);
                                return false;
                            }
                        });
                        // Stats on tap: speed in GHz and core count.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("CPU");
                                query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        if (e == null) {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog2);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText("Speed: " + parseObject.get("speed") + " GHz");
                                            TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                            text2.setText("Number of Cores: " + parseObject.get("number_of_cores"));
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("CPU Stats");
                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                            // if button is clicked, close the custom dialog
                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("Oops!");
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
                        });

                        // Saves the CPU with position 3, which maps back to gpu_section31.
                        ParseQuery<ParseObject> query3 = ParseQuery.getQuery("CPU");
                        query3.getInBackground(tag, new GetCallback<ParseObject>() {
                            public void done(ParseObject post, ParseException e) {
                                if (e == null) {
                                    post.put("rack", RACK);
                                    post.put("position", 3);
                                    post.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                Log.d("Selbedex", "Success");
                                            } else {
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                text.setText(e.getMessage());
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("Oops!");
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
                                    // something went wrong
                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                    // Fetch error: message only, nothing saved.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog1);
                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                    text.setText(e.getMessage());
                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                    text_title.setText("Oops!");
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
                        break;
                    // GPU into cpu_section31; no long-click until the GPU tray button is pressed.
                    case R.id.cpu_section31:
                        v.setOnDragListener(null);
                        LinearLayout.LayoutParams lpimage4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        image.setLayoutParams(lpimage4);
                        image.setImageResource(R.drawable.gpu_chip_256);
                        image.setTag(tag);
                        image.setId(R.id.image);
                        // Stats on tap: speed in MHz and core count.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("GPU");
                                query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        if (e == null) {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog2);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText("Speed: " + parseObject.get("speed") + " MHz");
                                            TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                            text2.setText("Number of Cores: " + parseObject.get("number_of_cores"));
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("GPU Stats");
                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                            // if button is clicked, close the custom dialog
                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("Oops!");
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
                        });

                        // Saves the GPU with position 3, which maps back to cpu_section31.
                        ParseQuery<ParseObject> query7 = ParseQuery.getQuery("GPU");
                        query7.getInBackground(tag, new GetCallback<ParseObject>() {
                            public void done(ParseObject post, ParseException e) {
                                if (e == null) {
                                    post.put("rack", RACK);
                                    post.put("position", 3);
                                    post.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                Log.d("Selbedex", "Success");
                                            } else {
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                text.setText(e.getMessage());
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("Oops!");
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
                                    // something went wrong
                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                    // Fetch error: message only, nothing saved.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog1);
                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                    text.setText(e.getMessage());
                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                    text_title.setText("Oops!");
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
                        break;

                    // RAM into slot 4, the last RAM slot, built as for the others.
                    case R.id.ram_section41:
                        v.setOnDragListener(null);
                        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        image.setLayoutParams(lp5);
                        image.setImageResource(R.drawable.ram_stick_256_2);
                        image.setTag(tag);
                        image.setId(R.id.image);
                        // Stats on tap: speed in GB/s and size in GB.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("RAM");
                                query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        if (e == null) {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog2);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText("Speed: " + parseObject.get("speed") + " GB/s");
                                            TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                            text2.setText("Size: " + parseObject.get("size") + " GB");
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("RAM Stats");
                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                            // if button is clicked, close the custom dialog
                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("Oops!");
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
                        });

                        // Saves rack RACK and position 4; the RAM loader maps 4 to ram_section41.
                        ParseQuery<ParseObject> query12 = ParseQuery.getQuery("RAM");
                        query12.getInBackground(tag, new GetCallback<ParseObject>() {
                            public void done(ParseObject post, ParseException e) {
                                if (e == null) {
                                    post.put("rack", RACK);
                                    post.put("position", 4);
                                    post.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                Log.d("Selbedex", "Success");
                                            } else {
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                text.setText(e.getMessage());
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("Oops!");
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
                                    // something went wrong
                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                    // Fetch error: message only, nothing saved.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog1);
                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                    text.setText(e.getMessage());
                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                    text_title.setText("Oops!");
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
                        break;
                    // CPU into gpu_section41, draggable at once.
                    case R.id.gpu_section41:
                        v.setOnDragListener(null);
                        LinearLayout.LayoutParams lpimage5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        image.setLayoutParams(lpimage5);
                        image.setImageResource(R.drawable.cpu_chip_256);
                        image.setTag(tag);
                        image.setId(R.id.image);
                        image.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                onPartLongClick((ImageView) v);
                                return false;
                            }
                        });
                        // Stats on tap: speed in GHz and core count.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("CPU");
                                query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        if (e == null) {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog2);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText("Speed: " + parseObject.get("speed") + " GHz");
                                            TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                            text2.setText("Number of Cores: " + parseObject.get("number_of_cores"));
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("CPU Stats");
                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                            // if button is clicked, close the custom dialog
                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("Oops!");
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
                        });

                        // Saves the CPU with position 4, which maps back to gpu_section41.
                        ParseQuery<ParseObject> query4 = ParseQuery.getQuery("CPU");
                        query4.getInBackground(tag, new GetCallback<ParseObject>() {
                            public void done(ParseObject post, ParseException e) {
                                if (e == null) {
                                    post.put("rack", RACK);
                                    post.put("position", 4);
                                    post.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                Log.d("Selbedex", "Success");
                                            } else {
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                text.setText(e.getMessage());
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("Oops!");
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
                                    // something went wrong
                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                    // Fetch error: message only, nothing saved.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog1);
                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                    text.setText(e.getMessage());
                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                    text_title.setText("Oops!");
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
                        break;
                    // GPU into cpu_section41; no long-click until the GPU tray button is pressed.
                    case R.id.cpu_section41:
                        v.setOnDragListener(null);
                        LinearLayout.LayoutParams lpimage6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        image.setLayoutParams(lpimage6);
                        image.setImageResource(R.drawable.gpu_chip_256);
                        image.setTag(tag);
                        image.setId(R.id.image);
                        // Stats on tap: speed in MHz and core count.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("GPU");
                                query.getInBackground(String.valueOf(v.getTag()), new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        if (e == null) {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog2);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText("Speed: " + parseObject.get("speed") + " MHz");
                                            TextView text2 = (TextView) dialog.findViewById(R.id.text2);
                                            text2.setText("Number of Cores: " + parseObject.get("number_of_cores"));
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("GPU Stats");
                                            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                                            // if button is clicked, close the custom dialog
                                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog1);
                                            TextView text = (TextView) dialog.findViewById(R.id.text);
                                            text.setText(e.getMessage());
                                            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                            text_title.setText("Oops!");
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
                        });

                        // Saves the GPU with position 4, which maps back to cpu_section41.
                        ParseQuery<ParseObject> query8 = ParseQuery.getQuery("GPU");
                        query8.getInBackground(tag, new GetCallback<ParseObject>() {
                            public void done(ParseObject post, ParseException e) {
                                if (e == null) {
                                    post.put("rack", RACK);
                                    post.put("position", 4);
                                    post.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                Log.d("Selbedex", "Success");
                                            } else {
                                                final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                                dialog.setCanceledOnTouchOutside(false);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.dialog1);
                                                TextView text = (TextView) dialog.findViewById(R.id.text);
                                                text.setText(e.getMessage());
                                                TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                                text_title.setText("Oops!");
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
                                    // something went wrong
                                    final Dialog dialog = new Dialog(ModifyMySelbedex.this);
                                    // Fetch error: message only, nothing saved.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog1);
                                    TextView text = (TextView) dialog.findViewById(R.id.text);
                                    text.setText(e.getMessage());
                                    TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
                                    text_title.setText("Oops!");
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
                        break;
                }

                // A tray drop adds the image to the HSV_LL strip, where the tray loaders put
                // theirs, not to the extras view that took the drop; a slot drop adds it to the
                // slot itself.
                if(v.getId() == R.id.extras){
                    final LinearLayout ll = (LinearLayout)findViewById(R.id.HSV_LL);
                    // Appended at the end of the strip, so a part moved to the tray shows last
                    // until the tray is refilled.
                    ll.addView(image);
                } else {
                    ((LinearLayout) v).addView(image);
                }

                // Returns true. DragEvent.getResult() will return true.
                return true;


            // Sent, when the drag finishes, to every view that accepted at DRAG_STARTED. A drag
            // released over the rack title, or over a slot that refused it, never produces
            // ACTION_DROP, so handle still reads ENDED. The source image then returns to its place
            // with its R.id.image id, and nothing is saved.
            case DragEvent.ACTION_DRAG_ENDED:

                // The drag was not dropped anywhere, so show the dragged image again
                if (handle == "ENDED") {
                    // Reached only when the drag ended without a drop. The dragged image kept at
                    // the drag start is made visible again. DRAG_ENDED reaches every listener that
                    // accepted the drag, so this can run several times for one drag; setting
                    // VISIBLE again changes nothing.
                    imageView.setVisibility(View.VISIBLE);
                }

                // returns true; the value is ignored.
                return true;

            // An unknown action type was received.
            default:

                // Unknown actions fall out of the switch and return false below.
                break;
        }

        return false;
    }

    /**
     * Each return to this activity after it was stopped checks the network again. Online, it only
     * logs. Offline, it shows the same dialog as onCreate, whose button closes the activity. The
     * rack list or editor on screen is left as it was, and no data is reloaded.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        ConnectivityManager cm =(ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Same test as onCreate: a null active network, or one neither connected nor connecting,
        // counts as offline.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if(isConnected) {
            Log.d("Selbedex", "Network Connection");
        } else {
            final Dialog dialog = new Dialog(ModifyMySelbedex.this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog1);
            TextView text = (TextView) dialog.findViewById(R.id.text);
            text.setText("Please connect to a Wi-Fi network or cellular data to use Selbedex.");
            TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
            text_title.setText("Oops!");
            Button dialogButton = (Button) dialog.findViewById(R.id.btn);
            // if button is clicked, close the custom dialog
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Closes the activity, including any rack editor that was open.
                    ModifyMySelbedex.this.finish();
                }
            });
            dialog.show();
        }
    }

}
