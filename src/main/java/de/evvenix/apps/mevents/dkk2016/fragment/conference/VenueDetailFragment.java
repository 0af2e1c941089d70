/*
 * Shows venue information in a WebView. When the "venue" argument holds a menu item that has a
 * German translation stored under its title, that HTML is rendered directly; otherwise the page at
 * "venue_path" is loaded. JavaScript and DOM storage are enabled for either source, and the layout
 * follows the activity's congress mode.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.conference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.database.server.TranslationsDbAdapter;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.model.server.Translations;
import de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem;

import java.io.Serializable;

import roboguice.inject.InjectView;

public class VenueDetailFragment extends BaseFragment {

    public static final String TAG = VenueDetailFragment.class.getSimpleName();

    private TranslationsDbAdapter translationsDbAdapter;

    @InjectView(R.id.webview)
    WebView venueWebView;

    MenuItem venueInfo;
    int congressMode;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        congressMode = ((MainActivity) this.getBaseActivity()).getCongressMode();
        return inflater.inflate(congressMode == 1 ? R.layout.layout_webview_industry : R.layout.layout_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        translationsDbAdapter = this.getTranslationsDBAdapter();
        Translations translation = null;
        String venueUrl = "";
        Bundle args = getArguments();
        if (args != null) {
            Serializable venue = args.getSerializable("venue");
            if (venue != null) {
                venueInfo = (MenuItem) venue;
                setTitle(venueInfo.getText());
                // The menu item's title is the translation key, and its text becomes the screen
                // title.
                translation = translationsDbAdapter.getByKey(venueInfo.getTitle(), "de");
            }
            venueUrl = args.getString("venue_path");
        }
        WebSettings webSettings = venueWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8"); // MIT-ZEICHEN!!!
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        venueWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.1.1; A0001 Build/LMY48Y) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.95 Mobile Safari/537.36");
        if (translation != null) {
            // When a translation exists, "venue_path" is read but not used.
            venueWebView.loadData(translation.getValue(), "text/html; charset=utf-8", "UTF-8");
        } else {
            String title = args != null ? args.getString("title") : null;
            // Without a translation, the screen title comes from the "title" argument. It replaces
            // the venue text set above and may be null.
            setTitle(title);
            // A plain WebViewClient makes links and redirects load inside this WebView instead of
            // being handed to another app.
            venueWebView.setWebViewClient(new WebViewClient());
            venueWebView.loadUrl(venueUrl);
        }
    }
}
