/*
 * Builds the app's left navigation drawer: a flat list of menu entries, each tied to a group that
 * supplies its sticky section header, shown through the inner MenuListAdapter in a
 * StickyListHeadersListView. onCreateView picks the layout from the activity's congress mode,
 * onActivityCreated builds the entries and wires clicks, and onStart rebuilds the venue info list
 * and resends statistic calls that were stored while offline. A tapped entry's action string is
 * resolved by reflection to a public no-argument method of this fragment of the same name. Most of
 * those methods build a fragment, sometimes with arguments, hand it to switchFragment and close
 * the drawer.
 */
package de.evvenix.apps.mevents.dkk2016.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.activity.MenuHomeActivity;
import de.evvenix.apps.mevents.dkk2016.fragment.conference.CommunityStreamFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.conference.FloorsFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.conference.VenueDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.conference.VenuesFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.conference.WelcomeTextFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.AbstractsFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.EPostersFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.ExhibitorsFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.PresentationsFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.PresentersFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.CommentFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.MessageFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.MyAccountFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.PersonalProgramFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.ProgrammeByDateFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.ProgrammeByGroupFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.ProgrammeByRoomFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.ProgrammeByTypeFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.ProgrammeFilterFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.SearchFragment;
import de.evvenix.apps.mevents.dkk2016.model.Statistic;
import de.evvenix.apps.mevents.dkk2016.model.server.Floor;
import de.evvenix.apps.mevents.dkk2016.model.server.Room;
import de.evvenix.apps.mevents.dkk2016.utils.DateTimeUtility;
import de.evvenix.apps.mevents.dkk2016.utils.ImageUtility;
import de.evvenix.apps.mevents.dkk2016.utils.Utils;
import de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem;
import de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItemGroup;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Drawer menu fragment whose action methods double as the menu's command table, so their names
 * must stay in step with the action strings set in onActivityCreated.
 */
public class LeftMenuFragment extends BaseFragment {
    public static final String TAG = LeftMenuFragment.class.getSimpleName();
    @InjectView(R.id.iv_banner_menu)
    private ImageView iv_banner_menu;
    @InjectView(R.id.iv_search)
    private ImageView iv_search;
    @InjectView(R.id.lvContent)
    StickyListHeadersListView lvContent;
    MenuListAdapter adapter;
    /**
     * menuItems is the adapter's backing list in display order; venueList holds the general
     * information pages handed to venue_info.
     */
    ArrayList<MenuItem> menuItems, venueList;

    /**
     * Read from MainActivity in several lifecycle callbacks; the value 1 selects the industry
     * layouts for the drawer, its rows and its section headers.
     */
    int congressMode;

