/*
 * Shared Robolectric setup for the app's UI tests. One EventServer serves the whole JVM; its URLs
 * reach the app through system properties, and it is reset before each test. Helpers drive the
 * main looper, start the app through its splash and chooser screens, run drawer actions by name,
 * toggle the network, and read or capture screens. startApp comes first, and the other helpers
 * work on the MainActivity it returns and on that activity's top fragment. Queued main-thread work
 * runs only inside waitFor, idle or settle.
 */
package de.evvenix.apps.mevents.dkk2016;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.activity.MenuHomeActivity;
import de.evvenix.apps.mevents.dkk2016.activity.SplashActivity;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.LeftMenuFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.EventServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the event server's stand-in once, points the app at it, and runs the app's own start:
 * the sync, the event chooser and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /**
     * Static, so every test class in the same JVM shares the one started server.
     */
    protected static EventServer server;
    /**
     * Holds the network that offline(true) removed, so offline(false) can put it back.
     */
    private static NetworkInfo network;

    @BeforeClass
    public static void startServer() throws Exception {
        // The null check stops later test classes from starting a second server.
        if (server == null) {
            // The "data" system property names a data file for the server; if the property is
            // absent or empty, null is passed.
            String data = System.getProperty("data", "");
            server = EventServer.start(0, data.isEmpty() ? null : new File(data));
            // These properties are set before any activity is built, so app code that reads them
            // sees the server's URLs.
            System.setProperty("mevents.api", server.getApiUrl());
            System.setProperty("mevents.piwik", server.getPiwikUrl());
        }
    }

    /** Each test starts from the server's data file. */
    @Before
    public void resetServer() {
        // Without the reset, comments posted or data changed in one test would appear in the next.
        server.reset();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Queued main-thread work runs before each check; without this, results that
            // background work posts to the main thread would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails the test once the deadline has passed and the condition is still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep gives background threads time to progress before the next pass.
            Thread.sleep(20);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets animations, such as the drawer's, run to their end. */
    protected static void settle() {
        // Advances the main looper's clock by two seconds and runs the delayed tasks that fall due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The splash, then the chooser's button of the mode: the running MainActivity. */
    protected MainActivity startApp(int congressMode) throws Exception {
        // setup() runs create, start and resume; the wait then lasts until the splash has finished
        // itself.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        show("splash", splash);
        // The intent the splash started is used to build MenuHomeActivity, as the system would.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MenuHomeActivity home = Robolectric.buildActivity(MenuHomeActivity.class, next).setup().get();
        show("chooser", home);
        // Mode 1 taps the industry button; any other value taps the congress button.
        home.findViewById(congressMode == 1 ? R.id.btnIndustry : R.id.btnCongress).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        idle();
        return main;
    }

    protected static LeftMenuFragment menu(MainActivity main) {
        // Finds the drawer menu fragment by its tag; a cast failure or null here means the menu is
        // not attached.
        return (LeftMenuFragment) main.getSupportFragmentManager().findFragmentByTag(LeftMenuFragment.TAG);
    }

    /** Runs a menu action as the menu does and returns the fragment then shown. */
    protected static BaseFragment open(MainActivity main, String action) throws Exception {
        LeftMenuFragment menu = menu(main);
        // getMethod finds only public methods, so the action must be a public no-arg method of the
        // menu fragment's class, just like the names in MenuItem.action.
        menu.getClass().getMethod(action).invoke(menu);
        idle();
        return main.getTopFragment();
    }

    /** Takes the network away (offline) or gives back the one taken before. */
    protected static void offline(Context context, boolean offline) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (offline) {
            // The current network is saved only when going offline. If offline(false) is called
            // first, it restores null and the device stays offline.
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(offline ? null : network);
    }

    /** Taps the list's row at the position, as the user does. */
    protected static void tap(AdapterView<?> list, int position) {
        // A fresh row view is built for the position and passed with the position as its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected static void type(MainActivity main, int id, String text) {
        ((EditText) main.getTopFragment().getView().findViewById(id)).setText(text);
    }

    protected static void click(MainActivity main, int id) {
        main.getTopFragment().getView().findViewById(id).performClick();
        idle();
    }

    protected static String text(MainActivity main, int id) {
        return text(main.getTopFragment().getView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of the visible TextViews below the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text add nothing. Buttons and EditTexts are TextViews, so their
        // text is collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            // A WebView adds the data it last loaded; if there is none, it adds its last URL,
            // which is "null" when nothing was loaded.
            texts.add(web.getLastLoadData() != null ? web.getLastLoadData().data : String.valueOf(web.getLastLoadedUrl()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Prints the screen's title and texts and writes its picture to target/screens/NAME.png. */
    public static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // An activity that has not been laid out has zero size, so it gets no picture and only its
        // texts are printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        System.out.println("== " + name + ": " + activity.getTitle());
        for (String text : texts(root)) {
            System.out.println("   " + text);
        }
    }
}
