package de.evvenix.apps.mevents.dkk2016.database.server;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import de.evvenix.apps.mevents.dkk2016.database.DatabaseHelper;
import de.evvenix.apps.mevents.dkk2016.database.DbAdapter;
import de.evvenix.apps.mevents.dkk2016.model.server.ContentSessionGroup;
import de.evvenix.apps.mevents.dkk2016.model.server.Room;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;
import de.evvenix.apps.mevents.dkk2016.utils.DateTimeUtility;
import de.evvenix.apps.mevents.dkk2016.viewmodel.ProgrammDayInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sessions of the programme. Every session it returns has its room set. Id lists given as
 * "not" lists leave out the sessions with such an id; null means nothing is left out.
 */
public class SessionDbAdapter extends DbAdapter<Session> {

    private final Dao<Room, Integer> roomDao;
    private final Dao<ContentSessionGroup, Integer> groupDao;

    public SessionDbAdapter(Context context) {
        super(context, Session.class);
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        roomDao = helper.dao(Room.class);
        groupDao = helper.dao(ContentSessionGroup.class);
    }

    /**
     * The session with the id, or null (also for a null id).
     */
    @Override
    public Session queryForId(Integer id) {
        if (id == null)
            return null;
        try {
            Session session = dao.queryForId(id);
            if (session != null && session.getRoom_id() != null)
                session.setRoom(roomDao.queryForId(session.getRoom_id()));
            return session;
        } catch (SQLException e) {
            Log.e(tag, "queryForId failed", e);
            return null;
        }
    }

    /**
     * All sessions, in start order.
     */
    public List<Session> queryForAll() {
        try {
            List<Session> sessions = queryOrdered();
            Map<Integer, Room> rooms = queryRooms();
            for (Session session : sessions) {
                session.setRoom(rooms.get(session.getRoom_id()));
            }
            return sessions;
        } catch (SQLException e) {
            Log.e(tag, "queryForAll failed", e);
            return new ArrayList<>();
        }
    }

    /**
     * One entry per congress day (in the conference time zone) that has sessions, in date order,
     * with the number of its sessions.
     */
    public List<ProgrammDayInfo> getDays(List<Integer> notTypes, List<Integer> notRooms) {
        Map<String, ProgrammDayInfo> days = new LinkedHashMap<>();
        try {
            for (Session session : queryOrdered()) {
                if (session.getStarts_at() == null || isIn(session.getContentsessiontype_id(), notTypes)
                        || isIn(session.getRoom_id(), notRooms))
                    continue;
                Date dayStart = dayStart(session.getStarts_at());
                String dayString = DateTimeUtility.formatDate(dayStart);
                ProgrammDayInfo day = days.get(dayString);
                if (day == null) {
                    day = new ProgrammDayInfo();
                    day.startDate = dayStart;
                    day.startDateString = dayString;
                    days.put(dayString, day);
                }
                day.totalSessions++;
            }
        } catch (SQLException e) {
            Log.e(tag, "getDays failed", e);
        }
        return new ArrayList<>(days.values());
    }

    /**
     * The rooms that have sessions, ordered by title, each with its number of sessions set.
     */
    public List<Room> getRooms(List<Integer> notTypes) {
        List<Room> result = new ArrayList<>();
        try {
            Map<Integer, Integer> totals = new HashMap<>();
            for (Session session : dao.queryForAll()) {
                if (!isIn(session.getContentsessiontype_id(), notTypes))
                    count(totals, session.getRoom_id());
            }
            for (Room room : roomDao.queryBuilder().orderBy("title", true).query()) {
                Integer total = totals.get(room.getId());
                if (total != null) {
                    room.setSessionTotal(total);
                    result.add(room);
                }
            }
        } catch (SQLException e) {
            Log.e(tag, "getRooms failed", e);
        }
        return result;
    }

