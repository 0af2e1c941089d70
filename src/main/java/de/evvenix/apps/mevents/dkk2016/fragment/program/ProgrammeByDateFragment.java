/*
 * Lists the days of the congress programme with a session count per day, read from
 * SessionDbAdapter.getDays. A list of session type ids is built first: ePoster types, plus types
 * matching "%INDUS%" when the host's congressMode is 0. That list is passed to getDays. Tapping a
 * day opens ProgrammeFilterFragment with that day's date string and a formatted title.
 * DateListAdapter renders each ProgrammDayInfo as its full date followed by the session total.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.program;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.database.server.SessionDbAdapter;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.model.server.ContentSessionType;
import de.evvenix.apps.mevents.dkk2016.utils.DateTimeUtility;
import de.evvenix.apps.mevents.dkk2016.viewmodel.ProgrammDayInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import roboguice.inject.InjectView;

public class ProgrammeByDateFragment extends BaseFragment {
    public static final String TAG = ProgrammeByDateFragment.class.getSimpleName();

    @InjectView(R.id.lv_session)
    private ListView lvSession;

    private DateListAdapter adapter;
    private SessionDbAdapter dbAdapter;

    /**
     * Holds the ePoster type ids and, in congressMode 0, the INDUS ids too. It stays null only
     * when no ePoster type exists and congressMode is not 0, and getDays then receives null.
     */
    ArrayList<Integer> ePosterSessionTypeList;
    int congressMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_date_list, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host activity to be MainActivity. The mode is read first so the
        // branch below can use it.
        congressMode = ((MainActivity)getBaseActivity()).getCongressMode();

        setTitle(getString(R.string.date_list));
        List<ContentSessionType> sessionTypes = getContentSessionTypeDbAdapter().queryForAll("ePoster");
        if(CollectionUtils.isNotEmpty(sessionTypes)) {
            ePosterSessionTypeList = new ArrayList<>();
            for(ContentSessionType sessionType : sessionTypes){
                ePosterSessionTypeList.add(sessionType.getId());
            }
        }
        if(congressMode == 0){
            // Created here when no ePoster types were found, so the INDUS ids have a list to go
            // into.
            if(ePosterSessionTypeList == null){
                ePosterSessionTypeList = new ArrayList<>();
            }
            List<ContentSessionType> sessionIndusTypes = getContentSessionTypeDbAdapter().queryForAll("%INDUS%");
            if(CollectionUtils.isNotEmpty(sessionIndusTypes)) {
                for (ContentSessionType indusType : sessionIndusTypes) {
                    ePosterSessionTypeList.add(indusType.getId());
                }
            }
        }
        dbAdapter = new SessionDbAdapter(getActivity());
        // R.id.tv_title is passed as the resource id, but getView inflates row_item itself, so
        // that value does not choose the row layout.
        adapter = new DateListAdapter(getActivity(), R.id.tv_title, dbAdapter.getDays(ePosterSessionTypeList, null));
        lvSession.setAdapter(adapter);
        lvSession.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The target gets viewMode 0, noHeader true, the day as startDateString and a
                // full-date title in the device locale. The title stays empty if formatting
                // throws.
                ProgrammDayInfo info = adapter.getItem(position);
                ProgrammeFilterFragment programmeFilterFragment = new ProgrammeFilterFragment();
                Bundle args = new Bundle();
                args.putInt("viewMode", 0);
                args.putBoolean("noHeader", true);
                args.putString("day", info.startDateString);
                String title = "";
                try {
                    title = DateTimeUtility.formatFullDate(info.startDate, getResources().getConfiguration().locale);
                }catch (Exception e){}

                args.putString("title", title);

                programmeFilterFragment.setArguments(args);
                switchFragment(programmeFilterFragment, ProgrammeFilterFragment.TAG, true, false);
            }
        });
    }

    /**
     * Keeps its own items list and overrides getCount, getItem and getView to read it.
     * setResources swaps that list and redraws; addResources appends to the list object the
     * adapter was built with.
     */
    class DateListAdapter extends ArrayAdapter<ProgrammDayInfo>{

        private List<ProgrammDayInfo> items;
        private LayoutInflater inflator;
        class ViewHolder {
            TextView tv_name;
        }
        public DateListAdapter(Context context, int resource, List<ProgrammDayInfo> resources) {
            super(context, resource, resources);
            items = resources;
            inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public void setResources(List<ProgrammDayInfo> resources) {
            items = resources;
            notifyDataSetChanged();
        }

        public void addResources(List<ProgrammDayInfo> resources) {
            items.addAll(resources);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ProgrammDayInfo getItem(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int i) {
            // Ids are plain positions, so they shift whenever the list changes.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row is reused only when its tag is this ViewHolder; any other view is
            // replaced by a newly inflated row_item.
            if( convertView==null || convertView.getTag()==null || !(convertView.getTag() instanceof ViewHolder) ) {
                holder = new ViewHolder();
                convertView = inflator.inflate(R.layout.row_item, parent, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProgrammDayInfo item = items.get(position);
            String title = "";
            // A day with 14 sessions shows as its formatted date followed by " (14)". If
            // formatting throws, only " (14)" remains.
            try {
                title = DateTimeUtility.formatFullDate(item.startDate, getResources().getConfiguration().locale);
            }catch (Exception e){}

            if( item!=null ) {
                holder.tv_name.setText(String.format("%s (%s)", title, String.valueOf(item.totalSessions)));
            }
            return convertView;
        }
    }
}
