/*
 * Gathers app-wide constants: preference and directory names, list labels, statistics URL
 * templates, feature flags, resource type ids and Intent extra keys. Every field except
 * CONFERENCE_TIME_ZONE is a compile-time constant, so nothing here holds state or needs an order
 * of calls. The nested interfaces act as namespaces, and their fields are implicitly public static
 * final.
 */
package de.evvenix.apps.mevents.dkk2016.utils;

import java.util.TimeZone;

public class Constant {
    /**
     * Sentinel meaning no id; it is a long, matching the long returned by NameID.getID.
     */
    public static final long INVALID_ID = -1;
    public static final String PREFS_NAME = "DKKPREF";

    public static final String EXHIBITION = "Exhibition";
    public static final String SCIENTIFIC = "Scientific";
    /**
     * Distinct int codes, so a switch can tell SEARCH, LOGOUT and EDIT apart; a new code must not
     * reuse 100, 101 or 103.
     */
    public static final int SEARCH = 100;
    public static final int LOGOUT = 101;
    public static final int EDIT = 103;

    public static final String contentsession = "contentsession";
    public static final String presentation = "presentation";

    /**
     * Labels compared as text; use equals rather than ==, since a string built at run time is not
     * the same object as these literals.
     */
    public static final String Session = "Session";
    public static final String Presentations = "Presentations";
    public static final String Chairs = "Chairs";
    public static final String Actions = "Actions";
    public static final String RoomInfo = "Room Info";
    public static final String Comment = "Comment";
    public static final String Separator = "Separator";
    public static final String Empty = "Empty";
    public static final String Title = "Title";
    public static final String Author = "Author";

    public static final String MY_PROFILE_IN_DATA_FILE = "myprofile";

    public static final String AddToPersonalProgramme = "AddToPersonalProgramme";
    public static final String Comments = "Comments";
    public static final String Biography = "Biography";

    public static final String MY_ACCOUNT_IMAGE_NAME = "myImage";

    //directory
    public static final String MY_ACCOUNT_DIRECTORY = "mydata";
    /**
     * FileUtility puts MY_ACCOUNT_DIRECTORY under the app's internal files directory, and
     * MY_ABSTRACT_DIRECTORY under external storage inside a folder named after the app name with
     * its spaces removed.
     */
    public static final String MY_ABSTRACT_DIRECTORY = "abstracts";

    /**
     * Lower-case single-letter codes, so comparisons must match case exactly.
     */
    public interface Sex {
        public static final String MALE = "m";
        public static final String FEMALE = "f";
    }

    public interface Original {
        public static final String ADD_COMMENT = "add_comment";
        public static final String MY_ACCOUNT = "my_account";
        public static final String PRESENTATION_SESSION_DETAIL = "presentation_session_detail";
    }

    public interface Statistic {
        public static final String piwik_url = "https://stats.example/piwik.php";
        public static final int piwik_EVENT_ID = 57;

        public static final String action_start_app = "AppStart";
        public static final String action_programm = "Programm";
        public static final String action_exhibitor = "Exhibitor";
        /**
         * The strings with one %s take one argument each through String.format; for example
         * String.format(url_exhibitor_detail, 12) ends in /Exhibitors/12 and
         * String.format(action_banner, 3) gives Banner 3.
         */
        public static final String action_exhibitor_detail = "Exhibitor %s";
        public static final String action_banner = "Banner %s";

        public static final String url_start_app = "http://app.example/App";
        public static final String url_programm = "http://app.example/Programm";
        public static final String url_exhibitor = "http://app.example/Exhibitors";
        public static final String url_exhibitor_detail = "http://app.example/Exhibitors/%s";
        public static final String url_banner = "http://app.example/Banner/%s";

        /**
         * A JSON object of four custom variables, each a [name, value] pair under keys 1 to 4. Its
         * four %s placeholders are filled in order with OS version, app version, locale and login
         * state, so arguments must follow that order.
         */
        public static final String statistic_cvar = "{\"1\":[\"OS\",\"android %s\"],\"2\":[\"App Version\",\"%s\"],\"3\":[\"Locale\",\"%s\"],\"4\":[\"Logged In\",\"%s\"]}";

    }

    /**
     * RESOURCE and CONTENT_SESSION hold values that differ from their constant names, so search
     * for the value, not the name, when tracing them.
     */
    public interface CommunityStreamCommentType {
        public static final String CongressNews = "CongressNews";
        public static final String Newsfeed = "Newsfeed";
        public static final String RESOURCE = "Resourcecomment";
        public static final String TwitterComment = "TwitterComment";
        public static final String CONTENT_SESSION = "Contentsessioncomment";
    }

    /**
     * Items per page for resources, comments and personal comments, each set independently of the
     * others.
     */
    public static final int RESOURCE_PAGE_SIZE = 50;
    public static final int CommentPageSize = 10;
    public static final int PersonalCommentPageSize = 25;

