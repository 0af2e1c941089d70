/*
 * Lists rooms with the number of sessions in each, read from SessionDbAdapter.getRooms. In
 * congressMode 0 the ids of session types matching "%INDUS%" are gathered into notTypeList first.
 * That list is passed to getRooms, which receives null in any other mode. Tapping a room opens
 * ProgrammeFilterFragment for that room id, without header, titled with the room name. Rows reuse
 * the group row layout with its colour marker hidden.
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
import de.evvenix.apps.mevents.dkk2016.model.server.Room;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import roboguice.inject.InjectView;

public class ProgrammeByRoomFragment extends BaseFragment {
    public static final String TAG = ProgrammeByRoomFragment.class.getSimpleName();

    @InjectView(R.id.listView)
    private ListView listView;
    private RoomListAdapter adapter;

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
        // The cast requires the host activity to be MainActivity.
        congressMode = ((MainActivity)getBaseActivity()).getCongressMode();
        setTitle(getString(R.string.by_room));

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
        adapter = new RoomListAdapter(getActivity(), R.id.tv_title, dbAdapter.getRooms(notTypeList));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes viewMode 0, room_id, noHeader true and the room title to the filter
                // screen.
                Room room = adapter.getItem(position);
                ProgrammeFilterFragment programmeFilterFragment = new ProgrammeFilterFragment();
                Bundle args = new Bundle();
                args.putInt("viewMode", 0);
                args.putInt("room_id", room.getId());
                args.putBoolean("noHeader", true);
                args.putString("title", room.getTitle());
                programmeFilterFragment.setArguments(args);
                switchFragment(programmeFilterFragment, ProgrammeFilterFragment.TAG, true, false);
            }
        });
    }

    /**
     * Renders Room rows from its own items list. setResources swaps that list and redraws.
     */
    class RoomListAdapter extends ArrayAdapter<Room>{

        private List<Room> items;
        private LayoutInflater inflator;
        class ViewHolder {
            TextView tv_name;
            View v_color;
        }


        public RoomListAdapter(Context context, int resource, List<Room> rooms) {
            super(context, resource, rooms);
            items = rooms;
            inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public void setResources(List<Room> rooms) {
            items = rooms;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Room getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is the room's database id, not its position.
            return getItem(i).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {

                holder = new ViewHolder();
                convertView = inflator.inflate(R.layout.row_program_type, parent, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
                holder.v_color = convertView.findViewById(R.id.v_color);
                // The marker is hidden once at inflation. Rows are reused only when they carry
                // this ViewHolder, so every row bound here keeps it hidden.
                holder.v_color.setVisibility(View.INVISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            Room item = items.get(position);
            if (item != null) {
                // A room titled "Hall A" with 7 sessions shows as "Hall A (7)".
                holder.tv_name.setText(String.format("%s (%s)", item.getTitle(), String.valueOf(item.getSessionTotal())));

            }

            return convertView;
        }
    }
}
