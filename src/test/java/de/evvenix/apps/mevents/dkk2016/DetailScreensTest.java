/*
 * Drives the session and presentation detail screens, and the screens they open, in the running
 * app against the test server held in server. Helpers find a list row by its action name or by
 * "s", "r" or "u" plus an id, tap it, and return the fragment then on top. Other helpers read the
 * row texts, fake drags for scrolling and pull-to-refresh, and wait while a loading dialog shows.
 * The assertions check shown text, alert messages, loaded URLs, started intents, local tables, and
 * the favourites and tracking calls the server recorded. Most tests start from today's sessions
 * and step back with onBackPressed followed by idle.
 */
package de.evvenix.apps.mevents.dkk2016;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.database.AccountDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.LoginDbAdapter;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.conference.InteractiveFloorplanFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.conference.VenueDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.PresenterDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.AddCommentFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.LoginFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.ContentSessionDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.PresentationDetailFragment;
import de.evvenix.apps.mevents.dkk2016.model.PersonalComment;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
import de.evvenix.apps.mevents.dkk2016.model.server.User;
import de.evvenix.apps.mevents.dkk2016.networking.MEventsAPI;
import de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/**
 * The session and presentation detail screens and the screens they open, reached from today's programme.
 */
public class DetailScreensTest extends AppTestBase {

