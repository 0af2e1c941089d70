/*
 * Base fragment that gives subclasses the hosting activity's database adapters, a timed image
 * banner rotation, browser links, storage paths, title and drawer helpers, and a statistics call.
 * onCreate stores the hosting activity in mContext, and the adapter getters, getBaseActivity and
 * sendPiwikCall all depend on it. The banner runnable and onDestroyView share bannerHandler: the
 * runnable reposts itself there, and onDestroyView clears every pending post. A banner click sends
 * the statistics call first and then opens the banner's url in a browser.
 */
package de.evvenix.apps.mevents.dkk2016.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.activity.BaseActivity;
import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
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
import de.evvenix.apps.mevents.dkk2016.model.Statistic;
import de.evvenix.apps.mevents.dkk2016.utils.Utils;
import de.evvenix.apps.mevents.dkk2016.viewmodel.BannerInfo;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import roboguice.fragment.RoboFragment;
import roboguice.util.Strings;

/**
 * Subclasses reach shared data and navigation through these helpers. Most helpers cast the host to
 * MainActivity, so they need that activity and an attached fragment.
 */
public class BaseFragment extends RoboFragment {
    public static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Null until onCreate runs, and then the activity this fragment was created in.
     */
    public Context mContext;
    private String mTitle;
    /**
     * Only stored and returned here; nothing in this class invokes it.
     */
    private OnDisplay onDisplay;

    boolean pause=false;

    /** Runs the banner rotation until the view is destroyed. */
    private final Handler bannerHandler = new Handler();

    /**
     * Every adapter getter forwards to the hosting BaseActivity, so the activity owns the adapters
     * and fragments share them. The getters need onCreate to have run and the host to be a
     * BaseActivity, because getBaseActivity returns null otherwise.
     */
    public LoginDbAdapter getLoginDbAdapter() {
        return getBaseActivity().getLoginDbAdapter();
    }


    public AccountDbAdapter getAccountDbAdapter() {
        return getBaseActivity().getAccountDbAdapter();
    }


    public PersonalProgrammDbAdapter getPersonalProgrammDbAdapter() {
        return getBaseActivity().getPersonalProgrammDbAdapter();
    }

    public BoothDbAdapter getBoothDbAdapter() {
        return getBaseActivity().getBoothDbAdapter();
    }

    public ContactDbAdapter getContactDbAdapter() {
        return getBaseActivity().getContactDbAdapter();
    }

    public ExhibitorDbAdapter getExhibitorDbAdapter() {
        return getBaseActivity().getExhibitorDbAdapter();
    }

    public ExhibitorMappingDbAdapter getExhibitorMappingDbAdapter() {
        return getBaseActivity().getExhibitorMappingDbAdapter();
    }

    public FloorDbAdapter getFloorDbAdapter() {
        return getBaseActivity().getFloorDbAdapter();
    }

    public RoomDbAdapter getRoomDbAdapter() {
        return getBaseActivity().getRoomDbAdapter();
    }

    public UserDbAdapter getUserDbAdapter() {
        return getBaseActivity().getUserDbAdapter();
    }

    public ResourceDbAdapter getResourceDbAdapter() {
        return getBaseActivity().getResourceDbAdapter();
    }

    public TranslationsDbAdapter getTranslationsDBAdapter() {
        return getBaseActivity().getTranslationsDBAdapter();
    }

    public SessionDbAdapter getSessionDbAdapter() {
        return getBaseActivity().getSessionDbAdapter();
    }

    public ContentSessionTypeDbAdapter getContentSessionTypeDbAdapter() {
        return getBaseActivity().getContentSessionTypeDbAdapter();
    }

    public ContentSessionGroupDbAdapter getContentSessionGroupDbAdapter() {
        return getBaseActivity().getContentSessionGroupDbAdapter();
    }

    public PersonalCommentDbAdapter getPersonalCommentDbAdapter() {
        return getBaseActivity().getPersonalCommentDbAdapter();
    }

    public StatisticDbAdapter getStatisticDbAdapter() {
        return getBaseActivity().getStatisticDbAdapter();
    }

    public ExhibitorGroupDbAdapter getExhibitorGroupDbAdapter() {
        return getBaseActivity().getExhibitorGroupDbAdapter();
    }






