/*
 * Fetches the event data from the server on an IO thread. It imports the data only when the
 * server's timestamp differs from the stored one, and stores the new timestamp after a successful
 * import. The outcome is handled on the main thread, where proceed opens the event chooser, or, in
 * SYNC_ONLY mode, just finishes. When no import has ever succeeded, the splash stays open with a
 * not-connected status.
 */
package de.evvenix.apps.mevents.dkk2016.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.database.server.EventDataImporter;
import de.evvenix.apps.mevents.dkk2016.networking.MEventsAPI;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;
import de.evvenix.apps.mevents.dkk2016.utils.Utils;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Brings the event data of the server into the database, then opens the event chooser. Started
 * with SYNC_ONLY it only syncs and finishes.
 */
public class SplashActivity extends RoboActivity {
    /**
     * Boolean intent extra. When true, the activity syncs and finishes without opening the
     * chooser, as MainActivity uses it on return.
     */
    public static final String SYNC_ONLY = "syncOnly";
    /**
     * The event id passed to the server request.
     */
    public static final int EVENT_ID = 15;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    @InjectView(R.id.tvStatus)
    TextView tvStatus;

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        preferences = getSharedPreferences(Constant.PREFS_NAME, MODE_PRIVATE);
        // Offline, no request is made; proceed still continues when data from an earlier sync is
        // stored.
        if (!Utils.isConnectingToInternet(this)) {
            proceed(R.string.notConnected);
            return;
        }
        tvStatus.setText(R.string.sync_loading);
        // subscribeOn moves both the request and the import in map onto an IO thread; observeOn
        // delivers the result and any error on the main thread, where the views are touched.
        MEventsAPI.getService().getEventData(EVENT_ID)
                .map(new Func1<JsonObject, Boolean>() {
                    @Override
                    public Boolean call(JsonObject data) {
                        String timestamp = data.get("timestamp").getAsString();
                        // An unchanged timestamp means the stored data is current, so the import
                        // is skipped and false is returned.
                        if (timestamp.equals(preferences.getString(Constant.PREF_DB_TIMESTAMP, null))) {
                            return false;
                        }
                        if (!EventDataImporter.importEventData(SplashActivity.this, data)) {
                            // Throwing turns a failed import into the error callback, and so into
                            // the sync_failed status.
                            throw new IllegalStateException("the event data could not be imported");
                        }
                        // The timestamp is written only after a successful import, so a failed
                        // import is tried again on the next sync.
                        preferences.edit().putString(Constant.PREF_DB_TIMESTAMP, timestamp).commit();
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean updated) {
                        // Whether data was imported or already current, the outcome is handled the
                        // same way.
                        proceed(R.string.sync_done);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        proceed(R.string.sync_failed);
                    }
                });
    }

    /**
     * Goes on with the data there is; without any, the status says why and the splash stays.
     */
    private void proceed(int status) {
        progressBar.setVisibility(View.GONE);
        // No stored timestamp means no import has ever succeeded, so there is no data to show. The
        // status is replaced by notConnected and the activity does not finish.
        if (preferences.getString(Constant.PREF_DB_TIMESTAMP, null) == null) {
            tvStatus.setText(R.string.notConnected);
            return;
        }
        tvStatus.setText(status);
        if (!getIntent().getBooleanExtra(SYNC_ONLY, false)) {
            startActivity(new Intent(this, MenuHomeActivity.class));
        }
        finish();
    }
}