    /**
     * The groups that have sessions, ordered by name, each with its number of sessions set.
     */
    public List<ContentSessionGroup> getGroups(List<Integer> notTypes) {
        List<ContentSessionGroup> result = new ArrayList<>();
        try {
            Map<Integer, Integer> totals = new HashMap<>();
            for (Session session : dao.queryForAll()) {
                if (!isIn(session.getContentsessiontype_id(), notTypes))
                    count(totals, session.getContentsessiongroup_id());
            }
            for (ContentSessionGroup group : groupDao.queryBuilder().orderBy("name", true).query()) {
                Integer total = totals.get(group.getId());
                if (total != null) {
                    group.setSessionTotal(total);
                    result.add(group);
                }
            }
        } catch (SQLException e) {
            Log.e(tag, "getGroups failed", e);
        }
        return result;
    }

    /**
     * The sessions that pass every given filter, in start order, grouped by their Room
     * (sortMode 0) or by their start time "HH:mm" (sortMode 1). A non-empty filter list must hold
     * the session's room / type / group id, a "not" list must not. A day keeps the sessions
     * starting on that conference day; from and to keep those running at some time between them.
     * Null arguments filter nothing.
     */
    public Map<Object, List<Session>> getListGroupByRoom(List<Integer> filterRooms, List<Integer> notInRooms,
                                                         List<Integer> filterTypes, List<Integer> notTypes,
                                                         List<Integer> filterGroups, List<Integer> notInGroups,
                                                         Date day, Date from, Date to, int sortMode) {
        Map<Object, List<Session>> result = new LinkedHashMap<>();
        String dayString = day == null ? null : DateTimeUtility.formatDate(day);
        try {
            Map<Integer, Room> rooms = queryRooms();
            for (Session session : queryOrdered()) {
                Date startsAt = session.getStarts_at();
                Date endsAt = session.getEnds_at();
                if (!passes(session.getRoom_id(), filterRooms, notInRooms)
                        || !passes(session.getContentsessiontype_id(), filterTypes, notTypes)
                        || !passes(session.getContentsessiongroup_id(), filterGroups, notInGroups))
                    continue;
                if (dayString != null && (startsAt == null || !dayString.equals(DateTimeUtility.formatDate(startsAt))))
                    continue;
                if (to != null && (startsAt == null || !startsAt.before(to)))
                    continue;
                if (from != null && (endsAt == null || !endsAt.after(from)))
                    continue;

                session.setRoom(rooms.get(session.getRoom_id()));
                Object key;
                if (sortMode == 1)
                    key = startsAt == null ? "" : DateTimeUtility.formatTime(startsAt);
                else
                    key = session.getRoom();
                List<Session> group = result.get(key);
                if (group == null) {
                    group = new ArrayList<>();
                    result.put(key, group);
                }
                group.add(session);
            }
        } catch (SQLException e) {
            Log.e(tag, "getListGroupByRoom failed", e);
        }
        return result;
    }

    private List<Session> queryOrdered() throws SQLException {
        return dao.queryBuilder().orderBy("starts_at", true).orderBy("id", true).query();
    }

    private Map<Integer, Room> queryRooms() throws SQLException {
        Map<Integer, Room> rooms = new HashMap<>();
        for (Room room : roomDao.queryForAll()) {
            rooms.put(room.getId(), room);
        }
        return rooms;
    }

    /**
     * The start of the date's day in the conference time zone.
     */
    private static Date dayStart(Date date) {
        Calendar calendar = Calendar.getInstance(Constant.CONFERENCE_TIME_ZONE);
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static boolean isIn(Integer id, List<Integer> ids) {
        return id != null && ids != null && ids.contains(id);
    }

    private static boolean passes(Integer id, List<Integer> filter, List<Integer> notIn) {
        if (filter != null && !filter.isEmpty() && (id == null || !filter.contains(id)))
            return false;
        return !isIn(id, notIn);
    }

    private static void count(Map<Integer, Integer> totals, Integer id) {
        if (id == null)
            return;
        Integer total = totals.get(id);
        totals.put(id, total == null ? 1 : total + 1);
    }
}
