/*
 * Checks the database adapters' queries against the seed synced at startup plus rows that single
 * tests save. Two helpers turn results into short text so each assertion compares plain strings:
 * shown() gives list items and day entries, and grouped() gives the maps keyed by room or by time.
 * Dates come from at() and dmy(), which count days from today in Berlin time, so the expected
 * values hold on whatever day the tests run. The list arguments are type, room or group ids to
 * keep or to leave out; the expected counts in the tests show which is which.
 */
package de.evvenix.apps.mevents.dkk2016;

import com.google.gson.Gson;

import de.evvenix.apps.mevents.dkk2016.activity.MainActivity;
import de.evvenix.apps.mevents.dkk2016.database.server.ContentSessionTypeDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.ExhibitorMappingDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.FloorDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.SessionDbAdapter;
import de.evvenix.apps.mevents.dkk2016.database.server.UserDbAdapter;
import de.evvenix.apps.mevents.dkk2016.model.server.ContentSessionType;
import de.evvenix.apps.mevents.dkk2016.model.server.Room;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
import de.evvenix.apps.mevents.dkk2016.viewmodel.ProgrammDayInfo;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/**
 * The Db adapters' rules, on the synced seed and rows saved here. Seed ids: rooms 11 Hall A,
 * 12 Hall B, 13 Poster Village, 14 Industry Forum; types 1 Symposium, 2 Workshop, 3 ePoster, 4 INDUSTRY
 * Symposium; groups 1 Cardiology, 2 Cardiac Surgery; sessions as in ProgrammeTest.
 */
public class DbAdapterRulesTest extends AppTestBase {

    /**
     * The conference zone. The day test moves the JVM default to New York so that Berlin's day
     * boundaries and the default's differ.
     */
    static final ZoneId BERLIN = ZoneId.of("Europe/Berlin");

    /**
     * Berlin wall-clock time on today plus day, as an instant. For example, at(1, 0, 0) is the
     * Berlin midnight that begins tomorrow, which in New York is still the previous evening.
     */
    static Date at(int day, int hour, int minute) {
        return Date.from(LocalDate.now(BERLIN).plusDays(day).atTime(hour, minute).atZone(BERLIN).toInstant());
    }

    /**
     * The same day offset in the dd.MM.yyyy form that a day entry's startDateString is compared
     * with.
     */
    static String dmy(int day) {
        return LocalDate.now(BERLIN).plusDays(day).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    /** Each item as "id", or "id total" when it carries a session total; a day as "dd.MM.yyyy total". */
    static List<String> shown(List<?> items) throws Exception {
        List<String> shown = new ArrayList<String>();
        for (Object o : items) {
            // Day entries have no getId, so they are handled before the reflective lookup.
            if (o instanceof ProgrammDayInfo) {
                shown.add(((ProgrammDayInfo) o).startDateString + " " + ((ProgrammDayInfo) o).totalSessions);
                continue;
            }
            // Any other item needs a public getId. That lookup sits outside the try, so a missing
            // getId fails the test.
            String text = String.valueOf(o.getClass().getMethod("getId").invoke(o));
            try {
                Object total = o.getClass().getMethod("getSessionTotal").invoke(o);
                // A zero total is left off. So "11 2" is room 11 with two sessions, and a bare "3"
                // carries no total or a zero one.
                text += total.equals(0) ? "" : " " + total;
            } catch (NoSuchMethodException e) {
                // a floor, user, session or resource
            }
            shown.add(text);
        }
        return shown;
    }

    /** The groups as "key=id,id" in the map's order, keys being room titles or times. */
    static String grouped(Map<Object, List<Session>> map) throws Exception {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<Object, List<Session>> e : map.entrySet()) {
            // Room keys print by title and other keys, such as times, by their string form,
            // separated by single spaces.
            b.append(b.length() > 0 ? " " : "").append(e.getKey() instanceof Room ? ((Room) e.getKey()).getTitle() : e.getKey());
            b.append('=').append(String.join(",", shown(e.getValue())));
        }
        return b.toString();
    }

