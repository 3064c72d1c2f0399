/*
 * Holds the text-reading helpers the other tests import, along with the home-screen test. The text
 * overloads take a view, an activity or a dialog, and each one searches that window's views for a
 * TextView by id. openHome builds MainActivity and polls until the data loaded in the background
 * is on screen. The test then checks the starter totals, the order of the level-one projects and
 * the extras passed when one is played.
 */
package selbedex.webflow.io.danevanderbilt.selbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if no view
     * has it.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // The decor view is the window's root, so a search from it also finds views outside the
        // content layout.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    /** Opens MainActivity and waits until the action bar, the three totals and the projects are in. */
    static MainActivity openHome() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "0" and "0 GB" count as not loaded yet, so the wait ends only once real totals, the
        // action bar view and at least one project row are all present.
        Await.until(() -> a.getActionBar().getCustomView() != null
                && !text(a, R.id.cpu_strength).equals("0") && !text(a, R.id.gpu_strength).equals("0")
                && !text(a, R.id.ram_ammount).equals("0 GB")
                && ((ViewGroup) a.findViewById(R.id.manage_projects_LL)).getChildCount() > 0);
        return a;
    }

    @Test
    public void newPlayerSeesStarterTotalsAndTheLevelOneProjects() throws Exception {
        String name = Players.newPlayer().getUsername();
        // A part in the tray must not count: with its 8 cores included, cpu_cores would read 24
        // instead of 16.
        Players.boughtCpu(name, 3.9, 8); // a part in the tray (rack 0) is left out

        MainActivity a = openHome();
        View bar = a.getActionBar().getCustomView();
        assertEquals("1000", text(bar, R.id.coins));
        assertEquals("1", text(bar, R.id.lvl_number));
        assertEquals("0/1000", text(bar, R.id.lvl_points));
        assertEquals("16", text(a, R.id.cpu_cores));
        assertEquals("230.4 G", text(a, R.id.cpu_strength));
        assertEquals("4K", text(a, R.id.gpu_cores));
        assertEquals("4 T", text(a, R.id.gpu_strength));
        assertEquals("8", text(a, R.id.ram_slots));
        assertEquals("32 GB", text(a, R.id.ram_ammount));

        // the projects open at level 1 (the seed has two; Game Server needs level 2), highest reward first
        ViewGroup projects = a.findViewById(R.id.manage_projects_LL);
        List<String> names = new ArrayList<>();
        // Each reward is compared with the one before it, so the rows must not rise, for example
        // 350 then 300, not 300 then 350.
        for (int i = 0; i < projects.getChildCount(); i++) {
            names.add(text(projects.getChildAt(i), R.id.project_name));
            if (i > 0) {
                assertTrue(Integer.parseInt(text(projects.getChildAt(i), R.id.reward))
                        <= Integer.parseInt(text(projects.getChildAt(i - 1), R.id.reward)));
            }
        }
        int photo = names.indexOf("Photo Rendering");
        // Photo Rendering must be present and Website Hosting must come after it, matching the
        // highest-reward-first order.
        assertTrue(photo >= 0 && names.indexOf("Website Hosting") > photo);
        assertFalse(names.contains("Game Server"));
        View first = projects.getChildAt(photo);
        assertEquals("350", text(first, R.id.reward));

        first.findViewById(R.id.play_now).performClick();
        // getNextStartedActivity takes the intent off the queue, so only one activity may have
        // been started so far.
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayProject.class.getName(), play.getComponent().getClassName());
        assertEquals("Photo Rendering", play.getStringExtra("name"));
        assertEquals(350, play.getIntExtra("reward", -1));
        assertEquals(1, play.getIntExtra("level", -1));
        assertEquals(300, play.getIntExtra("level_reward", -1));
        assertEquals(6, play.getIntExtra("number_of_tasks", -1));
        assertEquals(30, play.getIntExtra("cpu_task", -1));
        assertEquals(500, play.getIntExtra("gpu_task", -1));
        assertEquals(4, play.getIntExtra("ram_task", -1));
    }
}