    /**
     * Rebuilds venueList from scratch with seven entries; each title is a key string and each text
     * comes from a string resource, and the two travel together to the venue screens.
     */
    private void setupVenueInfoList() {
        venueList = new ArrayList<MenuItem>();

        MenuItem menuItem = new MenuItem();
        menuItem.title = "app.info.text.open";
        menuItem.text = getString(R.string.open_time);
        venueList.add(menuItem);

        menuItem = new MenuItem();
        menuItem.title = "app.info.text.events";
        menuItem.text = getString(R.string.open_close_event);
        venueList.add(menuItem);

        menuItem = new MenuItem();
        menuItem.title = "app.info.text.cme";
        menuItem.text = getString(R.string.cme);
        venueList.add(menuItem);

        menuItem = new MenuItem();
        menuItem.title = "app.info.text.press";
        menuItem.text = getString(R.string.press);
        venueList.add(menuItem);

        menuItem = new MenuItem();
        menuItem.title = "app.info.text.vm";
        menuItem.text = getString(R.string.vm);
        venueList.add(menuItem);

        menuItem = new MenuItem();
        menuItem.title = "app.info.text.imprint";
        menuItem.text = getString(R.string.imprint);
        venueList.add(menuItem);

        menuItem = new MenuItem();
        menuItem.title = "app.info.text.data";
        menuItem.text = getString(R.string.data);
        venueList.add(menuItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored here because the layout choice is made before onActivityCreated or onStart get to
        // read the mode.
        congressMode = ((MainActivity) getBaseActivity()).getCongressMode();
        return inflater.inflate(congressMode == 1 ? R.layout.fragment_left_menu_industry : R.layout.fragment_left_menu, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read again on every start so the adapter's layout choices follow the activity's current
        // mode.
        congressMode = ((MainActivity) getBaseActivity()).getCongressMode();

        // Run on every start, so venueList always holds the seven entries whenever a menu click
        // reaches venue_info.
        setupVenueInfoList();

        // send offline statistic
        if (Utils.isConnectingToInternet(getBaseActivity())) {
            // Each stored Statistic holds a URL that sendPiwikCall could not send while offline.
            List<Statistic> statisticList = getStatisticDbAdapter().queryForAll();
            // Every stored row is sent, and a fresh RequestQueue is created for each one and
            // stopped once answered.
            if (CollectionUtils.isNotEmpty(statisticList)) {
                for (Statistic statistic : statisticList) {
                    RequestQueue queue = Volley.newRequestQueue(getBaseActivity());
                    StringRequest myReq = new StringRequest(Request.Method.GET, statistic.getUrl(),
                            new Response.Listener<String>() {
                                // The anonymous listener cannot take a constructor argument, so
                                // init stores the row it belongs to and returns the listener
                                // itself for use inline.
                                Statistic mStatistic;

                                private Response.Listener init(Statistic statistic) {
                                    mStatistic = statistic;

                                    return this;
                                }

                                @Override
                                public void onResponse(String response) {
                                    // Only a successful response deletes the row by its id; an
                                    // error leaves it stored, so the call is retried on a later
                                    // start.
                                    if (mStatistic != null) {
                                        getStatisticDbAdapter().deleteById(mStatistic.getId());
                                        Log.d("send offline statistic", mStatistic.getUrl());
                                    }
                                    // Stopping the queue once its single request is answered ends
                                    // the queue that was created for that one request.
                                    queue.stop();
                                }
                            }.init(statistic),
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    queue.stop();
                                }
                            });

                    // Requests run asynchronously, so the loop returns before any row is deleted.
                    queue.add(myReq);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read again here because the exhibition section below depends on it.
        congressMode = ((MainActivity) getBaseActivity()).getCongressMode();
        // Both floor lists decide only whether the matching floor plan entry appears; their
        // contents are not used.
        List<Floor> floorList = getFloorDbAdapter().queryForAll("", "Scientific");
        List<Floor> exhibitionFloors = getFloorDbAdapter().queryForAll("", "Exhibition");

        // Items are added in display order, and each item is also passed to a group; consecutive
        // items of one group share a sticky header.
        menuItems = new ArrayList<MenuItem>();
        MenuItemGroup group;
        MenuItem menuItem;
        group = new MenuItemGroup();
        group.text = getString(R.string.conference);
        // The first group is shown without a title, so getHeaderView inflates an empty section row
        // for it.
        group.hasHeader = false;

        menuItem = new MenuItem();
        menuItem.text = getString(R.string.welcome);
        menuItem.icon = "welcome_news";
        menuItem.action = "home";
        group.addMenuItem(menuItem);
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.text = getString(R.string.general_information);
        menuItem.icon = "eposter";
        menuItem.action = "venue_info";
        group.addMenuItem(menuItem);
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.text = getString(R.string.kongresszeitung);
        menuItem.icon = "welcome_news";
        menuItem.action = "kongress_zeitung";
        group.addMenuItem(menuItem);
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.text = getString(R.string.community_stream);
        menuItem.icon = "conference_info";
        menuItem.action = "community_stream";
        group.addMenuItem(menuItem);
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.text = getString(R.string.news);
        menuItem.icon = "welcome_news";
        menuItem.action = "congressnews";
        group.addMenuItem(menuItem);
        menuItems.add(menuItem);

        // The test is on a constant non-empty string, the same address gotoTED opens, so the TED
        // entry is added every time.
        if (!Strings.isEmpty("http://m-4c.com")) {
            menuItem = new MenuItem();
            menuItem.text = getString(R.string.TED);
            menuItem.icon = "ted";
            menuItem.action = "gotoTED";
            group.addMenuItem(menuItem);
            menuItems.add(menuItem);
        }

        // The plan entry appears only when at least one Scientific floor exists.
        if (CollectionUtils.isNotEmpty(floorList)) {
            menuItem = new MenuItem();
            menuItem.text = getString(R.string.floor_plan);
            menuItem.icon = "floorplan";
            menuItem.action = "floorplan";
            group.addMenuItem(menuItem);
            menuItems.add(menuItem);
        }

        menuItem = new MenuItem();
        menuItem.text = getString(R.string.veranstaltungauswahl);
        menuItem.icon = "changeevent";
        menuItem.action = "menu_home";
        group.addMenuItem(menuItem);
        menuItems.add(menuItem);

        // In congress mode 1 an extra titled exhibition section sits between the first group and
        // the programme section.
        if (congressMode == 1) {
            // additional menu
            group = new MenuItemGroup();
            group.text = getString(R.string.exhibition_menulabel);
            group.hasHeader = true;

            menuItem = new MenuItem();
            menuItem.text = getString(R.string.exhibitor_list);
            menuItem.icon = "exhibition";
            menuItem.action = "exhibitors";
            group.addMenuItem(menuItem);
            menuItems.add(menuItem);

            // The exhibition plan entry needs at least one Exhibition floor, just as the
            // Scientific one does.
            if (CollectionUtils.isNotEmpty(exhibitionFloors)) {
                menuItem = new MenuItem();
                menuItem.text = getString(R.string.floor_plan_exhibitor);
                menuItem.icon = "floorplan";
                menuItem.action = "exhibition_floorplan";
                group.addMenuItem(menuItem);
                menuItems.add(menuItem);
            }

            // exhibitor opentime
            menuItem = new MenuItem();
            menuItem.text = getString(R.string.exhibitor_opentime);
            menuItem.icon = "exhibition";
            menuItem.action = "exhibitor_opentime";
            group.addMenuItem(menuItem);
            menuItems.add(menuItem);
        }

        // From here on each section has a header, so each new group object starts a new sticky
        // header.
        group = new MenuItemGroup();
        group.text = getString(R.string.programme);
        group.hasHeader = true;

        menuItem = new MenuItem();
        menuItem.text = getString(R.string.what_on_now);
        menuItem.icon = "sessions_now";
        menuItem.action = "sessionsNow";
        group.addMenuItem(menuItem);
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.text = getString(R.string.today_programme);
        menuItem.icon = "sessions_today";
        menuItem.action = "sessionsToday";
        group.addMenuItem(menuItem);
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.text = getString(R.string.presenters);
        menuItem.icon = "presenter";
        menuItem.action = "presenter";
        group.addMenuItem(menuItem);
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.text = getString(R.string.session_by_date);
        menuItem.icon = "sessions_by_date";
        menuItem.action = "sessionsByDate";
        group.addMenuItem(menuItem);
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.text = getString(R.string.session_by_type);
        menuItem.icon = "sessions_by_date";
        menuItem.action = "sessionsByType";
        group.addMenuItem(menuItem);
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.text = getString(R.string.by_room);
        menuItem.icon = "sessions_by_type_group";
        menuItem.action = "sessionsByRoom";
        group.addMenuItem(menuItem);
        menuItems.add(menuItem);

        // Last section; the "news" action here opens the Newsfeed stream, while the first
        // section's news entry uses "congressnews".
        group = new MenuItemGroup();
        group.text = getString(R.string.my_app);
        group.hasHeader = true;

        menuItem = new MenuItem();
        menuItem.text = getString(R.string.personal_programme);
        menuItem.icon = "personal_programme";
        menuItem.action = "myProgramme";
        group.addMenuItem(menuItem);
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.text = getString(R.string.my_account);
        menuItem.icon = "conference_info";
        menuItem.action = "myAccount";
        group.addMenuItem(menuItem);
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.text = getString(R.string.messages);
        menuItem.icon = "message";
        menuItem.action = "news";
        group.addMenuItem(menuItem);
        menuItems.add(menuItem);

        menuItem = new MenuItem();
        menuItem.text = getString(R.string.comments);
        menuItem.icon = "discuss";
        menuItem.action = "myComments";
        group.addMenuItem(menuItem);
        menuItems.add(menuItem);


        // The adapter keeps a reference to menuItems, so changes to that list appear only after
        // notifyDataSetChanged.
        adapter = new MenuListAdapter(getActivity(), menuItems);
        lvContent.setAdapter(adapter);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly into menuItems because getItem indexes the same list.
                MenuItem menuItem = (MenuItem) adapter.getItem(position);
                String action = menuItem.getAction();
                if (!Strings.isEmpty(action)) {
                    // actions are public no-arg methods of this fragment, looked up by name
                    try {
                        Method m;
                        // getMethod finds only public methods, inherited ones included, that take
                        // no arguments; a misspelt or renamed action raises NoSuchMethodException,
                        // which is caught below, so the tap does nothing.
                        m = LeftMenuFragment.this.getClass().getMethod(action);
                        m.invoke(LeftMenuFragment.this);
                    } catch (Exception e) {
                        // Any failure, including an exception thrown inside the action, is only
                        // printed and the drawer stays open.
                        e.printStackTrace();
                    }
                }
            }
        });
        // The search icon bypasses the list and calls the same action method directly.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    /*action*/
    public void home() {
        // Every navigation action passes the same two flags to switchFragment and then closes the
        // drawer.
        switchFragment(new WelcomeTextFragment(), WelcomeTextFragment.TAG, true, true);
        closeMenuDrawer();
    }

    /**
     * Both floor plan actions open FloorsFragment; only the floor_type argument, Scientific or
     * Exhibition, tells them apart.
     */
    public void floorplan() {
        FloorsFragment fragment = new FloorsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("floor_type", "Scientific");
        fragment.setArguments(bundle);
        switchFragment(fragment, FloorsFragment.TAG, true, true);
        closeMenuDrawer();
    }

    public void exhibition_floorplan() {
        FloorsFragment fragment = new FloorsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("floor_type", "Exhibition");
        fragment.setArguments(bundle);
        switchFragment(fragment, FloorsFragment.TAG, true, true);
        closeMenuDrawer();
    }

    public void community_stream() {
        switchFragment(new CommunityStreamFragment(), CommunityStreamFragment.TAG, true, true);
        closeMenuDrawer();
    }

    /**
     * congressnews and news reuse CommunityStreamFragment and differ only in the commenttype
     * argument; community_stream passes no arguments.
     */
    public void congressnews() {
        CommunityStreamFragment fragment = new CommunityStreamFragment();
        Bundle bundle = new Bundle();
        bundle.putString("commenttype", "CongressNews");
        fragment.setArguments(bundle);
        switchFragment(fragment, CommunityStreamFragment.TAG, true, true);
        closeMenuDrawer();
    }

    public void news() {
        CommunityStreamFragment fragment = new CommunityStreamFragment();
        Bundle bundle = new Bundle();
        bundle.putString("commenttype", "Newsfeed");
        fragment.setArguments(bundle);
        switchFragment(fragment, CommunityStreamFragment.TAG, true, true);
        closeMenuDrawer();
    }

    /**
     * Opens the TED address inside VenueDetailFragment, passing the path and a title taken from
     * the menu label.
     */
    public void gotoTED() {
        VenueDetailFragment fragment = new VenueDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("venue_path", "http://m-4c.com");
        bundle.putString("title", getString(R.string.TED));
        fragment.setArguments(bundle);
        switchFragment(fragment, VenueDetailFragment.TAG, true, true);
        closeMenuDrawer();
    }

    /**
     * Chooses the screen by list size: empty opens a bare detail page, more than one opens the
     * list, and exactly one opens that entry directly; with the seven entries from
     * setupVenueInfoList the list screen is shown.
     */
    public void venue_info() {
        if(CollectionUtils.isEmpty(venueList)) {
            switchFragment(new VenueDetailFragment(), VenueDetailFragment.TAG, true, true);
        } else if (venueList.size() > 1){
            VenuesFragment fragment = new VenuesFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("venueList", venueList);
            fragment.setArguments(bundle);
            switchFragment(fragment, VenuesFragment.TAG, true, true);
        } else {
            // A single entry skips the list screen and goes straight to its detail page.
            MenuItem item = venueList.get(0);

            VenueDetailFragment fragment = new VenueDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("venue", item);
            fragment.setArguments(bundle);
            switchFragment(fragment, VenueDetailFragment.TAG, true, true);
        }
        closeMenuDrawer();
    }

    /**
     * Builds a one-off MenuItem so the newspaper page reuses the venue detail screen, keyed by its
     * title string.
     */
    public void kongress_zeitung() {
        MenuItem menuItem = new MenuItem();
        menuItem.title = "app.news.text";
        menuItem.text = getString(R.string.kongresszeitung);

        VenueDetailFragment fragment = new VenueDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("venue", menuItem);
        fragment.setArguments(bundle);
        switchFragment(fragment, VenueDetailFragment.TAG, true, true);
        closeMenuDrawer();
    }

    /**
     * Leaves this activity for the event selection screen instead of swapping fragments, so the
     * drawer is not closed here.
     */
    public void menu_home() {
        Intent intent = new Intent(mContext, MenuHomeActivity.class);
        startActivity(intent);
        // Finishing the host activity keeps it from staying behind the selection screen on the
        // back stack.
        getBaseActivity().finish();
    }

    /**
     * Both programme filters open ProgrammeFilterFragment; this one passes viewMode 4 and a title,
     * the today variant passes viewMode 0 and a day.
     */
    public void sessionsNow() {
        ProgrammeFilterFragment fragment = new ProgrammeFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("viewMode", 4);
        bundle.putString("title", getString(R.string.what_on_now));
        fragment.setArguments(bundle);
        switchFragment(fragment, ProgrammeFilterFragment.TAG, true, true);
        closeMenuDrawer();
    }

    public void sessionsToday() {
        Date today = new Date();
        ProgrammeFilterFragment fragment = new ProgrammeFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("viewMode", 0);
        // The day is the device's current date, formatted by DateTimeUtility for the filter.
        bundle.putString("day", DateTimeUtility.formatDate(today));
        bundle.putString("title", getString(R.string.today_programme));
        fragment.setArguments(bundle);
        switchFragment(fragment, ProgrammeFilterFragment.TAG, true, true);
        closeMenuDrawer();
    }

    /**
     * The browse actions from here on open their list fragment with no arguments.
     */
    public void sessionsByDate() {
        switchFragment(new ProgrammeByDateFragment(), ProgrammeByDateFragment.TAG, true, true);
        closeMenuDrawer();
    }

    public void sessionsByType() {
        switchFragment(new ProgrammeByTypeFragment(), ProgrammeByTypeFragment.TAG, true, true);
        closeMenuDrawer();
    }

    public void sessionsByGroup() {
        switchFragment(new ProgrammeByGroupFragment(), ProgrammeByGroupFragment.TAG, true, true);
        closeMenuDrawer();
    }

    public void sessionsByRoom() {
        switchFragment(new ProgrammeByRoomFragment(), ProgrammeByRoomFragment.TAG, true, true);
        closeMenuDrawer();
    }

    /**
     * The statistic call is made before the screen switch, so each visit to the exhibitor list is
     * counted.
     */
    public void exhibitors() {
        sendPiwikCall();
        switchFragment(new ExhibitorsFragment(), ExhibitorsFragment.TAG, true, true);
        closeMenuDrawer();
    }

    public void eposter() {
        switchFragment(new EPostersFragment(), EPostersFragment.TAG, true, true);
        closeMenuDrawer();
    }

    /**
     * Opens the programme of the first room returned for the Poster Village query, with header and
     * rotation turned off.
     */
    public void eposter1() {
        // When the query returns no room, no screen is opened, but the drawer is still closed.
        List<Room> posterRooms = getRoomDbAdapter().queryForAll("Poster Village");
        if (CollectionUtils.isNotEmpty(posterRooms)) {
            Room room = posterRooms.get(0);

            ProgrammeFilterFragment fragment = new ProgrammeFilterFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("viewMode", 0);
            bundle.putInt("room_id", room.getId());
            bundle.putBoolean("noHeader", true);
            bundle.putString("title", getString(R.string.e_poster_themes));
            bundle.putBoolean("no_rotate", true);
            fragment.setArguments(bundle);
            switchFragment(fragment, ProgrammeFilterFragment.TAG, true, true);
        }
        closeMenuDrawer();
    }

    public void abstracts() {
        switchFragment(new AbstractsFragment(), AbstractsFragment.TAG, true, true);
        closeMenuDrawer();
    }

    public void presentations() {
        switchFragment(new PresentationsFragment(), PresentationsFragment.TAG, true, true);
        closeMenuDrawer();
    }

    public void presenter() {
        switchFragment(new PresentersFragment(), PresentersFragment.TAG, true, true);
        closeMenuDrawer();
    }

    public void myAccount() {
        switchFragment(new MyAccountFragment(), MyAccountFragment.TAG, true, true);
        closeMenuDrawer();
    }

    public void myMessages() {
        switchFragment(new MessageFragment(), MessageFragment.TAG, true, true);
        closeMenuDrawer();
    }

    public void myComments() {
        switchFragment(new CommentFragment(), CommentFragment.TAG, true, true);
        closeMenuDrawer();
    }

    public void myProgramme() {
        switchFragment(new PersonalProgramFragment(), PersonalProgramFragment.TAG, true, true);
        closeMenuDrawer();
    }

    public void search() {
        switchFragment(new SearchFragment(), SearchFragment.TAG, true, true);
        closeMenuDrawer();
    }

    /**
     * Sends the exhibitor statistic URL once when online, or stores it as a Statistic row for
     * onStart to resend later.
     */
    public void sendPiwikCall() {
        try {
            // The URL comes from the host activity; an empty result means nothing is sent or
            // stored.
            String url = getBaseActivity().getStatisticUrl("Exhibitor", null);
            if (Strings.isEmpty(url))
                return;

            // Uses a single-use queue that each listener stops after the one answer, the same
            // scheme as the resend loop in onStart.
            if (Utils.isConnectingToInternet(getBaseActivity())) {
                RequestQueue queue = Volley.newRequestQueue(getBaseActivity());
                StringRequest myReq = new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("statistic url", url);
                                queue.stop();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                queue.stop();
                            }
                        });

                queue.add(myReq);
            } else {
                // offline: keep the call to send it later
                Statistic statistic = new Statistic();
                statistic.setUrl(url);
                getStatisticDbAdapter().saveOrUpdate(statistic);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same pattern as kongress_zeitung: a one-off MenuItem whose title key selects the exhibitor
     * opening times page.
     */
    public void exhibitor_opentime() {
        MenuItem menuItem = new MenuItem();
        menuItem.title = "app.exhibition.text";
        menuItem.text = getString(R.string.exhibitor_opentime);

        VenueDetailFragment fragment = new VenueDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("venue", menuItem);
        fragment.setArguments(bundle);
        switchFragment(fragment, VenueDetailFragment.TAG, true, true);
        closeMenuDrawer();
    }

    /**
     * Inner, non-static adapter, so it reads the fragment's congressMode, activity and resources
     * while binding rows.
     */
    public class MenuListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        private final Context mContext;
        private LayoutInflater mInflater;
        private List<MenuItem> mItems;
        /**
         * Keyed by icon name, so several entries sharing one icon load its drawable once.
         */
        private LinkedHashMap<String, Drawable> cache;

        public MenuListAdapter(Context context, List<MenuItem> items) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mItems = items;
            cache = new LinkedHashMap<String, Drawable>();
        }

