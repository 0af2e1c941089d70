/*
 * Shows an event's community stream or news as a paged list and opens detail screens from its
 * rows. When the view is created, the fragment reads the comment type from its arguments, builds
 * StreamListAdapter and calls loadData. loadData asks the API for the page in currentPage, appends
 * the parsed rows after dropping the trailing load-more row, and adds a new one. A swipe or
 * onDisplay goes through refreshContent to reloadData, which refetches as many entries as are
 * shown, starting from page one, and replaces the list. Both loaders share communityStreams to
 * skip ids already listed, and register their subscriptions in requests, which onDestroyView
 * clears.
 */
package de.evvenix.apps.mevents.dkk2016.fragment.conference;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.activity.SplashActivity;
import de.evvenix.apps.mevents.dkk2016.fragment.BaseFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.ContentSessionDetailFragment;
import de.evvenix.apps.mevents.dkk2016.fragment.program.PresentationDetailFragment;
import de.evvenix.apps.mevents.dkk2016.networking.MEventsAPI;
import de.evvenix.apps.mevents.dkk2016.utils.AlertUtils;
import de.evvenix.apps.mevents.dkk2016.utils.Utils;
import de.evvenix.apps.mevents.dkk2016.viewmodel.CommunityStreamInfo;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
import rx.subscriptions.CompositeSubscription;

public class CommunityStreamFragment extends BaseFragment implements BaseFragment.OnDisplay {
	public static final String TAG = CommunityStreamFragment.class
			.getSimpleName();

	/**
	 * Read from the "commenttype" argument. It selects the endpoint in both loaders, the screen
	 * title and whether rows end with a load-more item. As "CongressNews" it also sets the styling
	 * and click of every row.
	 */
	String commentType;
	private StreamListAdapter adapter;
	
	@InjectView(R.id.lv_stream) private ListView lvStream;
	
	@InjectView(R.id.swipe_refresh_layout)
	SwipeRefreshLayout mSwipeRefreshLayout;
	
	/**
	 * Taken from MainActivity when the view is created; a value of 1 colors the author and title
	 * of newly inflated stream rows with main_industry.
	 */
	int congressMode;
	
	/**
	 * Each request stores its new dialog here, and the request's callbacks dismiss whatever dialog
	 * the field holds when they run.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * One-based page that loadData asks for next; loadData raises it by one per answer, and
	 * reloadData sets it from the size of its answer.
	 */
	private int currentPage = 1;
	
	/**
	 * Ids of the stream entries already turned into rows, so an entry returned again on a later
	 * page is not listed twice; insertion order is kept. CongressNews entries do not pass through
	 * it.
	 */
	LinkedHashMap<Integer, CommunityStreamInfo> communityStreams = new LinkedHashMap<Integer, CommunityStreamInfo>();

	/** The running requests, whose answers are not handled once the view is gone. */
	private final CompositeSubscription requests = new CompositeSubscription();

	/** ListView Items **/
	interface ListItem {
		/**
		 * Returned by the adapter as the row id.
		 */
		long getId();
	}

	@Override
	public void onDisplay() {
		// refresh your fragment here; offline at its start it has no list to refresh
		if (adapter != null)
			refreshContent();
	}
	/**
	 * One row of the stream, filled by the loaders from a CommunityStreamInfo; for CongressNews
	 * entries only body and userProfileURL are set.
	 */
	class StreamItem implements ListItem {
		long id;
		String commentType;
		String body;
		String user;
		String userProfileURL;

		String title;
		/**
		 * Id of the content session or resource the comment refers to, passed to the detail screen
		 * when the row is tapped.
		 */
		int sourceID;
		CommunityStreamInfo communityStreamInfo;
		/**
		 * First URL entity of the comment body, or null when there is none; Twitter and
		 * CongressNews rows open it on tap.
		 */
		String url;

		@Override
		public long getId() {
			return this.id;
		}
	}

	/**
	 * Marker for the last row of a non-CongressNews list; tapping it loads the next page.
	 */
	class LoadMoreItem implements ListItem {
		@Override
		public long getId() {
			return 0;
		}
	}

	/**
	 * List Adapter
	 */
	class StreamListAdapter extends ArrayAdapter<ListItem> {
		/**
		 * getCount, getItem and getView all read this list, so the rows are whatever setItems last
		 * passed; loadData changes it in place.
		 */
		private List<ListItem> items;
		private LayoutInflater inflator;

