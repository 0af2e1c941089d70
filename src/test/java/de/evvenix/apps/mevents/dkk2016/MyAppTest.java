/*
 * Drives the user's own screens through Robolectric, acting as the user would. Each test starts
 * MainActivity and opens a screen, then types into fields and clicks. It then polls until the
 * expected fragment or alert appears, because replies arrive after the click returns. Results are
 * checked in three places: the local login, account and personal-programme adapters, the visible
 * views, and the server itself through blocking MEventsAPI calls. The private helpers are shared
 * by all tests: login and register form filling, detail screens opened by argument, list readers,
 * and server-side reads of accounts and message boxes.
 */
package de.evvenix.apps.mevents.dkk2016;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.PresenterDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.AddCommentFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.AddMessageFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.LoginFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.MessageFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.MyAccountFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.RegisterFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.ContentSessionDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.PresentationDetailFragment;
import de.evvenix.apps.mevents.dkk2016.model.Login;
import de.evvenix.apps.mevents.dkk2016.model.PersonalProgramm;
import de.evvenix.apps.mevents.dkk2016.networking.MEventsAPI;
import de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's own screens: login, registration, account, personal programme, comments and messages.
 */
public class MyAppTest extends AppTestBase {
    /**
     * The seeded account used with password "secret1"; the tests expect its user id to be 3 and
     * its name to show as Anna and Dr. Anna Schmidt.
     */
    private static final String ANNA = "anna@example.org";

    @Test
    public void myAccountWithoutLoginLogsInAndShowsTheAccount() throws Exception {
        MainActivity main = startApp(0);
        // Without a stored login, opening the account menu lands on LoginFragment rather than the
        // account form; back from RegisterFragment returns to it.
        assertTrue(open(main, "myAccount") instanceof LoginFragment);
        click(main, R.id.btn_register);
        assertTrue(main.getTopFragment() instanceof RegisterFragment);
        main.onBackPressed();
        idle();
        login(main, ANNA, "secret1");
        waitTop(main, MyAccountFragment.class);
        // A successful login writes both a login row and an account row, and the form is then
        // filled from the account.
        assertEquals(3, main.getLoginDbAdapter().queryForFirst().getUser_id());
        assertEquals(ANNA, main.getAccountDbAdapter().queryForFirst().getEmail());
        assertEquals("Anna", text(main, R.id.et_firstname));
    }

    @Test
    public void registerLogsInAndShowsTheAccount() throws Exception {
        MainActivity main = startApp(0);
        open(main, "myAccount");
        click(main, R.id.btn_register);
        // nanoTime gives each run a fresh address, so the server never refuses it as taken; a
        // taken address fails with confirm_register_failed instead.
        String email = "ben" + System.nanoTime() + "@example.org";
        fillRegister(main, "Ben", "Becker", email, "secret2", "secret2");
        click(main, R.id.btn_save);
        waitTop(main, MyAccountFragment.class);
        assertEquals(email, main.getAccountDbAdapter().queryForFirst().getEmail());
        // Registering also logs the new user in, so the login row must carry the id of the account
        // just created.
        assertEquals(main.getAccountDbAdapter().queryForFirst().getId(), main.getLoginDbAdapter().queryForFirst().getUser_id());
        assertEquals("Becker", text(main, R.id.et_surname));
    }

