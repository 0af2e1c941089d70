/*
 * Drives the programme screens reached from the menu through Robolectric and checks what the user
 * sees. Each test starts the app, opens a menu action by name, reads the row and header texts that
 * are shown, and taps rows by their text. The static helpers build on one another: list finds the
 * fragment's list under either of two ids, rows unwraps it to the plain ListView, and tap, shown,
 * header and color all work from those two. save writes extra sessions into the database the app
 * reads, so it has to run before the screen that should list them is opened. rotate and type
 * change the configuration or the search query and then call idle before anything is read back.
 */
package de.evvenix.apps.mevents.dkk2016;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;

import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.activity.ProgramScheduleActivity;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.PresenterDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.ContentSessionDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.SearchFragment;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
import de.evvenix.apps.mevents.dkk2016.utils.DateTimeDeserializer;
import de.evvenix.apps.mevents.dkk2016.utils.DateTimeUtility;
import de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The programme jobs from the menu, on the synced seed (session 101 runs all of today, 102-105
 * today, 106-108 tomorrow; 104 is an ePoster, 105 and 108 industry sessions).
 */
public class ProgrammeTest extends AppTestBase {

    /**
     * One hour in milliseconds. The tests place sessions at offsets from thisHour, so hour + 3 *
     * HOUR + HOUR / 2 is three and a half hours after the start of the current hour.
     */
    static final long HOUR = 3600000L;

    /** A session saved as the sync saves it. */
    static void save(MainActivity main, int id, String title, int room, int type, long start, long end) {
        // DateTimeDeserializer turns the numeric starts_at and ends_at into Dates, and every saved
        // session gets group 1. Locale.US keeps the %d digits plain ASCII. The title is put
        // between single quotes as it is, so a title containing a quote would not parse.
        main.getSessionDbAdapter().saveOrUpdate(new GsonBuilder().registerTypeAdapter(Date.class, new DateTimeDeserializer())
                .create().fromJson(String.format(Locale.US, "{id:%d,title:'%s',room_id:%d,contentsessiontype_id:%d,"
                        + "contentsessiongroup_id:1,starts_at:%d,ends_at:%d}", id, title, room, type, start, end), Session.class));
    }

    /**
     * Cuts the current local time back to the start of its hour, e.g. 14:37:12.500 becomes
     * 14:00:00.000, so that the tests' offsets fall on whole hours and half hours.
     */
    static long thisHour() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Programme screens hold their list under either R.id.listView or R.id.lv_session. listView is
     * tried first, and the result is null if the fragment has neither.
     */
    static View list(BaseFragment f) {
        View list = f.getView().findViewById(R.id.listView);
        return list != null ? list : f.getView().findViewById(R.id.lv_session);
    }

    static ListView rows(BaseFragment f) {
        View v = list(f);
        // A StickyListHeadersListView wraps a plain ListView that holds the actual row children.
        // Any other view is cast directly, so a list of some other type would throw
        // ClassCastException here.
        return v instanceof StickyListHeadersListView ? ((StickyListHeadersListView) v).getWrappedList() : (ListView) v;
    }