		public StreamListAdapter(Context context, int resource,
				List<ListItem> objects) {
			super(context, resource, objects);
			this.items = objects;
			this.inflator = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Replaces the list and redraws; loadData also calls it with the same list after changing
		 * it, only to trigger the redraw.
		 */
		public void setItems(List<ListItem> aItems) {
			this.items = aItems;
			this.notifyDataSetChanged();
		}

		public List<ListItem> getItems() {
			return items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ListItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		/**
		 * Builds a row by the kind of item. Stream rows and the load-more row each reuse a
		 * recycled view only when its tag holds the matching holder type; any other item gets a
		 * freshly inflated empty section.
		 */
		@Override
		public View getView(final int position, View aConvertView,
				ViewGroup parent) {
			View view = null;

			final ListItem item = items.get(position);

			if (item instanceof StreamItem) {
				StreamViewHolder holder;
				// A recycled load-more row carries a LoadMoreViewHolder, so this check makes such
				// a view be inflated anew as a stream row.
				if (aConvertView != null && aConvertView.getTag() != null
						&& aConvertView.getTag() instanceof StreamViewHolder) {
					holder = (StreamViewHolder) aConvertView.getTag();
				} else {
					holder = new StreamViewHolder();

					aConvertView = inflator.inflate(
							R.layout.row_community_stream, parent, false);

					holder.iv_avatar = (ImageView) aConvertView
							.findViewById(R.id.iv_avatar);
					holder.tv_author = (TextView) aConvertView
							.findViewById(R.id.tv_author);
					holder.tv_title = (TextView) aConvertView
							.findViewById(R.id.tv_title);
					holder.tv_comment = (TextView) aConvertView
							.findViewById(R.id.tv_comment);
					holder.btn_go = (ImageView)aConvertView.findViewById(R.id.btn_go);
					
					// Applied only at inflation; congressMode is set before the adapter exists, so
					// recycled rows already carry the color.
					if(congressMode == 1){
						int color = getResources().getColor(R.color.main_industry);
						holder.tv_author.setTextColor(color);
						holder.tv_title.setTextColor(color);
					}

					aConvertView.setTag(holder);
				}

				final StreamItem streamItem = (StreamItem) item;
				if (streamItem != null) {
					// A reused row may come from another type of item: back to a new row's state.
					holder.tv_title.setText(null);
					holder.tv_title.setVisibility(View.VISIBLE);
					holder.tv_author.setVisibility(View.VISIBLE);
					holder.iv_avatar.setVisibility(View.VISIBLE);
					aConvertView.setOnClickListener(null);
					aConvertView.setClickable(false);
					if ("Contentsessioncomment"
							.equalsIgnoreCase(streamItem.commentType)) {
						if(streamItem.title.isEmpty()){
							holder.tv_title.setVisibility(View.GONE);
						}else{
							holder.tv_title.setText(getString(R.string.session)
									+ ": " + streamItem.title);
						}
					}

					// The later setText decides the text, so a non-empty title ends up as the
					// presentation label plus title; an empty title only hides the view.
					if ("Resourcecomment".equalsIgnoreCase(streamItem.commentType)) {
						if(streamItem.title.isEmpty()){
							holder.tv_title.setVisibility(View.GONE);
						}else{
							holder.tv_title.setText(getString(R.string.session)
									+ ": " + streamItem.title);
						}
						holder.tv_title.setText(getString(R.string.presentation)+ ": " + streamItem.title);
					}

					// As above, the Newsfeed label is the text that stays; author and avatar are
					// hidden for these rows.
					if ("Newsfeed".equalsIgnoreCase(streamItem.commentType)) {
						if(streamItem.title.isEmpty()){
							holder.tv_title.setVisibility(View.GONE);
						}else{
							holder.tv_title.setText(getString(R.string.session)
								+ ": " +streamItem.title);
						}
						holder.tv_title.setText(getString(R.string.Newsfeed)+ ": " + streamItem.title);
						holder.tv_author.setVisibility(View.GONE);
						holder.iv_avatar.setVisibility(View.GONE);
					}
					
					// Twitter rows open their link in VenueDetailFragment, only when online and
					// when the item has a url; every other row had its listener cleared above.
					if ("TwitterComment".equalsIgnoreCase(streamItem.commentType)) {
						aConvertView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (!Utils.isConnectingToInternet(getActivity())) {
									AlertUtils.showErrorAlertDialog(mContext,
											R.string.notConnected);
								} else {
									if (streamItem.url != null) {
										VenueDetailFragment venueDetailFragment = new VenueDetailFragment();
										Bundle bundle = new Bundle();
										bundle.putString("venue_path", Uri.parse(streamItem.url).toString());
										bundle.putString("title", getString(R.string.community));
										venueDetailFragment.setArguments(bundle);
										switchFragment(venueDetailFragment,
												VenueDetailFragment.TAG, true, true);
										closeMenuDrawer();
										
									}
		           				}//end else
							}
						});
					}
					
					// Tests the fragment's commentType, not the item's, so in news mode every row
					// gets the news label, hidden author and avatar, and a link click, replacing
					// any type-specific title set above.
					if ("CongressNews"
							.equalsIgnoreCase(commentType)) {
						holder.tv_title.setText(getString(R.string.Newsfeed));
						holder.tv_author.setVisibility(View.GONE);
						holder.iv_avatar.setVisibility(View.GONE);
						aConvertView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (!Utils.isConnectingToInternet(getActivity())) {
									AlertUtils.showErrorAlertDialog(mContext,
											R.string.notConnected);
								} else if (streamItem.url != null) {
										VenueDetailFragment venueDetailFragment = new VenueDetailFragment();
										Bundle bundle = new Bundle();
										bundle.putString("venue_path", Uri.parse(streamItem.url).toString());
										bundle.putString("title", getString(R.string.Newsfeed));
										venueDetailFragment.setArguments(bundle);
										switchFragment(venueDetailFragment,
												VenueDetailFragment.TAG, true, true);
										closeMenuDrawer();
							
		           				}//end else
							}
						});
					}

