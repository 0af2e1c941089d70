/*
 * Shows one conference session as a list with sticky section headers, built in onStart from
 * MenuItem rows grouped under title and room, chairs, actions, presentations and comments.
 * DetailsListAdapter picks each row's layout from the item's title and its group's title. A tap
 * either calls the public method named by the item's action string, through reflection, or opens a
 * presenter or presentation screen. Comments arrive from the server one page at a time:
 * loadCommentFromServer appends rows for comment ids not yet seen and records them in the comments
 * map. The size of that map picks the next page when the list is scrolled to its end, and an
 * online pull-to-refresh clears it. The actions add the session to or remove it from the personal
 * programme, hand it to a calendar app, open evaluation or voting pages, and send comment writing
 * through an anonymity prompt and, if needed, a login.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.program;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import de.evvenix.apps.mevents.dkk2016.fragment.explore.PresenterDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.AddCommentFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.myapp.LoginFragment;
import de.evvenix.apps.mevents.dkk2016.model.Account;
import de.evvenix.apps.mevents.dkk2016.model.Login;
import de.evvenix.apps.mevents.dkk2016.model.PersonalProgramm;
import de.evvenix.apps.mevents.dkk2016.model.Statistic;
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
import de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItem;
import de.evvenix.apps.mevents.dkk2016.viewmodel.MenuItemGroup;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.roboguice.shaded.goole.common.base.Function;
import org.roboguice.shaded.goole.common.base.Joiner;
import org.roboguice.shaded.goole.common.collect.Iterables;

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

public class ContentSessionDetailFragment extends BaseFragment implements BaseFragment.OnDisplay {

	public static final String TAG = ContentSessionDetailFragment.class.getSimpleName();

	/**
	 * Tapping a header collapses or expands its section; the sections come from
	 * DetailsListAdapter.getHeaderId.
	 */
	@InjectView(R.id.lvContent)
	private ExpandableStickyListHeadersListView lvContent;


	@InjectView(R.id.swipe_refresh_layout)
	SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Loaded in onStart with its content session type, room, chairs and resources attached; rows,
	 * actions and the calendar entry all read from it.
	 */
	private Session session;
	private DetailsListAdapter adapter;

	private SessionDbAdapter sessionDbAdapter;
	private ContentSessionTypeDbAdapter contentSessionTypeDbAdapter;
	private RoomDbAdapter roomDbAdapter;
	private UserDbAdapter userDbAdapter;
	private ResourceDbAdapter resourceDbAdapter;

	/**
	 * Comments already shown, keyed by comment id in the order they arrived. loadCommentFromServer
	 * skips any id already present here, and loadMoreComments turns the map's size into a page
	 * number.
	 */
	LinkedHashMap<Integer, CommentInfo> comments = new LinkedHashMap<Integer, CommentInfo>();

	/**
	 * Both are read again from the database by addToPersonalProgramme and
	 * checkAndShowCommentEditor each time they run.
	 */
	private Account account;
	Login login;
	/**
	 * Holds the most recent loading dialog; the login and comment requests each assign it before
	 * showing it and dismiss it from their completion or error callbacks.
	 */
	ProgressDialog progressDialog;
	/**
	 * These are the last values from the list's scroll listener; isScrollCompleted reads them to
	 * tell when the final row is on screen.
	 */
	int currentFirstVisibleItem;
	int currentScrollState;
	int currentVisibleItemCount;
	/**
	 * Read from MainActivity in onStart; the value 1 switches headers, text colours and icon tints
	 * to the industry variants.
	 */
	int congressMode;
	/**
	 * The Comments group, kept so that rows for comments loaded later join it and share its
	 * header.
	 */
	MenuItemGroup menuGroupComment;
	private int sessionID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_content_session_detail, container, false);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared so only the search item shows. Its id Constant.SEARCH must match the case in
		// onOptionsItemSelected.
		menu.clear();
		android.view.MenuItem menuItemSearch = menu.add(Menu.NONE, Constant.SEARCH, Menu.NONE, R.string.search);
		menuItemSearch.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		menuItemSearch.setIcon(R.drawable.nav_search_white);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
			case Constant.SEARCH:
				search();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Registered through setOnDisplay in onStart; nothing more happens when the fragment is
	 * displayed.
	 */
	@Override
	public void onDisplay() {
	}


	/**
	 * Posts the work through a Handler with no delay, so it runs on a later pass of the message
	 * loop rather than inside the swipe callback. The spinner is stopped as soon as the request
	 * has started, not when the comments arrive.
	 */
	private void refreshContent() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Offline nothing is reloaded, so the comments shown stay.
				if (Utils.isConnectingToInternet(getActivity())) {
					comments.clear();
					// Their rows go too, or the reload below shows each comment twice.
					for (Iterator<MenuItem> it = adapter.getItems().iterator(); it.hasNext(); ) {
						if ("Comment".equals(it.next().getTitle())) {
							it.remove();
						}
					}
					adapter.notifyDataSetChanged();
				}
				// Online the map was just cleared, so its size is zero here and this always
				// requests the first page of 10.
				loadCommentFromServer(comments.size() == 0 ? Constant.CommentPageSize : comments.size() + 1, 1);
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}, 0);
	}


	/**
	 * Rebuilds the whole screen on every start: the session and its related rows are read again,
	 * and a fresh item list and adapter replace any earlier ones. The item and group titles set
	 * here are the keys that getView and the click listener match on. Renaming one means changing
	 * those checks too.
	 */
	@Override
	public void onStart() {
		super.onStart();

		congressMode = ((MainActivity) getBaseActivity()).getCongressMode();
		setOnDisplay(this);
		setHasOptionsMenu(true);
		setTitle(getString(R.string.session));
		sessionDbAdapter = getSessionDbAdapter();
		contentSessionTypeDbAdapter = getContentSessionTypeDbAdapter();
		roomDbAdapter = getRoomDbAdapter();
		userDbAdapter = getUserDbAdapter();
		resourceDbAdapter = getResourceDbAdapter();
		// The caller must pass a "session_id" that exists in the local database, because the
		// session is used without a null check from here on.
		sessionID = getArguments().getInt("session_id");
		session = sessionDbAdapter.queryForId(sessionID);
		session.setContentSessionType(contentSessionTypeDbAdapter.queryForId(session.getContentsessiontype_id()));
		session.setRoom(roomDbAdapter.queryForId(session.getRoom_id()));
		// Reports the view to the statistics URL, or stores the URL when offline.
		sendPiwikCall();
		ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();


		// Information has no visible header; getHeaderView gives groups like this an empty section
		// view.
		MenuItemGroup menuGroup = new MenuItemGroup();
		menuGroup.title = "Information";
		menuGroup.hasHeader = false;

		MenuItem menuItem = new MenuItem();
		menuItem.title = "Title";
		menuItem.text = session.getTitle();

		menuGroup.addMenuItem(menuItem);
		menuItems.add(menuItem);

		// The room row exists only when the session has a room, so getView reads the room title
		// without a check.
		if (session.getRoom() != null) {
			menuItem = new MenuItem();
			menuItem.title = "Room Info";
			menuItem.text = session.getRoom().getTitle();
			// Action strings are method names: the click listener calls the public no-argument
			// method of this name on the fragment.
			menuItem.action = "gotoRoom";
			menuGroup.addMenuItem(menuItem);
			menuItems.add(menuItem);
		}

		// Each chair becomes a row that carries its User in object; getView and the click listener
		// cast it back.
		session.setChairPersonList(userDbAdapter.getChairPersonListByContentSessionID(session.getId()));
		if (CollectionUtils.isNotEmpty(session.getChairPersonList())) {

			menuGroup = new MenuItemGroup();
			menuGroup.title = "Chairs";
			menuGroup.text = getString(R.string.chairs);
			menuGroup.hasHeader = true;

			for (User user : session.getChairPersonList()) {
				menuItem = new MenuItem();
				menuItem.object = user;
				menuGroup.addMenuItem(menuItem);
				menuItems.add(menuItem);
			}
		}

		menuGroup = new MenuItemGroup();
		menuGroup.title = "Actions";
		menuGroup.hasHeader = false;

		// A blank row that opens the Actions group; getView draws it as an empty section.
		menuItem = new MenuItem();
		menuItem.title = "Separator";
		menuGroup.addMenuItem(menuItem);
		menuItems.add(menuItem);

		// A link counts as missing when it is empty or the literal text "null", and its evaluate
		// or vote row is then left out.
		if (!Strings.isEmpty(session.getEvaluation_link()) && !"null".equals(session.getEvaluation_link())) {
			menuItem = new MenuItem();
			menuItem.text = getString(R.string.evaluate).toUpperCase();
			menuItem.isBold = true;
			menuItem.icon = "evaluate";
			menuItem.action = "evaluate";
			menuGroup.addMenuItem(menuItem);
			menuItems.add(menuItem);
		}

		if (!Strings.isEmpty(session.getVoting_link()) && !"null".equals(session.getVoting_link())) {
			menuItem = new MenuItem();
			menuItem.text = getString(R.string.vote).toUpperCase();
			menuItem.isBold = true;
			menuItem.icon = "evaluate";
			menuItem.action = "vote";
			menuGroup.addMenuItem(menuItem);
			menuItems.add(menuItem);
		}

		menuItem = new MenuItem();
		menuItem.text = getString(R.string.add_to_calendar);
		menuItem.icon = "sessions_today_white";
		menuItem.action = "addToCalendar";
		menuGroup.addMenuItem(menuItem);
		menuItems.add(menuItem);

		// This row's label is not fixed: getView swaps in the remove text when the session is
		// already in the personal programme.
		menuItem = new MenuItem();
		menuItem.title = "AddToPersonalProgramme";
		menuItem.text = getString(R.string.add_to_personal_program);
		menuItem.icon = "sessions_today_white";
		menuItem.action = "addToPersonalProgramme";
		menuGroup.addMenuItem(menuItem);
		menuItems.add(menuItem);

		menuItem = new MenuItem();
		menuItem.text = getString(R.string.write_comment);
		menuItem.icon = "discuss_white";
		menuItem.action = "writeComment";
		menuGroup.addMenuItem(menuItem);
		menuItems.add(menuItem);

		session.setResourceList(resourceDbAdapter.getListByContentSessionID(session.getId()));
		if (CollectionUtils.isNotEmpty(session.getResourceList())) {
			menuGroup = new MenuItemGroup();
			menuGroup.title = "Presentations";
			menuGroup.text = getString(R.string.presentations);
			menuGroup.hasHeader = true;

			// index keeps the zero-based position so getView can number the rows; the first
			// resource gets 0 and its row reads #1.
			for (int i = 0; i < session.getResourceList().size(); i++) {
				Resource resource = session.getResourceList().get(i);
				menuItem = new MenuItem();
				menuItem.object = resource;
				menuItem.index = i;
				menuGroup.addMenuItem(menuItem);
				menuItems.add(menuItem);
			}
		}


		menuGroup = new MenuItemGroup();
		menuGroup.title = "Comments";
		menuGroup.text = getString(R.string.comments);
		menuGroup.hasHeader = true;
		menuGroupComment = menuGroup;
		// The new list holds no comment yet, so none counts as shown.
		comments.clear();

		// A placeholder in the Comments group, drawn as an empty section, so the group already has
		// a row, and therefore a header, before any comment loads.
		menuItem = new MenuItem();
		menuItem.title = "Empty";
		menuGroup.addMenuItem(menuItem);
		menuItems.add(menuItem);

		// The adapter keeps this same list; loadCommentFromServer and refreshContent later change
		// it in place through getItems.
		adapter = new DetailsListAdapter(getActivity(), menuItems);
		lvContent.setAdapter(adapter);
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The checks run in order: an action wins, then the group title picks the screen
				// to open. Rows with neither, such as the title row or a comment, do nothing when
				// tapped.
				MenuItem menuItem = (MenuItem) adapter.getItem(position);


				MenuItemGroup menuItemGroup = menuItem.getMenuItemGroup();
				String action = menuItem.getAction();
				if (!Strings.isEmpty(action)) {
					try {
						// getMethod finds only public methods, and invoke passes no arguments. So
						// gotoRoom, evaluate, vote, addToCalendar, addToPersonalProgramme and
						// writeComment must stay public with no parameters; a name that doesn't
						// match only prints a stack trace.
						Method m = ContentSessionDetailFragment.this.getClass().getMethod(action);
						m.invoke(ContentSessionDetailFragment.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("Presentations".equalsIgnoreCase(menuItemGroup.getTitle())) {
					// Opens the presentation detail by the resource's id; any exception on the way
					// is dropped.
					try {
						PresentationDetailFragment fragment = new PresentationDetailFragment();
						Resource resource = (Resource) menuItem.object;
						Bundle bundle = new Bundle();
						bundle.putInt("presentation_id", resource.getId());
						fragment.setArguments(bundle);
						switchFragment(fragment, PresentationDetailFragment.TAG, true, false);
					} catch (Exception e) {

					}

				} else if ("Chairs".equalsIgnoreCase(menuItemGroup.getTitle())) {

					// Chair rows open the presenter detail for the user's id.
					User user = (User) menuItem.object;
					Bundle bundle = new Bundle();
					bundle.putInt("user_id", user.getId());
					PresenterDetailFragment fragment = new PresenterDetailFragment();
					fragment.setArguments(bundle);
					switchFragment(fragment, PresenterDetailFragment.TAG, true, false);
				}

			}
		});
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

		// A pull-to-refresh reloads only the comments; the other rows come from onStart.
		mSwipeRefreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshContent();
					}
				}
		);

		mSwipeRefreshLayout.setColorSchemeResources(R.color.main, R.color.green, R.color.blue);

		// onScroll only records the visible window; whether to load more is decided once scrolling
		// stops, in isScrollCompleted.
		lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				currentScrollState = scrollState;
				isScrollCompleted();
			}

			/**
			 * this is used to get index of visible item
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				currentFirstVisibleItem = firstVisibleItem;
				currentVisibleItemCount = visibleItemCount;

			}
		});
	}

	/**
	 * Loads the next comment page when scrolling has gone idle with the last row visible. For
	 * example, first visible 5 plus 8 visible equals a count of 13, so the end is on screen and
	 * loadMoreComments runs. An empty adapter never triggers it.
	 */
	private void isScrollCompleted() {
		if ((currentFirstVisibleItem + currentVisibleItemCount == adapter.getCount()
		) && adapter.getCount() > 0 && currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadMoreComments();

		}

	}

	/**
	 * The page follows from how many comments are held. With a page size of 10 and 23 comments,
	 * integer division gives 23/10 = 2, so page 3 is requested; the comments from that page
	 * already shown are skipped by id in loadCommentFromServer.
	 */
	public void loadMoreComments() {
		int page = (comments.size() / Constant.CommentPageSize) + 1;
		loadCommentFromServer(Constant.CommentPageSize, page);
	}


	/**
	 * Reached from the Constant.SEARCH item in the options menu.
	 */
	public void search() {
		SearchFragment fragment = new SearchFragment();
		switchFragment(fragment, SearchFragment.TAG, true, false);
	}

	/**
	 * The floor is looked up from the room id and must exist, since its id is read directly; the
	 * floorplan receives both the floor id and the room id.
	 */
	public void gotoRoom() {
		if (session.getRoom() != null) {
			Floor floor = getFloorDbAdapter().getByRoomID(session.getRoom().getId());
			InteractiveFloorplanFragment floorFragment = new InteractiveFloorplanFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("floor_id", floor.getId());
			bundle.putInt("room_id", session.getRoom().getId());
			floorFragment.setArguments(bundle);
			switchFragment(floorFragment, InteractiveFloorplanFragment.TAG, true, false);
		}
	}


	/**
	 * Shows the session's evaluation link in VenueDetailFragment under the evaluate title; vote
	 * below differs only in the link and the title.
	 */
	public void evaluate() {
		VenueDetailFragment venueDetailFragment = new VenueDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("venue_path", session.getEvaluation_link());
		bundle.putString("title", getString(R.string.evaluate));
		venueDetailFragment.setArguments(bundle);
		switchFragment(venueDetailFragment, VenueDetailFragment.TAG, true, true);
	}

	public void vote() {
		VenueDetailFragment venueDetailFragment = new VenueDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("venue_path", session.getVoting_link());
		bundle.putString("title", getString(R.string.vote));
		venueDetailFragment.setArguments(bundle);
		switchFragment(venueDetailFragment, VenueDetailFragment.TAG, true, true);
	}


	/**
	 * Hands the session to whichever app handles a calendar insert. It passes the title, the room
	 * title as location, and the start and end as epoch milliseconds from Date.getTime, each only
	 * when present. The activity's hideSplash flag is set before the other app takes over.
	 */
	public void addToCalendar() {
		((MainActivity) getBaseActivity()).hideSplash = true;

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
	 * Adds or removes the session in the personal programme of the first stored account, or of
	 * user id 0 when there is none. Online with a valid token, the server is told too. That
	 * request runs in the background, and its outcome does not affect the local change, which is
	 * made at once.
	 */
	public void addToPersonalProgramme() {
		account = getAccountDbAdapter().queryForFirst();
		login = getLoginDbAdapter().queryForFirst();
		int userID=0;
		if(account!=null) {
			userID=account.getId();
		}
		PersonalProgramm personalProgramm = getPersonalProgrammDbAdapter().getBySourceAndUser(session,userID);
		// An existing entry means the session is already in the programme, so this tap removes it.
		if (personalProgramm != null) {
			if (Utils.isConnectingToInternet(getActivity()) &&
					ServiceHelper.isAccessTokenValid(login)) {
				MEventsAPI.getService().deleteContentsessionFavourite(login.getAccess_token(), personalProgramm.source_id,userID)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<JsonObject>() {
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

				getPersonalProgrammDbAdapter().deleteById(personalProgramm.getId());
				AlertUtils.showInfoAlertDialog(getActivity(), R.string.delete_programme_success);
				// Redrawing makes getView query the database again, so the Actions row switches
				// back to its add label.
				adapter.notifyDataSetChanged();
			} else {
				getPersonalProgrammDbAdapter().deleteById(personalProgramm.getId());
				AlertUtils.showInfoAlertDialog(getActivity(), R.string.delete_programme_success);
				adapter.notifyDataSetChanged();
			}

		} else {
			if (Utils.isConnectingToInternet(getActivity()) &&
					ServiceHelper.isAccessTokenValid(login)) {
				MEventsAPI.getService().saveContentsessionFavourite(login.getAccess_token(), session.getId(),userID)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<JsonObject>() {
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

				// from_server is set only on this online path; the offline path leaves it at its
				// default.
				personalProgramm = new PersonalProgramm();
				personalProgramm.user_id=userID;
				personalProgramm.source_id = session.getId();
				personalProgramm.source_type = "contentsession";
				personalProgramm.from_server = true;
				getPersonalProgrammDbAdapter().saveOrUpdate(personalProgramm);
				AlertUtils.showInfoAlertDialog(getActivity(), R.string.add_programme_success);
				adapter.notifyDataSetChanged();
			} else {
				personalProgramm = new PersonalProgramm();
				personalProgramm.user_id=userID;
				personalProgramm.source_id = session.getId();
				personalProgramm.source_type = "contentsession";
				getPersonalProgrammDbAdapter().saveOrUpdate(personalProgramm);
				AlertUtils.showInfoAlertDialog(getActivity(), R.string.add_programme_success);
				adapter.notifyDataSetChanged();
			}


		}
	}


	/**
	 * Needs a connection. Yes in the prompt opens the editor for an anonymous comment straight
	 * away. No goes through checkAndShowCommentEditor, which needs a stored account and login.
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
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
					checkAndShowCommentEditor();
				}
			});

			final AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * Without a stored login or account, the user is sent to the login screen. With a valid token
	 * the editor opens directly; otherwise the stored email and password are used to log in again
	 * first.
	 */
	public void checkAndShowCommentEditor() {
		this.account = getAccountDbAdapter().queryForFirst();
		this.login = getLoginDbAdapter().queryForFirst();
		if (this.login == null || this.account == null) {
			goToLogin();
		} else {
			if (ServiceHelper.isAccessTokenValid(login)) {
				gotoCommentEditor(false);
			} else {
				progressDialog = getLoadingProgress();
				progressDialog.show();
				Observable<JsonObject> observable = MEventsAPI.getService().login(account.getEmail(), account.getPassword());
				observable.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<JsonObject>() {
									   @Override
									   public void call(JsonObject jsonObject) {
										   // Dates in the reply are read by DateTimeDeserializer,
										   // registered for both java.util.Date and the imported
										   // java.sql.Date.
										   Gson gson = new GsonBuilder()
												   .registerTypeAdapter(java.util.Date.class, new DateTimeDeserializer())
												   .registerTypeAdapter(Date.class, new DateTimeDeserializer())
												   .create();
										   // The old login rows are removed before the new one is
										   // saved. The parsed Login is a local variable that
										   // shadows the field, so this.login keeps its earlier
										   // value.
										   getLoginDbAdapter().clean();
										   Login login = gson.fromJson(jsonObject, Login.class);
										   getLoginDbAdapter().saveOrUpdate(login);
										   // The editor opens on success; the completion handler
										   // then dismisses the dialog, or the error handler does
										   // on failure.
										   gotoCommentEditor(false);

									   }
								   }, new Action1<Throwable>() {
									   @Override
									   public void call(Throwable throwable) {
										   progressDialog.dismiss();
										   AlertUtils.showErrorAlertDialog(ContentSessionDetailFragment.this.getActivity(), R.string.login_failed);
									   }
								   }, new Action0() {
									   @Override
									   public void call() {
										   progressDialog.dismiss();
									   }
								   }
						);

			}
		}
	}


	/**
	 * The editor receives the session id as source_id with source type "contentsession", plus
	 * whether the comment is anonymous.
	 */
	public void gotoCommentEditor(Boolean anonymComment) {
		AddCommentFragment addFragment = new AddCommentFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("source_id", sessionID);
		bundle.putString("source_type", "contentsession");
		bundle.putBoolean("anonym_comment", anonymComment);
		addFragment.setArguments(bundle);
		switchFragment(addFragment, AddCommentFragment.TAG, true, false);
	}

	public void goToLogin() {
		LoginFragment fragment = new LoginFragment();
		Bundle bundle = new Bundle();
		bundle.putString("original", "add_comment");
		fragment.setArguments(bundle);
		switchFragment(fragment, LoginFragment.TAG, true, false);
	}


	/**
	 * Fetches one page of the session's comments and does nothing when offline. perPage and page
	 * go straight to the API; refreshContent and loadMoreComments choose them. A loading dialog
	 * stays up until the request completes or fails.
	 */
	public void loadCommentFromServer(int perPage, int page) {
		if (Utils.isConnectingToInternet(getActivity())) {
			progressDialog = getLoadingProgress();
			progressDialog.show();
			Observable<JsonArray> observable = MEventsAPI.getService().getSessionComment(this.sessionID, perPage, page);
			observable.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<JsonArray>() {
								   @Override
								   public void call(JsonArray jsonArray) {
									   if (jsonArray != null) {
										   Gson gson = new GsonBuilder().create();
										   Type listType = new TypeToken<ArrayList<CommentInfo>>() {
										   }.getType();
										   // The adapter's own list is extended in place. New rows
										   // go at its end, which is the Comments group because
										   // onStart builds that group last.
										   List<MenuItem> menuItems = adapter.getItems();
										   List<CommentInfo> commentList = gson.fromJson(jsonArray, listType);
										   if (CollectionUtils.isNotEmpty(commentList)) {
											   for (CommentInfo commentInfo : commentList) {
												   // Ids already in the map are skipped, so overlapping
												   // pages or a repeated request add no duplicate rows.
												   if (!comments.containsKey(commentInfo.getId())) {
													   comments.put(commentInfo.getId(), commentInfo);
													   MenuItem menuItem = new MenuItem();
													   menuItem.title = "Comment";
													   menuItem.object = commentInfo;
													   menuGroupComment.addMenuItem(menuItem);
													   menuItems.add(menuItem);
												   }
											   }
										   }
										   // Because this is the same list, setItems only
										   // reassigns it and tells the list view to redraw.
										   adapter.setItems(menuItems);
									   }

								   }
							   }, new Action1<Throwable>() {
								   @Override
								   public void call(Throwable throwable) {
									   progressDialog.dismiss();
									   AlertUtils.showErrorAlertDialog(ContentSessionDetailFragment.this.getActivity(), R.string.login_failed);
								   }
							   }, new Action0() {
								   @Override
								   public void call() {
									   progressDialog.dismiss();
								   }
							   }
					);
		}
	}


	/**
	 * Draws the MenuItem list as rows whose layout depends on the item's title and its group's
	 * title, with one sticky header per group. It holds the caller's list itself, so changes made
	 * through getItems appear after notifyDataSetChanged.
	 */
	public class DetailsListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

		private List<MenuItem> mItems;

		private final Context mContext;

		private LayoutInflater mInflater;

		public DetailsListAdapter(Context context, List<MenuItem> items) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mItems = items;
		}

		public List<MenuItem> getItems() {
			return mItems;
		}

		public void setItems(List<MenuItem> items) {
			this.mItems = items;
			notifyDataSetChanged();
		}

		/**
		 * Groups with hasHeader false get a newly inflated empty section each time. Other groups
		 * reuse a tagged header view and show the group's text, using the industry layout when
		 * congressMode is 1.
		 */
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder holder;
			MenuItem menuItem = mItems.get(position);
			MenuItemGroup menuItemGroup = menuItem.getMenuItemGroup();

			if (!menuItemGroup.isHasHeader()) {
				convertView = mInflater.inflate(R.layout.row_empty_section, parent, false);
			} else {
				// An empty section view carries no tag, so it is never reused as a titled header.
				if (convertView == null || (convertView.getTag() == null)) {
					holder = new HeaderViewHolder();
					int layout = R.layout.row_exhibitor_section;
					if (congressMode == 1) {
						layout = R.layout.row_exhibitor_section_industry;
					}
					convertView = mInflater.inflate(layout, parent, false);
					holder.text = (TextView) convertView.findViewById(R.id.tvTitle);
					convertView.setTag(holder);
				} else {
					holder = (HeaderViewHolder) convertView.getTag();
				}
				holder.text.setText(menuItemGroup.getText());
			}
			return convertView;
		}

		/**
		 * Rows share a header when their items' groups have the same hashCode. onStart and
		 * loadCommentFromServer add each group's rows next to each other, so every group forms one
		 * section.
		 */
		@Override
		public long getHeaderId(int position) {
			MenuItem menuItem = mItems.get(position);
			MenuItemGroup menuItemGroup = menuItem.getMenuItemGroup();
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
			// The position doubles as the id; the list is only appended to or rebuilt.
			return position;
		}

		/**
		 * Chooses a layout by the item's title first (Separator, Empty), then by the group's
		 * title. Each branch reuses convertView only when its tag is that branch's holder type,
		 * because rows of every kind pass through the same recycler. Anything unmatched ends as an
		 * empty section row at the bottom, including a comment whose binding throws.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuItem menuItem = mItems.get(position);
			MenuItemGroup menuItemGroup = menuItem.getMenuItemGroup();

			if ("Separator".equalsIgnoreCase(menuItem.getTitle())) {
				convertView = mInflater.inflate(R.layout.row_empty_section, parent, false);
			} else if ("Empty".equalsIgnoreCase(menuItem.getTitle())) {
				convertView = mInflater.inflate(R.layout.row_empty_section, parent, false);
			} else if ("Information".equalsIgnoreCase(menuItemGroup.getTitle())) {
				if ("Title".equalsIgnoreCase(menuItem.getTitle())) {
					SessionTitleViewHolder holder;
					if (convertView == null || (convertView.getTag() == null) ||
							!(convertView.getTag() instanceof SessionTitleViewHolder)) {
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
					holder.tv_time.setText(DateTimeUtility.PrintStartTime(session.getStarts_at(), session.getEnds_at()));
					// Stays Color.TRANSPARENT when the type has no color or Color.parseColor
					// rejects the string.
					int backgroundcolor = Color.TRANSPARENT;
					if (session.getContentSessionType() != null) {
						String color = session.getContentSessionType().getColor();
						if (!Strings.isEmpty(color)) {
							try {
								backgroundcolor = Color.parseColor(color);
							} catch (Exception x) {

							}
						}
					}
					holder.v_color.setBackgroundColor(backgroundcolor);
					holder.v_color.invalidate();
					return convertView;
				}

				if ("Room Info".equalsIgnoreCase(menuItem.getTitle())) {
					RoomViewHolder holder;
					if (convertView == null || (convertView.getTag() == null) ||
							!(convertView.getTag() instanceof RoomViewHolder)) {
						holder = new RoomViewHolder();
						// The room row reuses the programme-type layout with its colour strip
						// hidden; the text takes the mode's main colour.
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

					holder.tv_name.setText(session.getRoom().getTitle());
					return convertView;
				}
			} else if ("Chairs".equalsIgnoreCase(menuItemGroup.getTitle())) {
				User user = (User) menuItem.object;
				UserViewHolder holder;
				if (convertView == null || (convertView.getTag() == null) ||
						!(convertView.getTag() instanceof UserViewHolder)) {
					holder = new UserViewHolder();
					convertView = mInflater.inflate(R.layout.row_chair, parent, false);
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					holder.iv_chair = (ImageView) convertView.findViewById(R.id.iv_chair);
					if (congressMode == 1) {
						holder.tv_title.setTextColor(getResources().getColor(R.color.main_industry));
					}
					convertView.setTag(holder);
				} else {
					holder = (UserViewHolder) convertView.getTag();
				}

				holder.tv_title.setText(user.getFullName());
				// Avatars are cached as <user id>.png under the app's files/users directory: the
				// first bind downloads the URL into that file, and later binds load the file.
				String logoUrl = user.getProfile_image_url();
				if (!Strings.isEmpty(logoUrl)) {
					String fileName = user.getId() + ".png";
					File filesDirectory = mContext.getFilesDir();
					File imageDirectory = new File(filesDirectory, "users");
					if (!imageDirectory.exists()) {
						imageDirectory.mkdirs();
					}
					File imageFile = new File(imageDirectory, fileName);
					if (!imageFile.exists()) {
						Ion.with(getActivity()).load(logoUrl)
								.write(imageFile)
								.setCallback(new FutureCallback<File>() {
									// holder is not a final local, so the anonymous callback
									// cannot capture it; the target ImageView is passed in through
									// init and kept in a field instead.
									ImageView imageView;

									public FutureCallback<File> init(ImageView imageView) {
										this.imageView = imageView;
										return this;
									}

									@Override
									public void onCompleted(Exception e, File file) {
										// A failed download yields a null file, and then nothing
										// is loaded into the view.
										if (file != null)
											Ion.with(imageView).load(file.toURI().toString());

									}
								}.init(holder.iv_chair));

					} else {
						Ion.with(holder.iv_chair).load(imageFile.toURI().toString());
					}
				} else {
					holder.iv_chair.setImageResource(R.drawable.fallback_avatar);
				}
				return convertView;
			} else if ("Actions".equalsIgnoreCase(menuItemGroup.getTitle())) {
				if ("Separator".equalsIgnoreCase(menuItem.getTitle())) {
					convertView = mInflater.inflate(R.layout.row_empty_section, parent, false);
					return convertView;
				}
				// Action rows reuse the chair layout, with the icon tinted in the mode's main
				// colour.
				IconViewHolder holder;
				if (convertView == null || (convertView.getTag() == null) ||
						!(convertView.getTag() instanceof IconViewHolder)) {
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
				// The add or remove label is decided on every bind from the database, for the
				// first stored account or user id 0, which matches the lookup in
				// addToPersonalProgramme.
				if ("AddToPersonalProgramme".equalsIgnoreCase(menuItem.getTitle())) {
					account = getAccountDbAdapter().queryForFirst();
					int userID=0;
					if(account!=null) {
						userID=account.getId();
					}
					if (ContentSessionDetailFragment.this.getPersonalProgrammDbAdapter().getBySourceAndUser(session,userID) != null) {
						holder.tv_title.setText(getText(R.string.remove_from_personal_program));
					} else {
						holder.tv_title.setText(menuItem.getText());
					}
				} else {
					holder.tv_title.setText(menuItem.getText());
				}

				// Both typefaces are set explicitly because a recycled view keeps the previous
				// row's style.
				if (menuItem.isBold) {
					holder.tv_title.setTypeface(null, Typeface.BOLD);
				} else {
					holder.tv_title.setTypeface(null, Typeface.NORMAL);
				}

				// The icon name is resolved by ImageUtility.getDrawable; when that returns null,
				// or no icon is set, R.drawable.blank is shown.
				Drawable drawable = null;
				if (!Strings.isEmpty(menuItem.getIcon())) {
					drawable = ImageUtility.getDrawable(getActivity(), menuItem.getIcon());
				}

				if (drawable == null) {
					drawable = getResources().getDrawable(R.drawable.blank);
				}
				holder.iv_chair.setImageDrawable(drawable);
				return convertView;
			} else if ("Presentations".equalsIgnoreCase(menuItemGroup.getTitle())) {
				Resource resource = (Resource) menuItem.object;
				PresentationViewHolder holder;
				if (convertView == null || (convertView.getTag() == null) ||
						!(convertView.getTag() instanceof PresentationViewHolder)) {
					holder = new PresentationViewHolder();
					convertView = mInflater.inflate(R.layout.row_presentation, parent, false);

					holder.tv_main_author_name = (TextView) convertView.findViewById(R.id.tv_main_author_name);
					holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					if (congressMode == 1) {
						holder.tv_main_author_name.setTextColor(getResources().getColor(R.color.main_industry));
					}
					convertView.setTag(holder);
				} else {
					holder = (PresentationViewHolder) convertView.getTag();
				}
				// Authors are loaded from the database on the first bind and stored on the
				// Resource, so later binds skip the query while the list is non-empty.
				if (CollectionUtils.isEmpty(resource.getAuthors())) {
					resource.setAuthors(userDbAdapter.getAuthorsByResourceID(resource.getId()));
				}
				holder.tv_title.setText(resource.getTitle());
				Iterable<String> authorNameList = Iterables.transform(resource.getAuthors(), new Function<User, String>() {
					@Nullable
					@Override
					public String apply(@Nullable User input) {
						return input.getFullName();
					}
				});
				// Full names are joined with ", ", so two authors show as "A, B".
				String authorNames = Joiner.on(", ").join(authorNameList);
				holder.tv_main_author_name.setText(authorNames);
				holder.tv_time.setText(DateTimeUtility.PrintStartTime(resource.getStarts_at(), resource.getEnds_at()));

				// Rows are numbered from the zero-based index: index 2 shows the presentation
				// label followed by #3.
				holder.tv_description.setText(String.format("%s #%s", getString(R.string.presentation), String.valueOf(menuItem.index + 1)));
				return convertView;
			} else if ("Comments".equalsIgnoreCase(menuItemGroup.getTitle())) {
				CommentInfo commentInfo = (CommentInfo) menuItem.object;
				CommentViewHolder holder;
				if (convertView == null || (convertView.getTag() == null) ||
						!(convertView.getTag() instanceof CommentViewHolder)) {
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
				// Any failure while binding the comment's user or body is printed and leaves the
				// row to the empty fallback below.
				try {

					holder.tv_user.setText(commentInfo.getUser().getBody().getScreen_name());
					holder.tv_comment.setText(commentInfo.getBody().getText());

					String logoUrl = commentInfo.getUser().getBody().getProfile_image_url();
					if (!Strings.isEmpty(logoUrl)) {
						// This is the same files/users/<id>.png cache the chair rows use, keyed
						// here by the comment user's id.
						String fileName = commentInfo.getUser().getId() + ".png";
						File filesDirectory = mContext.getFilesDir();
						File imageDirectory = new File(filesDirectory, "users");
						if (!imageDirectory.exists()) {
							imageDirectory.mkdirs();
						}
						File imageFile = new File(imageDirectory, fileName);
						if (!imageFile.exists()) {
							Ion.with(getActivity()).load(logoUrl)
									.write(imageFile)
									.setCallback(new FutureCallback<File>() {
										ImageView imageView;

										public FutureCallback<File> init(ImageView imageView) {
											this.imageView = imageView;
											return this;
										}

										@Override
										public void onCompleted(Exception e, File file) {
											if (file != null)
												Ion.with(imageView).load(file.toURI().toString());

										}
									}.init(holder.iv_user));

						} else {
							Ion.with(holder.iv_user).load(imageFile.toURI().toString());
						}
					} else {
						holder.iv_user.setImageResource(R.drawable.fallback_avatar);
					}
					return convertView;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			convertView = mInflater.inflate(R.layout.row_empty_section, parent, false);
			return convertView;
		}


		/**
		 * The holders cache a row's child views in its tag; getView checks the holder's type
		 * before reusing a view.
		 */
		class HeaderViewHolder {
			TextView text;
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

		class UserViewHolder {
			TextView tv_title;
			ImageView iv_chair;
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

		class PresentationViewHolder {
			TextView tv_main_author_name;
			TextView tv_title;
			TextView tv_description;
			TextView tv_time;
		}

	}

	/**
	 * Reports a view under the "Programm" statistic. Online it sends a GET to the URL and ignores
	 * the answer; offline the URL is saved as a Statistic row instead. Any exception is swallowed,
	 * so statistics never interrupt onStart.
	 */
	public void sendPiwikCall() {
		try {
			String url = getBaseActivity().getStatisticUrl("Programm", null);
			if (!Strings.isEmpty(url)) {
				if (Utils.isConnectingToInternet(getBaseActivity())) {
					// Each call creates its own Volley request queue, stopped once answered.
					RequestQueue queue = Volley.newRequestQueue(getBaseActivity());

					StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									queue.stop();
								}
							}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							queue.stop();
						}
					});
					queue.add(stringRequest);
				} else {
					// With no connection the URL is kept in the statistics table rather than
					// dropped.
					Statistic statistic = new Statistic();
					statistic.setUrl(url);
					getStatisticDbAdapter().saveOrUpdate(statistic);
				}
			}
		} catch (Exception ignored) {

		}
	}
}
