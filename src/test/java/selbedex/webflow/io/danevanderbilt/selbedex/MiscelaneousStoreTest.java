/*
 * Tests the miscellaneous store against the test server. Racks bought with coins cost their price,
 * and the new ones are numbered after the player's existing racks. The coin pouch is credited only
 * when the purchase callback is called, which the test invokes itself instead of relying on the
 * billing service.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static selbedex.webflow.io.danevanderbilt.selbedex.HomeTabTest.text;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiscelaneousStoreTest {

    @Test
    public void racksTakeTheirPriceAndAreNumberedOnFromUserData() throws Exception {
        String name = Players.newPlayer().getUsername();
        ParseObject data = Players.userData(name);
        // 9200 coins buy exactly both packs: 1 rack takes it to 7200 (2000 each), then 4 racks
        // take it to 0.
        data.put("coins", 9200);
        data.save();
        MiscelaneousStore store = Robolectric.buildActivity(MiscelaneousStore.class).setup().get();

        Dialog d = StoreTest.buy(store, R.id.racks_1);
        assertEquals("1 Rack", text(d.getWindow().getDecorView(), R.id.desc1));
        StoreTest.awaitCoins(name, 7200);
        d = StoreTest.buy(store, R.id.racks_4);
        assertEquals("4 Racks", text(d.getWindow().getDecorView(), R.id.desc1));
        StoreTest.awaitCoins(name, 0);
        // The new player's 2 racks plus 1 plus 4 give 7, numbered 1 to 7 without gaps; the rows
        // are created asynchronously, hence the wait.
        Await.until(() -> Players.count("Racks", name) == 7);
        assertEquals(7, Players.userData(name).getInt("racks"));
        List<ParseObject> racks = ParseQuery.getQuery("Racks").whereEqualTo("createdBy", name)
                .orderByAscending("rack_number").find();
        for (int i = 0; i < 7; i++) {
            assertEquals(i + 1, racks.get(i).getInt("rack_number"));
        }
    }

    @Test
    public void coinPackIsUnpaidUntilPlayConfirmsIt() throws Exception {
        // AsyncTasks then run on the thread that starts them, so the billing setup finishes
        // without a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String name = Players.newPlayer().getUsername();
        MiscelaneousStore store = Robolectric.buildActivity(MiscelaneousStore.class).setup().get();
        View pouch = store.findViewById(R.id.pouch);
        Await.until(pouch::hasOnClickListeners); // billing initialised, without a Play service

        pouch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click alone neither opens a purchase screen nor adds coins; the balance stays at the
        // starting 1000.
        assertNull(shadowOf(store).getNextStartedActivityForResult());
        assertEquals(1000, Players.userData(name).getInt("coins"));

        // Test code acting as Google Play confirming the payment
        Dialog before = ShadowDialog.getLatestDialog();
        // The product id alone selects the pack; 1000 plus the pouch's 5000 gives the 6000
        // awaited.
        store.onProductPurchased("pouch_of_coins", null);
        StoreTest.awaitCoins(name, 6000);
        // The dialog present before the callback is excluded, so only a dialog opened by the
        // purchase ends the wait.
        Await.until(() -> ShadowDialog.getLatestDialog() != before);
        assertEquals("5000 Coins", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.desc2));
    }
}
