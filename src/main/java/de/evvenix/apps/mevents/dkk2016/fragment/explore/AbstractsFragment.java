/*
 * Lists the abstract resources through ResourceListFragment and changes only where a tap leads.
 * showResources loads the resources of the abstract type, binds the search field and sets the
 * click handler. That handler calls the open override below instead of the shared default. The
 * override passes the resource id under abstract_id, the key AbstractDetailFragment reads.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.fragment.Screens;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;

import roboguice.inject.InjectView;

/**
 * Lists the abstracts by title, filtered by the search field; tapping one shows it in
 * AbstractDetailFragment.
 */
public class AbstractsFragment extends ResourceListFragment {

    public static final String TAG = AbstractsFragment.class.getSimpleName();

    @InjectView(R.id.etSearch)
    EditText etSearch;
    @InjectView(R.id.lvAbstract)
    ListView lvAbstract;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_abstracts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.abstracts));
        // The injected search field and list view are handed over here. The shared adapter and
        // click handler are built on them.
        showResources(Constant.ResourceTypeID.ABSTRACT, etSearch, lvAbstract);
    }

    /**
     * Shows the abstract in AbstractDetailFragment.
     */
    @Override
    void open(Resource resource) {
        // This replaces the default Screens.openDetail route, so an abstract opens its image view
        // instead of the presentation detail.
        Screens.open(this, new AbstractDetailFragment(), AbstractDetailFragment.TAG, "abstract_id", resource.getId());
    }
}
