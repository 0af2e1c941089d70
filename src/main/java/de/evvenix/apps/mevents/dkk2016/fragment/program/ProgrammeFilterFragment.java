/*
 * Lists conference sessions under sticky, collapsible headers, one header per group returned by
 * the session query, and opens a session's detail screen on tap. onViewCreated reads the fragment
 * arguments and fills include and exclude id lists for rooms, types and groups. It passes these
 * lists to SessionDbAdapter.getListGroupByRoom, either for a time window around now (viewMode 4)
 * or for the given room, type, group or day (viewMode 0). getData flattens the resulting map into
 * MenuItems tied to their MenuItemGroup, and SessionListAdapter uses that group for each row's
 * header text and header id. The options menu offers a search, and turning the device to landscape
 * while this fragment is on top starts ProgramScheduleActivity.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.program;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.activity.ProgramScheduleActivity;
import de.evvenix.apps.mevents.dkk2016.database.server.ContentSessionTypeDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.RoomDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.SessionDbAdapter;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.model.server.ContentSessionGroup;
import de.evvenix.apps.mevents.dkk2016.model.server.ContentSessionType;
import de.evvenix.apps.mevents.dkk2016.model.server.Room;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;
import de.evvenix.apps.mevents.dkk2016.utils.DateTimeUtility;
import de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItemGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.roboguice.shaded.goole.common.base.Function;
import org.roboguice.shaded.goole.common.collect.Iterables;
import org.roboguice.shaded.goole.common.collect.Lists;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ProgrammeFilterFragment extends BaseFragment {

    public final static String TAG = ProgrammeFilterFragment.class.getSimpleName();

    @InjectView(R.id.listView)
    private ExpandableStickyListHeadersListView listView;

    @InjectView(R.id.tv_hint_rotate)
    private TextView tv_hint_rotate;

    /**
     * Same adapter type as typeDbAdapter; getView uses this field to fill in a session's type when
     * it was not loaded with the session.
     */
    ContentSessionTypeDbAdapter contentSessionTypeDbAdapter;

    private SessionListAdapter adapter;

    SessionDbAdapter dbAdapter;
    /**
     * The filter and not-in lists are recreated empty in every onViewCreated and only filled by
     * the argument handling there. They are passed to the query as include and exclude lists by
     * id.
     */
    ArrayList<Integer> filterRooms;
    ArrayList<Integer> filterTypes;
    ArrayList<Integer> filterGroups;
    ArrayList<Integer> notInRooms;
    ArrayList<Integer> notTypes;
    ArrayList<Integer> notInGroups;
    Date filterDay;
    /**
     * Query result keyed by Room or String; getData turns each key into a header text.
     */
    Map<Object, List<Session>> results;

    int filterTypeID;
    int filterGroupID;
    int filterRoomID;

    String title;

    /**
     * Last argument to getListGroupByRoom: 1 when no filter argument was given, 0 as soon as any
     * room, type, group or day filter applies.
     */
    int sortMode;

    /**
     * From the "noHeader" argument; when true every group is built without a header and renders as
     * row_empty_section.
     */
    boolean noHeader;
    /**
     * From the "no_rotate" argument; when true the rotate hint is hidden and
     * onConfigurationChanged does not open the schedule screen.
     */
    boolean noRotate;

    int viewMode;
    int congressMode;


    private RoomDbAdapter roomDbAdapter;
    private ContentSessionTypeDbAdapter typeDbAdapter;

    private Date fromDate;
    private Date toDate;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_programme_filter, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Clearing first drops items the activity or other fragments added, so this screen shows
        // only its search action.
        menu.clear();

        // Item id Constant.SEARCH must match the case in onOptionsItemSelected.
        MenuItem menuItemSearch = menu.add(Menu.NONE, Constant.SEARCH, Menu.NONE, R.string.search);
        menuItemSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItemSearch.setIcon(R.drawable.nav_search_white);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case Constant.SEARCH:
                search();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        congressMode = ((MainActivity) getBaseActivity()).getCongressMode();

        // Lets the device rotate freely again, which is what allows the landscape change handled
        // in onConfigurationChanged.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Without this call Android never invokes onPrepareOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);

        dbAdapter = getSessionDbAdapter();
        typeDbAdapter = getContentSessionTypeDbAdapter();
        roomDbAdapter = getRoomDbAdapter();
        contentSessionTypeDbAdapter = getContentSessionTypeDbAdapter();

        filterRooms = new ArrayList<>();
        filterTypes = new ArrayList<>();
        filterGroups = new ArrayList<>();
        notInRooms = new ArrayList<>();
        notTypes = new ArrayList<>();
        notInGroups = new ArrayList<>();

        if (congressMode == 0) {
            List<ContentSessionType> l = getContentSessionTypeDbAdapter().queryForAll("%INDUS%");
            if (CollectionUtils.isNotEmpty(l)) {
                for (ContentSessionType t : l) {
                    notTypes.add(t.getId());
                }
            }
        }

        Bundle args = getArguments();

        // Only viewMode 4 and 0 run a query below; for any other value results is not assigned
        // here, and if it is null getData returns an empty list.
        viewMode = args.getInt("viewMode", 0);
        noHeader = args.getBoolean("noHeader", false);
        noRotate = args.getBoolean("no_rotate");

        if (noRotate)
            tv_hint_rotate.setVisibility(View.GONE);

        title = args.getString("title", "");
        if (!Strings.isEmpty(title))
            setTitle(title);

        // A missing or empty "day" leaves filterDay untouched; a parse failure is swallowed, so a
        // bad string behaves like no day filter.
        String filterDayString = args.getString("day");
        try {
            if (!Strings.isEmpty(filterDayString))
                filterDay = DateTimeUtility.parseDate(filterDayString);
        } catch (Exception e) {

        }

        // getInt returns 0 for absent keys, and each id is only applied when it is greater than 0,
        // so 0 means "no filter".
        filterTypeID = args.getInt("typeID");
        filterGroupID = args.getInt("groupID");
        filterRoomID = args.getInt("room_id");

        // Live view: leaves out types and rooms returned for "Poster" and limits the query to a
        // window from the start of the current hour to three hours later.
        if (viewMode == 4) {

            List<ContentSessionType> l = typeDbAdapter.queryForAll("Poster");
            if (CollectionUtils.isNotEmpty(l)) {
                List<Integer> notTypeIDs = Lists.newArrayList(Iterables.transform(l, new Function<ContentSessionType, Integer>() {
                    @Nullable
                    @Override
                    public Integer apply(@Nullable ContentSessionType contentSessionType) {
                        return contentSessionType.getId();
                    }
                }));
                notTypes.addAll(notTypeIDs);
            }

            List<Room> r = roomDbAdapter.queryForAll("Poster");
            if (CollectionUtils.isNotEmpty(r)) {
                List<Integer> notInRoomIds = Lists.newArrayList(Iterables.transform(r, new Function<Room, Integer>() {
                    @Nullable
                    @Override
                    public Integer apply(@Nullable Room room) {
                        return room.getId();
                    }
                }));
                notInRooms.addAll(notInRoomIds);
            }

            Calendar calendar;

            // Adding 0 hours leaves the time as is; the set calls truncate it, e.g. 14:25:40
            // becomes 14:00:00.000.
            calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            fromDate = calendar.getTime();

            calendar = Calendar.getInstance();
            // Three hours are added before the minutes are pinned, so at 14:25 the end is
            // 17:59:59.000, covering four full clock hours.
            calendar.add(Calendar.HOUR, 3);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 0);
            toDate = calendar.getTime();

            results = dbAdapter.getListGroupByRoom(filterRooms, notInRooms, filterTypes, notTypes, filterGroups, notInGroups, filterDay, fromDate, toDate, 1);

        } else if (viewMode == 0) {

            // With no filter argument the query runs with sortMode 1; any filter present below
            // switches it to 0.
            sortMode = 1;

            if (filterRoomID > 0) {
                sortMode = 0;

                filterRooms.add(filterRoomID);

                // Each title lookup runs only while getTitle() is empty, so a non-empty "title"
                // argument wins; otherwise the checks run in the order room, type, group, day.
                if (Strings.isEmpty(getTitle())) {
                    Room room = getRoomDbAdapter().queryForId(filterRoomID);
                    setTitle(room.getTitle());
                }
            }
            if (filterTypeID > 0) {
                sortMode = 0;

                filterTypes.add(filterTypeID);

                if (Strings.isEmpty(getTitle())) {
                    ContentSessionType type = getContentSessionTypeDbAdapter().queryForId(filterTypeID);
                    setTitle(type.getName());
                }

            }
            if (filterGroupID > 0) {
                sortMode = 0;

                filterGroups.add(filterGroupID);

                if (Strings.isEmpty(getTitle())) {
                    ContentSessionGroup group = getContentSessionGroupDbAdapter().queryForId(filterGroupID);
                    setTitle(group.getName());
                }
            }

            if (filterDay != null) {
                sortMode = 0;

                // Poster ausschließen
                List<ContentSessionType> l = getContentSessionTypeDbAdapter().queryForAll("ePoster");
                if (CollectionUtils.isNotEmpty(l)) {
                    for (ContentSessionType t : l) {
                        notTypes.add(t.getId());
                    }
                }

                if (Strings.isEmpty(getTitle()))
                    setTitle(DateTimeUtility.formatFullDate(filterDay, getResources().getConfiguration().locale));
            }

            // No time window here: fromDate and toDate are passed as null, and filterDay, which
            // may also be null, narrows to one day.
            results = dbAdapter.getListGroupByRoom(filterRooms, notInRooms, filterTypes, notTypes, filterGroups, notInGroups, filterDay, null, null, sortMode);

        }

        // menuItems is final so the click listener below can capture it; the listener reads rows
        // through adapter.getItem, which returns the same objects.
        final ArrayList<de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem> menuItems = getData(results);

        adapter = new SessionListAdapter(getActivity(), menuItems);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions map straight into the adapter's flat list; sticky headers are not
                // counted as items.
                de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem menuItem = (de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem) adapter.getItem(position);

                // Any exception while building or switching to the detail fragment is swallowed,
                // so a bad row simply does nothing on tap.
                try {
                    ContentSessionDetailFragment detailFragment = new ContentSessionDetailFragment();

                    Session session = (Session) menuItem.object;

                    Bundle bundle = new Bundle();
                    bundle.putInt("session_id", session.getId());

                    detailFragment.setArguments(bundle);

                    switchFragment(detailFragment, ContentSessionDetailFragment.TAG, true, false);

                } catch (Exception e) {

                }

            }
        });

        listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

                // headerId is the group's hashCode from getHeaderId, so collapsing hides every row
                // of that one group.
                if (listView.isHeaderCollapsed(headerId)) {
                    listView.expand(headerId);
                } else {
                    listView.collapse(headerId);
                }

            }
        });

    }

    /**
     * Builds one MenuItemGroup per map entry and one MenuItem per session, in the map's iteration
     * order. Rows of a group are appended consecutively, which keeps each group contiguous for the
     * sticky header list. The header text is the room title for a Room key, the string itself for
     * a String key, and empty for any other key. A null map yields an empty list; an entry with an
     * empty session list adds a group that no row refers to.
     */
    private ArrayList<de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem> getData(Map<Object, List<Session>> groupedSessions) {
        ArrayList<de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem> menuItems;

        if (groupedSessions == null)
            menuItems = new ArrayList<>();
        else {
            menuItems = new ArrayList<>();

            for (Map.Entry<Object, List<Session>> e : groupedSessions.entrySet()) {

                Object o = e.getKey();
                String header = "";

                if (o instanceof Room) {
                    Room room = (Room) o;
                    header = room.getTitle();
                } else if (o instanceof String)
                    header = o.toString();

                MenuItemGroup menuItemGroup = new MenuItemGroup();
                menuItemGroup.text = header;
                // When noHeader is set, getHeaderView inflates row_empty_section for these rows
                // instead of a titled header.
                menuItemGroup.setHasHeader(!noHeader);

                for (Session session : e.getValue()) {
                    de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem menuItem = new de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem();
                    menuItem.object = session;
                    // The adapter later reads this group back via getMenuItemGroup for header text
                    // and header id.
                    menuItemGroup.addMenuItem(menuItem);

                    menuItems.add(menuItem);
                }

            }

        }

        return menuItems;
    }

    /**
     * Serves the flat MenuItem list produced by getData as session rows, plus one header per
     * MenuItemGroup for the sticky headers list.
     */
    public class SessionListAdapter extends BaseAdapter
            implements StickyListHeadersAdapter {

        private final Context mContext;
        private LayoutInflater mInflater;
        private List<de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem> mItems;

        public SessionListAdapter(Context context, List<de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem> menuItems) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mItems = menuItems;
        }


        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position; the click listener takes the session from the item, not
            // from this id.
            return position;
        }


        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {

            de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem menuItem = mItems.get(position);
            MenuItemGroup group = menuItem.getMenuItemGroup();

            View view;

            if (!group.isHasHeader())
                view = mInflater.inflate(
                        R.layout.row_empty_section, parent, false);
            else {
                HeaderViewHolder holder;

                // Header views are reused whenever they carry any tag; a new one picks the
                // industry layout when congressMode is 1.
                if (convertView == null || convertView.getTag() == null) {
                    holder = new HeaderViewHolder();

                    int layout = (congressMode == 1) ? R.layout.row_exhibitor_section_industry : R.layout.row_exhibitor_section;
                    convertView = mInflater.inflate(layout, parent, false);

                    holder.text = (TextView) convertView.findViewById(R.id.tvTitle);
                    convertView.setTag(holder);
                } else
                    holder = (HeaderViewHolder) convertView.getTag();

                holder.text.setText(group.getText());

                view = convertView;
            }

            return view;
        }


        @Override
        public long getHeaderId(int position) {
            de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem menuItem = mItems.get(position);
            MenuItemGroup group = menuItem.getMenuItemGroup();
            // All rows of one group return the same value, which is how the list knows where a
            // header starts and which rows collapse together.
            return group.hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem menuItem = mItems.get(position);

            Session session = (Session) menuItem.object;
            // Loads the session's type on first bind when only its id is known and stores it on
            // the session, so later binds of the same session skip the query.
            if (session.getContentSessionType() == null && session.getContentsessiontype_id() != null)
                session.setContentSessionType(contentSessionTypeDbAdapter.queryForId(session.getContentsessiontype_id()));


            SessionViewHolder holder;

            // Reuse requires a SessionViewHolder tag; otherwise a fresh row_content_session is
            // inflated.
            if (convertView == null || (convertView.getTag() == null || !(convertView.getTag() instanceof SessionViewHolder))) {
                holder = new SessionViewHolder();
                convertView = mInflater.inflate(R.layout.row_content_session, parent, false);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.v_color = convertView.findViewById(R.id.v_color);

                // The industry text colour is set only when a row is inflated; rows are reused
                // only within this adapter, so in mode 1 every row keeps it.
                if (congressMode == 1)
                    holder.tv_title.setTextColor(getResources().getColor(R.color.main_industry));

                convertView.setTag(holder);

            } else
                holder = (SessionViewHolder) convertView.getTag();

            holder.tv_title.setText(session.getTitle());

            String time = DateTimeUtility.PrintStartTime(session.getStarts_at(), session.getEnds_at());
            // The room is appended only when both parts are non-empty, e.g. a time text T and room
            // R give "T, R"; an empty time text shows nothing even if a room exists.
            if (!Strings.isEmpty(time) && !Strings.isEmpty(session.getRoomName()))
                time += ", " + session.getRoomName();

            holder.tv_time.setText(time);

            if (session.getContentSessionType() != null) {
                // 0 is fully transparent, so a type with an empty or unreadable colour shows no
                // strip; a parse failure falls back to it.
                int backgroundcolor = 0;
                if (session.getContentSessionType() != null) {
                    String color = session.getContentSessionType().getColor();
                    if (!Strings.isEmpty(color))
                        try {
                            backgroundcolor = Color.parseColor(color);
                        } catch (Exception e) {
                        }

                }
                holder.v_color.setBackgroundColor(backgroundcolor);
                holder.v_color.invalidate();
            } else {
                // A reused row may still show the colour of another session's type.
                holder.v_color.setBackgroundResource(R.color.main);
            }

            return convertView;
        }

        class HeaderViewHolder {
            TextView text;
        }

        class SessionViewHolder {
            TextView tv_title;
            TextView tv_time;
            View v_color;
        }

    }

    /**
     * Opens SearchFragment with the same switchFragment call and flags as the row click.
     */
    void search() {
        SearchFragment fragment = new SearchFragment();
        switchFragment(fragment, SearchFragment.TAG, true, false);
    }


    /**
     * Android calls this only when the activity itself handles configuration changes. Reading the
     * orientation from getResources() here reflects the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!noRotate) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                MainActivity activity = (MainActivity) getActivity();
                BaseFragment top = activity.getTopFragment();

                // Only the fragment currently on top reacts, so instances further back in the
                // fragment stack do not also launch the schedule.
                if (top == this) {
                    activity.hideSplash = true;

                    Intent i = new Intent(getActivity(), ProgramScheduleActivity.class);
                    Bundle bundle = new Bundle();
                    // congressMode is forwarded so the schedule screen shows the same mode.
                    bundle.putInt("congressMode", congressMode);
                    i.putExtras(bundle);
                    // SINGLE_TOP with REORDER_TO_FRONT brings an existing ProgramScheduleActivity
                    // in the task to the front instead of stacking a second one.
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getActivity().startActivity(i);
                }

            }
        }
    }

}
