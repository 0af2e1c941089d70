/*
 * Lists the e-poster resources through ResourceListFragment. Only the type, title, layout and
 * views are supplied here; filtering and the tap come from the shared code. Because open is not
 * overridden, a tap goes to the default Screens.openDetail.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;

import roboguice.inject.InjectView;

/**
 * Lists the e-posters by title, filtered by the search field; tapping one opens it in
 * PresentationDetailFragment.
 */
public class EPostersFragment extends ResourceListFragment {

    public static final String TAG = EPostersFragment.class.getSimpleName();

    @InjectView(R.id.etSearch)
    EditText etSearch;
    @InjectView(R.id.lvEposter)
    ListView lvEposter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eposters, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.eposters));
        // The shared code queries the resources by this type id, so the list shows only resources
        // whose type matches the e-poster constant.
        showResources(Constant.ResourceTypeID.EPOSTER, etSearch, lvEposter);
    }
}
