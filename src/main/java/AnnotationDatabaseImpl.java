/*
 * Supplies RoboGuice's AnnotationDatabase base class with a hard-coded catalogue of injection
 * points, by filling collections the caller passes in rather than returning new ones. Field
 * injection is recorded under a single annotation name, InjectView, as a nested map from
 * annotation name to class name to the set of field names. The method and constructor maps are
 * left untouched. One set lists the same 38 class names as holding injection points, and another
 * lists the type names recorded as bindable. The methods keep no state of their own, so their call
 * order does not matter and each call writes only into its own argument.
 */
import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

/**
 * Declares no fields and every value is a string literal, so adding an injected field or class
 * means editing the field map and the injection-point set below together, since the two list
 * exactly the same 38 class names.
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase{
	/**
	 * Merges into the caller's outer map instead of replacing it, so keys for other annotations
	 * are untouched and an existing InjectView inner map is reused. Each class name, however, gets
	 * a newly built set, so a repeat call replaces that class's earlier set rather than adding to
	 * it.
	 */
	@Override
	public void fillAnnotationClassesAndFieldsNames( HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet ){
		// All 38 class entries below go under this single key, so a lookup is two steps: outer.get
		// of this name, then get of a fully qualified class name, then contains of a field name.
		final String annotationClassName = "roboguice.inject.InjectView";
		// HashMap.get returns null when the key is absent, which the check below handles; a null
		// outer map itself would throw NullPointerException here.
		Map<String, Set<String>> mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get( annotationClassName );
		// The new inner map is put into the outer map before it is filled, so every later put
		// lands in the stored map without a second put.
		if( mapClassWithInjectionNameToFieldSet==null ){
			mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
			mapAnnotationToMapClassWithInjectionNameToFieldSet.put( annotationClassName, mapClassWithInjectionNameToFieldSet );
		}
		// A single variable is reused by every block, but each block assigns a fresh HashSet
		// before using it, so no two classes share a set; the braces only scope className to its
		// block.
		Set<String> mFields;
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.explore.EPostersFragment";
			// A new set is built here instead of reusing the previous block's set, which would
			// otherwise collect every class's fields into one shared set.
			mFields = new HashSet<String>(); 
			// The map keeps a reference to the set, so names added after this put still appear in
			// the stored entry, and putting before adding gives the same result as adding first.
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			// HashSet drops a repeated name and keeps no order, so the order of these adds has no
			// effect on the result.
			mFields.add( "etSearch" );
			mFields.add( "lvEposter" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.explore.ExhibitorsFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "etSearch" );
			mFields.add( "lvExhibitor" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.conference.VenueDetailFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "venueWebView" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.conference.VenuesFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "listView" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.program.ProgrammeByDateFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "lvSession" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.explore.WebViewFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "wv_webcast" );
		}
		{
			// Field names are scoped per class, so "wv_webcast" can appear here and under the
			// class above without the two entries affecting each other.
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.explore.WebcastDetailFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "wv_webcast" );
			mFields.add( "tv_no_internet" );
		}
		{
			// Seven field names are added for this class; for example, looking up "et_email" under
			// this class name finds it, while "et_city" is found only under the account class
			// further down.
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.myapp.RegisterFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "et_password_confirm" );
			mFields.add( "et_email" );
			mFields.add( "et_surname" );
			mFields.add( "llInfo" );
			mFields.add( "et_password" );
			mFields.add( "et_firstname" );
			mFields.add( "btn_save" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.myapp.CommentFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "lv_my_comments" );
			mFields.add( "mSwipeRefreshLayout" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.program.ProgrammeByRoomFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "listView" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.program.ProgrammeFilterFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "tv_hint_rotate" );
			mFields.add( "listView" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.program.ProgrammeByGroupFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "listView" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.program.PresentationDetailFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "lvContent" );
			mFields.add( "mSwipeRefreshLayout" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.explore.AbstractDetailFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "tv_no_internet" );
			mFields.add( "iv_abstract" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.program.ProgrammeByTypeFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "listView" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.explore.PresentationsFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "etSearch" );
			mFields.add( "lvPresentation" );
		}
		{
			// Twenty-three field names are added here, the largest set in the map; a lookup of
			// this class name returns a set of size 23.
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.myapp.MyAccountFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "rg_email_notification" );
			mFields.add( "rg_gender" );
			mFields.add( "rg_accept_message" );
			mFields.add( "iv_avatar" );
			mFields.add( "radio_female" );
			mFields.add( "et_country" );
			mFields.add( "radio_email_notification_no" );
			mFields.add( "et_city" );
			mFields.add( "llInfo" );
			mFields.add( "et_surname" );
			mFields.add( "radio_yes" );
			mFields.add( "et_firstname" );
			mFields.add( "et_zipcode" );
			mFields.add( "btn_gallery" );
			mFields.add( "radio_no" );
			mFields.add( "et_email" );
			mFields.add( "iv_barcode" );
			mFields.add( "et_street" );
			mFields.add( "radio_email_notification_yes" );
			mFields.add( "radio_male" );
			mFields.add( "spn_title" );
			mFields.add( "btn_save" );
			mFields.add( "btn_camera" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.program.ContentSessionDetailFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "lvContent" );
			mFields.add( "mSwipeRefreshLayout" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.explore.AbstractsFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "etSearch" );
			mFields.add( "lvAbstract" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.LeftMenuFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "lvContent" );
			mFields.add( "iv_banner_menu" );
			mFields.add( "iv_search" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.conference.CommunityStreamFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "lvStream" );
			mFields.add( "mSwipeRefreshLayout" );
		}
		{
			// Entries are keyed only by class name string, so this block records a class from
			// another package in the same inner map, under the same annotation key, as all the
			// others.
			final String className = "de.evvenix.apps.mevents.dkk2016.activity.MenuHomeActivity";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "btnIndustry" );
			mFields.add( "btnCongress" );
		}
		
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.myapp.AddCommentFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "rg_type_comment" );
			mFields.add( "tv_add_comment_session_title" );
			mFields.add( "radio_no_anonym" );
			mFields.add( "btnCancel" );
			mFields.add( "radio_anonym" );
			mFields.add( "btn_save_comment" );
			mFields.add( "et_comment_content" );
		}
		
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.program.SearchFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "listView" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.activity.SplashActivity";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "progressBar" );
			mFields.add( "tvStatus" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.explore.PresenterDetailFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "tvAddress" );
			mFields.add( "tvName" );
			mFields.add( "ibMail" );
			mFields.add( "lvContent" );
			mFields.add( "tv_title" );
			mFields.add( "ivAvatar" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.myapp.MessageFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "btnTrash" );
			mFields.add( "btnInbox" );
			mFields.add( "lv_my_comments" );
			mFields.add( "btnOutBox" );
			mFields.add( "mSwipeRefreshLayout" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.conference.WelcomeTextFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "welcomeWebView" );
			mFields.add( "iv_banner_welcome" );
		}
		
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.myapp.LoginFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "et_email" );
			mFields.add( "btn_register" );
			mFields.add( "et_password" );
			mFields.add( "btn_save" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.myapp.PersonalProgramFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "lvSession" );
			mFields.add( "mSwipeRefreshLayout" );
		}
		{
			// Nine field names are added here, and the block's closing brace sits on the same line
			// as the last add, which changes nothing about the result.
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.myapp.MessageBoxFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "et_message" );
			mFields.add( "btn_reply" );
			mFields.add( "btn_compose" );
			mFields.add( "btn_delete" );
			mFields.add( "btn_mark_unread" );
			mFields.add( "btn_undelete" );
			mFields.add( "tv_title" );
			mFields.add( "tv_to" );
			mFields.add( "tv_from" );		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.conference.BaseInteractiveFloorplanFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "image" );
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.explore.EPosterDetailFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "wv_eposter" );
			mFields.add( "tv_no_internet" );
		}
		
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.explore.ExhibitorDetailFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "listView" );			
		}
		{
			// "lvEposter" is also listed for the first class in the map; because each class has
			// its own set, the same field name under two classes is stored twice, once in each
			// set.
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.explore.PresentersFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "etSearch" );	
			mFields.add( "lvEposter" );	
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.myapp.AddMessageFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "et_title" );			
			mFields.add( "btnCancel" );			
			mFields.add( "tv_to" );			
			mFields.add( "tv_from" );			
			mFields.add( "et_content" );			
			mFields.add( "btn_save" );			
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.conference.FloorsFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "etSearch" );			
			mFields.add( "lvFloor" );			
		}
		{
			final String className = "de.evvenix.apps.mevents.dkk2016.fragment.conference.InteractiveFloorplanFragment";
			mFields = new HashSet<String>(); 
			mapClassWithInjectionNameToFieldSet.put( className, mFields );
			mFields.add( "ivBanner" );			
			mFields.add( "tvTitle" );			
		}
	}
	
	/**
	 * The body is empty, so the caller's method map comes back unchanged and no method injection
	 * points are recorded under any annotation.
	 */
	@Override
	public void fillAnnotationClassesAndMethods(
			HashMap<String, Map<String, Set<String>>>
					mapAnnotationToMapClassWithInjectionNameToMethodsSet ) {
	}
	
	/**
	 * Likewise empty, so no constructor injection points are recorded and the passed map is not
	 * modified.
	 */
	@Override
	public void fillAnnotationClassesAndConstructors( HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet ){
		
	}
	
	/**
	 * Adds 38 class names, exactly the keys written into the InjectView map above, checked name by
	 * name though listed in a different order. Being a HashSet, the argument ignores a name added
	 * twice, so a repeat call leaves it unchanged.
	 */
	@Override
	public void fillClassesContainingInjectionPointSet( HashSet<String> classesContainingInjectionPointsSet ){
		// Only fully qualified names are stored; no class is loaded here, so a misspelled name is
		// kept as given.
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.explore.ExhibitorsFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.explore.EPostersFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.conference.VenueDetailFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.conference.VenuesFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.program.ProgrammeByDateFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.explore.WebViewFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.explore.WebcastDetailFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.myapp.CommentFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.myapp.RegisterFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.program.ProgrammeByRoomFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.program.ProgrammeFilterFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.program.ProgrammeByGroupFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.program.PresentationDetailFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.explore.AbstractDetailFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.program.ProgrammeByTypeFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.explore.PresentationsFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.myapp.MyAccountFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.program.ContentSessionDetailFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.explore.AbstractsFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.LeftMenuFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.conference.CommunityStreamFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.activity.MenuHomeActivity" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.myapp.AddCommentFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.program.SearchFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.activity.SplashActivity" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.explore.PresenterDetailFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.myapp.MessageFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.conference.WelcomeTextFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.myapp.LoginFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.myapp.PersonalProgramFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.myapp.MessageBoxFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.explore.EPosterDetailFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.conference.BaseInteractiveFloorplanFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.explore.ExhibitorDetailFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.explore.PresentersFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.myapp.AddMessageFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.conference.FloorsFragment" );
		classesContainingInjectionPointsSet.add( "de.evvenix.apps.mevents.dkk2016.fragment.conference.InteractiveFloorplanFragment" );
	}
	
	/**
	 * Adds 16 type names unconditionally and then up to two fragment manager type names depending
	 * on two flags, so a set that starts empty ends with 16, 17 or 18 entries.
	 */
	@Override
	public void fillBindableClasses( HashSet<String> injectedClasses ){
		// These entries are plain strings, so the listed classes need no import here and are not
		// loaded by this method.
		injectedClasses.add( "android.widget.ImageButton" );
		injectedClasses.add( "android.view.View" );
		injectedClasses.add( "android.widget.TextView" );
		injectedClasses.add( "android.support.v4.widget.SwipeRefreshLayout" );
		injectedClasses.add( "android.webkit.WebView" );
		injectedClasses.add( "android.widget.Button" );
		injectedClasses.add( "android.widget.RadioButton" );
		// This and the list view type added further down come from a third-party sticky-header
		// list library and, like the other entries, are recorded only by name.
		injectedClasses.add( "se.emilsjolander.stickylistheaders.StickyListHeadersListView" );
		injectedClasses.add( "android.widget.RadioGroup" );
		injectedClasses.add( "android.widget.ListView" );
		injectedClasses.add( "android.widget.ProgressBar" );
		injectedClasses.add( "android.widget.ImageView" );
		injectedClasses.add( "android.widget.EditText" );
		injectedClasses.add( "android.widget.LinearLayout" );
		injectedClasses.add( "android.widget.Spinner" );
		injectedClasses.add( "se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView" );
		// The flag is read at call time, and the native manager name is added only when it is
		// true.
		if( FragmentUtil.hasNative ){
			injectedClasses.add( "android.app.FragmentManager" );
		}
		// Checked independently of the native flag, so both manager names, either one, or neither
		// may be added; with both flags true the set gains 18 names.
		if( FragmentUtil.hasSupport ){
			injectedClasses.add( "android.support.v4.app.FragmentManager" );
		}
	}
}