    /**
     * The instanceof test is also false when mContext is null, so this returns null before
     * onCreate as well as for other hosts.
     */
    public BaseActivity getBaseActivity() {
        return (mContext instanceof BaseActivity) ? (BaseActivity) mContext : null;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the first banner after a fixed 2000 ms, then advances every delay milliseconds. For
     * three banners the index runs 0, 1, 2, 0. With a null or empty list, run does nothing and
     * does not repost, so no rotation starts. Each call posts its own runnable to the shared
     * handler.
     */
    protected void rotatingImageBanner(final ImageView imageView, final List<BannerInfo> bannerInfoList, final int delay){

        final Handler handler = bannerHandler;

        Runnable runnable = new Runnable() {

            List<BannerInfo> bannerInfoList;
            int currentIndex = 0;
            BannerInfo currentBannerInfo;

            // An anonymous class has no constructor, so init stores the list and returns this,
            // letting the construction chain straight into the posted runnable.
            public Runnable init(List<BannerInfo> bannerInfos) {
                this.bannerInfoList = bannerInfos;
                return this;
            }
            @Override
            public void run() {
                if (!CollectionUtils.isEmpty(bannerInfoList)) {
                    currentBannerInfo = bannerInfoList.get(currentIndex);
                    // A resourceId of 0 or less leaves the previous image in place, but the click
                    // listener below is still replaced.
                    if(currentBannerInfo.resourceId > 0) imageView.setImageResource(currentBannerInfo.resourceId);
                    // The listener reads the currentBannerInfo field when the click happens, so it
                    // uses the banner set by the latest run.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendPiwikCall(currentBannerInfo);
                            if(!Strings.isEmpty(currentBannerInfo.url)) {
                                showWebView(currentBannerInfo.url);
                            }
                        }
                    });
                    currentIndex++;
                    // The modulo wraps the index back to the start: with size 3, index 2 becomes 3
                    // and then 0.
                    currentIndex = currentIndex % bannerInfoList.size();
                    Log.d("Bannerindex", "" + currentIndex);

                    // The runnable reschedules itself every delay milliseconds, until the view is
                    // destroyed.
                    handler.postDelayed(this, delay);
                }
            }

        }.init(bannerInfoList);

        // This first delay is fixed and does not depend on the delay argument.
        handler.postDelayed(runnable, 2000);
    }

    public void showWebView(String url) {
        if (!Strings.isEmpty(url)) {
            ((MainActivity) getBaseActivity()).hideSplash = true;
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any adapter getter or sendPiwikCall, because they all go through
        // getBaseActivity.
        mContext = getActivity();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback, so the banner runnable cannot run against a
        // destroyed view.
        bannerHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Delegates to MainActivity. When the fragment is detached, getActivity is null and the call
     * does nothing.
     */
    public <T extends BaseFragment> void switchFragment(T fragment, String tag,
                                                        boolean addToBackStack, boolean clearBackStack) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null)
            activity.switchFragment(fragment, tag, addToBackStack, clearBackStack);

    }

    /**
     * As in switchFragment, a detached fragment skips the call.
     */
    public void closeMenuDrawer() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null)
            activity.getDrawer().closeDrawers();
    }

    public String getImagesBasePath() {
        return getAvailableStoragePath() + "/images";
    }

    /**
     * Chooses external storage while it is mounted, and otherwise the app's internal files
     * directory.
     */
    protected String getAvailableStoragePath() {
        String path;
        if (isExternalStorage()) {
            path = getExternalStoragePath();
        } else {
            path = getInternalStoragePath();
        }
        return path;
    }

    public String getExternalStoragePath() {
        String path = null;
        if (isExternalStorage()) {
            // Builds the app-specific folder under external storage from the package name. When
            // external storage is not mounted, this returns null.
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getActivity().getPackageName() + "/files";
        }
        return path;
    }

    public String getInternalStoragePath() {
        return getActivity().getFilesDir().getAbsolutePath();
    }

    public boolean isExternalStorage() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * Unlike switchFragment, this has no null check, so it needs an attached MainActivity.
     */
    public void setTitle(String title) {
        MainActivity activity = (MainActivity) getActivity();
        activity.setTitle(title);
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public OnDisplay getOnDisplay() {
        return onDisplay;
    }

    public void setOnDisplay(OnDisplay onDisplay) {
        this.onDisplay = onDisplay;
    }

    /**
     * Builds a new dialog on each call and does not show it; the caller shows and dismisses it.
     */
    public ProgressDialog getLoadingProgress() {
        ProgressDialog progress;
        progress = new ProgressDialog(getActivity());
        progress.setMessage(getString(R.string.loading));
        return progress;
    }

    public void closeKeyBoard() {
        // Without a focused view there is no window token to pass, so the keyboard is left alone.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The activity builds the statistics url from the format "Banner %s" and the banner's
     * product_event. If that url is empty, nothing happens. Online, it is requested with GET;
     * offline, it is stored as a Statistic row. The surrounding catch swallows every exception,
     * including one from a null host.
     */
    public void sendPiwikCall(BannerInfo bannerInfo) {
        try {
            // Call url
            String urlString = getBaseActivity().getStatisticUrl("Banner %s", bannerInfo.product_event);
            if (!Strings.isEmpty(urlString)) {

                if (Utils.isConnectingToInternet(getBaseActivity())) {

                    // Each call builds a new Volley queue, stopped once answered. The response is
                    // only logged, and errors are ignored.
                    RequestQueue queue = Volley.newRequestQueue(this.getBaseActivity());
                    StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, urlString,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("statistic url", urlString);
                                    queue.stop();
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // No error action
                                    queue.stop();
                                }
                            });
                    queue.add(stringRequest);

                } else {
                    // Offline: store the call for later
                    Statistic dbStatistic = new Statistic();
                    dbStatistic.setUrl(urlString);
                    // saveOrUpdate keeps the url in the statistic table instead of sending it.
                    getStatisticDbAdapter().saveOrUpdate(dbStatistic);
                }
            }
        } catch (Exception e) {
            // If any error occurs, no exception is thrown and app doesn't crash
        }
    }

    /**
     * Callback type for the onDisplay field.
     */
    public interface OnDisplay {
        void onDisplay();
    }

}
