package de.evvenix.apps.mevents.dkk2016.fragment.explore;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.Screens;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;

/**
 * The common part of the lists of one resource type: the titles, filtered by a search field, and
 * a tap opening the resource.
 */
abstract class ResourceListFragment extends BaseFragment {

    private ListItemAdapter<Resource> adapter;

    /**
     * Lists the resources of the type (Constant.ResourceTypeID) in the list view, filtered by the
     * search field.
     */
    void showResources(int resourceTypeId, EditText searchField, ListView listView) {
        adapter = new ListItemAdapter<Resource>(getActivity(), getResourceDbAdapter().getListByResourceTypeID(resourceTypeId)) {
            @Override
            protected String getTitle(Resource resource) {
                return resource.getTitle();
            }
        };
        listView.setAdapter(adapter);
        adapter.filterBy(searchField);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(adapter.getItem(position));
            }
        });
    }

    /**
     * Opens the resource in PresentationDetailFragment.
     */
    void open(Resource resource) {
        Screens.openDetail(this, resource);
    }
}
