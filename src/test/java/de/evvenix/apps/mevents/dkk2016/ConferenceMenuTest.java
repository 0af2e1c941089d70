/*
 * Robolectric tests that start the app through startApp in congress mode (0) or industry mode (1),
 * open drawer entries by their action names, and check the resulting screens against the test
 * server's data. They cover the welcome and information pages, the community stream's paging,
 * refresh and row taps, and floor plans with cached downloads and pinch zoom. They also cover
 * exhibitor markers, tracking calls stored offline and sent later, and the not-connected alerts.
 * The private helpers at the end read rows, find text across pages, build touch events and read
 * image matrices.
 */
package de.evvenix.apps.mevents.dkk2016;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.activity.MenuHomeActivity;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.conference.FloorsFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.conference.InteractiveFloorplanFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.conference.VenueDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.conference.VenuesFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.ContentSessionDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.PresentationDetailFragment;
import de.evvenix.apps.mevents.dkk2016.model.Statistic;
import de.evvenix.apps.mevents.dkk2016.model.server.Floor;
import de.evvenix.apps.mevents.dkk2016.networking.MEventsAPI;
import de.evvenix.apps.mevents.dkk2016.push.CommonUtilities;
import de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The conference and exhibition entries of the drawer menu, from the app's start.
 */
public class ConferenceMenuTest extends AppTestBase {

    @Test
    public void welcomeShowsTheTextOfTheModeOrTheBundledPage() throws Exception {
        // Congress mode and industry mode show different welcome texts. After the translations
        // table is cleaned, the same entry falls back to the HTML page bundled in the app's
        // assets.
        assertTrue(page(open(startApp(0), "home")).contains("Welcome to the congress."));
        MainActivity main = startApp(1);
        assertTrue(page(open(main, "home")).contains("Welcome to the industry exhibition."));
        main.getTranslationsDBAdapter().clean();
        assertEquals("file:///android_asset/welcome.html", loadedUrl(open(main, "home")));
    }

    @Test
    public void generalInformationListsTheSevenVenuesAndShowsTheGermanText() throws Exception {
        MainActivity main = startApp(0);
        assertTrue(open(main, "venue_info") instanceof VenuesFragment);
        ListView list = (ListView) main.findViewById(R.id.listView);
        // Seven venue rows. Row 2 is the CME entry, and clicking it by position 2 with id 2 must
        // push VenueDetailFragment showing the German text.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(main.getString(R.string.cme), texts(list.getChildAt(2)).get(0));
        list.performItemClick(list.getChildAt(2), 2, 2);
        idle();
        assertTrue(main.getTopFragment() instanceof VenueDetailFragment);
        assertTrue(page(main.getTopFragment()).contains("CME-Punkte werden beantragt."));
    }

    @Test
    public void congressNewspaperAndExhibitionHoursShowTheirPages() throws Exception {
        assertTrue(page(open(startApp(0), "kongress_zeitung")).contains("Neuigkeiten vom Kongress."));
        MainActivity main = startApp(1);
        // The exhibition-hours entry is checked only in industry mode, after asserting that the
        // drawer offers its action.
        assertTrue(StartAppTest.menuActions(main).contains("exhibitor_opentime"));
        assertTrue(page(open(main, "exhibitor_opentime")).contains("Die Industrieausstellung in Halle 2."));
    }