    /** Taps the row that shows the text, as the user does. */
    static BaseFragment tap(MainActivity main, BaseFragment f, String text) {
        ListView list = rows(f);
        // Only the children currently laid out are searched, so a row scrolled off screen is not
        // found and the test fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).toString().contains(text)) {
                // The adapter position is the first visible position plus the child index, e.g.
                // child 2 with first visible position 5 gives position 7.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                // idle runs the pending work so that the screen the click opens is on top before
                // getTopFragment reads it.
                idle();
                return main.getTopFragment();
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /**
     * Finds the adapter index of a session by exact title. Every item is cast to a MenuItem
     * wrapping a Session, and a title that is not found fails the test.
     */
    static int position(StickyListHeadersAdapter adapter, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(((Session) ((MenuItem) adapter.getItem(i)).object).getTitle()))
                return i;
        }
        throw new AssertionError(title);
    }

    /** The texts of the list's rows and headers, as the user sees them. */
    static List<String> shown(BaseFragment f) {
        return texts(list(f));
    }

    @Test
    public void whatsOnNowListsTheSessionsOfTheNextHoursUnderTimeHeaders() throws Exception {
        MainActivity main = startApp(0);
        long hour = thisHour();
        // Sessions are seeded relative to this hour. 901 and 905 start three and a half hours
        // ahead and 902 starts four hours ahead, while 903 and 904 run now in rooms 13 and 11 with
        // types 1 and 3. 905 has type 0.
        save(main, 901, "Soon Talk", 12, 2, hour + 3 * HOUR + HOUR / 2, hour + 5 * HOUR);
        save(main, 902, "Later Talk", 12, 2, hour + 4 * HOUR, hour + 5 * HOUR);
        save(main, 903, "Poster Walk", 13, 1, hour, hour + 2 * HOUR);
        save(main, 904, "Poster Pitch", 11, 3, hour, hour + 2 * HOUR);
        save(main, 905, "Untyped Talk", 12, 0, hour + 3 * HOUR + HOUR / 2, hour + 5 * HOUR);
        BaseFragment f = open(main, "sessionsNow");
        List<String> shown = shown(f);
        // an untyped session's row, reused from a workshop's, shows no type's colour
        StickyListHeadersAdapter adapter = ((StickyListHeadersListView) list(f)).getAdapter();
        // Soon Talk's row is built first and passed back as the convertView for Untyped Talk's
        // position. This makes the adapter reuse a row that already carries a type colour.
        View reused = adapter.getView(position(adapter, "Untyped Talk"), adapter.getView(position(adapter, "Soon Talk"), null, rows(f)), rows(f));
        assertEquals(main.getResources().getColor(R.color.main), ((ColorDrawable) reused.findViewById(R.id.v_color).getBackground()).getColor());
        assertTrue(shown.toString(), shown.contains("Congress Plenary (all day)") && shown.contains("00:00"));
        // Soon Talk is listed under a header with its own start time. Later Talk, four hours
        // ahead, is not listed, and neither are the two current sessions in rooms 13 and 11.
        assertTrue(shown.contains("Soon Talk") && shown.contains(DateTimeUtility.formatTime(new Date(hour + 3 * HOUR + HOUR / 2))));
        assertFalse(shown.contains("Later Talk") || shown.contains("Poster Walk") || shown.contains("Poster Pitch"));
        // Tapping the plenary opens its detail screen with id 101 from the seed.
        assertEquals(101, ((ContentSessionDetailFragment) tap(main, f, "Congress Plenary")).getArguments().getInt("session_id"));
    }

    @Test
    public void todaysProgrammeUnderRoomHeadersThatCollapseAndExpand() throws Exception {
        MainActivity main = startApp(0);
        BaseFragment f = open(main, "sessionsToday");
        List<String> shown = shown(f);
        assertTrue(shown.containsAll(asList("Hall A", "Hall B", "Congress Plenary (all day)", "Heart Failure Update", "Hands-on Echocardiography")));
        assertFalse(shown.contains("Arrhythmia Symposium") || shown.contains("Industry Symposium: New Devices") || shown.contains("ePoster Exhibition"));
        // A click on the Hall B header hides only that room's rows, and Hall A's plenary stays. A
        // second click shows them again, and settle lets each change take effect before the texts
        // are read.
        header(f, "Hall B").performClick();
        settle();
        assertFalse(shown(f).contains("Heart Failure Update"));
        assertTrue(shown(f).contains("Congress Plenary (all day)"));
        header(f, "Hall B").performClick();
        settle();
        assertTrue(shown(f).contains("Heart Failure Update"));
    }

    @Test
    public void sessionsByDateCountTheDaysWithoutPostersAndIndustry() throws Exception {
        MainActivity main = startApp(0);
        BaseFragment f = open(main, "sessionsByDate");
        Locale locale = main.getResources().getConfiguration().locale;
        String today = DateTimeUtility.formatFullDate(new Date(), locale);
        // Tomorrow's label is formatted from noon on the next day, given by DbAdapterRulesTest.at.
        String tomorrow = DateTimeUtility.formatFullDate(DbAdapterRulesTest.at(1, 12, 0), locale);
        // Today's three are 101, 102 and 103, since the ePoster 104 and the industry session 105
        // are left out. Tomorrow's two are 106 and 107, since 108 is industry.
        assertEquals(asList(today + " (3)", tomorrow + " (2)"), shown(f));
        f = tap(main, f, today);
        assertEquals(today, main.getTitle());
        // Each session row is preceded by a header giving its time range and room.
        assertEquals(asList("00:00 - 23:59, Hall A", "Congress Plenary (all day)", "09:00 - 10:30, Hall B",
                "Heart Failure Update", "11:00 - 12:30, Hall B", "Hands-on Echocardiography"), shown(f));
    }

    @Test
    public void sessionsByTypeInCongressModeLeaveOutIndustry() throws Exception {
        MainActivity main = startApp(0);
        BaseFragment f = open(main, "sessionsByType");
        // In congress mode the industry sessions 105 and 108 are not counted. This leaves 3 + 2 +
        // 1 = 6 of the eight seeded sessions.
        assertEquals(asList("Symposium (3)", "Workshop (2)", "ePoster (1)"), shown(f));
        // The label's colour is read from the nearest R.id.v_color strip found through its
        // parents.
        assertEquals(Color.parseColor("#2E8B57"), color(find(list(f), TextView.class, "Workshop (2)")));
        f = tap(main, f, "Workshop");
        assertEquals(asList("11:00 - 12:30, Hall B", "Hands-on Echocardiography", "Hall B",
                "11:00 - 12:30, Hall B", "Valve Surgery Workshop"), shown(f));
    }

    @Test
    public void sessionsByRoomInIndustryModeShowIndustry() throws Exception {
        MainActivity main = startApp(1);
        BaseFragment f = open(main, "sessionsByRoom");
        // In industry mode the counts add up to 2 + 3 + 2 + 1 = 8, which is every seeded session.
        assertEquals(asList("Hall A (2)", "Hall B (3)", "Industry Forum (2)", "Poster Village (1)"), shown(f));
        f = tap(main, f, "Industry Forum");
        assertEquals(asList("13:00 - 14:00, Industry Forum", "Industry Symposium: New Devices",
                "12:45 - 13:45, Industry Forum", "Industry Lunch Symposium"), shown(f));
    }

    @Test
    public void sessionsByGroupInIndustryModeCountIndustry() throws Exception {
        MainActivity main = startApp(1);
        BaseFragment f = open(main, "sessionsByGroup");
        // Again 4 + 4 = 8, so both industry sessions are counted among the groups.
        assertEquals(asList("Cardiac Surgery (4)", "Cardiology (4)"), shown(f));
        assertEquals(Color.parseColor("#4169E1"), color(find(list(f), TextView.class, "Cardiac Surgery (4)")));
        f = tap(main, f, "Cardiac Surgery");
        assertEquals("Cardiac Surgery", main.getTitle());
        assertTrue(shown(f).toString(), shown(f).containsAll(asList("Hands-on Echocardiography",
                "Industry Symposium: New Devices", "Valve Surgery Workshop", "Industry Lunch Symposium")));
    }

    /**
     * Walks up from the view through its parents until one contains a v_color view, then returns
     * that view's background colour. The background must be a ColorDrawable. If no ancestor has
     * the strip, the walk ends in an exception.
     */
    static int color(View row) {
        View v = row;
        while (v.findViewById(R.id.v_color) == null)
            v = (View) v.getParent();
        return ((ColorDrawable) v.findViewById(R.id.v_color).getBackground()).getColor();
    }

    @Test
    public void landscapeOpensTheScheduleAndPortraitReturns() throws Exception {
        MainActivity main = startApp(0);
        open(main, "sessionsToday");
        // Rotating to landscape while today's list is shown makes main start
        // ProgramScheduleActivity and set hideSplash.
        Intent schedule = rotate(main, "+land");
        assertEquals(ProgramScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertTrue(main.hideSplash);
        ActivityController<ProgramScheduleActivity> c = Robolectric.buildActivity(ProgramScheduleActivity.class, schedule).setup();
        // The schedule's title is today's full date in the default locale.
        assertEquals(DateTimeUtility.formatFullDate(new Date(), Locale.getDefault()), ((TextView) c.get().findViewById(R.id.tvTitle)).getText().toString());
        List<String> shown = texts(c.get().findViewById(R.id.llColumns));
        // Rooms appear as column headers, and a session cell shows its time range and title on two
        // lines. The Industry Forum is absent in congress mode.
        assertTrue(shown.toString(), shown.containsAll(asList("Hall A", "Hall B", "09:00 - 10:30\nHeart Failure Update")));
        assertFalse(shown.contains("Industry Forum"));
        // Back in portrait, the schedule activity finishes itself.
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange(new Configuration(c.get().getResources().getConfiguration()));
        assertTrue(c.get().isFinishing());
        // main is given the portrait configuration too, so the next rotate starts from portrait.
        // From the ePoster themes screen, rotating starts no activity.
        main.onConfigurationChanged(new Configuration(main.getResources().getConfiguration()));
        open(main, "eposter1");
        assertNull(rotate(main, "+land"));
    }

    /**
     * Sets the qualifiers and hands main the resulting configuration, as a rotation would. It then
     * idles and returns the next activity main started, or null if it started none. Robolectric
     * removes the returned intent from its queue.
     */
    static Intent rotate(MainActivity main, String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        main.onConfigurationChanged(new Configuration(main.getResources().getConfiguration()));
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void searchFindsSessionsPresentationsAndPresenters() throws Exception {
        MainActivity main = startApp(0);
        open(main, "sessionsToday");
        // Menu item id 100 opens the search screen.
        assertTrue(shadowOf(main).clickMenuItem(100));
        idle();
        BaseFragment f = (SearchFragment) main.getTopFragment();
        type(main, "heart");
        // the typed word is light on the dark action bar
        assertTrue(Color.luminance(find(main.getWindow().getDecorView(), EditText.class, "heart").getCurrentTextColor()) > 0.5f);
        show("search", main);
        // Each hit is followed by its kind. "heart" matches one session and one presentation.
        assertEquals(asList("Heart Failure Update", "Session", "Novel Biomarkers in Heart Failure", "Presentation"), shown(f));
        // Tapping the presentation opens it with id 201.
        assertEquals(201, tap(main, f, "Novel Biomarkers").getArguments().getInt("presentation_id"));
        assertTrue(shadowOf(main).clickMenuItem(100));
        idle();
        f = main.getTopFragment();
        // The search is opened afresh and the presenter is typed in capitals, so matching ignores
        // case. The presenter detail gets user id 4.
        type(main, "NOVAK");
        assertEquals(asList("Prof. Jan Novak", "Presenter"), shown(f));
        assertEquals(4, ((PresenterDetailFragment) tap(main, f, "Novak")).getArguments().getInt("user_id"));
        // The search icon in the layout is another way to open a new search.
        main.findViewById(R.id.iv_search).performClick();
        idle();
        // A query of a single space lists no rows at all.
        type(main, " ");
        assertEquals(0, rows((SearchFragment) main.getTopFragment()).getCount());
    }

    /**
     * Finds the first shown SearchView in the window and submits the query, with true meaning
     * submit. It then idles so that the results are listed before they are read.
     */
    static void type(MainActivity main, String word) {
        find(main.getWindow().getDecorView(), SearchView.class, null).setQuery(word, true);
        idle();
    }

    /**
     * Climbs from the header's title text to the first ancestor with a click listener, which is
     * the view whose click collapses or expands the room. A title that is not shown makes find
     * return null and the call fails.
     */
    static View header(BaseFragment f, String title) {
        View v = find(list(f), TextView.class, title);
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        return v;
    }

    /** The first shown view of the type below v, with the text unless that is null. */
    static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && v.isShown() && (text == null || text.equals(((TextView) v).getText().toString())))
            return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
