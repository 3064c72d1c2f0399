/*
 * Tests the rankings tab on the live server against a rival player whose totals are set just above
 * the current top of every column. A second player gets one extra part of each kind, sized so that
 * it leads on CPU, GPU and overall and comes second on RAM. The test opens the home screen, waits
 * for the tab to save the player's own totals, then clicks each option in turn and checks the
 * rank, the value and the first two rows of the list.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import static org.junit.Assert.assertEquals;
import static selbedex.webflow.io.danevanderbilt.selbedex.HomeTabTest.text;

import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankingsTest {

    private static double top(String column) throws ParseException {
        // The highest value that any User_Data row on the server holds in the column, read as a
        // double.
        return ParseQuery.getQuery("User_Data").orderByDescending(column).getFirst().getDouble(column);
    }

    /**
     * Speed is an Object so that the CPU part can take a double and the others an int.
     */
    private static void part(String cls, String name, String key, int value, Object speed) throws ParseException {
        ParseObject part = new ParseObject(cls);
        part.put("createdBy", name);
        // Rack 3, position 1 puts the part in a rack slot, so it counts toward the player's
        // totals.
        part.put("rack", 3);
        part.put("position", 1);
        part.put(key, value);
        part.put("speed", speed);
        part.save();
    }

    /** Clicks an option (0: none), waits for the top list and checks rank, value and the first two rows. */
    private static void expect(MainActivity a, int option, String rank, String value, String first, String second) {
        if (option != 0) {
            a.findViewById(option).performClick();
        }
        ViewGroup list = a.findViewById(R.id.rankings_listview);
        // Waits for at least two rows and for the expected rank, since the list and the rank
        // arrive separately after a click.
        Await.until(() -> list.getChildCount() > 1 && rank.equals(text(a, R.id.your_rank)));
        assertEquals(value, text(a, R.id.your_number));
        assertEquals("2", text(list.getChildAt(1), R.id.rank));
        assertEquals(first, text(list.getChildAt(0), R.id.username));
        assertEquals(second, text(list.getChildAt(1), R.id.username));
        // The player's own row is the first one when the player leads, and the second one
        // otherwise.
        View mine = list.getChildAt(first.equals(text(a, R.id.your_username)) ? 0 : 1);
        assertEquals(value, text(mine, R.id.description));
    }

    @Test
    public void savesTotalsAndRanksThemPerOption() throws Exception {
        // Totals above every player on the server (each a little above the top, so runs grow them
        // slowly): the rival second on CPU, GPU and overall, first on RAM
        double cpuTop = top("cpu");
        double gpuTop = top("gpu");
        int ramTop = (int) top("ram");
        String rival = Players.newPlayer().getUsername();
        ParseObject rivalData = Players.userData(rival);
        rivalData.put("cpu", cpuTop + 500.5);
        rivalData.put("gpu", gpuTop + 500.5);
        rivalData.put("ram", ramTop + 40);
        rivalData.put("overall", top("overall") + 500.5);
        rivalData.save();

        String name = Players.newPlayer().getUsername();
        // Flooring cpuTop / 16 keeps the speed down while 16 × 63.25 = 1012 lifts the total. If
        // cpuTop were 1000, the speed would be 62 + 63.25 = 125.25 and cpu 230.4 + 2004 = 2234.4,
        // ahead of the rival's 1500.5.
        double cpuSpeed = Math.floor(cpuTop / 16) + 63.25;
        int gpuCores = (int) gpuTop + 1000;
        part("CPU", name, "number_of_cores", 2, cpuSpeed);
        part("GPU", name, "number_of_cores", gpuCores, 100);
        part("RAM", name, "size", ramTop + 1, 1);
        double cpu = 230.4 + 16 * cpuSpeed;
        double gpu = 4000 + gpuCores;
        // ramTop + 33 is below the rival's ramTop + 40, which puts the rival first on RAM.
        int ram = 32 + ramTop + 1;
        // ram / 2 is integer division, so an odd ram is rounded down before the multiplication by
        // 9.
        double overall = cpu + gpu + (ram / 2) * 9;

        MainActivity a = HomeTabTest.openHome();
        a.findViewById(R.id.rankings_option).performClick();
        assertEquals(name, text(a, R.id.your_username));
        assertEquals("-", text(a, R.id.your_rank)); // the tab did not wait for the count
        Await.until(() -> "1".equals(text(a, R.id.your_rank)));
        // setCPU gives the text the tab shows for a CPU total, so both sides are formatted the
        // same way.
        assertEquals(a.setCPU(cpu), text(a, R.id.your_number));
        // the list the tab asked for before the save may show old totals: let it land first
        ViewGroup list = a.findViewById(R.id.rankings_listview);
        Await.until(() -> list.getChildCount() > 1 && Players.userData(name).getDouble("overall") > 0);
        ParseObject saved = Players.userData(name);
        assertEquals(cpu, saved.getDouble("cpu"), 0.01);
        assertEquals(gpu, saved.getDouble("gpu"), 0.01);
        assertEquals(ram, saved.getInt("ram"));
        assertEquals(overall, saved.getDouble("overall"), 0.01);

        expect(a, R.id.cpu_button, "1", a.setCPU(cpu), name, rival);
        expect(a, R.id.gpu_button, "1", a.setGPU(gpu), name, rival);
        expect(a, R.id.ram_button, "2", a.setRAM(ram), rival, name);
        expect(a, R.id.overall_button, "1", a.setPoints(overall), name, rival);
    }
}