        public List<MenuItem> getItems() {
            return mItems;
        }

        /**
         * Swaps the backing list and redraws; the click listener reads items through getItem, so
         * it stays in step.
         */
        public void setItems(List<MenuItem> items) {
            this.mItems = items;
            notifyDataSetChanged();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            View rowView;
            MenuItem menuItem = mItems.get(position);
            MenuItemGroup menuItemGroup = menuItem.getMenuItemGroup();
            // Needs the item's group to be non-null, which holds for every entry built in
            // onActivityCreated because each is added to a group.
            if (!menuItemGroup.isHasHeader()) {
                rowView = mInflater.inflate(R.layout.row_empty_section, parent, false);
            } else {
                // The empty section row gets no tag, so a recycled one fails this test and a
                // proper header is inflated instead.
                if (convertView != null && convertView.getTag() != null) {
                    holder = (HeaderViewHolder) convertView.getTag();
                } else {
                    holder = new HeaderViewHolder();

                    // The header layout follows the congress mode, matching the row and drawer
                    // layouts.
                    int resource = congressMode == 1 ? R.layout.row_menu_section_industry : R.layout.row_menu_section;
                    convertView = mInflater.inflate(resource, parent, false);

                    holder.text = (TextView) convertView.findViewById(R.id.tvTitle);
                    convertView.setTag(holder);
                }

                holder.text.setText(menuItemGroup.getText());
                rowView = convertView;
            }
            return rowView;
        }

