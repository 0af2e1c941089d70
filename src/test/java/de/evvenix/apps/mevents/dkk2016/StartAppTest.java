/*
 * Starts the app in either mode and checks what a start leaves behind: the synced database, the
 * welcome screen and the mode's drawer entries. With one table dropped, a failed sync keeps the
 * splash screen up instead. menuActions reads the action names from the drawer list's adapter, so
 * entries count even when they are off screen.
 */
package de.evvenix.apps.mevents.dkk2016;

import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.activity.SplashActivity;
import de.evvenix.apps.mevents.dkk2016.database.DatabaseHelper;
import de.evvenix.apps.mevents.dkk2016.fragment.conference.WelcomeTextFragment;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;
import de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the README runs it: -Dmode=1 (or industry) chooses the industry event.
 */
public class StartAppTest extends AppTestBase {

    /** A tall screen, so that the whole drawer menu shows. */
    @Test
    @Config(qualifiers = "h1400dp")
    public void start() throws Exception {
        // The mode system property picks the event. "1", or "industry" in any case, gives mode 1,
        // and anything else, including no property, gives 0.
        String mode = System.getProperty("mode", "0");
        MainActivity main = startApp(mode.equals("1") || mode.equalsIgnoreCase("industry") ? 1 : 0);
        show("main", main);
        // The drawer is opened and settled before the second snapshot, so the menu is fully shown.
        main.getDrawer().openDrawer(GravityCompat.START);
        settle();
        show("menu", main);
    }

    @Test
    public void syncFillsTheDatabaseAndCongressModeShowsTheCongressMenu() throws Exception {
        MainActivity main = startApp(0);
        // A non-empty list of days shows that the start's sync stored sessions.
        assertFalse(main.getSessionDbAdapter().getDays(null, null).isEmpty());
        assertTrue(main.getTopFragment() instanceof WelcomeTextFragment);
        List<String> actions = menuActions(main);
        assertTrue(actions.contains("sessionsNow"));
        assertFalse(actions.contains("exhibitors"));
        assertEquals(0, main.getCongressMode());
    }

    @Test
    public void industryModeShowsTheExhibitionEntries() throws Exception {
        MainActivity main = startApp(1);
        List<String> actions = menuActions(main);
        assertTrue(actions.contains("exhibitors"));
        assertTrue(actions.contains("exhibition_floorplan"));
        assertEquals(1, main.getCongressMode());
    }

    /** A sync whose import fails keeps no timestamp, so the data is not taken for up to date. */
    @Test
    public void aFailedImportKeepsNoTimestampAndTheSplashStays() throws Exception {
        // Dropping the floor table before the splash runs makes the import fail.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("DROP TABLE floor");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The progress bar going to GONE marks the end of the sync attempt, so the checks wait for
        // it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return splash.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
        // No timestamp is stored, the status says not connected, and no activity is started, so
        // the splash stays.
        assertNull(splash.getSharedPreferences(Constant.PREFS_NAME, 0).getString(Constant.PREF_DB_TIMESTAMP, null));
        assertEquals(splash.getString(R.string.notConnected), ((TextView) splash.findViewById(R.id.tvStatus)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Collects the action string of every adapter item in order, including items that are not
     * visible.
     */
    static List<String> menuActions(MainActivity main) {
        ListAdapter adapter = ((StickyListHeadersListView) main.findViewById(R.id.lvContent)).getAdapter();
        List<String> actions = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            actions.add(((MenuItem) adapter.getItem(i)).getAction());
        }
        return actions;
    }
}