    @Test
    public void namePatternsFindTypesRoomsFloorsAndMappings() throws Exception {
        MainActivity main = startApp(0);
        ContentSessionTypeDbAdapter types = main.getContentSessionTypeDbAdapter();
        // "%" acts as a wildcard. The expected order, 4 before 1 for "Sym%m", is the adapter's own
        // order.
        assertEquals(asList("4"), shown(types.queryForAll("%INDUS%")));
        assertEquals(asList("3"), shown(types.queryForAll("Poster")));
        assertEquals(asList("4", "1"), shown(types.queryForAll("Sym%m")));
        assertEquals(0, types.queryForAll("Keynote").size());
        // A bare word matches inside a title. "hall" finding Hall A and Hall B shows that the room
        // match ignores case.
        assertEquals(asList("13"), shown(main.getRoomDbAdapter().queryForAll("Poster")));
        assertEquals(asList("11", "12"), shown(main.getRoomDbAdapter().queryForAll("hall")));
        FloorDbAdapter floors = new FloorDbAdapter(main);
        assertEquals(asList("1"), shown(floors.queryForAll("", "Scientific")));
        assertEquals(asList("2"), shown(floors.queryForAll("hall", "Exhibition")));
        assertEquals(0, floors.queryForAll("Level", "Exhibition").size());
        // Poster Village, room 13, lies on floor 2.
        assertEquals(2, floors.getByRoomID(13).getId());
        ExhibitorMappingDbAdapter mappings = new ExhibitorMappingDbAdapter(main);
        assertEquals(asList(20, 160), asList(mappings.getByRoomID(11).getX1(), mappings.getByBoothID(21).getY1()));
    }

