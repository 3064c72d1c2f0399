/*
 * Drives the rack editor against the test server. It opens the rack list, opens a rack with 4 CPU,
 * 4 GPU and 4 RAM slots, and drags parts between the slots and the tray. openList must run first
 * in every test: it creates the player, can buy a CPU that starts in the tray, and sets the player
 * and activity fields the helpers use. A part's place on the server is its rack and position
 * fields: rack 0 with position 0 means the tray, and slot index i in a rack means position i+1.
 * After each drag the tests check the screen at once and then poll the server, because the saves
 * are asynchronous.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static selbedex.webflow.io.danevanderbilt.selbedex.HomeTabTest.text;

import android.app.Dialog;
import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModifyMySelbedexTest {
    // gpu_section slots hold CPUs and cpu_section slots hold GPUs, as in the game's code.
    private static final int[] CPU_SLOTS = {R.id.gpu_section11, R.id.gpu_section21, R.id.gpu_section31, R.id.gpu_section41};
    /**
     * The index into each array is the slot's position minus one.
     */
    private static final int[] GPU_SLOTS = {R.id.cpu_section11, R.id.cpu_section21, R.id.cpu_section31, R.id.cpu_section41};
    private static final int[] RAM_SLOTS = {R.id.ram_section11, R.id.ram_section21, R.id.ram_section31, R.id.ram_section41};

    /**
     * Set by openList and read by every helper; null until openList runs.
     */
    private String player;
    private ModifyMySelbedex activity;

    /** A new player on the rack list; with a CPU bought as the CPU store does, its id. */
    private String openList(boolean buyCpu) throws ParseException {
        player = Players.newPlayer().getUsername();
        String bought = null;
        if (buyCpu) {
            bought = Players.boughtCpu(player, 2.5, 4).getObjectId();
        }
        activity = Robolectric.buildActivity(ModifyMySelbedex.class).setup().get();
        // A new player starts with two racks, so two rows means the list has loaded.
        Await.until(() -> rackNames().size() == 2);
        return bought;
    }

    private List<String> rackNames() {
        List<String> names = new ArrayList<>();
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.your_racks);
        // The null check lets waits poll while the list is not in the layout yet, for example just
        // after back().
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.rack_number)).getText().toString());
        }
        return names;
    }

    /** Taps rack n in the list and waits for its 12 parts and a tray of trayParts CPUs. */
    private void openRack(int n, int trayParts) {
        // n is used as a view id, so each rack row must have its rack number as its id.
        activity.findViewById(n).performClick();
        Await.until(() -> {
            for (int[] group : new int[][] {CPU_SLOTS, GPU_SLOTS, RAM_SLOTS}) {
                for (int slot : group) {
                    // A slot with no image child counts as not loaded, so all 12 slots must be
                    // filled before the wait can end.
                    if (image(slot) == null) {
                        return false;
                    }
                }
            }
            // Only visible tray images count; hidden ones are parts that were dragged out.
            return shownInTray().size() == trayParts;
        });
    }

    private void back() {
        activity.getActionBar().getCustomView().findViewById(R.id.back_button).performClick();
        Await.until(() -> rackNames().size() == 2);
    }

    private ImageView image(int slot) {
        return (ImageView) activity.findViewById(slot).findViewById(R.id.image);
    }

    private List<String> shownInTray() {
        List<String> tags = new ArrayList<>();
        ViewGroup tray = (ViewGroup) activity.findViewById(R.id.HSV_LL);
        for (int i = 0; i < tray.getChildCount(); i++) {
            if (tray.getChildAt(i).getVisibility() == View.VISIBLE) {
                // Each tag is the part's objectId, which the tests compare with server rows.
                tags.add(tray.getChildAt(i).getTag().toString());
            }
        }
        return tags;
    }

    private View inTray(String tag) {
        ViewGroup tray = (ViewGroup) activity.findViewById(R.id.HSV_LL);
        for (int i = 0; i < tray.getChildCount(); i++) {
            View image = tray.getChildAt(i);
            if (image.getVisibility() == View.VISIBLE && tag.equals(image.getTag())) {
                return image;
            }
        }
        throw new AssertionError(tag + " is not shown in the tray");
    }

    private static DragEvent event(int action, ClipData data) {
        return DragEventBuilder.newBuilder().setAction(action).setClipData(data).build();
    }

    /**
     * Long-clicks the image, then sends the drag as the system does: its start and end to every
     * view of the window, its drop (if target is not null) to target. True if target took it.
     */
    private boolean drag(View image, View target) {
        // The long click lets the app begin its drag; the test then sends the drag events by hand.
        image.performLongClick();
        View window = activity.getWindow().getDecorView();
        // Start and end go to the decor view so every listener in the window sees them, as a real
        // drag would deliver them.
        window.dispatchDragEvent(event(DragEvent.ACTION_DRAG_STARTED, null));
        // The drop carries the part's tag as plain text labelled "TAG"; a null target skips the
        // drop and acts as a cancelled drag.
        boolean taken = target != null && target.dispatchDragEvent(
                event(DragEvent.ACTION_DROP, ClipData.newPlainText("TAG", image.getTag().toString())));
        window.dispatchDragEvent(event(DragEvent.ACTION_DRAG_ENDED, null));
        return taken;
    }

    private View tray() {
        return activity.findViewById(R.id.extras);
    }

    private static ParseObject row(String className, String id) throws ParseException {
        return ParseQuery.getQuery(className).get(id);
    }

    /** Waits until the server has the part at rack and position. */
    private static void awaitPlace(String className, String id, int rack, int position) {
        Await.until(() -> {
            ParseObject part = row(className, id);
            // A missing rack or position field throws NullPointerException on unboxing, which
            // Await turns into an immediate failure instead of retrying.
            return (int) part.get("rack") == rack && (int) part.get("position") == position;
        });
    }

    @Test
    public void rackListOpensARackWithItsPartsByPositionAndBackReturns() throws Exception {
        openList(false);
        assertEquals(Arrays.asList("Rack 1", "Rack 2"), rackNames());
        openRack(1, 0);
        assertEquals("Modify Rack 1", text(activity, R.id.section_title));
        String[] classes = {"CPU", "GPU", "RAM"};
        int[][] groups = {CPU_SLOTS, GPU_SLOTS, RAM_SLOTS};
        for (int c = 0; c < 3; c++) {
            List<ParseObject> parts = ParseQuery.getQuery(classes[c]).whereEqualTo("createdBy", player)
                    .whereEqualTo("rack", 1).find();
            assertEquals(4, parts.size());
            for (ParseObject part : parts) {
                // Positions are 1-based, so position 3 maps to slot index 2.
                assertEquals(part.getObjectId(), image(groups[c][(int) part.get("position") - 1]).getTag());
            }
        }
        back();
        assertEquals(Arrays.asList("Rack 1", "Rack 2"), rackNames());
    }

    @Test
    public void boughtCpuGoesFromTheTrayIntoASlotEmptiedToTheTray() throws Exception {
        String bought = openList(true);
        openRack(1, 1);
        String starter = (String) image(CPU_SLOTS[0]).getTag();
        // Emptying slot 1 first gives the bought CPU a free place to go.
        assertTrue(drag(image(CPU_SLOTS[0]), tray()));
        assertNull(image(CPU_SLOTS[0]));
        // The emptied part is added after the part already in the tray, giving [bought, starter].
        assertEquals(Arrays.asList(bought, starter), shownInTray());
        assertTrue(drag(inTray(bought), activity.findViewById(CPU_SLOTS[0])));
        assertEquals(bought, image(CPU_SLOTS[0]).getTag());
        assertEquals(Arrays.asList(starter), shownInTray());
        // The starter is now stored as in the tray (0, 0), and the bought CPU sits in rack 1 at
        // position 1.
        awaitPlace("CPU", starter, 0, 0);
        awaitPlace("CPU", bought, 1, 1);
    }

    @Test
    public void tappingAPartShowsItsStats() throws Exception {
        openList(false);
        openRack(1, 0);
        image(CPU_SLOTS[0]).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("CPU Stats", text(dialog, R.id.text_title));
        assertEquals("Speed: 1.8 GHz", text(dialog, R.id.text));
        assertEquals("Number of Cores: 2", text(dialog, R.id.text2));
    }

    @Test
    public void openingARackShowsAndTakesCpusAfterAnotherTrayWasChosen() throws Exception {
        openList(true);
        openRack(1, 1);
        // Switching the tray to GPUs before leaving checks that opening another rack brings back
        // the CPU tray with its one part.
        activity.findViewById(R.id.gpu_extra).performClick();
        back();
        openRack(2, 1);
        String cpu = (String) image(CPU_SLOTS[0]).getTag();
        assertTrue(drag(image(CPU_SLOTS[0]), tray()));
        awaitPlace("CPU", cpu, 0, 0);
        assertTrue(drag(inTray(cpu), activity.findViewById(CPU_SLOTS[0])));
        awaitPlace("CPU", cpu, 2, 1);
    }

    @Test
    public void gpuAndRamSlotsRefuseACpu() throws Exception {
        String bought = openList(true);
        openRack(1, 1);
        activity.findViewById(R.id.gpu_extra).performClick();
        String gpu = (String) image(GPU_SLOTS[1]).getTag();
        assertTrue(drag(image(GPU_SLOTS[1]), tray()));
        // Slot 2 of the GPU group and slot 3 of the RAM group are emptied, so the drops below aim
        // at free slots.
        awaitPlace("GPU", gpu, 0, 0);
        activity.findViewById(R.id.ram_extra).performClick();
        String ram = (String) image(RAM_SLOTS[2]).getTag();
        assertTrue(drag(image(RAM_SLOTS[2]), tray()));
        awaitPlace("RAM", ram, 0, 0);
        activity.findViewById(R.id.cpu_extra).performClick();
        // The switch back to CPUs reloads the tray, so the test waits until it shows only the
        // bought CPU.
        Await.until(() -> shownInTray().equals(Arrays.asList(bought)));
        // Both drops are refused and the slots stay empty, so a CPU fits only CPU slots.
        assertFalse(drag(inTray(bought), activity.findViewById(GPU_SLOTS[1])));
        assertFalse(drag(inTray(bought), activity.findViewById(RAM_SLOTS[2])));
        assertNull(image(GPU_SLOTS[1]));
        assertNull(image(RAM_SLOTS[2]));
    }

    @Test
    public void aCancelledDragShowsItsOwnPartAgainAfterOneFromTheMiddleWasPlaced() throws Exception {
        String bought = openList(true);
        openRack(1, 1);
        String first = (String) image(CPU_SLOTS[0]).getTag();
        String second = (String) image(CPU_SLOTS[1]).getTag();
        assertTrue(drag(image(CPU_SLOTS[0]), tray()));
        assertTrue(drag(image(CPU_SLOTS[1]), tray()));
        // Parts emptied into the tray queue in order: [bought, first, second].
        assertEquals(Arrays.asList(bought, first, second), shownInTray());
        awaitPlace("CPU", first, 0, 0);
        assertTrue(drag(inTray(first), activity.findViewById(CPU_SLOTS[0])));
        // The cancelled drag of second, taken from the middle of the tray after first was placed,
        // must leave second visible.
        assertFalse(drag(inTray(second), null));
        assertEquals(Arrays.asList(bought, second), shownInTray());
        awaitPlace("CPU", first, 1, 1);
        awaitPlace("CPU", second, 0, 0);
    }

    @Test
    public void aSlotLeftForAnotherSlotTakesAPartAgain() throws Exception {
        openList(true);
        openRack(1, 1);
        String first = (String) image(CPU_SLOTS[0]).getTag();
        String second = (String) image(CPU_SLOTS[1]).getTag();
        assertTrue(drag(image(CPU_SLOTS[1]), tray()));
        awaitPlace("CPU", second, 0, 0);
        // Moving first from slot 1 to slot 2 leaves slot 1 empty, and the next drop checks that
        // slot 1 still takes a part.
        assertTrue(drag(image(CPU_SLOTS[0]), activity.findViewById(CPU_SLOTS[1])));
        assertTrue(drag(inTray(second), activity.findViewById(CPU_SLOTS[0])));
        // The end state is first at position 2 and second at position 1 in rack 1.
        awaitPlace("CPU", first, 1, 2);
        awaitPlace("CPU", second, 1, 1);
    }
}
