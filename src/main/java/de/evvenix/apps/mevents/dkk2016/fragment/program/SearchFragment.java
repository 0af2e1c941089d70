/*
 * Shows a search field in the action bar and lists the sessions, presentations and presenters
 * whose text contains the typed word. Each change or submit of the query calls search, which reads
 * the three lists from the database adapters, keeps the matches and puts a new adapter on the list
 * view. A tap hands the row's object to Screens.openDetail. The keyword field is shared by search
 * and the menu code. After the view is rebuilt, onViewCreated runs the last search again and
 * onPrepareOptionsMenu puts the last word back into the new field.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.Screens;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.ListItemAdapter;
import de.evvenix.apps.mevents.dkk2016.model.server.ProgrammeItem;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
import de.evvenix.apps.mevents.dkk2016.model.server.User;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;
import de.evvenix.apps.mevents.dkk2016.utils.Searchable;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

/**
 * Searches the sessions, presentations and presenters for the word typed in the action bar's
 * search field. A tap on a result opens its detail screen.
 */
public class SearchFragment extends BaseFragment {
    public static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Id of the search menu item; onPrepareOptionsMenu looks it up so that it adds the item only
     * once.
     */
    private static final int MENU_SEARCH = 1;

    /**
     * Filled by RoboGuice injection, so it can be used only once super.onViewCreated has run.
     */
    @InjectView(R.id.listView)
    private ListView listView;

    /** The last searched word, shown again when the user comes back to this screen. */
    private String keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.search));
        // Without this call onPrepareOptionsMenu is never called and no search field appears.
        setHasOptionsMenu(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Screens.openDetail(SearchFragment.this, parent.getItemAtPosition(position));
            }
        });
        // Null only before the first search. An empty string still runs search, which then shows
        // an empty list.
        if (keyword != null)
            search(keyword);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu can be prepared several times; adding the item again would put a second search
        // field in the bar.
        if (menu.findItem(MENU_SEARCH) != null)
            return;
        // The old word is copied first because expanding the field and setting its text can fire
        // onQueryTextChange, which calls search and overwrites keyword before the word is put
        // back.
        String lastKeyword = keyword;
        // Uses the action bar's themed context so the field is styled like the bar it sits in.
        final SearchView searchView = new SearchView(getActivity().getActionBar().getThemedContext());
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                // Hides the keyboard after a submit; search has already shown the results.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Leaving the screen collapses the field, which clears it after this fragment is gone.
                if (isAdded())
                    search(newText);
                return true;
            }
        });
        MenuItem item = menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, R.string.search);
        // ALWAYS together with COLLAPSE_ACTION_VIEW keeps the field in the bar as a collapsible
        // view, which expandActionView then opens at once.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        item.setActionView(searchView);
        item.expandActionView();
        // Passing false fills the field without submitting; the text change alone fires
        // onQueryTextChange, which runs the search.
        if (lastKeyword != null)
            searchView.setQuery(lastKeyword, false);
    }

    /**
     * Shows and returns the sessions, presentations and presenters matching the keyword, in that
     * order. An empty keyword finds nothing.
     */
    public List<Object> search(String keyword) {
        // Stored even when null or blank, so the screen later restores exactly what was typed.
        this.keyword = keyword;
        List<Object> results = new ArrayList<>();
        // Strings.isEmpty covers null and "", and the trim check rejects spaces only; for "   "
        // nothing is queried and the list is cleared.
        if (!Strings.isEmpty(keyword) && !keyword.trim().isEmpty()) {
            // Surrounding spaces are dropped, so " heart " is searched as "heart"; the matching
            // itself is done by each item's isSearchingMatch.
            String word = keyword.trim();
            addMatches(results, getSessionDbAdapter().queryForAll(), word);
            addMatches(results, getResourceDbAdapter().getListByResourceTypeID(Constant.ResourceTypeID.PRESENTATION), word);
            addMatches(results, getUserDbAdapter().queryForAll(), word);
        }
        // Each call sets a new adapter, so every keystroke replaces the whole list.
        listView.setAdapter(new ListItemAdapter<Object>(getActivity(), results) {
            @Override
            protected String getTitle(Object item) {
                // Sessions and resources both extend ProgrammeItem; anything else in results came
                // from the user adapter and is cast to User.
                if (item instanceof ProgrammeItem)
                    return ((ProgrammeItem) item).getTitle();
                return ((User) item).getFullName();
            }

            @Override
            protected String getDescription(Object item) {
                if (item instanceof Session)
                    return getString(R.string.session);
                if (item instanceof Resource)
                    return getString(R.string.presentation);
                return getString(R.string.presenter);
            }
        });
        return results;
    }

    /**
     * Appends the items that match, in the order the list gives them, after whatever results
     * already holds.
     */
    private static void addMatches(List<Object> results, List<? extends Searchable> items, String keyword) {
        for (Searchable item : items) {
            if (item.isSearchingMatch(keyword))
                results.add(item);
        }
    }
}