    @Test
    public void daysAndTheDayFilterFollowTheConferenceTimeZone() throws Exception {
        // The default zone is saved here and restored in finally, so later tests keep their zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            MainActivity main = startApp(0);
            // Session 911 is at 23:30 Berlin today and 912 at 00:30 Berlin tomorrow. In New York
            // both fall on the same evening, so a split into two days proves the days follow
            // Berlin.
            ProgrammeTest.save(main, 911, "Late Talk", 12, 1, at(0, 23, 30).getTime(), at(0, 23, 50).getTime());
            ProgrammeTest.save(main, 912, "Night Talk", 12, 1, at(1, 0, 30).getTime(), at(1, 1, 0).getTime());
            SessionDbAdapter sessions = main.getSessionDbAdapter();
            List<ProgrammDayInfo> days = sessions.getDays(null, null);
            // Today has seed sessions 101 to 105 plus 911, which makes 6. Tomorrow has 106 to 108
            // plus 912, which makes 4.
            assertEquals(asList(dmy(0) + " 6", dmy(1) + " 4"), shown(days));
            assertEquals(asList(at(0, 0, 0), at(1, 0, 0)), asList(days.get(0).startDate, days.get(1).startDate));
            // Without types 3 and 4 (104 and 105) and room 11 (101), today keeps 102, 103 and 911.
            // Tomorrow drops 108 and 106 and keeps 107 and 912.
            assertEquals(asList(dmy(0) + " 3", dmy(1) + " 2"), shown(sessions.getDays(asList(3, 4), asList(11))));
            assertEquals("Hall A=101 Poster Village=104 Hall B=102,103,911 Industry Forum=105",
                    grouped(sessions.getListGroupByRoom(null, null, null, null, null, null, at(0, 0, 0), null, null, 0)));
            // Session 912, at 00:30, sorts ahead of 107 in Hall B on the second Berlin day.
            assertEquals("Hall B=912,107 Hall A=106 Industry Forum=108",
                    grouped(sessions.getListGroupByRoom(null, null, null, null, null, null, days.get(1).startDate, null, null, 0)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void roomsGroupsAndTypesWithSessionsCarryTheirCounts() throws Exception {
        MainActivity main = startApp(0);
        // Hall C and Keynote have no sessions, and neither shows in the counted lists below.
        main.getRoomDbAdapter().saveOrUpdate(new Gson().fromJson("{id:15,title:'Hall C',floor_id:1}", Room.class));
        main.getContentSessionTypeDbAdapter().saveOrUpdate(new Gson().fromJson("{id:5,name:'Keynote'}", ContentSessionType.class));
        SessionDbAdapter sessions = main.getSessionDbAdapter();
        ContentSessionTypeDbAdapter types = main.getContentSessionTypeDbAdapter();
        // Hall A holds 101 and 106, Hall B holds 102, 103 and 107, Industry Forum holds 105 and
        // 108, and Poster Village holds 104.
        assertEquals(asList("11 2", "12 3", "14 2", "13 1"), shown(sessions.getRooms(null)));
        assertEquals(asList("11 2", "12 3", "13 1"), shown(sessions.getRooms(asList(4))));
        assertEquals(asList("2 4", "1 4"), shown(sessions.getGroups(null)));
        assertEquals(asList("2 2", "1 3"), shown(sessions.getGroups(asList(3, 4))));
        // The four type counts add up to eight sessions. Leaving out types 3 and 4 below drops
        // those two types while types 1 and 2 keep their counts, so the list names types to leave
        // out.
        assertEquals(asList("4 2", "1 3", "2 2", "3 1"), shown(types.queryForAllTypes(null)));
        assertEquals(asList("1 3", "2 2"), shown(types.queryForAllTypes(asList(3, 4))));
    }

    @Test
    public void listGroupByRoomKeepsTheSessionsPassingEveryFilter() throws Exception {
        SessionDbAdapter s = startApp(0).getSessionDbAdapter();
        // Empty lists filter nothing, just as null does.
        List<Integer> none = new ArrayList<Integer>();
        assertEquals("Hall A=101,106 Poster Village=104 Hall B=102,103,107 Industry Forum=105,108",
                grouped(s.getListGroupByRoom(none, none, none, none, none, none, null, null, null, 0)));
        assertEquals("Hall B=102,103,107", grouped(s.getListGroupByRoom(asList(12), null, null, null, null, null, null, null, null, 0)));
        // The second list names rooms to leave out: excluding 11, 12 and 13 leaves only Industry
        // Forum.
        assertEquals("Industry Forum=105,108", grouped(s.getListGroupByRoom(null, asList(11, 12, 13), null, null, null, null, null, null, null, 0)));
        assertEquals("Hall B=103,107", grouped(s.getListGroupByRoom(null, null, asList(2), null, null, null, null, null, null, 0)));
        // Leaving out types 1 to 3 keeps only type 4, which is the Industry Forum sessions.
        assertEquals("Industry Forum=105,108", grouped(s.getListGroupByRoom(null, null, null, asList(1, 2, 3), null, null, null, null, null, 0)));
        assertEquals("Hall B=103,107", grouped(s.getListGroupByRoom(null, null, null, asList(4), asList(2), null, null, null, null, 0)));
        // The sixth list names groups to leave out. Without group 1, group 2's four sessions
        // remain.
        assertEquals("Hall B=103,107 Industry Forum=105,108", grouped(s.getListGroupByRoom(null, null, null, null, null, asList(1), null, null, null, 0)));
        assertEquals("Hall A=106", grouped(s.getListGroupByRoom(asList(11), null, asList(1), null, asList(1), null, at(1, 0, 0), null, null, 0)));
        // 102 ends at 10:30 and 103 starts at 11:00: neither runs between them
        assertEquals("00:00=101 08:00=104", grouped(s.getListGroupByRoom(null, null, null, null, null, null, null, at(0, 10, 30), at(0, 11, 0), 1)));
    }

    @Test
    public void chairsAndAuthorsComeWithTheSync() throws Exception {
        UserDbAdapter users = startApp(0).getUserDbAdapter();
        // The chairs and authors come back in the order that the sync stored them.
        assertEquals(asList("1", "2"), shown(users.getChairPersonListByContentSessionID(101)));
        assertEquals(asList("4", "1"), shown(users.getAuthorsByResourceID(204)));
    }
}