    public static final String SendAgain = "SendAgain";
    public static final String Reply = "Reply";
    /**
     * Short values naming the three message boxes, separate from the action labels SendAgain,
     * Reply and Compose.
     */
    public static final String Inbox = "in";
    public static final String Outbox = "out";
    public static final String Trashbox = "trash";
    public static final String Compose = "Compose";
    public static final String PREF_DB_TIMESTAMP = "db_timestamp";
    /**
     * TimeZone.getTimeZone falls back to GMT for an unknown id, so a misspelled id would silently
     * shift times instead of failing.
     */
    public static final TimeZone CONFERENCE_TIME_ZONE = TimeZone.getTimeZone("Europe/Berlin");
    /**
     * SimpleDateFormat patterns: HH is the 24-hour clock and MM the month, so 9:30 pm formats as
     * 21:30 under TIME_FORMAT; DATE_TIME_FORMAT is DATE_FORMAT and TIME_FORMAT joined by a space.
     */
    public static final String TIME_FORMAT = "HH:mm";
    public static final String DATE_FORMAT = "dd.MM.yyyy";
    public static final String DATE_TIME_FORMAT = "dd.MM.yyyy HH:mm";

    /**
     * Twenty-nine letters, A to Z followed by Ä, Ö and Ü, so index 26 is Ä; in plain char order
     * the umlauts sort after Z.
     */
    public static final String alphabetList = "ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ";


    public static final String add_to_calendar = "add_to_calendar";
    public static final String booth_information = "Booth information";
    public static final String contact_information = "Contact information";
    public static final String information = "Information";
    public static final String contact_name = "Contact name";
    public static final String contact_email = "Email";
    public static final String contact_address = "Address";
    public static final String contact_phone = "Phone";
    public static final String contact_mobile = "Mobile";
    public static final String contact_fax = "Fax";
    public static final String contact_homepage = "Homepage";
    /**
     * Neither symbol appears in alphabetList, so neither can be confused with a letter.
     */
    public static final String miscellaneous_symbol = "#";
    public static final String sponsor_symbol = "!";
    public static final String exhibitor_name = "Name";
    public static final String exhibitor_description = "Description";
    /**
     * Same text as CommonUtilities.APP_NAME, but they are separate constants, so changing one
     * leaves the other unchanged.
     */
    public static final String PUSH_PROJECT_NAME = "DKK 2016";
    public static final String main_sponsor_group = "main";



    /**
     * The flags simply set whether a group of features is available or not.
     */
    public interface Config {
        /**
         * These are compile-time constant booleans, so javac inlines them and may drop code
         * guarded by a false flag; changing a flag needs every class reading it recompiled.
         */
        public static final boolean HAS_EPOSTER = false;
        public static final boolean HAS_ABSTRACT = false;
        public static final boolean HAS_BANNER = false;
        public static final boolean HAS_SEARCH_PROGRAMME = false;
        public static final boolean HAS_SESSIONS_BY_GROUP = false;
        public static final boolean HAS_MESSAGE = false;
        public static final boolean HAS_PLAY_SPLASHSOUND = false;
        public static final boolean HAS_QR_CODE = true;
        public static final boolean HAS_EXHIBITOR = true;
        public static final boolean HAS_EXPLORE = false;
        public static final boolean HAS_COMMUNITY = true;
        public static final boolean HAS_ANONYM_COMMENT = true;
        public static final boolean HAS_WEBCAST = true;
        public static final boolean HAS_MY_ACCOUNT = true;
        public static final boolean HAS_SESSIONS_BY_ROOM = true;
        public static final boolean HAS_NEWS = true;

        public static final String TED_URL = "http://ted.example";
    }


    public interface ResourceTypeID {

        /**
         * The identifier for the ABSTRACT resource type.
         */
        public static final int ABSTRACT = 1;
        /**
         * The ids are not consecutive (1, 4 and 5), so code should test against these constants
         * rather than loop over a numeric range.
         */
        public static final int EPOSTER = 4;
        public static final int PRESENTATION = 5;

    }


    /**
     * Keys of the extras used when starting new activities.
     */
    public interface ExtraKey {

        public static final String BOOTH_ID = "booth_id";
        public static final String EXHIBITOR_ID = "exhibitor_id";
        public static final String FLOOR_ID = "floor_id";
        public static final String PRESENTATION_ID = "presentation_id";
        public static final String ABSTRACT_ID = "abstract_id";
        public static final String EPOSTER_ID = "eposter_id";
        public static final String ROOM_ID = "room_id";
        public static final String SESSION_ID = "session_id";
        public static final String MESSAGE_ID = "message_id";

        public static final String VENUE = "venue";
        public static final String VENUE_LIST = "venueList";
        public static final String VENUE_PATH = "venue_path";
        public static final String TITLE = "title";

        public static final String NO_HEADER = "noHeader";
        public static final String NO_ROTATE = "no_rotate";

        public static final String VIEW_MODE = "viewMode";
        public static final String ORIGINAL = "original";
        public static final String FLOOR_TYPE = "floor_type";

        public static final String COMMENT_TYPE = "commenttype";

        public static final String CONGRESS_MODE = "congressMode";
        public static final String DAY = "day";
        public static final String BOX_TYPE = "boxType";

        public static final String TYPE_ID = "typeID";
        public static final String TYPE = "type";

        public static final String GROUP_ID = "groupID";

        public static final String ANONYM_COMMENT = "anonym_comment";

        /**
         * Same string as CommonUtilities.EXTRA_MESSAGE, so both keys read and write the same
         * Intent extra.
         */
        public static final String MESSAGE = "message";
        public static final String SOURCE_ID = "source_id";
        public static final String USER_ID = "user_id";
        public static final String TO_USER_ID = "to_user_id";
        public static final String TO_USER_NAME = "to_user_name";
        public static final String SOURCE_TYPE = "source_type";

    }

}
