package de.evvenix.apps.mevents.dkk2016.fragment.myapp;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;

/**
 * A list that pulling its refresh layout fills again and whose rows open on a tap.
 */
abstract class RefreshListFragment extends BaseFragment {

    /**
     * Fills the list again and ends the refresh.
     */
    public abstract void reload();

    /**
     * Opens the tapped row's item.
     */
    abstract void open(Object item);

    /**
     * Makes the pull reload and a tap open the row, then fills the list.
     */
    void showList(SwipeRefreshLayout refreshLayout, ListView listView) {
        refreshLayout.setColorSchemeResources(R.color.main, R.color.green, R.color.blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(parent.getItemAtPosition(position));
            }
        });
        reload();
    }
}
