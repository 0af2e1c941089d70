package de.evvenix.apps.mevents.dkk2016.fragment.myapp;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.ListItemAdapter;
import de.evvenix.apps.mevents.dkk2016.fragment.program.ContentSessionDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.PresentationDetailFragment;
import de.evvenix.apps.mevents.dkk2016.model.Account;
import de.evvenix.apps.mevents.dkk2016.model.PersonalProgramm;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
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
public class PersonalProgramFragment extends BaseFragment {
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

        mSwipeRefreshLayout.setColorSchemeResources(R.color.main, R.color.green, R.color.blue);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        lvSession.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(parent.getItemAtPosition(position));
            }
        });
        reload();
    }

    /**
     * Reads the user's entries into the list again; an entry whose session or presentation is
     * gone is left out.
     */
    public void reload() {
        Account account = getAccountDbAdapter().queryForFirst();
        int userID = (account == null) ? 0 : account.getId();
        List<Object> items = new ArrayList<>();
        for (PersonalProgramm entry : getPersonalProgrammDbAdapter().getListByUser(userID)) {
            Object item = Constant.contentsession.equalsIgnoreCase(entry.source_type)
                    ? getSessionDbAdapter().queryForId(entry.source_id)
                    : getResourceDbAdapter().queryForId(entry.source_id);
            if (item != null)
                items.add(item);
        }
        lvSession.setAdapter(new ListItemAdapter<Object>(getActivity(), items) {
            @Override
            protected String getTitle(Object item) {
                return item instanceof Session ? ((Session) item).getTitle() : ((Resource) item).getTitle();
            }

            @Override
            protected String getDescription(Object item) {
                if (item instanceof Session)
                    return time(((Session) item).getStarts_at(), ((Session) item).getEnds_at());
                return time(((Resource) item).getStarts_at(), ((Resource) item).getEnds_at());
            }
        });
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private static String time(Date start, Date end) {
        if (start == null || end == null)
            return "";
        return DateTimeUtility.formatDate(start) + " " + DateTimeUtility.PrintStartTime(start, end);
    }

    private void open(Object item) {
        Bundle bundle = new Bundle();
        if (item instanceof Session) {
            ContentSessionDetailFragment fragment = new ContentSessionDetailFragment();
            bundle.putInt("session_id", ((Session) item).getId());
            fragment.setArguments(bundle);
            switchFragment(fragment, ContentSessionDetailFragment.TAG, true, false);
        } else {
            PresentationDetailFragment fragment = new PresentationDetailFragment();
            bundle.putInt("presentation_id", ((Resource) item).getId());
            fragment.setArguments(bundle);
            switchFragment(fragment, PresentationDetailFragment.TAG, true, false);
        }
    }
}