        @Override public long getHeaderId(int position) {
            // items of the same group share one header
            MenuItem menuItem = mItems.get(position);
            MenuItemGroup menuItemGroup = menuItem.getMenuItemGroup();
            // The id is the group object's hash, so grouping follows object identity unless
            // MenuItemGroup overrides hashCode; a new group object starts a new header even when
            // its text repeats.
            return menuItemGroup.hashCode();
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
            // The position serves as the id, so ids are stable only while the list is not
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IconViewHolder holder;
            View rowView;
            MenuItem menuItem = mItems.get(position);
            if ("Separator".equalsIgnoreCase(menuItem.getTitle())) {
                rowView = mInflater.inflate(R.layout.row_empty_section, parent, false);
            } else if ("Empty".equalsIgnoreCase(menuItem.getTitle())) {
                rowView = mInflater.inflate(R.layout.row_empty_section, parent, false);
            } else {
                // Blank rows carry no tag, so the instanceof check keeps them from being reused as
                // icon rows.
                if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof IconViewHolder) {
                    holder = (IconViewHolder) convertView.getTag();
                } else {
                    holder = new IconViewHolder();

                    int resource = congressMode == 1 ? R.layout.row_menu_industry : R.layout.row_menu;
                    convertView = mInflater.inflate(resource, parent, false);

                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.iv_chair = (ImageView) convertView.findViewById(R.id.iv_chair);
                    convertView.setTag(holder);
                }

                holder.tv_title.setText(menuItem.getText());

                Drawable drawable = null;
                // An icon name is looked up first in the cache and only loaded through
                // ImageUtility on a miss.
                if (!Strings.isEmpty(menuItem.getIcon())) {
                    drawable = cache.get(menuItem.getIcon());
                    // A failed lookup also stores null, so that icon is looked up again on each
                    // bind.
                    if (drawable == null) {
                        drawable = ImageUtility.getDrawable(getActivity(), menuItem.getIcon());
                        cache.put(menuItem.getIcon(), drawable);
                    }
                }
                // Without an icon, or when the lookup finds none, the blank drawable keeps a
                // recycled row from showing an earlier item's icon.
                if (drawable == null) {
                    drawable = getResources().getDrawable(R.drawable.blank);
                }
                holder.iv_chair.setImageDrawable(drawable);
                rowView = convertView;
            }

            return rowView;
        }

        /**
         * Holds the row's views so a recycled row skips findViewById; the icon view is named
         * iv_chair in the layout.
         */
        class IconViewHolder {
            ImageView iv_chair;
            TextView tv_title;
        }

        class HeaderViewHolder {
            TextView text;
        }
    }
}
