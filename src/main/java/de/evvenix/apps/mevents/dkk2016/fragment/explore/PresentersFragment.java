/*
 * Lists every user from the user table by full name, with a search field, and opens the tapped
 * user's detail. The adapter starts with the full query result and narrows it as the search text
 * changes. A tap reads the user from the filtered adapter and hands it to Screens.openDetail, the
 * same entry point the resource lists and PresenterDetailFragment use for their items.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.Screens;
import de.evvenix.apps.mevents.dkk2016.model.server.User;

import roboguice.inject.InjectView;

/**
 * Lists the chairs and authors by name, filtered by the search field; tapping one opens
 * PresenterDetailFragment.
 */
public class PresentersFragment extends BaseFragment {

    public static final String TAG = PresentersFragment.class.getSimpleName();

    @InjectView(R.id.etSearch)
    EditText etSearch;
    @InjectView(R.id.lvEposter)
    ListView lvEposter;

    private ListItemAdapter<User> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_presenters, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.presenters));

        // All users are loaded at once. The search filter works in memory on this list and never
        // queries again.
        adapter = new ListItemAdapter<User>(getActivity(), getUserDbAdapter().queryForAll()) {
            @Override
            protected String getTitle(User user) {
                return user.getFullName();
            }
        };
        lvEposter.setAdapter(adapter);
        // Only text changes filter the list, so it starts unfiltered.
        adapter.filterBy(etSearch);

        lvEposter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The User object itself is passed; Screens.openDetail chooses the screen from
                // what it is given.
                Screens.openDetail(PresentersFragment.this, adapter.getItem(position));
            }
        });
    }
}