    @Test
    public void sessionDetailShowsTheSessionPagesItsCommentsAndTracks() throws Exception {
        // The loop posts until a fetch of up to 20 returns at least 11 comments. That way the
        // first page of 10 leaves more to load.
        while (MEventsAPI.getService().getSessionComment(102, 20, 1).toBlocking().first().size() < 11) {
            MEventsAPI.getService().postAnonymComment(102, "Paging comment", "contentsessioncomment").toBlocking().first();
        }
        MainActivity main = startApp(0);
        // a chair's avatar that can't be fetched leaves the row as it is
        JsonObject chair = new Gson().toJsonTree(main.getUserDbAdapter().queryForId(2)).getAsJsonObject();
        chair.addProperty("profile_image_url", "http://localhost:1/avatar.png");
        main.getUserDbAdapter().saveOrUpdate(new Gson().fromJson(chair, User.class));
        // Only the tracking calls made after this count are searched below.
        final int tracked = server.getTrackingCalls().size();
        session(main, 102);
        List<String> rows = rows(main);
        assertEquals(Arrays.asList("09:00 - 10:30", "Heart Failure Update", "Hall B", "Dr. Erika Beispiel"), rows.subList(0, 4));
        // The first row's colour strip is expected in the session type's colour.
        int color = ((ColorDrawable) row(main, 0).findViewById(R.id.v_color).getBackground()).getColor();
        assertEquals(Color.parseColor("#1F5FA8"), color);
        assertTrue(rows.containsAll(Arrays.asList("Add to calendar", "Add to personal programme", "Write a comment",
                "Novel Biomarkers in Heart Failure", "Long-term Outcomes of CRT")));
        assertFalse(rows.contains("Abstract: Novel Biomarkers in Heart Failure"));
        // Tracking is sent in the background, so the check polls until the call appears.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<String> calls = server.getTrackingCalls();
                return String.valueOf(calls.subList(tracked, calls.size())).contains("action_name=Programm");
            }
        });

        // The first refresh shows one page of 10 comments.
        pullToRefresh(main);
        assertEquals(10, comments(main));
        int all = MEventsAPI.getService().getSessionComment(102, 30, 1).toBlocking().first().size();
        // scrollToEnd stops after the first stroke that adds comments, so exactly one more page
        // shows: 20, or fewer if the server holds fewer.
        assertEquals(Math.min(20, all), scrollToEnd(main));
        // Refreshing goes back to the first page only.
        pullToRefresh(main);
        assertEquals(10, comments(main));

        offline(main, true);
        // An offline refresh keeps the 10 comments already shown.
        pullToRefresh(main);
        assertEquals(10, comments(main));
        main.onBackPressed();
        idle();
        tap(main, "s102");
        // While offline, reopening the session leaves its tracking URL in the statistic table.
        assertTrue(main.getStatisticDbAdapter().queryForAll().get(0).getUrl().contains("action_name=Programm"));
    }

    @Test
    public void roomRowsShowTheFloorPlanWithTheMarkerOnTheRoom() throws Exception {
        MainActivity main = startApp(0);
        session(main, 102);
        // The session's room row and the room row of presentation 201 both lead to Hall B's plan.
        checkFloorPlan(main, tap(main, "gotoRoom"));
        main.onBackPressed();
        idle();
        tap(main, "r201");
        checkFloorPlan(main, tap(main, "gotoRoom"));
    }

    @Test
    public void chairsAndAuthorsOpenThePresenterWithTheirSessionsAndPresentations() throws Exception {
        MainActivity main = startApp(0);
        session(main, 102);
        BaseFragment presenter = tap(main, "u2");
        assertTrue(presenter instanceof PresenterDetailFragment);
        View v = presenter.getView();
        assertEquals("Dr. Erika Beispiel", text(v, R.id.tvName));
        assertEquals("Dr.", text(v, R.id.tv_title));
        assertEquals("Universitätsklinikum Hamburg", text(v, R.id.tvAddress));
        final ImageView avatar = (ImageView) v.findViewById(R.id.ivAvatar);
        // The avatar is fetched only when the screen is first drawn.
        show("presenter", main); // draws the screen: the avatar is fetched when first drawn
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return avatar.getDrawable().getIntrinsicWidth() == 64; // the server's avatar, not the 48 px fallback
            }
        });
        ListView list = (ListView) v.findViewById(R.id.lvContent);
        assertEquals(Arrays.asList("Congress Plenary (all day)", "Session", "Heart Failure Update", "Session",
                "Valve Surgery Workshop", "Session", "Long-term Outcomes of CRT", "Presentation", "Ablation Strategies",
                "Presentation"), texts(list));
        // Position 2 is the Valve Surgery Workshop session, since the list alternates title and
        // kind rows.
        list.performItemClick(null, 2, 2);
        idle();
        assertEquals("Valve Surgery Workshop", rows(main).get(1));
        main.onBackPressed();
        idle();
        ((ListView) main.getTopFragment().getView().findViewById(R.id.lvContent)).performItemClick(null, 4, 4);
        idle();
        assertEquals("Ablation Strategies", rows(main).get(1));
        assertTrue(tap(main, "u2") instanceof PresenterDetailFragment);
    }

    @Test
    public void presentationDetailShowsItsAuthorsSessionRoomAndComments() throws Exception {
        MainActivity main = startApp(0);
        session(main, 102);
        tap(main, "r201");
        List<String> rows = rows(main);
        assertEquals("Novel Biomarkers in Heart Failure", rows.get(1));
        assertTrue(rows.containsAll(Arrays.asList("Prof. Dr. Max Mustermann", "Dr. Anna Schmidt",
                "Heart Failure Update", "Hall B", "EVALUATE", "VOTE", "View webcast")));
        // Comments show only after a refresh.
        pullToRefresh(main);
        assertTrue(rows(main).contains("Very convincing data."));
        assertTrue(tap(main, "gotoSession") instanceof ContentSessionDetailFragment);
        assertEquals("Heart Failure Update", rows(main).get(1));
    }

    @Test
    public void evaluateAndVoteOpenTheirPages() throws Exception {
        MainActivity main = startApp(0);
        session(main, 101);
        assertEquals("https://evaluation.example.org/sessions/101", page(tap(main, "evaluate")));
        session(main, 102);
        tap(main, "r201");
        // The presentation's evaluation link carries the presentation, session and portal ids.
        // After the login below, userId=3 is appended to it.
        String evaluation = "https://evaluation.example.org/resources/201?presentationId=201&sessionId=102&portalId=5001";
        assertEquals(evaluation, page(tap(main, "evaluate")));
        main.onBackPressed();
        idle();
        logIn(main, false);
        assertEquals(evaluation + "&userId=3", page(tap(main, "evaluate")));
        main.onBackPressed();
        idle();
        assertEquals("https://voting.example.org/resources/201", page(tap(main, "vote")));
    }

    @Test
    public void webcastLoadsThePlayerLinkAndShowsTheAlertOnAServerFailureAndTheNoticeOffline() throws Exception {
        MainActivity main = startApp(0);
        // A presentation the server no longer knows.
        JsonObject withdrawn = new Gson().toJsonTree(main.getResourceDbAdapter().queryForId(202)).getAsJsonObject();
        withdrawn.addProperty("id", 299);
        main.getResourceDbAdapter().saveOrUpdate(new Gson().fromJson(withdrawn, Resource.class));
        session(main, 102);
        tap(main, "r201");
        BaseFragment webcast = tap(main, "viewWebCast");
        awaitLoaded();
        assertEquals("https://media.example.org/player/201", page(webcast));
        // back from another app, the player runs again
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        awaitLoaded();
        WebView player = (WebView) webcast.getView().findViewById(R.id.wv_webcast);
        assertTrue(shadowOf(player).wasOnResumeCalled());
        assertEquals("https://media.example.org/player/201", page(webcast));
        // left before the answer: nothing plays and no alert comes
        main.onBackPressed();
        idle();
        // Going back before the answer is handled leaves the player on about:blank, and no alert
        // follows.
        player = leaveWebcastWhileLoading(main);
        awaitLoaded();
        assertEquals("about:blank", shadowOf(player).getLastLoadedUrl());
        main.onBackPressed();
        idle();
        tap(main, "r299");
        // For 299, the first attempt is left early and raises no alert. The second waits for the
        // answer and shows the failure message.
        leaveWebcastWhileLoading(main);
        awaitLoaded();
        tap(main, "viewWebCast");
        awaitLoaded();
        assertMessage(R.string.getWebcastFailed);
        main.onBackPressed();
        idle();
        offline(main, true);
        // Offline, the screen shows the notice and hides the player without loading anything.
        View view = tap(main, "viewWebCast").getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_no_internet).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.wv_webcast).getVisibility());
    }

    @Test
    public void addToCalendarStartsTheCalendarInsert() throws Exception {
        MainActivity main = startApp(0);
        session(main, 102);
        tap(main, "addToCalendar");
        // The intent must carry the session's title, room and exact start and end times in
        // milliseconds.
        Intent i = shadowOf(main).getNextStartedActivity();
        Session s = main.getSessionDbAdapter().queryForId(102);
        assertEquals(Arrays.<Object>asList(Intent.ACTION_INSERT, Events.CONTENT_URI, "Heart Failure Update", "Hall B",
                s.getStarts_at().getTime(), s.getEnds_at().getTime()), Arrays.<Object>asList(i.getAction(), i.getData(),
                i.getStringExtra(Events.TITLE), i.getStringExtra(Events.EVENT_LOCATION),
                i.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0), i.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)));
    }

    @Test
    public void personalProgrammeRowsToggleAndTellTheServer() throws Exception {
        MainActivity main = startApp(0);
        // Toggling needs the seed account, user 3, logged in.
        logIn(main, false);
        session(main, 102);
        toggle(main, false, 102, R.string.add_programme_success, R.string.delete_programme_success);
        tap(main, "r201");
        toggle(main, true, 201, R.string.add_presentation_success, R.string.delete_presentation_success);
    }

    @Test
    public void aRefusedFavouriteStaysInTheLocalProgramme() throws Exception {
        MainActivity main = startApp(0);
        logIn(main, false);
        // With the tokens expired, the server refuses the favourite. The sleep gives that request
        // time to return before the checks.
        server.expireTokens();
        session(main, 102);
        tap(main, "addToPersonalProgramme");
        Thread.sleep(500);
        idle();
        assertMessage(R.string.add_programme_success);
        assertEquals("Remove from personal programme", personalProgrammeRow(main));
        assertEquals(102, main.getPersonalProgrammDbAdapter().getListByUser(3).get(0).source_id);
        assertFalse(server.getContentsessionFavourites(3).contains(102));
    }

    @Test
    public void anAnonymousCommentIsStoredAndShownInTheDetailAndTheStream() throws Exception {
        // An existing comment gives the list at least one comment row before the new one.
        MEventsAPI.getService().postAnonymComment(103, "An earlier comment", "contentsessioncomment").toBlocking().first();
        MainActivity main = startApp(0);
        session(main, 103);
        int before = scrollToEnd(main);
        // The nano time keeps the text unique on the shared server, so contains finds this run's
        // comment.
        final String text = "Anonymous note " + System.nanoTime();
        // The positive answer writes anonymously. The negative answer writes under the account and
        // first needs a login.
        writeComment(main, DialogInterface.BUTTON_POSITIVE);
        send(main, text);
        assertTrue(main.getTopFragment() instanceof ContentSessionDetailFragment);
        PersonalComment stored = main.getPersonalCommentDbAdapter().queryForAll().get(0);
        assertEquals(Arrays.asList(text, 103, "contentsession"),
                Arrays.<Object>asList(stored.getContent(), stored.getSource_id(), stored.getSource_type()));
        assertEquals(before + 1, scrollToEnd(main));
        assertTrue(rows(main).contains(text));
        // The community stream loads on its own, so it is polled until the text appears.
        final View stream = open(main, "community_stream").getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(stream).contains(text);
            }
        });
    }

    @Test
    public void aNamedCommentNeedsALoginAndRenewsAnExpiredToken() throws Exception {
        MEventsAPI.getService().postAnonymComment(202, "An earlier comment", "resourcecomment").toBlocking().first();
        MainActivity main = startApp(0);
        session(main, 102);
        tap(main, "r202");
        int before = scrollToEnd(main);
        writeComment(main, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.getTopFragment() instanceof LoginFragment);
        // The stored login has already expired, and the server no longer accepts its token.
        logIn(main, true);
        String expired = main.getLoginDbAdapter().queryForFirst().getAccess_token();
        main.onBackPressed();
        idle();
        writeComment(main, DialogInterface.BUTTON_NEGATIVE);
        // Opening the comment screen renews the token behind a loading dialog, so the stored token
        // must change.
        awaitLoaded();
        assertTrue(main.getTopFragment() instanceof AddCommentFragment);
        assertNotEquals(expired, main.getLoginDbAdapter().queryForFirst().getAccess_token());
        String text = "Named note " + System.nanoTime();
        send(main, text);
        assertTrue(main.getTopFragment() instanceof PresentationDetailFragment);
        assertEquals(before + 1, scrollToEnd(main));
        List<String> rows = rows(main);
        // The author's name is the row just before the comment text.
        assertEquals("Anna Schmidt", rows.get(rows.indexOf(text) - 1));
    }

    @Test
    public void addCommentRefusesEmptyShortAndOfflineTexts() throws Exception {
        MainActivity main = startApp(0);
        session(main, 102);
        writeComment(main, DialogInterface.BUTTON_POSITIVE);
        // The checks run in order: empty, then too short (four characters are refused), then
        // offline. None of them stores a comment or leaves the screen.
        send(main, "");
        assertMessage(R.string.confirm_comment_is_empty);
        send(main, "1234");
        assertMessage(R.string.confirm_comment_minimum_length);
        offline(main, true);
        send(main, "Long enough");
        assertMessage(R.string.notConnected);
        assertTrue(main.getPersonalCommentDbAdapter().queryForAll().isEmpty());
        assertTrue(main.getTopFragment() instanceof AddCommentFragment);
    }

    /** Stores the seed account's login and account as LoginFragment does; expired: as if an hour had passed. */
    static void logIn(MainActivity main, boolean expired) {
        // The account comes from the test server's login, which returns the tokens that saveLogin
        // stores.
        JsonObject answer = MEventsAPI.getService().login("anna@example.org", "secret1").toBlocking().first();
        if (expired) {
            // A past expires_at marks the stored login as expired. expireTokens makes the server
            // refuse the old token too.
            answer.addProperty("expires_at", "2000-01-01T00:00:00+01:00");
            server.expireTokens();
        }
        // saveLogin and saveAccount are static and reached by reflection, so the stored rows match
        // a real login.
        ReflectionHelpers.callStaticMethod(LoginFragment.class, "saveLogin",
                from(LoginDbAdapter.class, main.getLoginDbAdapter()), from(JsonObject.class, answer));
        ReflectionHelpers.callStaticMethod(LoginFragment.class, "saveAccount",
                from(AccountDbAdapter.class, main.getAccountDbAdapter()),
                from(JsonObject.class, MEventsAPI.getService().getUser(3, 1, 15).toBlocking().first()),
                from(String.class, "secret1"));
    }

    static BaseFragment session(MainActivity main, int id) throws Exception {
        // Today's sessions are opened first, so every caller starts from the same list.
        open(main, "sessionsToday");
        return tap(main, "s" + id);
    }

    static StickyListHeadersListView list(MainActivity main) {
        View view = main.getTopFragment().getView();
        View list = view.findViewById(R.id.lvContent);
        // Detail screens use lvContent and other screens use listView. Both are sticky-header
        // lists.
        return (StickyListHeadersListView) (list != null ? list : view.findViewById(R.id.listView));
    }

    /** The row with the action or the session ("s"), resource ("r") or user ("u") of the id. */
    static int find(MainActivity main, String key) {
        for (int i = 0; i < list(main).getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) list(main).getAdapter().getItem(i);
            Object o = item.object;
            // Rows holding something other than a session, resource or user match by action only.
            String id = o instanceof Session ? "s" + ((Session) o).getId() : o instanceof Resource ? "r" + ((Resource) o).getId()
                    : o instanceof User ? "u" + ((User) o).getId() : null;
            if (key.equals(item.getAction()) || key.equals(id)) {
                return i;
            }
        }
        // A missing row fails with the key that was asked for.
        throw new AssertionError("no row " + key);
    }

    static BaseFragment tap(MainActivity main, String key) {
        int position = find(main, key);
        // The click goes to the wrapped inner list, since the sticky-header view wraps it. idle
        // then runs the queued work, so the new fragment is on top.
        list(main).getWrappedList().performItemClick(null, position, position);
        idle();
        return main.getTopFragment();
    }

    /** Opens the webcast and goes back before the server's answer is handled; returns its player. */
    private static WebView leaveWebcastWhileLoading(MainActivity main) {
        int position = find(main, "viewWebCast");
        list(main).getWrappedList().performItemClick(null, position, position);
        // Only the fragment transaction is run, not the looper, so the server's answer is still
        // pending when back is pressed.
        main.getSupportFragmentManager().executePendingTransactions();
        WebView player = (WebView) main.getTopFragment().getView().findViewById(R.id.wv_webcast);
        main.onBackPressed();
        return player;
    }

    static View row(MainActivity main, int position) {
        // A fresh row view is built each time, since no recycled view is passed.
        return list(main).getAdapter().getView(position, null, list(main).getWrappedList());
    }

    /** The texts of all rows of the list. */
    static List<String> rows(MainActivity main) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list(main).getAdapter().getCount(); i++) {
            texts.addAll(texts(row(main, i)));
        }
        return texts;
    }

    static int comments(MainActivity main) {
        int count = 0;
        for (int i = 0; i < list(main).getAdapter().getCount(); i++) {
            // Comment rows are counted by the title "Comment".
            count += "Comment".equals(((MenuItem) list(main).getAdapter().getItem(i)).getTitle()) ? 1 : 0;
        }
        return count;
    }

    static String personalProgrammeRow(MainActivity main) {
        return texts(row(main, find(main, "addToPersonalProgramme"))).get(0);
    }

    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at the view's centre and makes ten moves 20 ms apart, lifting at 300 ms.
        // A negative dy moves the finger up, toward the list's end, and a positive dy pulls down.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /** Scrolls on until stopping at the list's end loads comments (at most eight strokes); the comment rows. */
    static int scrollToEnd(MainActivity main) throws Exception {
        int before = comments(main);
        // The loop stops once the comment count changes, or after eight strokes. If nothing loads,
        // the old count comes back.
        for (int i = 0; i < 8 && comments(main) == before; i++) {
            drag(main.getTopFragment().getView(), -300);
            awaitLoaded();
        }
        return comments(main);
    }

    /**
     * Pulls the list down from its top. Robolectric runs the spinner's animation but does not tell the
     * spinner its end, where the layout calls the refresh listener, so this does.
     */
    static void pullToRefresh(MainActivity main) throws Exception {
        ViewGroup layout = (ViewGroup) main.getTopFragment().getView();
        // Up to ten downward drags bring the list to its top, and then one more drag pulls to
        // refresh.
        for (int i = 0; i < 10 && list(main).canScrollVertically(-1); i++) {
            drag(layout, 300);
        }
        drag(layout, 300);
        // The spinner is whichever of the layout's first two children is not the list.
        ReflectionHelpers.callInstanceMethod(layout.getChildAt(layout.getChildAt(0) == list(main) ? 1 : 0), "onAnimationEnd");
        idle();
        awaitLoaded();
    }

    /** Waits while a loading dialog shows. */
    static void awaitLoaded() throws Exception {
        // The wait lasts at most 500 rounds of 20 ms, about ten seconds, and ends as soon as no
        // progress dialog shows.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static void assertMessage(int id) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(id), String.valueOf(shadowOf(dialog).getMessage()));
        // Dismissing makes a later assertMessage fail unless a new dialog has shown by then.
        dialog.dismiss();
    }

    static String page(BaseFragment fragment) {
        // The venue screen's page is in webview, and the other screens use wv_webcast.
        View web = fragment.getView().findViewById(fragment instanceof VenueDetailFragment ? R.id.webview : R.id.wv_webcast);
        return shadowOf((WebView) web).getLastLoadedUrl();
    }

    static void writeComment(MainActivity main, int answer) {
        tap(main, "writeComment");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
        idle();
    }

    static void send(MainActivity main, String text) throws Exception {
        type(main, R.id.et_comment_content, text);
        click(main, R.id.btn_save_comment);
        awaitLoaded();
    }

    /** Adds the session or presentation to the personal programme and removes it, seen on screen and server. */
    static void toggle(MainActivity main, final boolean resource, final int id, int added, int removed) throws Exception {
        // The item is added first and then removed. Each step checks the message, the row's label,
        // user 3's local rows, and the server's favourites, which update in the background.
        for (final boolean add : new boolean[] {true, false}) {
            tap(main, "addToPersonalProgramme");
            assertMessage(add ? added : removed);
            assertEquals(add ? "Remove from personal programme" : "Add to personal programme", personalProgrammeRow(main));
            assertEquals(add ? 1 : 0, main.getPersonalProgrammDbAdapter().getListByUser(3).size());
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return (resource ? server.getResourceFavourites(3) : server.getContentsessionFavourites(3)).contains(id) == add;
                }
            });
        }
    }

    /** Hall B (x 220-380, y 20-140 of the 400 px plan of Level 1) with the marker's tip at its centre. */
    static void checkFloorPlan(MainActivity main, BaseFragment plan) throws Exception {
        assertTrue(plan instanceof InteractiveFloorplanFragment);
        final ImageView image = (ImageView) plan.getView().findViewById(R.id.image);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() instanceof BitmapDrawable;
            }
        });
        assertEquals("Hall B", main.getTitle());
        assertEquals("Level 1", text(plan.getView(), R.id.tv_title));
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The plan is drawn scaled from 400 px wide. On an 800 px bitmap the scale is 2, so Hall
        // B's centre (300, 80) becomes (600, 160), and the pixel checked is (600, 152), just above
        // the marker's tip.
        float scale = shown.getWidth() / 400f;
        int marker = shown.getPixel((int) (300 * scale), (int) (80 * scale) - 8);
        assertTrue(Color.red(marker) > 200 && Color.blue(marker) < 100); // the plan is blue there
    }
}