					holder.tv_author.setText(streamItem.user);
					holder.tv_comment.setText(streamItem.body);

					// An empty or null URL shows the fallback at once. Otherwise Ion loads the
					// image into the view, showing the fallback while loading and the launcher
					// icon on error.
					String url = streamItem.userProfileURL;
					if (Strings.isEmpty(url)) {
						holder.iv_avatar.setImageResource(R.drawable.fallback_avatar);
					} else {
						try {
							Ion.with(holder.iv_avatar)
									.placeholder(R.drawable.fallback_avatar)
									.error(R.drawable.ic_launcher)
									.load(url);	
						} catch (NullPointerException e) {
							e.printStackTrace();
							holder.iv_avatar.setImageResource(R.drawable.fallback_avatar);
						}
					}
				}
				view = aConvertView;
			} else if (item instanceof LoadMoreItem) {
				LoadMoreViewHolder holder;
				if (aConvertView != null && aConvertView.getTag() != null
						&& aConvertView.getTag() instanceof LoadMoreViewHolder) {
					holder = (LoadMoreViewHolder) aConvertView.getTag();
				} else {
					holder = new LoadMoreViewHolder();
					aConvertView = inflator.inflate(R.layout.row_load_more,
							parent, false);
					holder.tv_load_more = (TextView) aConvertView
							.findViewById(R.id.tv_load_more);
					aConvertView.setTag(holder);
				}

				// Tapping the text loads the next page, the same as tapping the row through the
				// list's item listener.
				holder.tv_load_more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadData();
					}
				});

				view = aConvertView;
			} else {
				// Not cached in a holder, so each call inflates a new view.
				view = inflator.inflate(R.layout.row_empty_section, null);
			}

			return view;
		}

		// ListView View Holder
		class StreamViewHolder {
			ImageView iv_avatar;
			TextView tv_author;
			TextView tv_title;
			TextView tv_comment;
			ImageView btn_go;
		}

		class LoadMoreViewHolder {
			TextView tv_load_more;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_community_stream, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The cast requires the fragment to be hosted by MainActivity.
		congressMode = ((MainActivity) getBaseActivity()).getCongressMode();
		
		Bundle extras = getArguments();
		if (extras != null) {
			commentType = extras.getString("commenttype");
		}
		
		// Both news types share the news title; any other value, including a missing argument,
		// gets the community stream title.
		if("Newsfeed".equalsIgnoreCase(commentType) || "CongressNews".equalsIgnoreCase(commentType)){
			setTitle(getString(R.string.news));
		}else{
			setTitle(getString(R.string.community_stream));
		}
		
		setOnDisplay(this);

		// When offline, no adapter or listeners are created, which is why onDisplay checks adapter
		// for null.
		if (!Utils.isConnectingToInternet(getActivity())) {

			AlertUtils.showErrorAlertDialog(mContext, R.string.notConnected);

		} else {

			// stream view, from its first page again when the view is recreated
			currentPage = 1;
			communityStreams.clear();
			// R.id.tv_title only goes to the ArrayAdapter constructor; getView is overridden and
			// inflates its own layouts.
			adapter = new StreamListAdapter(getActivity(), R.id.tv_title,
					new ArrayList<CommunityStreamFragment.ListItem>());

			lvStream.setAdapter(adapter);
			// Session comments open the session detail and resource comments the presentation
			// detail, each keyed by sourceID. Other stream types do nothing here, and any
			// non-stream row loads the next page.
			lvStream.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ListItem item = adapter.getItem(position);
					if (item instanceof StreamItem) {
						final StreamItem streamItem = (StreamItem) item;
						if ("Contentsessioncomment"
								.equalsIgnoreCase(streamItem.commentType)) {
							ContentSessionDetailFragment sessionDetailFragment = new ContentSessionDetailFragment();
							Bundle args = new Bundle();
							args.putInt("session_id", streamItem.sourceID);
							sessionDetailFragment.setArguments(args);
							switchFragment(sessionDetailFragment,
									ContentSessionDetailFragment.TAG, true,
									false);
						} else if ("Resourcecomment"
								.equalsIgnoreCase(streamItem.commentType)) {
							PresentationDetailFragment presentationDetailFragment = new PresentationDetailFragment();
							Bundle args = new Bundle();
							args.putInt("presentation_id", streamItem.sourceID);
							presentationDetailFragment.setArguments(args);
							switchFragment(presentationDetailFragment,
									PresentationDetailFragment.TAG, true, false);
						}
					} else {
						// On Loadmore
						loadData();
					}
				}
			});
			
			 mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			    @Override
			    public void onRefresh() {
			        refreshContent();
			    }
			});
			
			mSwipeRefreshLayout.setColorSchemeResources(
			        R.color.red, 
			        R.color.green,
			        R.color.blue);
			
			// Loads the first page, since currentPage was just set to 1.
			loadData();
		}
	}
	
	@Override
	public void onDestroyView() {
		// clear rather than unsubscribe: in RxJava 1 an unsubscribed CompositeSubscription would
		// cancel every request added later, while a cleared one still accepts new requests when
		// the view is created again.
		requests.clear();
		super.onDestroyView();
	}

	/**
	 * Posts reloadData to the calling thread's looper with no delay, so it runs after the current
	 * callback, such as the swipe listener, has returned.
	 */
	private void refreshContent() {
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
				reloadData();
            }
        }, 0);
    }
	
	/**
	 * Refetches from page one as many entries as the list now shows, rounded up to a multiple of
	 * ten, and replaces the rows. The count includes the load-more row: 21 stream rows plus it
	 * give 22, so pageToLoad is 2 + 1 = 3 and 30 entries are requested. An empty list requests 10.
	 */
	private void reloadData(){
		List<ListItem> items = adapter.getItems();
		
		int itemSize = 10;
		if(CollectionUtils.isEmpty(items)){
			itemSize = 10;
		}else{
			itemSize = items.size() ;
		}
		int pageToLoad = itemSize/10;
		
		if(itemSize%10>0){
			pageToLoad += 1;
		}
		// Cleared so that every entry in the fresh answer becomes a row again.
		communityStreams.clear();
		
		Observable<JsonArray> call = null;
		
		if ("CongressNews".equalsIgnoreCase(commentType)) {
			// News ignores the page count and always passes the fixed argument 8.
			call = MEventsAPI.getService().getEventNews(SplashActivity.EVENT_ID, 8);
		} else if ("Newsfeed".equalsIgnoreCase(commentType)) {
			// Only Newsfeed passes commentType to the API; the other stream call has no type
			// argument.
			call = MEventsAPI.getService().getCommunityStream(
					SplashActivity.EVENT_ID, commentType, pageToLoad * 10, 1);
		} else {
			call = MEventsAPI.getService().getCommunityStream(
					SplashActivity.EVENT_ID, pageToLoad * 10, 1);
		}
		
		if (call != null) {

			progressDialog = getLoadingProgress();
			progressDialog.show();

			// Runs the call on an io thread and delivers results on the main thread, where the
			// adapter and views may be touched.
			requests.add(call.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<JsonArray>() {
						@Override
						public void call(JsonArray jsonElements) {
							if (jsonElements != null) {
								Gson gson = new GsonBuilder().create();
								Type listType = new TypeToken<ArrayList<CommunityStreamInfo>>() {}.getType();
								List<CommunityStreamInfo> communityStreamList = gson.fromJson(jsonElements, listType);
								
								List<ListItem> items = new ArrayList<ListItem>();
								// Derived from the answer: 30 entries give 30/10 + 1 = 4, so the
								// next loadData asks for page 4 of size 10, which holds entries 31
								// to 40.
								currentPage = 0;
								
								if (CollectionUtils
										.isNotEmpty(communityStreamList)) {
									currentPage = communityStreamList.size()/10;
									currentPage += 1;
									
									for (CommunityStreamInfo communityStream : communityStreamList) {
										if("CongressNews".equalsIgnoreCase(commentType)){
											String starts_at = communityStream.getStarts_at();

											// If parsing fails, the current time stays as the
											// date; the body shows the title, a blank line and the
											// Date's toString.
											SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
											Date start_at = new Date();
											try {
												start_at = sdf.parse(starts_at);
											} catch (ParseException e) {
												e.printStackTrace();
											}
											
											StreamItem item = new StreamItem();
											item.body = communityStream.getTitle()+"\n\n"+start_at;
											item.userProfileURL = communityStream.getJpg_path();
											
											if(!items.contains(item)){
												items.add(item);
											}
										}else{
											if (!communityStreams.containsKey(communityStream
													.getId())) {
												communityStreams.put(
														communityStream.getId(),
														communityStream);

												StreamItem item = new StreamItem();
												item.communityStreamInfo = communityStream;
												item.id = communityStream.id;
												item.commentType = communityStream.commenttype;
												item.body = communityStream.comment.body.text;
												// url stays null when the body has no entities or
												// its URL list is empty.
												if (communityStream.comment.body.entities != null
														&& CollectionUtils.isNotEmpty(communityStream.comment.body.entities.getUrls())) {
													item.url = communityStream.comment.body.entities.getUrls().get(0).getUrl();
												}

												if ("Contentsessioncomment"
														.equalsIgnoreCase(item.commentType)) {
													item.sourceID = communityStream.comment.contentsession.id;
													item.title = communityStream.comment.contentsession.title;
												}
												if ("Resourcecomment"
														.equalsIgnoreCase(item.commentType)) {
													item.sourceID = communityStream.comment.resource.id;
													item.title = communityStream.comment.resource.title;
												}
												if ("Newsfeed"
														.equalsIgnoreCase(item.commentType)) {
													// Newsfeed entries take their title from the
													// resource too, but keep sourceID at its default of
													// 0.
													item.title = communityStream.comment.resource.title;
												}

												// set any user
												item.user = communityStream.comment.user.body.screen_name; // screen_name
												item.userProfileURL = communityStream.comment.user.body.profile_image_url;

												// add item
												items.add(item);
											}
										}
										
									}
								}

								// News lists end without a load-more row.
								if (!"CongressNews".equalsIgnoreCase(commentType)) {
									// load more
									items.add(new LoadMoreItem());
								}
							
								// Replaces what was shown, so the list then holds only this
								// answer's rows.
								adapter.setItems(items);
							}
						}
					}, new Action1<Throwable>() {
						// Errors stop the swipe spinner and the dialog here, since in RxJava the
						// completion action does not run after an error.
						@Override
						public void call(Throwable throwable) {
							// End Refresh
							mSwipeRefreshLayout.setRefreshing(false);
							progressDialog.dismiss();
							// handle error here
							AlertUtils.showErrorAlertDialog(getActivity(),
									R.string.error_load_community_stream_failed);
						}
					}, new Action0() {
						@Override
						public void call() {
							// End Refresh
							mSwipeRefreshLayout.setRefreshing(false);
							progressDialog.dismiss();
						}
					}));
		}
	}
	/**
	 * Fetches the page in currentPage with ten entries and appends its rows to the adapter's
	 * current list. currentPage then moves on by one, so pages 1, 2 and 3 follow in order as the
	 * load-more row is tapped.
	 */
	private void loadData() {
		Observable<JsonArray> call = null;
		
		if ("CongressNews".equalsIgnoreCase(commentType)) {
			call = MEventsAPI.getService().getEventNews(SplashActivity.EVENT_ID, 8);
		} else if ("Newsfeed".equalsIgnoreCase(commentType)) {
			call = MEventsAPI.getService().getCommunityStream(
					SplashActivity.EVENT_ID, commentType, 10, currentPage);
		} else {
			call = MEventsAPI.getService().getCommunityStream(
					SplashActivity.EVENT_ID, 10, currentPage);
		}
		
		if (call != null) {

			progressDialog = getLoadingProgress();
			progressDialog.show();

			requests.add(call.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<JsonArray>() {
						@Override
						public void call(JsonArray jsonElements) {
							// Increase Page
							currentPage += 1;
							if (jsonElements != null) {
								Gson gson = new GsonBuilder().create();
								Type listType = new TypeToken<ArrayList<CommunityStreamInfo>>() {}.getType();
								List<CommunityStreamInfo> communityStreamList = gson.fromJson(jsonElements, listType);

								// Works on the adapter's own list in place, keeping the rows
								// already shown.
								List<ListItem> items = adapter.getItems();
								if (items.size() > 0) {
									// remove load more item
									items.remove(items.size() - 1);
								}
								if (CollectionUtils
										.isNotEmpty(communityStreamList)) {
									for (CommunityStreamInfo communityStream : communityStreamList) {
										if("CongressNews".equalsIgnoreCase(commentType)){
											String starts_at = communityStream.getStarts_at();
											
											SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
											Date start_at = new Date();
											try {
												start_at = sdf.parse(starts_at);
											} catch (ParseException e) {
												e.printStackTrace();
											}
											
											StreamItem item = new StreamItem();
											item.body = communityStream.getTitle()+"\n\n"+start_at;
											item.userProfileURL = communityStream.getJpg_path();
											
											if(!items.contains(item)){
												items.add(item);
											}
										}else{
											if (!communityStreams.containsKey(communityStream
													.getId())) {
												communityStreams.put(
														communityStream.getId(),
														communityStream);

												StreamItem item = new StreamItem();
												item.communityStreamInfo = communityStream;
												item.id = communityStream.id;
												item.commentType = communityStream.commenttype;
												item.body = communityStream.comment.body.text;
												// A null entities object or an empty URL list throws
												// here and is caught, leaving url null.
												try{
													if(communityStream.comment.body.entities.getUrls() != null){
														item.url = communityStream.comment.body.entities.getUrls().get(0).getUrl();
													}
												}catch(NullPointerException e){
													e.printStackTrace();
												}catch(IndexOutOfBoundsException e){
													e.printStackTrace();
												}

												
												if ("Contentsessioncomment"
														.equalsIgnoreCase(item.commentType)) {
													item.sourceID = communityStream.comment.contentsession.id; 
													item.title = communityStream.comment.contentsession.title;
												}
												if ("Resourcecomment"
														.equalsIgnoreCase(item.commentType)) {
													item.sourceID = communityStream.comment.resource.id;
													item.title = communityStream.comment.resource.title;
												}
												if ("Newsfeed"
														.equalsIgnoreCase(item.commentType)) {
													item.title = communityStream.comment.resource.title;
												}
												// set any user
												item.user = communityStream.comment.user.body.screen_name; // screen_name
												item.userProfileURL = communityStream.comment.user.body.profile_image_url;

												// add item
												items.add(item);
											}
										}
									}
								}
								if (!"CongressNews".equalsIgnoreCase(commentType)) {
									// load more
									items.add(new LoadMoreItem());
								}
								// The same list is passed back, which only triggers the redraw.
								adapter.setItems(items);
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							// Unlike in reloadData, neither callback stops the swipe spinner,
							// since only reloadData is reached from a swipe.
							progressDialog.dismiss();
							// handle error here
							AlertUtils.showErrorAlertDialog(getActivity(),
									R.string.error_load_community_stream_failed);
						}
					}, new Action0() {
						@Override
						public void call() {
							progressDialog.dismiss();
						}
					}));

		}
	}
}