    @Test
    public void myAccountSavesChangesAndShowsPictureAndBarcode() throws Exception {
        final MainActivity main = startApp(0);
        loginAsAnna(main);
        // The barcode drawable is set only when its load finishes, so the test polls before
        // touching the form.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) main.findViewById(R.id.iv_barcode)).getDrawable() != null;
            }
        });
        type(main, R.id.et_city, "Dresden");
        click(main, R.id.btn_save);
        waitAlert(main, R.string.update_account_success);
        assertEquals("Dresden", main.getAccountDbAdapter().queryForFirst().getCity());
        // Checking the server as well as the local row proves the save was sent, not only stored.
        assertEquals("Dresden", serverAccount().get("city").getAsString());

        click(main, R.id.btn_camera);
        // Robolectric records activities started for a result; receiveResult hands the chosen
        // intent back to the activity as if the camera had answered.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The camera result carries its bitmap in the "data" extra, and an avatar 40 wide shows
        // that this bitmap was displayed.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(40, avatar(main).getWidth());

        click(main, R.id.btn_gallery);
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver is made to return the encoded 20x10 PNG for the picked URI, so the
        // gallery path decodes real image bytes.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(20, 10)));
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(20, avatar(main).getWidth());
        File file = new File(main.getFilesDir(), "mydata/myImage.jpg");
        // The stored file has exactly the length of a fresh encoding of the same blank bitmap, so
        // the picked stream is written byte for byte despite the .jpg name.
        assertEquals(png(20, 10).length, file.length());
    }

    @Test
    public void personalProgrammeShowsTheUsersEntriesAndOpensThem() throws Exception {
        final MainActivity main = startApp(0);
        // Session 103 is added while logged out and is never expected in the list, which holds
        // only the two entries added after login.
        tapAction(detail(main, new ContentSessionDetailFragment(), "session_id", 103), "addToPersonalProgramme");
        loginAsAnna(main);
        tapAction(detail(main, new ContentSessionDetailFragment(), "session_id", 102), "addToPersonalProgramme");
        tapAction(detail(main, new PresentationDetailFragment(), "presentation_id", 201), "addToPersonalProgramme");

        BaseFragment programme = open(main, "myProgramme");
        ListView list = (ListView) main.findViewById(R.id.lvSession);
        // Rows come in the order session 102, then presentation 201, so index 1 is the
        // presentation.
        assertEquals(Arrays.asList("Heart Failure Update", "Novel Biomarkers in Heart Failure"), titles(list));

        // A row written straight into the local database for user 3 appears after a refresh, so
        // the list is rebuilt from that table.
        PersonalProgramm added = new PersonalProgramm();
        added.user_id = 3;
        added.source_id = 106;
        added.source_type = "contentsession";
        main.getPersonalProgrammDbAdapter().saveOrUpdate(added);
        refresh(programme);
        assertEquals("Arrhythmia Symposium", titles(list).get(2));

        tap(list, 1);
        assertTrue(main.getTopFragment() instanceof PresentationDetailFragment);
        assertEquals(201, main.getTopFragment().getArguments().getInt("presentation_id"));
    }

    @Test
    public void myCommentsShowNewestFirstAndOpenTheirSource() throws Exception {
        MainActivity main = startApp(0);
        loginAsAnna(main);
        // Comments are written in order; the list must show the later one first.
        writeComment(main, detail(main, new ContentSessionDetailFragment(), "session_id", 102), "Great update on therapy");
        writeComment(main, detail(main, new PresentationDetailFragment(), "presentation_id", 201), "Promising biomarkers");

        open(main, "myComments");
        ListView list = (ListView) main.findViewById(R.id.lv_my_comments);
        assertEquals(Arrays.asList("Promising biomarkers", "Great update on therapy"), titles(list));
        assertTrue(texts(list).contains("Heart Failure Update"));
        // Index 1 is the older comment, on session 102, so its source opens with that id.
        tap(list, 1);
        assertEquals(102, main.getTopFragment().getArguments().getInt("session_id"));
    }

    @Test
    public void messageToPresenterIsStoredForBothUsers() throws Exception {
        String email = "carl" + System.nanoTime() + "@example.org";
        // Carl is created directly on the server, so the app itself performs only his login.
        MEventsAPI.getService().registerUser("", "", "", "", "", "Carl", "Clark", "secret3", email, "", "", "", 15)
                .toBlocking().first();
        MainActivity main = startApp(0);
        detail(main, new PresenterDetailFragment(), "user_id", 3);
        click(main, R.id.ibMail);
        // Mailing a presenter while logged out goes to login first, and after login the app
        // returns to the presenter screen.
        assertTrue(main.getTopFragment() instanceof LoginFragment);
        login(main, email, "secret3");
        waitTop(main, PresenterDetailFragment.class);
        click(main, R.id.ibMail);
        assertTrue(main.getTopFragment() instanceof AddMessageFragment);
        assertEquals(main.getString(R.string.new_message), main.getTitle());
        assertEquals("To: Dr. Anna Schmidt", text(main, R.id.tv_to));
        type(main, R.id.et_title, "Your talk");
        type(main, R.id.et_content, "May I have the slides?");
        click(main, R.id.btn_save);
        waitTop(main, PresenterDetailFragment.class);
        // The same message must appear in the sender's out box and the recipient's in box, both
        // addressed to id 3.
        assertTrue(box(email, "secret3", "out").contains("Your talk > 3"));
        assertTrue(box(ANNA, "secret1", "in").contains("Your talk > 3"));
    }

    @Test
    public void messagesShowTheBoxesAndReplyOrSendAgain() throws Exception {
        MainActivity main = startApp(0);
        open(main, "myMessages");
        waitTop(main, LoginFragment.class);
        login(main, ANNA, "secret1");
        waitTop(main, MessageFragment.class);
        assertTrue(openMessage(main, R.id.btnInbox, "Welcome").contains("From: Prof. Dr. Max Mustermann"));
        // Opening an inbox message starts a reply whose title carries the "Reply: " prefix.
        assertEquals("Reply: Welcome", text(main, R.id.et_title));
        type(main, R.id.et_content, "Thank you, see you there.");
        click(main, R.id.btn_save);

        openMessage(main, R.id.btnOutBox, "Reply: Welcome");
        // An out-box message opens titled send_again with its content kept, and saving sends it
        // again.
        assertEquals(main.getString(R.string.send_again), main.getTitle());
        assertEquals("Thank you, see you there.", text(main, R.id.et_content));
        click(main, R.id.btn_save);

        openMessage(main, R.id.btnTrash, "Old note");
        assertEquals("From: Dr. Anna Schmidt", text(main, R.id.tv_from));
        // A trash message is also sent again, to its recipient 4.
        click(main, R.id.btn_save);
        waitTop(main, MessageFragment.class);

        List<String> sent = box(ANNA, "secret1", "out");
        // The reply and its resend both stay in the out box, so the title is counted twice.
        assertEquals(2, Collections.frequency(sent, "Reply: Welcome > 1"));
        assertTrue(sent.contains("Old note > 4"));
    }

    @Test
    public void registerChecksTheFieldsInOrderAndRefusesATakenEmail() throws Exception {
        MainActivity main = startApp(0);
        open(main, "myAccount");
        click(main, R.id.btn_register);
        // Both tables use the same index: each form fills one more field than the one before. For
        // example, form 3 has names and email but no password, which gives
        // error_password_required, and form 4 differs only in the repeated password.
        int[] errors = {R.string.error_firstname_required, R.string.error_surname_required, R.string.error_email_required,
                R.string.error_password_required, R.string.error_repeat_password_not_match};
        String[][] forms = {{"", "", "", "", ""}, {"Dora", "", "", "", ""}, {"Dora", "Dahl", "", "", ""},
                {"Dora", "Dahl", ANNA, "", ""}, {"Dora", "Dahl", ANNA, "pw1", "pw2"}};
        for (int i = 0; i < errors.length; i++) {
            fillRegister(main, forms[i]);
            click(main, R.id.btn_save);
            assertEquals(main.getString(errors[i]), alert());
        }
        // The form is valid but uses Anna's address, so the server refuses it: the screen stays
        // and no account is stored.
        fillRegister(main, "Dora", "Dahl", ANNA, "pw1", "pw1");
        click(main, R.id.btn_save);
        waitAlert(main, R.string.confirm_register_failed);
        assertTrue(main.getTopFragment() instanceof RegisterFragment);
        assertNull(main.getAccountDbAdapter().queryForFirst());

        // left before the refusal comes: the screen gone, nothing is told and nothing fails
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Any exception thrown on this thread while the late refusal is handled is recorded
        // instead of being lost.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        main.getTopFragment().getView().findViewById(R.id.btn_save).performClick();
        main.onBackPressed();
        // Fifty rounds of 20 ms sleep plus idling, about one second, give the refusal time to
        // arrive after the screen has gone.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
        // The previous handler is put back before asserting, so a failed assert cannot leave the
        // capturing handler in place.
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        assertNull(crash[0]);
        assertTrue(main.getTopFragment() instanceof LoginFragment);
    }

    @Test
    public void aWrongPasswordStoresNothing() throws Exception {
        MainActivity main = startApp(0);
        open(main, "myAccount");
        // A wrong password must raise login_failed and leave the login table empty.
        login(main, ANNA, "wrong");
        waitAlert(main, R.string.login_failed);
        assertTrue(main.getTopFragment() instanceof LoginFragment);
        assertNull(main.getLoginDbAdapter().queryForFirst());
    }

    @Test
    public void anExpiredTokenIsRenewedBeforeSavingOrWriting() throws Exception {
        MainActivity main = startApp(0);
        loginAsAnna(main);
        // With the stored and server token both expired, the save still succeeds, so the app must
        // renew the login first.
        expire(main);
        type(main, R.id.et_street, "Ringstr. 2");
        click(main, R.id.btn_save);
        waitAlert(main, R.string.update_account_success);
        assertEquals("Ringstr. 2", serverAccount().get("street").getAsString());

        // The same holds for sending a message after a second expiry.
        expire(main);
        detail(main, new PresenterDetailFragment(), "user_id", 2);
        click(main, R.id.ibMail);
        waitTop(main, AddMessageFragment.class);
        type(main, R.id.et_title, "After expiry");
        type(main, R.id.et_content, "Still arrives.");
        click(main, R.id.btn_save);
        waitTop(main, PresenterDetailFragment.class);
        assertTrue(box(ANNA, "secret1", "out").contains("After expiry > 2"));
    }

    @Test
    public void messageChecksStopSending() throws Exception {
        MainActivity main = startApp(0);
        loginAsAnna(main);
        detail(main, new PresenterDetailFragment(), "user_id", 1);
        click(main, R.id.ibMail);
        // Each row makes exactly one check fail, in the order of errors. "Hi" is too short for a
        // title where "Question" passes, and "Why" is too short for content where "Why not?"
        // passes.
        String[][] forms = {{"", "Some text"}, {"Hi", "Some text"}, {"Question", ""}, {"Question", "Why"}};
        int[] errors = {R.string.confirm_title_is_empty, R.string.confirm_title_minimum_length,
                R.string.confirm_comment_is_empty, R.string.confirm_comment_minimum_length};
        for (int i = 0; i < forms.length; i++) {
            type(main, R.id.et_title, forms[i][0]);
            type(main, R.id.et_content, forms[i][1]);
            click(main, R.id.btn_save);
            assertEquals(main.getString(errors[i]), alert());
        }
        // The title is still "Question" from the last round, so only the content changes here.
        type(main, R.id.et_content, "Why not?");
        // The form now passes every check, so only the lost connection stops it. The screen stays
        // and nothing reaches the server for user 1.
        offline(main, true);
        click(main, R.id.btn_save);
        assertEquals(main.getString(R.string.notConnected), alert());
        assertTrue(main.getTopFragment() instanceof AddMessageFragment);
        assertFalse(box(ANNA, "secret1", "out").contains("Question > 1"));
    }

    private void loginAsAnna(MainActivity main) throws Exception {
        open(main, "myAccount");
        login(main, ANNA, "secret1");
        waitTop(main, MyAccountFragment.class);
    }

    /**
     * Fills and submits without waiting; each caller waits for the screen or alert it expects.
     */
    private static void login(MainActivity main, String email, String password) {
        type(main, R.id.et_email, email);
        type(main, R.id.et_password, password);
        click(main, R.id.btn_save);
    }

    /**
     * values follow the order of ids, so fewer than five values throws
     * ArrayIndexOutOfBoundsException and extra values are ignored; varargs lets a form row or
     * separate strings be passed.
     */
    private static void fillRegister(MainActivity main, String... values) {
        int[] ids = {R.id.et_firstname, R.id.et_surname, R.id.et_email, R.id.et_password, R.id.et_password_confirm};
        for (int i = 0; i < ids.length; i++) {
            type(main, ids[i], values[i]);
        }
    }

    /** Lets the stored login run out, here and on the server. */
    private static void expire(MainActivity main) throws Exception {
        Login login = main.getLoginDbAdapter().queryForFirst();
        // The stored expiry is reached by reflection. One second in the past makes it expired for
        // any check against the current time, and it is saved back so the app reads the old date.
        Field expiry = Login.class.getDeclaredField("expires_at");
        expiry.setAccessible(true);
        expiry.set(login, new Date(System.currentTimeMillis() - 1000));
        main.getLoginDbAdapter().saveOrUpdate(login);
        // The server side is expired too, so the old token fails there as well.
        server.expireTokens();
    }

    /**
     * Puts the id under the key the detail fragment reads, shows it and runs pending work. The
     * returned fragment is the top of the stack, which callers then treat as the detail screen.
     */
    private static BaseFragment detail(MainActivity main, BaseFragment fragment, String key, int id) {
        Bundle args = new Bundle();
        args.putInt(key, id);
        fragment.setArguments(args);
        main.switchFragment(fragment, fragment.getClass().getSimpleName(), true, false);
        idle();
        return main.getTopFragment();
    }

    /** Taps the detail screen's row of the action. */
    private static void tapAction(BaseFragment detail, String action) {
        // The sticky-header list wraps a plain ListView. The row is found by its MenuItem action
        // in the adapter, then tapped at the same index on the wrapped list. A missing action
        // fails the test with its name.
        StickyListHeadersListView list = (StickyListHeadersListView) detail.getView().findViewById(R.id.lvContent);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (action.equals(((MenuItem) list.getAdapter().getItem(i)).getAction())) {
                tap(list.getWrappedList(), i);
                return;
            }
        }
        throw new AssertionError("no row " + action);
    }

    private void writeComment(MainActivity main, BaseFragment detail, String comment) throws Exception {
        tapAction(detail, "writeComment");
        // Tapping writeComment shows a dialog first; its negative button is what leads on to the
        // comment form here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        waitTop(main, AddCommentFragment.class);
        type(main, R.id.et_comment_content, comment);
        click(main, R.id.btn_save_comment);
        waitTop(main, detail.getClass());
    }

    /**
     * Each row is built by the adapter with no recycled view, so titles are read for every row,
     * including those off screen.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** Shows the box and taps the message; returns the texts of the box's list. */
    private static List<String> openMessage(MainActivity main, int boxButton, final String title) throws Exception {
        waitTop(main, MessageFragment.class);
        click(main, boxButton);
        final ListView list = (ListView) main.findViewById(R.id.lv_my_comments);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && titles(list).contains(title);
            }
        });
        List<String> texts = texts(list);
        tap(list, titles(list).indexOf(title));
        return texts;
    }

    /**
     * Calls the layout's private listener directly, so a refresh runs without simulating a swipe;
     * the support library field name "mListener" must exist, or getDeclaredField throws.
     */
    private static void refresh(BaseFragment fragment) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.mSwipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle();
    }

    /**
     * Both the fragment type and a created view are required, since callers look up views on it
     * right after.
     */
    private static void waitTop(final MainActivity main, final Class<? extends Fragment> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(main.getTopFragment()) && main.getTopFragment().getView() != null;
            }
        });
    }

    /**
     * alert() gives null while no dialog shows, and equals(null) is false, so polling continues
     * until the exact message appears.
     */
    private static void waitAlert(final MainActivity main, final int message) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.getString(message).equals(alert());
            }
        });
    }

    /** The message of the alert on screen, or null. */
    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Assumes the avatar holds a BitmapDrawable; any other drawable throws ClassCastException.
     */
    private static Bitmap avatar(MainActivity main) {
        View view = main.getTopFragment().getView().findViewById(R.id.iv_avatar);
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /**
     * Encodes a blank ARGB bitmap of the given size as PNG bytes, giving real image data for the
     * content resolver.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Reads the account the tests treat as Anna's straight from the server, bypassing the app's
     * local copy.
     */
    private static JsonObject serverAccount() {
        return MEventsAPI.getService().getUser(3, 1, 15).toBlocking().first();
    }

    /** The messages of the user's box on the server, as "title > recipient id". */
    private static List<String> box(String email, String password, String box) {
        JsonObject login = MEventsAPI.getService().login(email, password).toBlocking().first();
        List<String> messages = new ArrayList<String>();
        for (JsonElement e : MEventsAPI.getService().getMessages(login.get("user_id").getAsInt(),
                login.get("access_token").getAsString(), box).toBlocking().first()) {
            JsonObject m = e.getAsJsonObject();
            messages.add(m.get("title").getAsString() + " > " + m.getAsJsonObject("to").get("id").getAsInt());
        }
        return messages;
    }
}
