/*
 * Lists the floors of one type and opens the plan of the tapped floor. The floor type comes from
 * the arguments, and it picks both the title and the database query. The floors are wrapped in a
 * ListItemAdapter that titles each row by the floor name and narrows the rows as the search field
 * changes. A tap looks the floor up through the adapter, so it gets the row the user sees, and
 * passes its id as floor_id to InteractiveFloorplanFragment.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.conference;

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
import de.evvenix.apps.mevents.dkk2016.fragment.explore.ListItemAdapter;
import de.evvenix.apps.mevents.dkk2016.model.server.Floor;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;

import roboguice.inject.InjectView;

/**
 * Lists the floors of the floor_type argument ("Scientific" or "Exhibition"), filtered by the
 * search field; tapping a floor opens its plan.
 */
public class FloorsFragment extends BaseFragment {

    public static final String TAG = FloorsFragment.class.getSimpleName();

    @InjectView(R.id.etSearch)
    EditText etSearch;
    @InjectView(R.id.lvFloor)
    ListView lvFloor;

    private ListItemAdapter<Floor> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_floors, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, floorType stays null, so the title falls back to the general floor
        // plan and the query gets null as the type.
        String floorType = getArguments() != null ? getArguments().getString("floor_type") : null;
        // equals is called on the constant, so a null floorType gives the general title rather
        // than an exception.
        setTitle(getString(Constant.EXHIBITION.equals(floorType) ? R.string.floor_plan_exhibitor : R.string.floor_plan));

        adapter = new ListItemAdapter<Floor>(getActivity(), getFloorDbAdapter().queryForAll(null, floorType)) {
            @Override
            protected String getTitle(Floor floor) {
                return floor.getFloor_name();
            }
        };
        lvFloor.setAdapter(adapter);
        // Filtering only starts when the text changes, so every queried floor is shown until the
        // user types.
        adapter.filterBy(etSearch);

        lvFloor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads the adapter's current, filtered list. For example, after a search
                // leaves two floors, position 1 is the second visible floor, not the second
                // queried one.
                Screens.open(FloorsFragment.this, new InteractiveFloorplanFragment(), InteractiveFloorplanFragment.TAG,
                        "floor_id", adapter.getItem(position).getId());
            }
        });
    }
}
