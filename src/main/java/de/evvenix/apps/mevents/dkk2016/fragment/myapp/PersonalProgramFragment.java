/*
 * Builds the personal programme list from local tables: the entries of the stored account's user
 * are resolved to sessions or resources, both shown as ProgrammeItem with their title and a date
 * and time line. The source type picks the table, "contentsession" compared ignoring case meaning
 * a session and any other type a resource. A tapped item goes to Screens.openDetail, which
 * receives the ProgrammeItem itself.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.myapp;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.fragment.Screens;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.ListItemAdapter;
import de.evvenix.apps.mevents.dkk2016.model.Account;
import de.evvenix.apps.mevents.dkk2016.model.PersonalProgramm;
import de.evvenix.apps.mevents.dkk2016.model.server.ProgrammeItem;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;
import de.evvenix.apps.mevents.dkk2016.utils.DateTimeUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * The sessions and presentations in the user's personal programme, with their times. A tap opens
 * the session or presentation.
 */
public class PersonalProgramFragment extends RefreshListFragment {
    public static final String TAG = PersonalProgramFragment.class.getSimpleName();

    @InjectView(R.id.lvSession)
    private ListView lvSession;
    @InjectView(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_program, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.personal_programme));
        showList(mSwipeRefreshLayout, lvSession);
    }

    /**
     * Reads the user's entries into the list again; an entry whose session or presentation is
     * gone is left out.
     */
    @Override
    public void reload() {
        Account account = getAccountDbAdapter().queryForFirst();
        // Without a stored account, the entries of user id 0 are read.
        int userID = (account == null) ? 0 : account.getId();
        List<ProgrammeItem> items = new ArrayList<>();
        for (PersonalProgramm entry : getPersonalProgrammDbAdapter().getListByUser(userID)) {
            // Session and resource both serve as ProgrammeItem, so one adapter type covers both.
            ProgrammeItem item = Constant.contentsession.equalsIgnoreCase(entry.source_type)
                    ? getSessionDbAdapter().queryForId(entry.source_id)
                    : getResourceDbAdapter().queryForId(entry.source_id);
            // An entry whose item is not stored locally is skipped, so the list can be shorter
            // than the programme.
            if (item != null)
                items.add(item);
        }
        lvSession.setAdapter(new ListItemAdapter<ProgrammeItem>(getActivity(), items) {
            @Override
            protected String getTitle(ProgrammeItem item) {
                return item.getTitle();
            }

            @Override
            protected String getDescription(ProgrammeItem item) {
                return time(item.getStarts_at(), item.getEnds_at());
            }
        });
        // The list is built synchronously, so the spinner stops right after the adapter is set.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private static String time(Date start, Date end) {
        // If either time is missing the description is empty, so PrintStartTime only gets complete
        // pairs.
        if (start == null || end == null)
            return "";
        // The formatted start date, a space, then what PrintStartTime builds from start and end.
        return DateTimeUtility.formatDate(start) + " " + DateTimeUtility.PrintStartTime(start, end);
    }

    @Override
    void open(Object item) {
        Screens.openDetail(this, item);
    }
}
