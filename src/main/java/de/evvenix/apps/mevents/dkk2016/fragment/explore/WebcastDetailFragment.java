/*
 * Shows a presentation's webcast in a WebView. On start it reads the presentation id from the
 * fragment arguments. Online, it asks the server for the resource and loads its player_link;
 * offline, it shows a no-internet label instead. A progress dialog spans the request and is
 * dismissed on success, on a parsing error and on a network failure, and the last two also raise a
 * non-cancelable alert. onPause blanks and pauses the WebView so playback stops when the screen
 * goes away, and onResume resumes it.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.explore;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.networking.MEventsAPI;
import de.evvenix.apps.mevents.dkk2016.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

public class WebcastDetailFragment extends BaseFragment {
    public static final String TAG = WebcastDetailFragment.class.getSimpleName();
    /**
     * Created anew for each request in onStart; the callbacks dismiss whichever instance the field
     * holds when they run.
     */
    ProgressDialog progressDialog;


    @InjectView(R.id.wv_webcast)
    private WebView wv_webcast;
    @InjectView(R.id.tv_no_internet)
    private TextView tv_no_internet;


    /**
     * Read from the "presentation_id" argument on each start; getInt yields 0 when the key is
     * absent.
     */
    int presentationID;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webcast_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();

        setTitle(getString(R.string.webcast));

        // getArguments() must be non-null here, so whoever opens this fragment has to supply an
        // argument bundle.
        presentationID = getArguments().getInt("presentation_id");

        // Offline, no request is made and only the label shows; a later onStart is the only retry.
        if (!Utils.isConnectingToInternet(getActivity())) {
            tv_no_internet.setVisibility(View.VISIBLE);
            wv_webcast.setVisibility(View.GONE);
        } else {
            tv_no_internet.setVisibility(View.GONE);
            wv_webcast.setVisibility(View.VISIBLE);
            wv_webcast.getSettings().setJavaScriptEnabled(true);

            progressDialog = getLoadingProgress();
            progressDialog.show();

            // The callback arrives asynchronously and possibly after the user has left; isAdded
            // guards the load and alertGetWebcastFailed guards the dialog.
            MEventsAPI.getService().getResource(presentationID, new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    try {
                        // Stays empty when player_link is JSON null; then nothing is loaded, but
                        // the dialog still closes. A missing player_link key makes get return
                        // null, so isJsonNull throws and the catch shows the alert.
                        String url = "";
                        if (!jsonObject.get("player_link").isJsonNull()) {
                            url = jsonObject.get("player_link").getAsString();

                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "https://" + url;
                            }
                        }

                        // Once the user has left the screen nothing is loaded.
                        if (!Strings.isEmpty(url) && isAdded()) {

                            wv_webcast.getSettings().setJavaScriptEnabled(true);
                            wv_webcast.getSettings().setLoadWithOverviewMode(true);
                            wv_webcast.getSettings().setUseWideViewPort(true);
                            wv_webcast.getSettings().setPluginState(WebSettings.PluginState.ON);

                            // PDF documents are shown through the Google Docs viewer
                            if(url.contains("pdf")) {
                                // The check matches "pdf" anywhere in the URL, not only as a file
                                // suffix.
                                wv_webcast.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
                            } else {
                                wv_webcast.loadUrl(url);
                            }

                        }

                        progressDialog.dismiss();
                    } catch (Exception ex) {
                        progressDialog.dismiss();
                        alertGetWebcastFailed();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    progressDialog.dismiss();
                    alertGetWebcastFailed();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(wv_webcast != null) {
            // Loading about:blank discards the page so its audio or video stops; the webcast is
            // fetched again only in onStart, not in onResume.
            wv_webcast.loadUrl("about:blank");
            wv_webcast.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(wv_webcast != null)
            wv_webcast.onResume();
    }

    /**
     * The dialog can't be cancelled; only OK closes it. Nothing shows once the screen is left.
     */
    private void alertGetWebcastFailed() {
        if (!isAdded())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.getWebcastFailed)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }
}
