/*
 * Shows the English welcome text from the translations table in a WebView. When no entry exists,
 * it falls back to the welcome.html asset bundled with the app. The layout and the translation key
 * both depend on the activity's congress mode, and the banner is always hidden.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.conference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.database.server.TranslationsDbAdapter;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.model.server.Translations;

import roboguice.inject.InjectView;

public class WelcomeTextFragment extends BaseFragment {

    public static final String TAG = WelcomeTextFragment.class.getSimpleName();

    private TranslationsDbAdapter translationsDbAdapter;
    int congressMode;
    @InjectView(R.id.webView)
    WebView welcomeWebView;

    @InjectView(R.id.iv_banner_welcome)
    ImageView iv_banner_welcome;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        congressMode = ((MainActivity) this.getBaseActivity()).getCongressMode();
        return inflater.inflate(congressMode == 1 ? R.layout.fragment_welcome_text_industry : R.layout.fragment_welcome_text, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.welcome));
        translationsDbAdapter = this.getTranslationsDBAdapter();

        Translations trans = null;
        congressMode = ((MainActivity) this.getBaseActivity()).getCongressMode();
        // Mode 0 reads the general welcome key and any other mode reads the industry key, while
        // the layout uses the industry variant only for mode 1.
        if(congressMode == 0)
            trans = translationsDbAdapter.getByKey("app.welcome.text", "en");
        else
            trans = translationsDbAdapter.getByKey("app.welcome.industry", "en");
        iv_banner_welcome.setVisibility(View.GONE);
        welcomeWebView.getSettings().setDefaultTextEncodingName("utf-8");

        if (trans != null) {
            // The stored value is rendered as HTML markup itself, not loaded as a URL, with the
            // charset taken from the MIME type.
            welcomeWebView.loadData(trans.getValue(), "text/html; charset=utf-8", null);
        } else {
            welcomeWebView.loadUrl("file:///android_asset/welcome.html");
        }
    }
}
