/*
 * Robolectric tests of the game's part stores: the store tab opening each store, the store bar's
 * coin count, settings and back buttons, purchases that lower coins until the player can't pay,
 * and purchases whose save fails. A purchase runs asynchronously: `buy` clicks an item and waits
 * for a new dialog, `awaitCoins` polls the player's server-side data until the coin count settles,
 * and `tray` queries the parts the purchase created. Each test first makes a fresh player with
 * `Players.newPlayer`, and the third test installs its network interceptor before that.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selbedex.webflow.io.danevanderbilt.selbedex.HomeTabTest.text;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseTestSupport;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /** Taps a store item and returns the dialog the purchase (or refusal) shows. */
    static Dialog buy(Activity store, int item) {
        // Keep the latest dialog from before the click, so the wait can tell a newly shown dialog
        // from one already on screen when one store sells twice.
        Dialog before = ShadowDialog.getLatestDialog();
        store.findViewById(item).performClick();
        // The click answers asynchronously, so wait until the latest dialog differs from the one
        // kept.
        Await.until(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    static void awaitCoins(String name, int coins) {
        // Poll rather than read once, because the coin change reaches the server after the dialog
        // appears and an early read can see the old count.
        Await.until(() -> Players.userData(name).getInt("coins") == coins);
    }

    private static ParseQuery<ParseObject> tray(String cls, String name) {
        // The tray is the player's parts of class `cls` whose `rack` is 0, which is where each
        // purchase below is expected to land.
        return ParseQuery.getQuery(cls).whereEqualTo("createdBy", name).whereEqualTo("rack", 0);
    }

    private static void assertPurchase(Dialog d, String desc1, String desc2) {
        assertEquals(desc1, text(d.getWindow().getDecorView(), R.id.desc1));
        assertEquals(desc2, text(d.getWindow().getDecorView(), R.id.desc2));
    }

    @Test
    public void storeTabOpensTheFourStoresWhoseBarHasSettingsAndBack() throws Exception {
        Players.newPlayer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.store_option).performClick();
        int[] entries = {R.id.cpu_store, R.id.gpu_store, R.id.ram_store, R.id.miscelaneous_store};
        Class<?>[] stores = {CPUStore.class, GPUStore.class, RAMStore.class, MiscelaneousStore.class};
        // `entries` and `stores` are parallel, so each clicked entry must start the store class at
        // the same index.
        for (int i = 0; i < 4; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(stores[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        CPUStore store = Robolectric.buildActivity(CPUStore.class).setup().get();
        Await.until(() -> store.getActionBar().getCustomView() != null);
        View bar = store.getActionBar().getCustomView();
        // A new player shows 1000 coins, the same starting amount the failure test checks.
        assertEquals("1000", text(bar, R.id.coins));
        bar.findViewById(R.id.settings_button).performClick();
        assertEquals(Settings.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        bar.findViewById(R.id.back_button).performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void buyingTakesThePriceAndPutsThePartInTheTrayUntilCoinsRunOut() throws Exception {
        String name = Players.newPlayer().getUsername();
        ParseObject data = Players.userData(name);
        // 1100 coins lets the three buys drain exactly: the CPU costs 500 (1100 to 600), the GPU
        // 400 (600 to 200), and the RAM 200 (200 to 0).
        data.put("coins", 1100);
        data.save();

        Dialog d = buy(Robolectric.buildActivity(CPUStore.class).setup().get(), R.id.g_1_8_2);
        assertPurchase(d, "Speed: 1.8 GHz", "Number of Cores: 2");
        awaitCoins(name, 600);
        ParseObject cpu = tray("CPU", name).getFirst();
        assertEquals(0, cpu.getInt("position"));
        assertEquals(1.8, cpu.getDouble("speed"), 0);
        assertEquals(2, cpu.getInt("number_of_cores"));

        d = buy(Robolectric.buildActivity(GPUStore.class).setup().get(), R.id.c_500_100);
        assertPurchase(d, "Speed: 100 MHz", "Number of Cores: 500");
        awaitCoins(name, 200);
        ParseObject gpu = tray("GPU", name).getFirst();
        assertEquals(0, gpu.getInt("position"));
        assertEquals(100, gpu.getInt("speed"));
        assertEquals(500, gpu.getInt("number_of_cores"));

        RAMStore ramStore = Robolectric.buildActivity(RAMStore.class).setup().get();
        d = buy(ramStore, R.id.a_4_1);
        assertPurchase(d, "Speed: 1.0 GB/sec", "Size: 4GB");
        awaitCoins(name, 0);
        ParseObject ram = tray("RAM", name).getFirst();
        assertEquals(0, ram.getInt("position"));
        assertEquals(1, ram.getInt("speed"));
        assertEquals(4, ram.getInt("size"));

        // The second RAM buy, with 0 coins left, must show the refusal text, leave coins at 0, and
        // add no part, so the RAM tray count stays at 1.
        d = buy(ramStore, R.id.a_4_1);
        assertEquals("Looks like you don't have enough coins for that.", text(d.getWindow().getDecorView(), R.id.text));
        assertEquals(0, Players.userData(name).getInt("coins"));
        assertEquals(1, tray("RAM", name).count());
    }

    @Test
    public void aPartTheServerDidNotGetCostsNoCoinsAndShowsTheError() throws Exception {
        AtomicBoolean offline = new AtomicBoolean();
        ParseTestSupport.initialize(RuntimeEnvironment.getApplication(), chain -> {
            // queries and updates are POSTs too, with a "_method" in their body: only new objects are lost
            if (offline.get()) {
                Buffer body = new Buffer();
                chain.request().body().writeTo(body);
                if (!body.readUtf8().contains("\"_method\"")) {
                    throw new IOException("The network went down.");
                }
            }
            return chain.proceed(chain.request());
        });
        String name = Players.newPlayer().getUsername();
        // Go offline only after the player exists, so that creating the player's data still
        // reaches the server.
        offline.set(true);

        List<Class<? extends Activity>> stores = Arrays.asList(CPUStore.class, GPUStore.class, RAMStore.class);
        int[] items = {R.id.g_1_8_2, R.id.c_500_100, R.id.a_4_1};
        for (int i = 0; i < 3; i++) {
            Dialog d = buy(Robolectric.buildActivity(stores.get(i)).setup().get(), items[i]);
            assertEquals("Oops!", text(d, R.id.text_title));
        }
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // A purchase image would mean one of the purchase dialogs opened, so none may carry
            // it.
            assertNull(shown.findViewById(R.id.purchase_image));
        }
        // The player's coins must stay at the starting 1000, and none of the three trays may hold
        // a part.
        assertEquals(1000, Players.userData(name).getInt("coins"));
        assertEquals(0, tray("CPU", name).count() + tray("GPU", name).count() + tray("RAM", name).count());
    }
}
