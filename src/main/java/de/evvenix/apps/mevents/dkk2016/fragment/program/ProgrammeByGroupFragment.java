/*
 * Lists session groups with their session totals and a colour marker, read from
 * SessionDbAdapter.getGroups. In congressMode 0 the ids of session types matching "%INDUS%" are
 * collected into notTypeList first. That list is passed to getGroups, which receives null in any
 * other mode. Tapping a group opens ProgrammeFilterFragment filtered by that group's id, with the
 * group name as title.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.program;

import android.content.Context;
import android.graphics.Color;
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
import de.evvenix.apps.mevents.dkk2016.model.server.ContentSessionGroup;
import de.evvenix.apps.mevents.dkk2016.model.server.ContentSessionType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import roboguice.inject.InjectView;

public class ProgrammeByGroupFragment extends BaseFragment {
    public static final String TAG = ProgrammeByGroupFragment.class.getSimpleName();

    @InjectView(R.id.listView)
    private ListView listView;
    private GroupListAdapter adapter;

    SessionDbAdapter dbAdapter;
    /**
     * Null unless congressMode is 0. In mode 0 it is a list, empty when no INDUS type exists.
     */
    ArrayList<Integer> notTypeList;

    int congressMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_programme_by_date_group_type, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.by_group));
        // The cast requires the host activity to be MainActivity.
        congressMode = ((MainActivity)getBaseActivity()).getCongressMode();
        if(congressMode == 0){
            notTypeList = new ArrayList<>();
            List<ContentSessionType> sessionIndusTypes = getContentSessionTypeDbAdapter().queryForAll("%INDUS%");
            if(CollectionUtils.isNotEmpty(sessionIndusTypes)) {
                for (ContentSessionType sessionIndusType : sessionIndusTypes) {
                    notTypeList.add(sessionIndusType.getId());
                }
            }
        }
        dbAdapter = getSessionDbAdapter();
        // The resource id is ignored for layout, because getView inflates row_program_type itself.
        adapter = new GroupListAdapter(getActivity(), R.id.tv_title, dbAdapter.getGroups(notTypeList));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes viewMode 0, groupID and the group name as title. Unlike the date and room
                // lists, no noHeader flag is set.
                ContentSessionGroup group = adapter.getItem(position);
                ProgrammeFilterFragment programmeFilterFragment = new ProgrammeFilterFragment();
                Bundle args = new Bundle();
                args.putInt("viewMode", 0);
                args.putInt("groupID", group.getId());
                args.putString("title", group.getName());
                programmeFilterFragment.setArguments(args);
                switchFragment(programmeFilterFragment, ProgrammeFilterFragment.TAG, true, false);
            }
        });
    }

    /**
     * Renders ContentSessionGroup rows from its own items list. setResources swaps that list and
     * redraws.
     */
    class GroupListAdapter extends ArrayAdapter<ContentSessionGroup>{

        private List<ContentSessionGroup> items;
        private LayoutInflater inflator;
        class ViewHolder {
            TextView tv_name;
            View v_color;
        }


        public GroupListAdapter(Context context, int resource, List<ContentSessionGroup> groups) {
            super(context, resource, groups);
            items = groups;
            inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public void setResources(List<ContentSessionGroup> groups) {
            items = groups;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ContentSessionGroup getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is the group's database id rather than the position, so it stays stable
            // when the list order changes.
            return getItem(i).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is reused only when its tag is this ViewHolder; otherwise a new
            // row_program_type is inflated and tagged.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {

                holder = new ViewHolder();
                convertView = inflator.inflate(R.layout.row_program_type, parent, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
                holder.v_color = convertView.findViewById(R.id.v_color);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            ContentSessionGroup item = items.get(position);
            if (item != null) {
                // A group named "Surgery" with 5 sessions shows as "Surgery (5)".
                holder.tv_name.setText(String.format("%s (%s)", item.getName(), String.valueOf(item.getSessionTotal())));
            // A missing or malformed color leaves the marker transparent
            int themeColor;
            try {
                themeColor = Color.parseColor(item.getColor());
            } catch (Exception e) {
                themeColor = Color.TRANSPARENT;
            }
            // The colour is set on every bind, so a recycled row never keeps the previous group's
            // marker colour.
            holder.v_color.setBackgroundColor(themeColor);
            holder.v_color.invalidate();
            }

            return convertView;
        }
    }
}
