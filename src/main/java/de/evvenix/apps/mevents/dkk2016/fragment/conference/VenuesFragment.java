/*
 * Shows the venue pages passed in the venueList argument as a plain list, titled by each item's
 * text, with no search field. A tap puts the chosen MenuItem into a new Bundle under venue and
 * switches to VenueDetailFragment. The list is read from the arguments and used as it is; no
 * database query is made.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.conference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.ListItemAdapter;
import de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Lists the venue pages of the venueList argument by their text; tapping one opens it in
 * VenueDetailFragment.
 */
public class VenuesFragment extends BaseFragment {

    public static final String TAG = VenuesFragment.class.getSimpleName();

    @InjectView(R.id.listView)
    ListView listView;

    private ListItemAdapter<MenuItem> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_venues, container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.general_information));

        // getSerializable yields null when the key is absent, and so does a missing Bundle. The
        // cast is unchecked, so the stored value must really be a list of MenuItem, or rows fail
        // later when getTitle reads them.
        List<MenuItem> venues = getArguments() != null ? (List<MenuItem>) getArguments().getSerializable("venueList") : null;
        // The empty list is needed because ListItemAdapter copies the items into a new ArrayList,
        // and that copy throws on null.
        adapter = new ListItemAdapter<MenuItem>(getActivity(), venues != null ? venues : new ArrayList<MenuItem>()) {
            @Override
            protected String getTitle(MenuItem item) {
                return item.getText();
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                // The tapped item goes into the arguments as a Serializable under venue, which is
                // the key VenueDetailFragment is given.
                args.putSerializable("venue", adapter.getItem(position));
                VenueDetailFragment fragment = new VenueDetailFragment();
                fragment.setArguments(args);
                switchFragment(fragment, VenueDetailFragment.TAG, true, false);
            }
        });
    }
}
