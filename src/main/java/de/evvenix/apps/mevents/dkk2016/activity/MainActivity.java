/*
 * Hosts the drawer menu and a content frame, and swaps fragments in that frame through
 * switchFragment. It keeps the mode it was started with, 0 for congress and 1 for industry, for
 * the fragments to read. On return from the background it starts SplashActivity in sync-only mode,
 * unless hideSplash was set. While it exists, it shows each DISPLAY_MESSAGE_ACTION broadcast as a
 * dialog.
 */
package de.evvenix.apps.mevents.dkk2016.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.LeftMenuFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.conference.WelcomeTextFragment;
import de.evvenix.apps.mevents.dkk2016.push.CommonUtilities;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;

/**
 * The main screen: the drawer menu (LeftMenuFragment) beside a content frame that shows one
 * fragment at a time, in the congress (0) or industry (1) mode it was started with.
 */
public class MainActivity extends BaseActivity {

    /**
     * Set when the app itself leaves for a browser, the calendar or the schedule, so that coming
     * back does not show the splash again.
     */
    public boolean hideSplash;

    /**
     * Taken from the intent extra, with 0 (congress) when the extra is missing.
     */
    private int congressMode;
    private DrawerLayout drawer;

    /**
     * Shows the message extra of the broadcast in a dialog with a single OK button; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(R.string.app_name)
                    .setMessage(intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE))
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        congressMode = getIntent().getIntExtra(Constant.ExtraKey.CONGRESS_MODE, 0);
        setContentView(R.layout.activity_main);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Only on first creation: after a recreation the FragmentManager has already restored both
        // fragments, and replacing them would discard the restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.left_drawer, new LeftMenuFragment(), LeftMenuFragment.TAG)
                    .replace(R.id.content_frame, new WelcomeTextFragment(), WelcomeTextFragment.TAG)
                    .commit();
        }
        registerReceiver(messageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Must match the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back from being stopped. The sync-only splash
        // updates the data and finishes itself, which returns the user to this screen.
        if (!hideSplash) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra(SplashActivity.SYNC_ONLY, true);
            startActivity(intent);
        }
        // Reset on every return, so only the next trip away that sets the flag again skips the
        // sync.
        hideSplash = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home (up) button opens the drawer instead of navigating up.
            drawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it go back.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    public int getCongressMode() {
        return congressMode;
    }

    public DrawerLayout getDrawer() {
        return drawer;
    }

    public BaseFragment getTopFragment() {
        // The frame must hold a BaseFragment, or this cast throws; the result is null while the
        // frame is empty.
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public void switchFragment(BaseFragment fragment, String tag, boolean addToBackStack, boolean clearBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (clearBackStack) {
            // A null name with INCLUSIVE pops every back stack entry at once, so the new fragment
            // becomes the root. For example, clearBackStack true with addToBackStack false leaves
            // back with nothing to pop, and it leaves the activity.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, tag);
        if (addToBackStack) {
            // The tag doubles as the back stack entry name, so back restores the fragment this one
            // replaced.
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }
}
