/*
 * Shows one presentation as a list with sticky, collapsible section headers: a title row, its
 * authors, the parent session and room, action rows, and comments fetched from the server. onStart
 * reads the presentation id from the fragment arguments and loads the presentation, authors,
 * session, session type and room from the local database adapters. It then builds a flat list of
 * view-model menu items, each attached to a MenuItemGroup, and DetailsListAdapter picks a row
 * layout from the group and item title strings. A tapped row that has an action string calls the
 * public fragment method of that name by reflection. Comments are paged in on pull-to-refresh and
 * when a scroll stops at the end of the list, and are deduplicated by id. Actions that need a
 * login first re-authenticate with the stored account when the access token is no longer valid.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.program;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.database.server.ContentSessionTypeDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.ResourceDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.RoomDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.SessionDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.UserDbAdapter;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.conference.InteractiveFloorplanFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.conference.VenueDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.AbstractDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.PresenterDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.explore.WebcastDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.AddCommentFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.AddMessageFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.LoginFragment;
import de.evvenix.apps.mevents.dkk2016.model.Account;
import de.evvenix.apps.mevents.dkk2016.model.Login;
import de.evvenix.apps.mevents.dkk2016.model.PersonalProgramm;
import de.evvenix.apps.mevents.dkk2016.model.server.Floor;
import de.evvenix.apps.mevents.dkk2016.model.server.Resource;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
import de.evvenix.apps.mevents.dkk2016.model.server.User;
import de.evvenix.apps.mevents.dkk2016.networking.MEventsAPI;
import de.evvenix.apps.mevents.dkk2016.utils.AlertUtils;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;
import de.evvenix.apps.mevents.dkk2016.utils.DateTimeDeserializer;
import de.evvenix.apps.mevents.dkk2016.utils.DateTimeUtility;
import de.evvenix.apps.mevents.dkk2016.utils.ImageUtility;
import de.evvenix.apps.mevents.dkk2016.utils.ServiceHelper;
import de.evvenix.apps.mevents.dkk2016.utils.Utils;
import de.evvenix.apps.mevents.dkk2016.viewmodel.CommentInfo;
import de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItemGroup;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.sql.Date;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Registers itself as its own OnDisplay callback in onStart. It rebuilds the whole list each time
 * it starts, so coming back to this fragment resets the loaded comments.
 */
public class PresentationDetailFragment extends BaseFragment implements BaseFragment.OnDisplay {
	public static final String TAG = PresentationDetailFragment.class.getSimpleName();


	private RoomDbAdapter roomDbAdapter;
	/**
	 * The presentation resource loaded in onStart from the "presentation_id" argument; both the
	 * adapter rows and the action methods read it.
	 */
	private Resource presentation;
	/**
	 * Authors of the presentation; when the list is empty, no author section is built.
	 */
	private List<User> authors;
	/**
	 * Kept apart from presentation so the comment requests and the comment editor can use the id
	 * directly.
	 */
	private int presentationID;

	/**
	 * The last values reported by the scroll listener; isScrollCompleted compares them with the
	 * adapter count to detect a scroll that has stopped at the bottom.
	 */
	int currentFirstVisibleItem;
	int currentScrollState;
	int currentVisibleItemCount;

	/**
	 * Expandable sticky-header list that shows the menu items; header taps collapse or expand one
	 * group.
	 */
	@InjectView(R.id.lvContent)
    private ExpandableStickyListHeadersListView lvContent;
    /**
     * Pull-to-refresh wrapper around the list; a refresh reloads comments through refreshContent.
     */
    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Parent session of the presentation; onStart attaches its content session type and, when a
	 * room id is set, its room.
	 */
	private Session session;
    private ResourceDbAdapter resourceDbAdapter;
    private UserDbAdapter userDbAdapter;
    private SessionDbAdapter sessionDbAdapter;
    private ContentSessionTypeDbAdapter contentSessionTypeDbAdapter;


    /**
     * Comments already shown, keyed by comment id in insertion order. The key check drops repeats
     * from overlapping pages, and the size sets both the next page number and the refresh size.
     */
    LinkedHashMap<Integer,CommentInfo> comments = new LinkedHashMap<>();
    /**
     * The Comments group built in onStart; comment rows loaded later are added to it so that they
     * share its header.
     */
    MenuItemGroup menuGroupComment;

