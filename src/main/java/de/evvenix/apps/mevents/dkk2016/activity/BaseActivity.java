/*
 * Builds one database adapter per table when the activity is created and hands them out through
 * getters, so every screen derived from it shares the same set. It also turns a tracking action
 * into a complete tracking URL. getStatisticUrl reads the login table through its own adapter,
 * which is why the adapters must exist before any tracking call is made. The URL also carries the
 * Android release, the app version, the locale and whether a valid login is stored.
 */
package de.evvenix.apps.mevents.dkk2016.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import de.evvenix.apps.mevents.dkk2016.database.AccountDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.LoginDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.PersonalCommentDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.PersonalProgrammDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.StatisticDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.BoothDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.ContactDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.ContentSessionGroupDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.ContentSessionTypeDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.ExhibitorDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.ExhibitorGroupDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.ExhibitorMappingDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.FloorDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.ResourceDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.RoomDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.SessionDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.TranslationsDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.UserDbAdapter;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;
import de.evvenix.apps.mevents.dkk2016.utils.ServiceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import roboguice.activity.RoboFragmentActivity;

/**
 * Holds the Db adapters that the fragments reach through BaseFragment, and builds the tracking
 * calls.
 */
public class BaseActivity extends RoboFragmentActivity {

    /**
     * One adapter per table; each gets its Dao from the application's single DatabaseHelper, so
     * these adapters work on the same database as those of any other activity.
     */
    private LoginDbAdapter loginDbAdapter;
    private AccountDbAdapter accountDbAdapter;
    private PersonalProgrammDbAdapter personalProgrammDbAdapter;
    private PersonalCommentDbAdapter personalCommentDbAdapter;
    private StatisticDbAdapter statisticDbAdapter;
    private BoothDbAdapter boothDbAdapter;
    private ContactDbAdapter contactDbAdapter;
    private ExhibitorDbAdapter exhibitorDbAdapter;
    private ExhibitorGroupDbAdapter exhibitorGroupDbAdapter;
    private ExhibitorMappingDbAdapter exhibitorMappingDbAdapter;
    private FloorDbAdapter floorDbAdapter;
    private RoomDbAdapter roomDbAdapter;
    private UserDbAdapter userDbAdapter;
    private ResourceDbAdapter resourceDbAdapter;
    private TranslationsDbAdapter translationsDbAdapter;
    private SessionDbAdapter sessionDbAdapter;
    private ContentSessionTypeDbAdapter contentSessionTypeDbAdapter;
    private ContentSessionGroupDbAdapter contentSessionGroupDbAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adapters are created before super.onCreate, so fragments restored during
        // super.onCreate, which reach them through BaseFragment, already find them set instead of
        // null.
        loginDbAdapter = new LoginDbAdapter(this);
        accountDbAdapter = new AccountDbAdapter(this);
        personalProgrammDbAdapter = new PersonalProgrammDbAdapter(this);
        personalCommentDbAdapter = new PersonalCommentDbAdapter(this);
        statisticDbAdapter = new StatisticDbAdapter(this);
        boothDbAdapter = new BoothDbAdapter(this);
        contactDbAdapter = new ContactDbAdapter(this);
        exhibitorDbAdapter = new ExhibitorDbAdapter(this);
        exhibitorGroupDbAdapter = new ExhibitorGroupDbAdapter(this);
        exhibitorMappingDbAdapter = new ExhibitorMappingDbAdapter(this);
        floorDbAdapter = new FloorDbAdapter(this);
        roomDbAdapter = new RoomDbAdapter(this);
        userDbAdapter = new UserDbAdapter(this);
        resourceDbAdapter = new ResourceDbAdapter(this);
        translationsDbAdapter = new TranslationsDbAdapter(this);
        sessionDbAdapter = new SessionDbAdapter(this);
        contentSessionTypeDbAdapter = new ContentSessionTypeDbAdapter(this);
        contentSessionGroupDbAdapter = new ContentSessionGroupDbAdapter(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * The tracking URL of an action of Constant.Statistic ("Exhibitor", "Programm" or the
     * "Banner %s" template filled with param), or null for any other action.
     */
    public String getStatisticUrl(String action, String param) {
        // Only the three known actions produce a URL; the name and page URL picked here are the
        // only parts that differ between them.
        String actionName;
        String pageUrl;
        if (Constant.Statistic.action_exhibitor.equals(action)) {
            actionName = action;
            pageUrl = Constant.Statistic.url_exhibitor;
        } else if (Constant.Statistic.action_programm.equals(action)) {
            actionName = action;
            pageUrl = Constant.Statistic.url_programm;
        } else if (Constant.Statistic.action_banner.equals(action)) {
            // For a banner, the action string itself is the "Banner %s" template, so param "12"
            // gives the name "Banner 12" and fills the banner page template the same way.
            actionName = String.format(action, param);
            pageUrl = String.format(Constant.Statistic.url_banner, param);
        } else {
            // Callers must handle null for an unknown action; nothing is built or sent.
            return null;
        }
        // Stays empty when the package lookup fails, so the URL is still built without a version.
        String appVersion = "";
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the version stays empty
        }
        // "yes" only when ServiceHelper accepts the first stored login row; with no row, the
        // result depends on how ServiceHelper treats null.
        String loggedIn = ServiceHelper.isAccessTokenValid(loginDbAdapter.queryForFirst()) ? "yes" : "no";
        // The custom variables keep this order: Android release, app version, default locale (e.g.
        // de_DE), logged-in flag.
        String cvar = String.format(Constant.Statistic.statistic_cvar, Build.VERSION.RELEASE, appVersion,
                Locale.getDefault().toString(), loggedIn);
        try {
            // The base tracking address can be replaced through the mevents.piwik system property;
            // otherwise the constant is used. Every variable part is URL-encoded so that spaces,
            // such as in "Banner 12", and the braces of the custom variables survive the query
            // string.
            return System.getProperty("mevents.piwik", Constant.Statistic.piwik_url)
                    + "?idsite=" + Constant.Statistic.piwik_EVENT_ID + "&rec=1"
                    + "&action_name=" + URLEncoder.encode(actionName, "UTF-8")
                    + "&url=" + URLEncoder.encode(pageUrl, "UTF-8")
                    + "&_cvar=" + URLEncoder.encode(cvar, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this branch is not expected to run; it
            // still returns null like an unknown action.
            return null;
        }
    }

    /**
     * This and the other getters return the adapters made in onCreate; each is null before
     * onCreate has run.
     */
    public LoginDbAdapter getLoginDbAdapter() {
        return loginDbAdapter;
    }

    public AccountDbAdapter getAccountDbAdapter() {
        return accountDbAdapter;
    }

    public PersonalProgrammDbAdapter getPersonalProgrammDbAdapter() {
        return personalProgrammDbAdapter;
    }

    public PersonalCommentDbAdapter getPersonalCommentDbAdapter() {
        return personalCommentDbAdapter;
    }

    public StatisticDbAdapter getStatisticDbAdapter() {
        return statisticDbAdapter;
    }

    public BoothDbAdapter getBoothDbAdapter() {
        return boothDbAdapter;
    }

    public ContactDbAdapter getContactDbAdapter() {
        return contactDbAdapter;
    }

    public ExhibitorDbAdapter getExhibitorDbAdapter() {
        return exhibitorDbAdapter;
    }

    public ExhibitorGroupDbAdapter getExhibitorGroupDbAdapter() {
        return exhibitorGroupDbAdapter;
    }

    public ExhibitorMappingDbAdapter getExhibitorMappingDbAdapter() {
        return exhibitorMappingDbAdapter;
    }

    public FloorDbAdapter getFloorDbAdapter() {
        return floorDbAdapter;
    }

    public RoomDbAdapter getRoomDbAdapter() {
        return roomDbAdapter;
    }

    public UserDbAdapter getUserDbAdapter() {
        return userDbAdapter;
    }

    public ResourceDbAdapter getResourceDbAdapter() {
        return resourceDbAdapter;
    }

    public TranslationsDbAdapter getTranslationsDBAdapter() {
        return translationsDbAdapter;
    }

    public SessionDbAdapter getSessionDbAdapter() {
        return sessionDbAdapter;
    }

    public ContentSessionTypeDbAdapter getContentSessionTypeDbAdapter() {
        return contentSessionTypeDbAdapter;
    }

    public ContentSessionGroupDbAdapter getContentSessionGroupDbAdapter() {
        return contentSessionGroupDbAdapter;
    }
}
