/*
 * Tests the project game screen against the live server: each test signs up a fresh player, opens
 * the game with one project's fields as extras and drives it through its views. The helpers run in
 * a fixed order. open waits for Start and for the rack saves, start runs the countdown, drop hands
 * the next cloud to a rack and quit leaves through the settings dialog. State is shared through
 * the Robolectric main looper clock, ShadowLog's "Success" entries and the Parse local datastore,
 * where the game pins the player's racks. The controller field lets a test take the last opened
 * activity down its lifecycle.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selbedex.webflow.io.danevanderbilt.selbedex.HomeTabTest.text;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayProjectTest {

    /** The level-1 seed project, read from the server as the home tab reads it. */
    private static ParseObject websiteHosting() throws ParseException {
        return ParseQuery.getQuery("Projects").whereEqualTo("name", "Website Hosting").getFirst();
    }

    /**
     * Set by each open call, so it always holds the most recently opened game; tests use it to
     * pause, stop or destroy that activity themselves.
     */
    private ActivityController<PlayProject> controller;

    /**
     * Opens PlayProject with the extras the home tab's Play now puts, and waits for Start and for
     * the recomputation's saves (two for a filled rack, one for an unfilled one) to be done, as a
     * player's pause before pressing Start would: Start shows as the last rack's save begins.
     */
    private PlayProject open(ParseObject project, int saves) {
        // Only log entries added after this baseline are counted, because ShadowLog keeps the
        // entries of earlier games in the same test.
        long before = saves();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayProject.class);
        // The seven numeric fields are read with getInt and passed as int extras; only the name is
        // a string. A test can change the project object before calling open to alter what the
        // game receives.
        for (String key : Arrays.asList("reward", "level", "level_reward", "number_of_tasks",
                "cpu_task", "gpu_task", "ram_task")) {
            i.putExtra(key, project.getInt(key));
        }
        i.putExtra("name", project.getString("name"));
        // setup runs create, start and resume, so the game begins its rack recomputation here.
        controller = Robolectric.buildActivity(PlayProject.class, i).setup();
        PlayProject activity = controller.get();
        // Both conditions must hold together. For example, Website Hosting with both starter racks
        // filled is opened with 4, with one rack unfilled with 3, and with neither filled with 2.
        Await.until(() -> activity.findViewById(R.id.start_button).getVisibility() == View.VISIBLE
                && saves() - before == saves);
        return activity;
    }

    /** Saves reported by PlayProject's callbacks. */
    private static long saves() {
        // Counts every entry under the tag whose message is exactly "Success", whatever call
        // logged it; callers take the difference from an earlier count.
        return ShadowLog.getLogsForTag("Selbedex").stream().filter(l -> l.msg.equals("Success")).count();
    }

    /** Presses Start, runs the 4 s countdown on the looper's clock and returns the rack views. */
    private static LinearLayout start(PlayProject activity) {
        activity.findViewById(R.id.start_button).performClick();
        // The countdown view appears only after the click has been handled, so the clock is
        // advanced only once it is showing.
        Await.until(() -> activity.findViewById(R.id.countdown).getVisibility() == View.VISIBLE);
        // Advancing the main looper's clock by 4 s lets the countdown's posted steps run without a
        // real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // A visible play scroll view shows that the countdown ended in a running game rather than
        // a dialog.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_sv).getVisibility());
        return activity.findViewById(R.id.rack_LL);
    }

    /**
     * Waits for the Timer thread's next cloud, touches it and drops it on the rack view (which
     * takes the drop once it has seen the drag start).
     */
    private static void drop(PlayProject activity, View rack) {
        Await.until(() -> activity.findViewById(R.id.cloud) != null);
        // The same uptime serves as both down time and event time of the touch, which starts the
        // drag from the point 10, 10 of the cloud.
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.cloud).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Both events go to the one rack view passed in, start first and then drop.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP}) {
            rack.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).build());
        }
    }

    private static void quit(PlayProject activity) {
        // The quit button belongs to the dialog that the settings icon opens, so it is read from
        // the latest dialog after the click.
        activity.getActionBar().getCustomView().findViewById(R.id.settings_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_quit).performClick();
    }

    private static List<ParseObject> racks(String username) throws ParseException {
        // Sorted by rack_number, so index 0 is Rack 1 and index 1 is Rack 2.
        return ParseQuery.getQuery("Racks").whereEqualTo("createdBy", username)
                .orderByAscending("rack_number").find();
    }

    private static int pinned(String username) throws ParseException {
        // Queries the local datastore, not the server, so it counts only the racks this device has
        // pinned.
        return ParseQuery.getQuery("Racks").fromLocalDatastore().whereEqualTo("createdBy", username).count();
    }

    @Test
    public void recomputesTheStarterRacksAndRevealsStart() throws Exception {
        String name = Players.newPlayer().getUsername();
        // Four saves, because both starter racks are filled.
        PlayProject activity = open(websiteHosting(), 4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.howtoplaybutton).getVisibility());
        for (ParseObject rack : racks(name)) {
            // Each starter rack is expected to carry the same recomputed strengths.
            assertEquals(115, rack.getInt("cpu_strength"));
            assertEquals(2000, rack.getInt("gpu_strength"));
            assertEquals(16, rack.getInt("ram_ammount"));
            assertTrue(rack.getBoolean("filled"));
        }
    }

    /** Plays Website Hosting to the end, two tasks on each starter rack, and checks the dialog. */
    private void win(String name) throws Exception {
        PlayProject activity = open(websiteHosting(), 4);
        LinearLayout racks = start(activity);
        assertEquals(2, racks.getChildCount());
        for (int i = 1; i <= 4; i++) {
            // i % 2 picks child 1, 0, 1, 0, so each of the two racks takes two of the four tasks.
            drop(activity, racks.getChildAt(i % 2));
            String done = i + "/4";
            // Waits for the counter to show each task before the next drop, so every drop meets a
            // fresh cloud.
            Await.until(() -> text(activity, R.id.percent_completed_tv).equals(done));
        }
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("You just completed the Website Hosting project.", text(dialog, R.id.project_completed_text));
        assertEquals("200", text(dialog, R.id.text2));
        assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.finished))
                .contains(text(dialog, R.id.text_title)));
        // A new player starts with 1000 coins, so 1200 means the 200 reward shown in the dialog
        // was added.
        Await.until(() -> Players.userData(name).getInt("coins") == 1200);
    }

    @Test
    public void placingEveryTaskPaysTheRewardAndLevelPoints() throws Exception {
        String name = Players.newPlayer().getUsername();
        win(name);
        ParseObject data = Players.userData(name);
        assertEquals(1, data.getInt("level"));
        // A new player starts at 0 points, so this project adds 250.
        assertEquals(250, data.getInt("level_points"));
    }

    @Test
    public void reaching1000PointsAddsALevel() throws Exception {
        String name = Players.newPlayer().getUsername();
        ParseObject data = Players.userData(name);
        data.put("level_points", 900);
        data.save();
        // 900 + 250 = 1150 passes 1000, so the level goes from 1 to 2 and 1150 − 1000 = 150 points
        // remain.
        win(name);
        data = Players.userData(name);
        assertEquals(2, data.getInt("level"));
        assertEquals(150, data.getInt("level_points"));
    }

    @Test
    public void aTaskTooBigForTheRackOverloadsIt() throws Exception {
        Players.newPlayer();
        ParseObject project = websiteHosting();
        project.put("cpu_task", 200); // more than a starter rack's 115
        // Only the extra changes, so the racks still save as filled and open still waits for 4
        // saves.
        PlayProject activity = open(project, 4);
        drop(activity, start(activity).getChildAt(0));
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Looks like you've overloaded your selbedex.", text(dialog, R.id.text));
        dialog.findViewById(R.id.btn).performClick();
        // The dialog's button ends the game by finishing the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void runningOutOfTimeEndsTheGame() throws Exception {
        Players.newPlayer();
        PlayProject activity = open(websiteHosting(), 4);
        start(activity);
        // Advances 12 800 ms on the main looper with no cloud dropped, so the game clock runs down
        // to zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4 * 3200));
        assertEquals("Times Up!", text(ShadowDialog.getLatestDialog(), R.id.text));
        assertEquals("00:00", text(activity.getActionBar().getCustomView(), R.id.timer));
    }

    @Test
    public void leavingAGameWithBackStopsItsClock() throws Exception {
        Players.newPlayer();
        PlayProject activity = open(websiteHosting(), 4);
        start(activity);
        // Back is pressed first, then the controller takes the activity through pause, stop and
        // destroy before the clock is advanced the same 12 800 ms that ends a running game.
        activity.onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4 * 3200));
        assertNull(ShadowDialog.getLatestDialog()); // no "Times Up!" on the closed screen
    }

    @Test
    public void startWithNoRackFilledStartsNoGame() throws Exception {
        String name = Players.newPlayer().getUsername();
        for (ParseObject cpu : ParseQuery.getQuery("CPU").whereEqualTo("createdBy", name)
                .whereEqualTo("position", 1).find()) {
            cpu.put("rack", 0); // back to the tray, so neither rack is filled
            cpu.put("position", 0);
            cpu.save();
        }
        // Two saves, one for each unfilled rack.
        PlayProject activity = open(websiteHosting(), 2);
        activity.findViewById(R.id.start_button).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        // Gives the countdown's 4 s a chance to run; the play view must stay hidden all the same.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, activity.findViewById(R.id.play_sv).getVisibility());
    }

    @Test
    public void howToPlayExplainsTheGame() throws Exception {
        Players.newPlayer();
        PlayProject activity = open(websiteHosting(), 4);
        activity.findViewById(R.id.howtoplaybutton).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("How To Play", text(dialog, R.id.text_title));
        assertTrue(text(dialog, R.id.text).startsWith("To play, drag the cloud tasks"));
    }

    @Test
    public void theQuitButtonEndsTheProject() throws Exception {
        Players.newPlayer();
        PlayProject activity = open(websiteHosting(), 4);
        quit(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnfilledRackIsLeftOutAndDropsLandOnTheRackShown() throws Exception {
        String name = Players.newPlayer().getUsername();
        // getFirst takes one CPU in Rack 1; moving it to the tray is enough to leave that rack
        // unfilled.
        ParseObject cpu = ParseQuery.getQuery("CPU").whereEqualTo("createdBy", name).whereEqualTo("rack", 1).getFirst();
        cpu.put("rack", 0); // back to the tray, so Rack 1 is not filled
        cpu.put("position", 0);
        cpu.save();
        // Three saves: two for the filled Rack 2 and one for the unfilled Rack 1.
        PlayProject activity = open(websiteHosting(), 3);
        LinearLayout racks = start(activity);
        assertEquals(1, racks.getChildCount());
        View rack2 = racks.getChildAt(0);
        // The only child is labelled 2, so the unfilled Rack 1 is left out of the view, not merely
        // shown empty.
        assertEquals("2", text(rack2, R.id.rack_number));
        drop(activity, rack2);
        Await.until(() -> text(activity, R.id.percent_completed_tv).equals("1/4"));
        // 20 of 115, 300 of 2000 and 3 of 16
        assertEquals("17%", text(rack2, R.id.cpu_pct));
        assertEquals("15%", text(rack2, R.id.gpu_pct));
        // 3 of 16 is 18.75 %, shown as 19, so the percentages are rounded to the nearest whole
        // number and not cut down.
        assertEquals("19%", text(rack2, R.id.ram_pct));
        quit(activity);
    }

    @Test
    public void aCloudDroppedOnARackNotPinnedComesBack() throws Exception {
        String name = Players.newPlayer().getUsername();
        PlayProject activity = open(websiteHosting(), 4);
        View rack1 = start(activity).getChildAt(0);
        // The drop is only tried once both racks are in the local datastore, so the unpin below
        // really removes them.
        Await.until(() -> pinned(name) == 2);
        ParseObject.unpinAll("Racks"); // as an earlier game's onDestroy, landing late, does
        Await.until(() -> activity.findViewById(R.id.cloud) != null);
        // The view is held before the drop so the wait below checks this same view, not a later
        // cloud.
        View cloud = activity.findViewById(R.id.cloud);
        drop(activity, rack1);
        // The cloud is back when it is visible again and still carries the cloud id.
        Await.until(() -> cloud.getVisibility() == View.VISIBLE && cloud.getId() == R.id.cloud);
        quit(activity);
    }

    @Test
    public void racksPinnedByAnEarlierGameDoNotAnswerDrops() throws Exception {
        // Two players on one device. The local datastore answers onDrag's rack_number query in
        // objectId order, so the earlier game is played by the one whose Rack 1 sorts first.
        String p = Players.newPlayer().getUsername();
        String q = Players.newPlayer().getUsername();
        // Index 0 of each list is that player's Rack 1, so the string comparison of object ids
        // decides which player's racks sort first.
        boolean pFirst = racks(p).get(0).getObjectId().compareTo(racks(q).get(0).getObjectId()) < 0;
        String earlier = pFirst ? p : q;
        String later = pFirst ? q : p;
        for (ParseObject cpu : ParseQuery.getQuery("CPU").whereEqualTo("createdBy", earlier)
                .whereEqualTo("rack", 1).find()) {
            // Every CPU in the earlier player's Rack 1 gets 8 cores, which makes that rack differ
            // from the later player's.
            cpu.put("number_of_cores", 8); // the earlier player's Rack 1 has strength 461
            cpu.save();
        }
        ParseUser.logIn(earlier, Players.PASSWORD);
        PlayProject first = open(websiteHosting(), 4);
        start(first);
        Await.until(() -> pinned(earlier) == 2);
        // The game is quit and destroyed while the racks are still pinned, and both players then
        // share one local datastore.
        quit(first);
        controller.destroy();

        ParseUser.logIn(later, Players.PASSWORD);
        PlayProject activity = open(websiteHosting(), 4);
        View rack1 = start(activity).getChildAt(0);
        // Both players now have two racks pinned, so a rack_number query on the local datastore
        // would reach the earlier player's racks first.
        Await.until(() -> pinned(later) == 2);
        drop(activity, rack1);
        Await.until(() -> text(activity, R.id.percent_completed_tv).equals("1/4"));
        assertEquals("17%", text(rack1, R.id.cpu_pct)); // 20 of this player's 115, not of 461
        quit(activity);
    }
}