	/**
	 * Read from MainActivity on each start; the value 1 selects the industry colours and the
	 * industry header layout in the adapter.
	 */
	int congressMode;
    /**
     * The first stored login row, read again by each action before it is used; null means no login
     * has been stored.
     */
    Login login;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_presentation_detail, container, false);
	}

	/**
	 * Clears the menu so only search is shown. Id Constant.SEARCH must match the case in
	 * onOptionsItemSelected.
	 */
	@Override
    public void onPrepareOptionsMenu(Menu menu) {
		menu.clear();

        MenuItem menuItemSearch = menu.add(Menu.NONE, Constant.SEARCH, Menu.NONE, R.string.search);
        menuItemSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItemSearch.setIcon(R.drawable.nav_search_white);
    }

    /**
     * Only Constant.SEARCH is handled here; any other id goes to the superclass, whose answer is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case Constant.SEARCH:
                search();
		        result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

	/**
	 * Needed by the OnDisplay interface registered in onStart; nothing extra happens on display.
	 */
	@Override
	public void onDisplay() {

	}

	/**
	 * Posting with a zero delay runs the reload on a later pass of the handler's looper, not
	 * inside the refresh listener callback itself.
	 */
	private void refreshContent() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Asks for one page large enough to cover every comment held plus one. With 12
				// comments held, this requests 13 per page on page 1; with none, it requests the
				// standard page size. The id check in loadCommentFromServer skips the comments
				// already shown.
				loadCommentFromServer(comments.size()==0?Constant.CommentPageSize:comments.size()+1,1);
				// Stops the swipe spinner at once; the progress dialog that loadCommentFromServer
				// opens shows the loading state instead.
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}, 0);
	}

    /**
     * The order matters: the adapters are fetched before any query, the presentation before its
     * authors and session, and the session before its type and room.
     */
    @Override
	public void onStart() {
		super.onStart();

		congressMode = ((MainActivity)getBaseActivity()).getCongressMode();

		setOnDisplay(this);
		setHasOptionsMenu(true);
		setTitle(getString(R.string.presentation));

        sessionDbAdapter = getSessionDbAdapter();
        contentSessionTypeDbAdapter = getContentSessionTypeDbAdapter();
		roomDbAdapter = getRoomDbAdapter();
        userDbAdapter = getUserDbAdapter();
        resourceDbAdapter = getResourceDbAdapter();

		// A missing "presentation_id" key yields 0 from Bundle.getInt. The id must match a stored
		// resource whose content session is also stored, because both are used directly below.
		presentationID = getArguments().getInt("presentation_id");
		presentation = resourceDbAdapter.queryForId(presentationID);

		authors = userDbAdapter.getAuthorsByResourceID(presentation.getId());

        session = sessionDbAdapter.queryForId(presentation.getContentsession_id());
        // The session type is attached so the title row can colour its strip from the type's
        // colour.
        session.setContentSessionType(contentSessionTypeDbAdapter.queryForId(session.getContentsessiontype_id()));

		// The room is optional; the Room Info row and the calendar location are only filled in
		// when it was loaded here.
		if (session.getRoom_id()!=null) {
			session.setRoom(roomDbAdapter.queryForId(session.getRoom_id()));
		}

		// The flat list the adapter displays. Each item is also added to a group, because the
		// adapter reads the group back through getMenuItemGroup to choose a layout and a header.
		ArrayList<de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem> menuItems = new ArrayList<>();

		MenuItemGroup menuGroup = new MenuItemGroup();
		// The group title "Information" and item title "Title" together select the presentation
		// title branch in getView; a change on either side breaks the match.
		menuGroup.title = "Information";
		menuGroup.hasHeader=false;
		de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem menuItem = new de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem();
		menuItem.title="Title";
		menuItem.text = presentation.getTitle();
		menuGroup.addMenuItem(menuItem);
		menuItems.add(menuItem);

		// The author section exists only when at least one author was found.
		if (CollectionUtils.isNotEmpty(authors)) {
			menuGroup = new MenuItemGroup();
			menuGroup.title="Author";
			menuGroup.text=getString(R.string.author);
			menuGroup.hasHeader=false;

			menuItem = new de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem();
			// Separator is tested before any group branch in getView, so this item, which carries
			// no User, never reaches the Author branch's cast.
			menuItem.title="Separator";
			menuGroup.addMenuItem(menuItem);
			menuItems.add(menuItem);

			for (int i=0;i<authors.size();i++) {
				User author = authors.get(i);
				menuItem = new de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem();
				// Author rows keep the User in object; the click listener sees that it has no
				// action and opens PresenterDetailFragment with the user's id.
				menuItem.object = author;
				menuItem.index = i;
				menuGroup.addMenuItem(menuItem);
				menuItems.add(menuItem);
			}
		}

		menuGroup = new MenuItemGroup();
		menuGroup.title="Session";
		menuGroup.text=getString(R.string.session);
		// Only groups with hasHeader set get a text header; the others show an empty section row.
		menuGroup.hasHeader=true;
		menuItem = new de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem();
		menuItem.title="Session";
		menuItem.text = session.getTitle();
		// Each action string must name a public no-argument method of this class. Renaming the
		// method leaves the row inert, because the reflection exception is only printed.
		menuItem.action="gotoSession";
		menuGroup.addMenuItem(menuItem);
		menuItems.add(menuItem);

		// The Room Info row is added only with a loaded room, so the adapter's Room Info branch
		// and gotoRoom can both read session.getRoom().
		if (session.getRoom() != null) {
			menuItem = new de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem();
			menuItem.title="Room Info";
			menuItem.text = session.getRoom().getTitle();
			menuItem.action = "gotoRoom";
			menuGroup.addMenuItem(menuItem);
			menuItems.add(menuItem);
		}

		menuGroup = new MenuItemGroup();
		menuGroup.title="Actions";
		menuGroup.hasHeader=false;
		menuItem = new de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem();
		menuItem.title="Separator";
		menuGroup.addMenuItem(menuItem);
		menuItems.add(menuItem);

		// The link counts as missing when it is empty or is the literal text "null".
		if (!Strings.isEmpty(presentation.getEvaluation_link()) && !"null".equals(presentation.getEvaluation_link())) {
			menuItem = new de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem();
			menuItem.text = getString(R.string.evaluate).toUpperCase();
			menuItem.isBold=true;
			menuItem.icon = "evaluate";
			menuItem.action="evaluate";
			menuGroup.addMenuItem(menuItem);
			menuItems.add(menuItem);
		}

		if (!Strings.isEmpty(presentation.getVoting_link()) && !"null".equals(presentation.getVoting_link())) {
			menuItem = new de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem();
			menuItem.text = getString(R.string.vote).toUpperCase();
			menuItem.isBold=true;
			menuItem.icon = "evaluate";
			menuItem.action="vote";
			menuGroup.addMenuItem(menuItem);
			menuItems.add(menuItem);
		}

		// The webcast row appears only when upload, intact and approved are all true; if any of
		// the three is not, the row is left out.
		if (!Utils.isTrue(presentation.getIs_uploaded())||
				!Utils.isTrue(presentation.getIs_intact())||
				!Utils.isTrue(presentation.getIs_approved())) {
			// Hide Webcasts
		} else {
			menuItem = new de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem();
			menuItem.text = getString(R.string.view_webcast);
			menuItem.icon = "webcast_white";
			menuItem.action = "viewWebCast";
			menuGroup.addMenuItem(menuItem);
			menuItems.add(menuItem);
		}

		//Add to Calendar
		menuItem = new de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem();
		menuItem.text = getString(R.string.add_to_calendar);
		menuItem.icon = "sessions_today_white";
		menuItem.action = "addToCalendar";
		menuGroup.addMenuItem(menuItem);
		menuItems.add(menuItem);

		//Add to Personal Programme
		menuItem = new de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem();
		// This item title lets getView swap the label to the remove text when the presentation is
		// already in the personal programme.
		menuItem.title="AddToPersonalProgramme";
		menuItem.text = getString(R.string.add_to_personal_program);
		menuItem.icon = "sessions_today_white";
		menuItem.action = "addToPersonalProgramme";
		menuGroup.addMenuItem(menuItem);
		menuItems.add(menuItem);

		//Write Comment
		menuItem = new de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem();
		menuItem.text = getString(R.string.write_comment);
		menuItem.icon = "discuss_white";
		menuItem.action = "writeComment";
		menuGroup.addMenuItem(menuItem);
		menuItems.add(menuItem);

		// The Comments group is the last group built, so the comments appended to the end of the
		// list later still fall under its header.
		menuGroup = new MenuItemGroup();
		menuGroup.title="Comments";
		menuGroup.text=getString(R.string.comments);
		menuGroup.hasHeader=true;
		menuGroupComment = menuGroup;
		// The new list holds no comment yet, so none counts as shown.
		comments.clear();

		menuItem = new de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem();
		// The blank "Empty" placeholder gives the Comments header a row to sit on before any
		// comment has loaded.
		menuItem.title="Empty";
		menuGroup.addMenuItem(menuItem);
		menuItems.add(menuItem);

		// The adapter keeps this same list object; loadCommentFromServer later appends to it
		// through getItems.
		adapter = new DetailsListAdapter(getActivity(),menuItems);
		lvContent.setAdapter(adapter);
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem menuItem = (de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem) adapter.getItem(position);
				MenuItemGroup menuGroup = menuItem.getMenuItemGroup();

				String action = menuItem.getAction();
				if (!Strings.isEmpty(action)) {
					try {
						// actions are public no-argument methods of this fragment, called by name
						Method m = PresentationDetailFragment.this.getClass().getMethod(action);
						m.invoke(PresentationDetailFragment.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A row with no action does something only when it holds a User; title, room
					// and comment rows without an action ignore taps.
					if (menuItem.object instanceof User) {
						User presenter = (User) menuItem.object;
						Bundle bundle =new Bundle();
						bundle.putInt("user_id", presenter.getId());
						PresenterDetailFragment fragment = new PresenterDetailFragment();
						fragment.setArguments(bundle);
						switchFragment(fragment, PresenterDetailFragment.TAG, true, false);
					}
				}
			}
		});
		// Headers are identified by the group hashCode from getHeaderId, so a tap toggles every
		// row of that one group.
		lvContent.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {

			@Override
			public void onHeaderClick(StickyListHeadersListView l, View header,
					int itemPosition, long headerId, boolean currentlySticky) {
				if (lvContent.isHeaderCollapsed(headerId)) {
					lvContent.expand(headerId);
				} else {
					lvContent.collapse(headerId);
				}
			}
		});

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshContent();
			}
		});
		mSwipeRefreshLayout.setColorSchemeResources(R.color.main, R.color.green, R.color.blue);

		// onScroll keeps updating the visible window, while the check for more comments runs only
		// when the scroll state changes.
		lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				currentScrollState = scrollState;
				isScrollCompleted();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				currentFirstVisibleItem = firstVisibleItem;
				currentVisibleItemCount = visibleItemCount;
			}
		});
	}

	/**
	 * Loads more only when the last visible row is the last adapter row, the list is not empty,
	 * and scrolling has come to rest. Example: the first visible row is 10, 8 rows are visible and
	 * the count is 18, so 10 + 8 = 18 and more comments are loaded.
	 */
	private void isScrollCompleted() {

		/*** In this way I detect if there's been a scroll which has completed ***/
		/*** do the work for load more data! ***/
		if (currentFirstVisibleItem + currentVisibleItemCount == adapter.getCount() && adapter.getCount() > 0 && currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			loadMoreComments();
		}
	}

	/**
	 * Uses integer division. For example, with 25 comments held and a page size of 10, page =
	 * 25/10 + 1 = 3. A partly filled page is asked for again, and the id check drops the repeats.
	 */
	public void loadMoreComments() {

		int itemCount = Constant.CommentPageSize;
		int page = (comments.size()/itemCount) + 1;
		loadCommentFromServer(itemCount,page);
	}

	public void search() {
		SearchFragment fragment = new SearchFragment();
		switchFragment(fragment, SearchFragment.TAG, true, false);
	}

	/**
	 * Passes both the floor and the room ids to the floor plan. A floor must be stored for the
	 * room, because its id is read directly.
	 */
	public void gotoRoom() {
		if (session.getRoom() != null) {
			Floor floor = getFloorDbAdapter().getByRoomID(session.getRoom().getId());
			InteractiveFloorplanFragment floorFragment = new InteractiveFloorplanFragment();
			Bundle bundle =new Bundle();
			bundle.putInt("floor_id", floor.getId());
			bundle.putInt("room_id", session.getRoom().getId());
			floorFragment.setArguments(bundle);
			switchFragment(floorFragment, InteractiveFloorplanFragment.TAG, true, false);
		}
	}

	/**
	 * Sets the hideSplash flag on MainActivity before handing off to an external activity.
	 */
	public void addToCalendar() {

		((MainActivity)getBaseActivity()).hideSplash = true;

		// ACTION_INSERT on the events URI opens the calendar app's new-event screen, prefilled
		// with the session's (not the presentation's) title, room and times. Times are given in
		// epoch milliseconds, and any value that is missing is left unset.
		Intent calIntent = new Intent(Intent.ACTION_INSERT);
		calIntent.setData(CalendarContract.Events.CONTENT_URI);
		calIntent.putExtra(CalendarContract.Events.TITLE, session.getTitle());
		if (session.getRoom() != null) {
			calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, session.getRoom().getTitle());
		}
		if (session.getStarts_at() != null) {
			calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, session.getStarts_at().getTime());
		}
		if (session.getEnds_at() != null) {
			calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, session.getEnds_at().getTime());
		}

		startActivity(calIntent);

	}

    /**
     * The first stored account, read again by each action; addToPersonalProgramme and the adapter
     * use user id 0 when there is none.
     */
    private Account account;
	/**
	 * One shared dialog for re-login and comment loads; each new request replaces the reference
	 * before showing it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Toggles the presentation in the local personal programme and mirrors the change on the
	 * server only when online with a valid token. The success alert and list refresh do not wait
	 * for the server reply. The server side only happens if its request succeeds, while the local
	 * row is always changed.
	 */
	public void addToPersonalProgramme() {
		account = getAccountDbAdapter().queryForFirst();
		// With no stored account the entry is looked up and saved under user id 0.
		int userID = (account==null)?0:account.getId();
		login = getLoginDbAdapter().queryForFirst();

		PersonalProgramm personalProgramme = getPersonalProgrammDbAdapter().getBySourceAndUser(presentation, userID);
		if (personalProgramme != null) {
			if (Utils.isConnectingToInternet(getActivity()) && ServiceHelper.isAccessTokenValid(login)) {
				Observable<JsonObject> observable = MEventsAPI.getService().deleteResourceFavourite(login.getAccess_token(), personalProgramme.source_id, userID);
				observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<JsonObject>() {
					@Override
					public void call(JsonObject jsonObject) {
						System.out.println(jsonObject);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
					}
				}, new Action0() {
					@Override
					public void call() {

					}
				});
			}

			// The local entry is deleted whether or not the server request was sent.
			getPersonalProgrammDbAdapter().deleteById(personalProgramme.getId());
			AlertUtils.showInfoAlertDialog(getActivity(), R.string.delete_presentation_success);
			// Triggers a rebind, and getView looks the entry up again, so the Actions row label
			// switches back to "add".
			adapter.notifyDataSetChanged();
		} else {
			if (Utils.isConnectingToInternet(getActivity()) && ServiceHelper.isAccessTokenValid(login)) {
				Observable<JsonObject> observable = MEventsAPI.getService().saveResourceFavourite(login.getAccess_token(), presentation.getId(), userID);
				observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<JsonObject>() {
					@Override
					public void call(JsonObject jsonObject) {

					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {

					}
				}, new Action0() {
					@Override
					public void call() {

					}
				});
				personalProgramme = new PersonalProgramm();
				personalProgramme.user_id=userID;
				personalProgramme.source_id=presentation.getId();
				personalProgramme.source_type="presentation";
				// from_server is set only in this branch, where the save request has been sent;
				// the offline branch below leaves it unset.
				personalProgramme.from_server=true;
				getPersonalProgrammDbAdapter().saveOrUpdate(personalProgramme);

				AlertUtils.showInfoAlertDialog(getActivity(), R.string.add_presentation_success);
				adapter.notifyDataSetChanged();
			} else {
				personalProgramme = new PersonalProgramm();
				personalProgramme.user_id=userID;
				personalProgramme.source_id=presentation.getId();
				personalProgramme.source_type="presentation";
				getPersonalProgrammDbAdapter().saveOrUpdate(personalProgramme);

				AlertUtils.showInfoAlertDialog(getActivity(), R.string.add_presentation_success);
				adapter.notifyDataSetChanged();
			}
		}
	}

    /**
     * Needs a connection before it asks anything. "Yes" opens the editor as an anonymous comment
     * with no login check; "No" goes through checkAndShowCommentEditor.
     */
    public void writeComment() {
        if (!Utils.isConnectingToInternet(getActivity())) {
            AlertUtils.showErrorAlertDialog(mContext, R.string.notConnected);
        } else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
			builder.setTitle(R.string.info);
			builder.setMessage(R.string.confirm_comment_anonym);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					gotoCommentEditor(true);
				}
			});
			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					checkAndShowCommentEditor();

				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
        }
    }

	/**
	 * Sends the user to LoginFragment if either the login or the account row is missing. A valid
	 * token opens the editor directly. Otherwise it logs in again with the stored email and
	 * password, saves the new login, and then opens the editor.
	 */
	public void checkAndShowCommentEditor() {
		account = getAccountDbAdapter().queryForFirst();
		login = getLoginDbAdapter().queryForFirst();
		if (login == null || account == null) {
			goToLogin();
		} else {
			if (ServiceHelper.isAccessTokenValid(login)) {
				gotoCommentEditor(false);
			} else {
				progressDialog = getLoadingProgress();
				progressDialog.show();
				Observable<JsonObject> observable = MEventsAPI.getService().login(account.getEmail(), account.getPassword());
				observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<JsonObject>() {
					@Override
					public void call(JsonObject jsonObject) {
						// With java.sql.Date imported, Date.class here is java.sql.Date, so the
						// deserializer is registered for both date types the Login model may use.
						Gson gson = new GsonBuilder()
								.registerTypeAdapter(java.util.Date.class, new DateTimeDeserializer())
								.registerTypeAdapter(Date.class, new DateTimeDeserializer()).create();
						// Clearing the table first leaves the new login as the only row, which is
						// the one that queryForFirst returns later.
						getLoginDbAdapter().clean();
						// The parsed login is only saved to the database; the login field keeps
						// the older row until the next queryForFirst.
						Login login = gson.fromJson(jsonObject, Login.class);
						getLoginDbAdapter().saveOrUpdate(login);
						gotoCommentEditor(false);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// The dialog is dismissed on both error and completion, since RxJava calls
						// exactly one of the two.
						progressDialog.dismiss();
						AlertUtils.showErrorAlertDialog(getActivity(), R.string.login_failed);
					}
				}, new Action0() {
					@Override
					public void call() {
						progressDialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * The bundle keys are the ones AddCommentFragment reads; the source type is always
	 * "presentation".
	 */
	public void gotoCommentEditor(Boolean anonymComment) {
		AddCommentFragment addFragment = new AddCommentFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("source_id", presentationID);
		bundle.putString("source_type", "presentation");
		bundle.putBoolean("anonym_comment", anonymComment);
		addFragment.setArguments(bundle);
		switchFragment(addFragment, AddCommentFragment.TAG, true, false);
	}

	public void goToLogin() {
		LoginFragment fragment = new LoginFragment();
		Bundle bundle = new Bundle();
		// Tells LoginFragment, through the "original" argument, that it was opened for adding a
		// comment; sendMessage uses the same value.
		bundle.putString("original","add_comment");
		fragment.setArguments(bundle);
		switchFragment(fragment, LoginFragment.TAG, true, false);
	}

	/**
	 * Does nothing when offline. Pages start at 1. Each comment id not seen before is recorded,
	 * wrapped as a "Comment" item in the Comments group and appended to the adapter's list. The
	 * dialog closes on error or completion, not on the result itself.
	 */
	public void loadCommentFromServer(int perPage, final int page ) {
		if (Utils.isConnectingToInternet(getActivity())) {
			progressDialog = getLoadingProgress();
			progressDialog.show();
			Observable<JsonArray> observable = MEventsAPI.getService().getResourceComment(presentationID, perPage, page);
			observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<JsonArray>() {
				@Override
				public void call(JsonArray jsonArray) {
					if (jsonArray != null) {
						Gson gson = new GsonBuilder().create();
						Type listType = new TypeToken<ArrayList<CommentInfo>>() {
						}.getType();
						// getItems returns the adapter's live list, so appending here changes it
						// in place; setItems then only triggers a redraw.
						List<de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem> menuItems = adapter.getItems();
						List<CommentInfo> commentList = gson.fromJson(jsonArray, listType);
						if (CollectionUtils.isNotEmpty(commentList)) {
							for (CommentInfo commentInfo : commentList) {
								if (!comments.containsKey(commentInfo.getId())) {
									comments.put(commentInfo.getId(), commentInfo);
									de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem menuItem = new de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem();
									menuItem.title="Comment";
									menuItem.object = commentInfo;
									menuGroupComment.addMenuItem(menuItem);
									menuItems.add(menuItem);
								}
							}
						}
						// Called even when the reply is empty, which redraws the list without
						// changing it.
						adapter.setItems(menuItems);
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					progressDialog.dismiss();
				}
			}, new Action0() {
				@Override
				public void call() {
					progressDialog.dismiss();
				}
			});
		}
	}

	public void viewWebCast() {
		Bundle bundle = new Bundle();
		bundle.putInt("presentation_id", presentation.getId());
		WebcastDetailFragment fragment = new WebcastDetailFragment();
		fragment.setArguments(bundle);
		switchFragment(fragment, WebcastDetailFragment.TAG, true, false);
	}

	/**
	 * Opens the abstract when the presentation has an abstract id; otherwise it shows an info
	 * alert instead.
	 */
	public void viewAbstract() {
		if (presentation.getAbstract_id()!= null) {
			Bundle bundle =new Bundle();
			bundle.putInt("abstract_id", presentation.getAbstract_id());
			AbstractDetailFragment fragment = new AbstractDetailFragment();
			fragment.setArguments(bundle);
			switchFragment(fragment, AbstractDetailFragment.TAG, true, false);
		} else {
			AlertUtils.showInfoAlertDialog(getActivity(), R.string.abstract_empty);
		}
	}

	public void gotoSession() {
		ContentSessionDetailFragment fragment = new ContentSessionDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("session_id", session.getId());
		fragment.setArguments(bundle);
		switchFragment(fragment, ContentSessionDetailFragment.TAG, true, false);
	}

	/**
	 * Expects the tapped view's tag to be the recipient User, and any other tag is ignored. It
	 * then checks in order: the connection, the stored login and account, and the token, logging
	 * in again just like checkAndShowCommentEditor.
	 */
	public void sendMessage(View view) {
		if (view.getTag() != null && view.getTag() instanceof User) {
			final User presenter = (User)view.getTag();
			account = getAccountDbAdapter().queryForFirst();
			login = getLoginDbAdapter().queryForFirst();
			if (!Utils.isConnectingToInternet(getActivity())) {
				AlertUtils.showErrorAlertDialog(mContext, R.string.notConnected);
			} else {
				if (login == null || account == null) {
					goToLogin();
				} else {
					if (ServiceHelper.isAccessTokenValid(login)) {
						gotoMessageEditor(presenter);
					} else {
						progressDialog = getLoadingProgress();
						progressDialog.show();
						Observable<JsonObject> observable = MEventsAPI.getService().login(account.getEmail(), account.getPassword());
						observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<JsonObject>() {
							@Override
							public void call(JsonObject jsonObject) {
								Gson gson = new GsonBuilder()
										.registerTypeAdapter(java.util.Date.class, new DateTimeDeserializer())
										.registerTypeAdapter(Date.class, new DateTimeDeserializer()).create();
								getLoginDbAdapter().clean();
								Login login = gson.fromJson(jsonObject, Login.class);
								getLoginDbAdapter().saveOrUpdate(login);
								gotoMessageEditor(presenter);
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								progressDialog.dismiss();
								AlertUtils.showErrorAlertDialog(getActivity(), R.string.login_failed);
							}
						}, new Action0() {
							@Override
							public void call() {
								progressDialog.dismiss();
							}
						});
					}
				}
			}
		}
	}

	public void gotoMessageEditor(User user) {
		AddMessageFragment fragment = new AddMessageFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("to_user_id",user.getId());
		bundle.putString("to_user_name", user.getFullName());
		fragment.setArguments(bundle);
		switchFragment(fragment, AddMessageFragment.TAG, true, false);
	}

	/**
	 * Builds the evaluation address from the stored link plus query parameters. Example: link L,
	 * presentation 5, session 7, portal 2 and login user 9 give
	 * L?presentationId=5&sessionId=7&portalId=2&userId=9. The link must carry no query string of
	 * its own, since "?" is always appended.
	 */
	public void evaluate() {
		StringBuffer sURL = new StringBuffer();
		sURL.append(presentation.getEvaluation_link());
		sURL.append("?presentationId=").append(presentation.getId());
		sURL.append("&sessionId=").append(session.getId());
		sURL.append("&portalId=").append(presentation.getPortal_id());

		login = getLoginDbAdapter().queryForFirst();
		if (login != null) {
			// The userId parameter is added only when a login row exists; otherwise the address
			// stops at portalId.
			sURL.append("&userId=").append(login.getUser_id());
		}

		VenueDetailFragment venueDetailFragment = new VenueDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("venue_path",sURL.toString());
		bundle.putString("title",getString(R.string.evaluate));
		venueDetailFragment.setArguments(bundle);
		switchFragment(venueDetailFragment, VenueDetailFragment.TAG, true, false);
	}

	public void vote() {
		VenueDetailFragment venueDetailFragment = new VenueDetailFragment();
		Bundle bundle = new Bundle();
		// Unlike evaluate, the voting link is passed on unchanged, with no parameters added.
		bundle.putString("venue_path",presentation.getVoting_link());
		bundle.putString("title", getString(R.string.vote));
		venueDetailFragment.setArguments(bundle);
		switchFragment(venueDetailFragment, VenueDetailFragment.TAG, true, false);
	}

	
	/**
	 * Created in onStart; the scroll check and the action methods that refresh the list assume
	 * that onStart has already run.
	 */
	private DetailsListAdapter adapter;
	/**
	 * Chooses a row layout from the item's group title and its own title, ignoring case. These
	 * strings must match the ones set in onStart. The adapter also reads the fragment's
	 * presentation, session, congressMode and database adapters while binding.
	 */
	public class DetailsListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

		private LayoutInflater mInflater;
		private List<de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem> mItems;
		private final Context mContext;
	
		public DetailsListAdapter(Context context, List<de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem> items) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mItems = items;
		}

		/**
		 * Returns the live backing list, not a copy, so callers that add to it change what the
		 * adapter shows.
		 */
		public List<de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem> getItems() {
			return mItems;
		}

		public void setItems(List<de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem> mItems) {
			this.mItems = mItems;
			notifyDataSetChanged();
		}

		/**
		 * Header rows for groups without a header are inflated fresh and carry no tag. The tag
		 * check below therefore inflates a new section view instead of casting such a view.
		 */
		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem menuItem = mItems.get(position);
			MenuItemGroup menuGroup = menuItem.getMenuItemGroup();
			if (!menuGroup.isHasHeader()) {
				return mInflater.inflate(R.layout.row_empty_section, parent, false);
			} else {
				HeaderViewHolder holder;
				if (convertView == null || convertView.getTag() == null) {
					holder = new HeaderViewHolder();
					// congressMode 1 selects the industry section layout; any other value uses the
					// default section layout.
					int layout = (congressMode==1)?R.layout.row_exhibitor_section_industry:R.layout.row_exhibitor_section;
					convertView = mInflater.inflate(layout, parent, false);
					holder.text = (TextView) convertView.findViewById(R.id.tvTitle);
					convertView.setTag(holder);
				} else {
					holder = (HeaderViewHolder) convertView.getTag();
				}

				holder.text.setText(menuGroup.getText());
			}

			return convertView;
		}

		/**
		 * Every item added to one group returns that group's hash code, so consecutive items of a
		 * group form a single sticky section.
		 */
		@Override
		public long getHeaderId(int position) {
			de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem menuItem = mItems.get(position);
			MenuItemGroup menuGroup = menuItem.getMenuItemGroup();
			return menuGroup.hashCode();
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
			return position;
		}

		/**
		 * Separator and Empty items are checked first, whatever their group. After that, the group
		 * title decides the branch, and anything left unmatched falls through to an empty row at
		 * the end.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem menuItem = mItems.get(position);
			MenuItemGroup menuGroup = menuItem.getMenuItemGroup();

			if ("Separator".equalsIgnoreCase(menuItem.getTitle())) {
				return mInflater.inflate(R.layout.row_empty_section, parent, false);
			} else if ("Empty".equalsIgnoreCase(menuItem.getTitle())) {
				return mInflater.inflate(R.layout.row_empty_section, parent, false);
			} else if ("Information".equalsIgnoreCase(menuGroup.getTitle()) &&
					"Title".equalsIgnoreCase(menuItem.getTitle())) {
				PresentationTitleViewHolder holder;
				// All row kinds share the recycle pool, so a recycled view is reused only when its
				// tag is this holder type; otherwise a fresh row is inflated.
				if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof PresentationTitleViewHolder)) {
					holder = new PresentationTitleViewHolder();
					convertView = mInflater.inflate(R.layout.row_presentation_title, parent, false);
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					holder.v_color = convertView.findViewById(R.id.v_color);

					convertView.setTag(holder);
				} else {
					holder = (PresentationTitleViewHolder) convertView.getTag();
				}

				holder.tv_title.setText(presentation.getTitle());
				// Shows the presentation's own start and end times, while the colour strip below
				// comes from the session type.
				holder.tv_time.setText(DateTimeUtility.PrintStartTime(presentation.getStarts_at(), presentation.getEnds_at()));

				// Stays Color.TRANSPARENT when there is no session type, the color is empty,
				// or Color.parseColor rejects the text.
				int backgroundcolor = Color.TRANSPARENT;
				if (session.getContentSessionType() != null) {
					String color = session.getContentSessionType().getColor();
					if (!Strings.isEmpty(color)) {
						try {
							backgroundcolor = Color.parseColor(color);
						} catch (Exception e) {
						}
					}
				}
				holder.v_color.setBackgroundColor(backgroundcolor);
				holder.v_color.invalidate();

				return convertView;
			} else if ("Author".equalsIgnoreCase(menuGroup.getTitle())) {
				User presenter = (User) menuItem.object;
				AuthorViewHolder holder;
				if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof AuthorViewHolder)) {
					holder = new AuthorViewHolder();
					convertView = mInflater.inflate(R.layout.row_presentation_author, parent, false);
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
					holder.iv_mail = (ImageView) convertView.findViewById(R.id.iv_mail);
					// The industry colours are applied only when the row is inflated; reused rows
					// keep the colours they already have.
					if (congressMode == 1) {
						int color  = getResources().getColor(R.color.main_industry);
						holder.tv_title.setTextColor(color);
						holder.tv_name.setTextColor(color);
						holder.iv_mail.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
					}

					convertView.setTag(holder);
				} else {
					holder = (AuthorViewHolder) convertView.getTag();
				}

				holder.tv_name.setText(presenter.getFullName());
				holder.tv_title.setText(presenter.getAcademic_title());
				holder.iv_mail.setVisibility(View.GONE);

				//Avatar
				String url = presenter.getProfile_image_url();
				// Avatars are cached as "<user id>.png" in a "users" folder under the app's files
				// directory. The first bind downloads the image into that file, and later binds
				// load it from disk.
				String fileName = presenter.getId()+".png";
				if (!Strings.isEmpty(url)) {
					File filesDirectory = mContext.getFilesDir();
					File imageDirectory = new File(filesDirectory, "users");
					if (!imageDirectory.exists()) {
						imageDirectory.mkdirs();
					}
					File imageFile = new File(imageDirectory, fileName);
					if (!imageFile.exists()) {
						Ion.with(getActivity())
								.load(url)
								.write(imageFile)
								.setCallback(new FutureCallback<File>() {
									// An anonymous class cannot take constructor arguments, so
									// init stores the target ImageView and returns this for
									// setCallback.
									ImageView imageView;

									public FutureCallback<File> init(ImageView imageView) {
										this.imageView = imageView;
										return this;
									}

									@Override
									public void onCompleted(Exception e, File file) {
										// A null file means the download did not produce a file,
										// and the view is left as it was.
										if (file != null) {
											Ion.with(imageView)
													.load(file.toURI().toString());
										}
									}
								}.init(holder.iv_avatar));

					} else {
						Ion.with(holder.iv_avatar)
								.load(imageFile.toURI().toString());
					}
				} else {
					holder.iv_avatar.setImageResource(R.drawable.fallback_avatar);
				}

				return convertView;
			} else if ("Session".equalsIgnoreCase(menuGroup.getTitle())) {
				if ("Session".equalsIgnoreCase(menuItem.getTitle())) {
					SessionTitleViewHolder holder;
					if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof SessionTitleViewHolder)) {
						holder = new SessionTitleViewHolder();
						convertView = mInflater.inflate(R.layout.row_content_session_title, parent, false);
						holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
						holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
						holder.v_color = convertView.findViewById(R.id.v_color);
						if (congressMode == 1) {
							holder.tv_title.setTextColor(getResources().getColor(R.color.main_industry));
						}
						convertView.setTag(holder);
					} else {
						holder = (SessionTitleViewHolder) convertView.getTag();
					}

					holder.tv_title.setText(session.getTitle());
					holder.tv_time.setText(DateTimeUtility.PrintStartTime(session.getStarts_at(),session.getEnds_at()));
					holder.v_color.setVisibility(View.GONE);

					return convertView;
				} else if ("Room Info".equalsIgnoreCase(menuItem.getTitle())) {
					RoomViewHolder holder;
					if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof RoomViewHolder)) {
						holder = new RoomViewHolder();
						convertView = mInflater.inflate(R.layout.row_program_type, parent, false);
						holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
						if (congressMode == 1) {
							holder.tv_name.setTextColor(getResources().getColor(R.color.main_industry));
						} else {
							holder.tv_name.setTextColor(getResources().getColor(R.color.main));
						}
						holder.v_color = convertView.findViewById(R.id.v_color);
						holder.v_color.setVisibility(View.GONE);
						convertView.setTag(holder);
					} else {
						holder = (RoomViewHolder) convertView.getTag();
					}

					// session.getRoom() is set whenever this row exists, because onStart adds Room
					// Info only when a room was loaded.
					holder.tv_name.setText(session.getRoom().getTitle());

					return convertView;
				}
			} else if ("Actions".equalsIgnoreCase(menuGroup.getTitle())) {
				IconViewHolder holder;
				if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof IconViewHolder)) {
					holder = new IconViewHolder();
					convertView = mInflater.inflate(R.layout.row_chair, parent, false);
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					holder.iv_chair = (ImageView) convertView.findViewById(R.id.iv_chair);
					if (congressMode == 1) {
						holder.tv_title.setTextColor(getResources().getColor(R.color.main_industry));
						holder.iv_chair.setColorFilter(getResources().getColor(R.color.main_industry), PorterDuff.Mode.SRC_ATOP);
					} else {
						holder.iv_chair.setColorFilter(getResources().getColor(R.color.main), PorterDuff.Mode.SRC_ATOP);
					}

					convertView.setTag(holder);
				} else {
					holder = (IconViewHolder) convertView.getTag();
				}

				// The personal programme entry is looked up on every bind, so notifyDataSetChanged
				// after a toggle is enough to switch the label.
				if ("AddToPersonalProgramme".equalsIgnoreCase(menuItem.getTitle())) {
					account = getAccountDbAdapter().queryForFirst();
					int userID = (account==null)?0:account.getId();
					PersonalProgramm personalProgramme = getPersonalProgrammDbAdapter().getBySourceAndUser(presentation, userID);
					if (personalProgramme != null) {
						holder.tv_title.setText(getText(R.string.remove_from_personal_program));
					} else {
						holder.tv_title.setText(menuItem.getText());
					}
				} else {
					holder.tv_title.setText(menuItem.getText());
				}

				// The icon is looked up by name through ImageUtility, and the blank drawable is
				// used when there is no name or no match.
				Drawable icon = null;
				if (!Strings.isEmpty(menuItem.getIcon()))
					icon = ImageUtility.getDrawable(getActivity(), menuItem.getIcon());
				if (icon == null)
					icon = getResources().getDrawable(R.drawable.blank);
				holder.iv_chair.setImageDrawable(icon);

				return convertView;
			} else if ("Comments".equalsIgnoreCase(menuGroup.getTitle())) {

				// Comment rows show the author's screen name, the comment text and an avatar
				// cached under the author's user id. Any exception while reading the nested fields
				// skips the return below, so the row ends up empty.
				CommentInfo commentInfo = (CommentInfo) menuItem.object;
				CommentViewHolder holder;
				if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof CommentViewHolder)) {
					holder = new CommentViewHolder();
					convertView = mInflater.inflate(R.layout.row_comment, parent, false);
					holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
					holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
					holder.iv_user = (ImageView) convertView.findViewById(R.id.iv_user);
					if (congressMode == 1) {
						holder.tv_user.setTextColor(getResources().getColor(R.color.main_industry));
					}

					convertView.setTag(holder);
				} else {
					holder = (CommentViewHolder) convertView.getTag();
				}

				try {
					holder.tv_user.setText(commentInfo.getUser().getBody().getScreen_name());
					holder.tv_comment.setText(commentInfo.getBody().getText());

					//Avatar
					String url = commentInfo.getUser().getBody().getProfile_image_url();
					String fileName = commentInfo.getUser().getId() + ".png";
					if (!Strings.isEmpty(url)) {
						File filesDirectory = mContext.getFilesDir();
						File imageDirectory = new File(filesDirectory, "users");
						if (!imageDirectory.exists()) {
							imageDirectory.mkdirs();
						}
						File imageFile = new File(imageDirectory, fileName);
						if (!imageFile.exists()) {
							Ion.with(getActivity())
									.load(url)
									.write(imageFile)
									.setCallback(new FutureCallback<File>() {
										ImageView imageView;

										public FutureCallback<File> init(ImageView imageView) {
											this.imageView = imageView;
											return this;
										}

										@Override
										public void onCompleted(Exception e, File file) {
											if (file != null) {
												Ion.with(imageView)
														.load(file.toURI().toString());
											}
										}
									}.init(holder.iv_user));

						} else {
							Ion.with(holder.iv_user)
									.load(imageFile.toURI().toString());
						}
					} else {
						holder.iv_user.setImageResource(R.drawable.fallback_avatar);
					}

					return convertView;
				} catch (Exception e) {

				}
			}

			// The fallback for every item that no branch above returned a row for, including a
			// comment that failed to bind.
			return mInflater.inflate(R.layout.row_empty_section, parent, false);
		}

		/**
		 * Each holder caches the child views of one row kind, stored as the row's tag, so that
		 * recycled rows skip findViewById.
		 */
		class HeaderViewHolder {
			TextView text;
		}

		class PresentationTitleViewHolder {
			TextView tv_title;
			TextView tv_time;
			View v_color;
		}

		class SessionTitleViewHolder {
			TextView tv_title;
			TextView tv_time;
			View v_color;
		}

		class RoomViewHolder {
			TextView tv_name;
			View v_color;
		}

		class AuthorViewHolder {
			TextView tv_title;
			TextView tv_name;
			ImageView iv_avatar;
			ImageView iv_mail;
		}

		class IconViewHolder {
			TextView tv_title;
			ImageView iv_chair;
		}

		class CommentViewHolder {
			TextView tv_user;
			TextView tv_comment;
			ImageView iv_user;
		}
	}


}