    @Test
    public void communityStreamLoadsPagesLoadsMoreAndRefreshes() throws Exception {
        for (int i = 0; i < 8; i++) {
            // Eight anonymous comments make sure the stream fills more than one page of ten.
            comment("Stream comment " + i);
        }
        MainActivity main = startApp(0);
        open(main, "community_stream");
        final ListView list = streamList(main);
        // Ten entries plus the load-more row, which is row 10.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals(main.getString(R.string.load_more), row(list, 10));

        // One load-more click adds at most one more page. With 15 entries, expected is min(15, 20)
        // + 1 = 16; with 30 entries, it is 21.
        final int expected = Math.min(streamSize(), 20) + 1;
        // Clicks the load-more row by its position only, with no view and id 0.
        list.performItemClick(null, 10, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == expected;
            }
        });

        comment("Fresh stream comment");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout);
        pullToRefresh(swipe);
        // After the refresh, the count must be the stream size, capped at the shown count rounded
        // up to a multiple of ten, plus the extra row. For expected 21, the cap is (21 + 9) / 10 *
        // 10 = 30.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(list, 0).contains("Fresh stream comment");
            }
        });
        // the refresh reloads the pages shown so far in one request
        assertEquals(Math.min(streamSize(), (expected + 9) / 10 * 10) + 1, list.getAdapter().getCount());
        // The spinner must have stopped once the refreshed data arrived.
        assertFalse(swipe.isRefreshing());
        // A tweet row opens its status link in VenueDetailFragment.
        tap(list, find(list, "congressfan"), null);
        assertTrue(main.getTopFragment() instanceof VenueDetailFragment);
        assertEquals("https://social.example.org/status/4", loadedUrl(main.getTopFragment()));
    }

    @Test
    public void streamItemsOpenTheirScreens() throws Exception {
        MainActivity main = startApp(0);
        open(main, "community_stream");
        ListView list = streamList(main);
        String first = row(list, 0);
        int session = find(list, "Looking forward to this session.");
        // the session's row as the list reuses it after a news row and a Twitter row
        ListAdapter stream = list.getAdapter();
        // The tweet row reuses the view built for a news row, and the session row is then built
        // into that same view, so state left over from other row types would show up here.
        View reused = stream.getView(find(list, "congressfan"), stream.getView(find(list, "Slides of the"), null, list), list);
        assertEquals("Max Mustermann Session: Heart Failure Update Looking forward to this session.",
                String.join(" ", texts(stream.getView(session, reused, list))));
        // The avatar must be visible again on the reused session row.
        assertEquals(View.VISIBLE, reused.findViewById(R.id.iv_avatar).getVisibility());
        tap(list, session, reused);
        assertTrue(main.getTopFragment() instanceof ContentSessionDetailFragment);
        // The session comment passes session 102 to the detail fragment's arguments.
        assertEquals(102, main.getTopFragment().getArguments().getInt("session_id"));

        // Going back must show the stream again with the same first row as before.
        main.onBackPressed();
        list = streamList(main);
        assertEquals(first, row(list, 0));
        tap(list, find(list, "Very convincing data."), null);
        // A comment on a presentation opens PresentationDetailFragment with presentation 201.
        assertTrue(main.getTopFragment() instanceof PresentationDetailFragment);
        assertEquals(201, main.getTopFragment().getArguments().getInt("presentation_id"));

        main.onBackPressed();
        list = streamList(main);
        tap(list, find(list, "congressfan"), null);
        assertTrue(main.getTopFragment() instanceof VenueDetailFragment);
        assertEquals("https://social.example.org/status/4", loadedUrl(main.getTopFragment()));

        // The news entry uses the same lv_stream list, and its first row is titled with the
        // Newsfeed type.
        open(main, "news");
        list = streamList(main);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Newsfeed: Novel Biomarkers in Heart Failure", texts(list.getChildAt(0)).get(0));
        // The drawer row labelled with the messages string runs the "news" action.
        assertEquals("news", menuAction(main, main.getString(R.string.messages)));

        open(main, "congressnews");
        list = streamList(main);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(row(list, 0).contains("Registration desk opens"));
        Object news = main.getTopFragment();
        // Tapping a congress news row must keep the same fragment on top and the stream list
        // shown.
        tap(list, 0, null);
        assertSame(news, main.getTopFragment());
        assertTrue(main.findViewById(R.id.lv_stream).isShown());
    }

    @Test
    public void tedOpensItsPage() throws Exception {
        MainActivity main = startApp(0);
        // The TED entry loads a fixed external page and sets the activity title from R.string.TED.
        assertEquals("http://m-4c.com", loadedUrl(open(main, "gotoTED")));
        assertEquals(main.getString(R.string.TED), main.getTitle());
    }

    @Test
    public void floorPlansListTheFloorsOfTheirTypeAndShowTheDownloadedPlanZoomable() throws Exception {
        MainActivity main = startApp(1);
        open(main, "exhibition_floorplan");
        // In industry mode, the exhibition plan lists only the exhibition floor and the general
        // plan lists only Level 1.
        assertEquals(Arrays.asList("Exhibition Hall"), texts(main.findViewById(R.id.lvFloor)));
        assertTrue(open(main, "floorplan") instanceof FloorsFragment);
        ListView floors = (ListView) main.findViewById(R.id.lvFloor);
        assertEquals(Arrays.asList("Level 1"), texts(floors));
        ((EditText) main.findViewById(R.id.etSearch)).setText("LEV");
        // The search ignores case: "LEV" still keeps Level 1.
        assertEquals(1, floors.getAdapter().getCount());

        floors.performItemClick(floors.getChildAt(0), 0, 0);
        // The downloaded plan is stored under the files directory by floor id and must match the
        // server's file byte for byte.
        File plan = new File(main.getFilesDir(), "floorplans/1.png");
        ImageView image = plan(main);
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/floor1.png").toPath()), Files.readAllBytes(plan.toPath()));
        assertEquals("Level 1", texts(main.getTopFragment().getView()).get(0));

        float before = scale(image);
        // The plan is first fitted into the view: the scale is the smaller of the width and height
        // ratios against the plan's 200 x 150 pixels. For example, a 400 x 600 view gives min(2,
        // 4) = 2.
        assertEquals(Math.min(image.getWidth() / 200f, image.getHeight() / 150f), before, 0.001);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A second pointer goes down. The move spreads the pointers from (100,100)-(200,200) to
        // (50,50)-(250,250), which doubles their distance from about 141 to about 283 pixels, so
        // the scale must double.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 200));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 50, 250, 250));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 50));
        assertEquals(2 * before, scale(image), 0.001);

        main.onBackPressed();
        // An old timestamp marks the stored plan. Opening the floor again must reuse the file, so
        // the timestamp stays 1000 and the shown bitmap is the 200-pixel-wide plan.
        assertTrue(plan.setLastModified(1000));
        floors = (ListView) main.findViewById(R.id.lvFloor);
        floors.performItemClick(floors.getChildAt(0), 0, 0);
        assertEquals(200, ((BitmapDrawable) plan(main).getDrawable()).getBitmap().getWidth());
        assertEquals(1000, plan.lastModified());
    }

    @Test
    public void exhibitorsAreTrackedListedAndShownOnThePlan() throws Exception {
        MainActivity main = startApp(1);
        // Counting before the screen opens lets the test wait for exactly one new tracking call.
        final int calls = server.getTrackingCalls().size();
        open(main, "exhibitors");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.getTrackingCalls().size() == calls + 1;
            }
        });
        assertTrue(server.getTrackingCalls().get(calls).contains("action_name=Exhibitor"));
        ListView list = (ListView) main.findViewById(R.id.lvExhibitor);
        assertEquals(Arrays.asList("CardioPharm AG", "MediTech GmbH"), texts(list));
        ((EditText) main.findViewById(R.id.etSearch)).setText("cardio");
        // Lets the filtered list redraw before its texts are read.
        settle();
        assertEquals(Arrays.asList("CardioPharm AG"), texts(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        ImageView image = plan(main);
        assertEquals("Booth E2", main.getTitle());
        // booth 22 (240..360, 160..260) at half size: the 48 px marker's tip on its centre (150, 105)
        BitmapFactory.Options half = new BitmapFactory.Options();
        half.inSampleSize = 2;
        Bitmap plain = BitmapFactory.decodeFile(new File(main.getFilesDir(), "floorplans/2.png").getPath(), half);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int changed = 0;
        // Walks every pixel of the 200 x 150 half-size image, with x = i % 200 and y = i / 200.
        // Each pixel that differs from the plain plan must lie in the marker square: x from 126 to
        // 173 (150 ± 24) and y from 57 to 104, the 48 pixels above the tip at 105.
        for (int i = 0; i < 200 * 150; i++) {
            if (plain.getPixel(i % 200, i / 200) != shown.getPixel(i % 200, i / 200)) {
                assertTrue(i % 200 >= 126 && i % 200 < 174 && i / 200 >= 57 && i / 200 < 105);
                changed++;
            }
        }
        // At least one pixel must have changed, so a marker was drawn at all.
        assertTrue(changed > 0);

        // While offline, the exhibitor visit is stored as one Statistic row holding its tracking
        // URL, and the server receives no call.
        offline(main, true);
        open(main, "exhibitors");
        assertEquals(1, main.getStatisticDbAdapter().queryForAll().size());
        assertTrue(main.getStatisticDbAdapter().queryForAll().get(0).getUrl().contains("action_name=Exhibitor"));
        assertEquals(calls + 1, server.getTrackingCalls().size());
    }

    @Test
    public void changeEventSwitchesToTheOtherModesMenu() throws Exception {
        MainActivity main = startApp(0);
        // menu_home finishes MainActivity and starts the event chooser; choosing industry there
        // must start a MainActivity in mode 1.
        open(main, "menu_home");
        assertTrue(main.isFinishing());
        MenuHomeActivity home = Robolectric.buildActivity(MenuHomeActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        home.findViewById(R.id.btnIndustry).performClick();
        MainActivity industry = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        idle();
        assertEquals(1, industry.getCongressMode());
        assertTrue(StartAppTest.menuActions(industry).containsAll(Arrays.asList("exhibitors", "exhibition_floorplan", "exhibitor_opentime")));
        int industryColor = industry.getResources().getColor(R.color.background_industry);
        // Both the drawer and the top fragment must use the industry background color.
        assertEquals(industryColor, ((ColorDrawable) menu(industry).getView().getBackground()).getColor());
        assertEquals(industryColor, ((ColorDrawable) industry.getTopFragment().getView().getBackground()).getColor());
    }

    @Test
    public void storedTrackingCallsAreSentWhenTheMenuStartsOnlineAndDeletedWhenAnswered() throws Exception {
        MainActivity main = startApp(1);
        offline(main, true);
        open(main, "exhibitors");
        open(main, "exhibitors");
        // The third row points to a path the server does not answer, so it must remain after the
        // upload.
        Statistic unanswered = new Statistic();
        unanswered.setUrl(server.getPiwikUrl().replace("piwik.php", "missing.php"));
        main.getStatisticDbAdapter().saveOrUpdate(unanswered);
        assertEquals(3, main.getStatisticDbAdapter().queryForAll().size());

        offline(main, false);
        final int calls = server.getTrackingCalls().size();
        // A fresh MainActivity with the same intent starts online and sends the stored calls; the
        // wait ends when one row is left.
        final MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return again.getStatisticDbAdapter().queryForAll().size() == 1;
            }
        });
        // Two new calls reach the tracking log, and the row left in the table is the unanswered
        // one.
        assertEquals(calls + 2, server.getTrackingCalls().size());
        assertTrue(server.getTrackingCalls().get(calls + 1).contains("action_name=Exhibitor"));
        assertEquals(unanswered.getUrl(), again.getStatisticDbAdapter().queryForAll().get(0).getUrl());
    }

    @Test
    public void pushMessageIsShownInAnAlert() throws Exception {
        MainActivity main = startApp(0);
        // The push helper's message must appear as the text of the latest alert dialog.
        CommonUtilities.displayMessage(main, "Session 102 moves to Hall A");
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Session 102 moves to Hall A", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void offlineStreamSaysNotConnected() throws Exception {
        MainActivity main = startApp(0);
        open(main, "community_stream");
        ListView list = streamList(main);
        // The tweet row is built while online. Clicking it after going offline must raise the
        // not-connected alert.
        View twitter = list.getAdapter().getView(find(list, "congressfan"), null, list);
        offline(main, true);
        twitter.performClick();
        idle();
        assertNotConnected(main);

        // Clearing the recorded dialogs lets the next check see a new alert.
        ShadowAlertDialog.reset();
        open(main, "congressnews");
        assertNotConnected(main);
        // While offline, the news list gets no adapter.
        assertNull(((ListView) main.findViewById(R.id.lv_stream)).getAdapter());
        // Runs the fragment's display callback once more while still offline.
        main.getTopFragment().getOnDisplay().onDisplay();
        idle();
    }

    @Test
    public void aMissingFloorShowsNoPlanAndHidesItsMenuEntries() throws Exception {
        MainActivity main = startApp(1);
        // a plan the server fails to send is not kept, so the next visit downloads it again
        JsonObject floor = new Gson().toJsonTree(main.getFloorDbAdapter().queryForId(2)).getAsJsonObject();
        floor.addProperty("floor_png", server.getApiUrl().replace("/api/v1", "/files/missing.png"));
        main.getFloorDbAdapter().saveOrUpdate(Floor.createFloor(floor));
        open(main, "exhibition_floorplan");
        tap((ListView) main.findViewById(R.id.lvFloor), 0);
        // Waits until the latest dialog is no longer showing, then checks that no plan file was
        // left behind.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertFalse(new File(main.getFilesDir(), "floorplans/2.png").exists());

        // With no floors stored, tapping an exhibitor must not open a plan screen or write a file.
        main.getFloorDbAdapter().clean();
        open(main, "exhibitors");
        ListView list = (ListView) main.findViewById(R.id.lvExhibitor);
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertFalse(main.getTopFragment().isAdded());
        assertNull(main.findViewById(R.id.image));
        assertFalse(new File(main.getFilesDir(), "floorplans/2.png").exists());

        // A new MainActivity builds its menu from the empty floor table: exhibitors stays, and
        // both floor plan entries are hidden.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        idle();
        List<String> actions = StartAppTest.menuActions(again);
        assertTrue(actions.contains("exhibitors"));
        assertFalse(actions.contains("floorplan") || actions.contains("exhibition_floorplan"));
    }

    @Test
    public void aSearchThatMatchesNothingEmptiesTheListAndAnEmptyOneShowsAll() throws Exception {
        MainActivity main = startApp(0);
        open(main, "floorplan");
        EditText search = (EditText) main.findViewById(R.id.etSearch);
        ListView floors = (ListView) main.findViewById(R.id.lvFloor);
        // In congress mode, "Hall" matches none of the floors; a search of only whitespace counts
        // as no filter.
        search.setText("Hall");
        assertEquals(0, floors.getAdapter().getCount());
        search.setText("  ");
        assertEquals(1, floors.getAdapter().getCount());
    }

    private static String page(BaseFragment fragment) {
        // All visible texts of the fragment's view as one string, for contains checks.
        return texts(fragment.getView()).toString();
    }

    private static String loadedUrl(BaseFragment fragment) {
        // Some layouts name their WebView webview and others webView; the helper uses whichever is
        // present.
        return shadowOf((WebView) fragment.getView().findViewById(
                fragment.getView().findViewById(R.id.webview) != null ? R.id.webview : R.id.webView)).getLastLoadedUrl();
    }

    private static void comment(String text) {
        // Posts on session 108 and blocks until the service answers, so the comment exists before
        // the app loads the stream.
        MEventsAPI.getService().postAnonymComment(108, text, "contentsessioncomment").toBlocking().first();
    }

    private static int streamSize() {
        // Counts the stream entries by calling the service directly, independent of the list.
        return MEventsAPI.getService().getCommunityStream(15, 1000, 1).toBlocking().first().size();
    }

    private static ListView streamList(MainActivity main) throws Exception {
        final ListView list = (ListView) main.findViewById(R.id.lv_stream);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for an adapter with more than one row, then lets animations finish before
                // the list is returned.
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        settle();
        return list;
    }

    private static String row(ListView list, int position) {
        // A row's texts as the adapter builds them fresh, joined with spaces, whether or not the
        // row is on screen.
        return String.join(" ", texts(list.getAdapter().getView(position, null, list)));
    }

    private static void tap(ListView list, int position, View convertView) {
        View row = list.getAdapter().getView(position, convertView, list);
        // Rows with their own click listener are clicked directly; other rows go through the
        // list's item click with the adapter's id.
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        }
        idle();
    }

    /** The position of the row with the text, loading more pages until it is there. */
    private static int find(final ListView list, String text) throws Exception {
        for (int page = 0; page < 10; page++) {
            final int count = list.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                if (row(list, i).contains(text)) {
                    return i;
                }
            }
            // The last row is the load-more row; waitFor times out if the count never changes.
            list.performItemClick(null, count - 1, 0);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() != count;
                }
            });
        }
        // Ten pages without the text fail the test; the return value is never reached.
        fail("no row " + text);
        return -1;
    }

    /** A downward swipe on the stream; the widget then ends its spinner animation and notifies. */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        swipe.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 10));
        // Drags down in 50-pixel steps from y = 10 to y = 1000.
        for (int y = 50; y <= 1000; y += 50) {
            swipe.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, y));
        }
        swipe.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 1000));
        assertTrue(swipe.isRefreshing());
        // Reflection reaches the private mCircleView field and calls View's non-public
        // onAnimationEnd on it, which access rules would otherwise block.
        Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        circle.setAccessible(true);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(circle.get(swipe));
    }

    private static ImageView plan(final MainActivity main) throws Exception {
        // Waits until the plan fragment is on top and its image has a drawable.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.getTopFragment() instanceof InteractiveFloorplanFragment
                        && ((ImageView) main.findViewById(R.id.image)).getDrawable() != null;
            }
        });
        settle();
        return (ImageView) main.findViewById(R.id.image);
    }

    private static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // MSCALE_X is the horizontal scale factor of the image matrix.
        return values[Matrix.MSCALE_X];
    }

    private static MotionEvent touch(int action, float... xy) {
        // Coordinates come in x, y pairs, so there are xy.length / 2 pointers, and pointer i gets
        // id i.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0, there is no meta or button state, precision is 1, and
        // the device, edge flags, source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static String menuAction(MainActivity main, String text) {
        ListAdapter menu = ((StickyListHeadersListView) main.findViewById(R.id.lvContent)).getAdapter();
        int i = 0;
        // Scans the menu until an item's text matches, so an entry with that text must exist.
        while (!text.equals(((MenuItem) menu.getItem(i)).getText())) {
            i++;
        }
        return ((MenuItem) menu.getItem(i)).getAction();
    }

    private static void assertNotConnected(MainActivity main) {
        // Compares the latest alert's message with R.string.notConnected.
        assertEquals(main.getString(R.string.notConnected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
