/*
 * Lists every exhibitor by name, with a search field, and opens the floor plan at the exhibitor's
 * booth. A tap takes the exhibitor from the filtered adapter and loads its booth by booth id. It
 * opens InteractiveFloorplanFragment only when the booth exists and names a floor. The floor id
 * and booth id are both passed as int arguments; otherwise the tap does nothing.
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
import de.evvenix.apps.mevents.dkk2016.fragment.conference.InteractiveFloorplanFragment;
import de.evvenix.apps.mevents.dkk2016.model.server.Booth;
import de.evvenix.apps.mevents.dkk2016.model.server.Exhibitor;

import roboguice.inject.InjectView;

/**
 * Lists the exhibitors by name, filtered by the search field; tapping one opens the floor plan
 * with its booth marked.
 */
public class ExhibitorsFragment extends BaseFragment {

    public static final String TAG = ExhibitorsFragment.class.getSimpleName();

    @InjectView(R.id.etSearch)
    EditText etSearch;
    @InjectView(R.id.lvExhibitor)
    ListView lvExhibitor;

    private ListItemAdapter<Exhibitor> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exhibitors, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.exhibitor_list));

        // The adapter gets the whole table. Filtering then works on this list alone, and there is
        // no later reload.
        adapter = new ListItemAdapter<Exhibitor>(getActivity(), getExhibitorDbAdapter().queryForAll()) {
            @Override
            protected String getTitle(Exhibitor exhibitor) {
                return exhibitor.getName();
            }
        };
        lvExhibitor.setAdapter(adapter);
        // Until the search text changes, every exhibitor is shown.
        adapter.filterBy(etSearch);

        lvExhibitor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An exhibitor without a booth on a floor has no plan to show.
                Booth booth = getBoothDbAdapter().queryForId(adapter.getItem(position).getBooth_id());
                if (booth != null && booth.getFloor_id() != null) {
                    Bundle args = new Bundle();
                    // getFloor_id returns an object type, so it is unboxed here. That is why it
                    // was checked for null on the line before.
                    args.putInt("floor_id", booth.getFloor_id());
                    // booth_id goes along with floor_id, so the plan can mark the exhibitor's
                    // booth on the chosen floor.
                    args.putInt("booth_id", booth.getId());
                    InteractiveFloorplanFragment fragment = new InteractiveFloorplanFragment();
                    fragment.setArguments(args);
                    switchFragment(fragment, InteractiveFloorplanFragment.TAG, true, false);
                }
            }
        });
    }
}
