/*
 * Shows one congress day in landscape: today's day when the data has one, else the first day, laid
 * out with a column of session start times and titles per room. In congress mode (0) it leaves out
 * the session types whose name contains "INDUS"; in industry mode it shows all types. It closes
 * itself when turned back to portrait.
 */
package de.evvenix.apps.mevents.dkk2016.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.evvenix.apps.mevents.dkk2016.R;
import de.evvenix.apps.mevents.dkk2016.model.server.ContentSessionType;
import de.evvenix.apps.mevents.dkk2016.model.server.Room;
import de.evvenix.apps.mevents.dkk2016.model.server.Session;
import de.evvenix.apps.mevents.dkk2016.utils.Constant;
import de.evvenix.apps.mevents.dkk2016.utils.DateTimeUtility;
import de.evvenix.apps.mevents.dkk2016.viewmodel.ProgrammDayInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The landscape schedule: one congress day (today when it is one, else the first), a column per
 * room. Turned back to portrait it finishes.
 */
public class ProgramScheduleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_schedule);

        // A null list means no type is left out, which is what industry mode gets.
        ArrayList<Integer> notTypes = null;
        if (getIntent().getIntExtra(Constant.ExtraKey.CONGRESS_MODE, 0) == 0) {
            notTypes = new ArrayList<Integer>();
            // queryForAll wraps the pattern in % again, so "%INDUS%" still matches any name that
            // contains INDUS.
            for (ContentSessionType type : getContentSessionTypeDbAdapter().queryForAll("%INDUS%")) {
                notTypes.add(type.getId());
            }
        }
        List<ProgrammDayInfo> days = getSessionDbAdapter().getDays(notTypes, null);
        // With no days, the screen stays empty: the title is never set and no columns are added.
        if (days.isEmpty()) {
            return;
        }
        // The first day is the fallback. The loop replaces it with a day whose date string equals
        // today's, formatted the same way by DateTimeUtility; if several match, the last one wins.
        ProgrammDayInfo day = days.get(0);
        String today = DateTimeUtility.formatDate(new Date());
        for (ProgrammDayInfo d : days) {
            if (today.equals(d.startDateString)) {
                day = d;
            }
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(DateTimeUtility.formatFullDate(day.startDate, Locale.getDefault()));

        LinearLayout columns = (LinearLayout) findViewById(R.id.llColumns);
        // Each key of the map is used as a Room below, and each value is that room's sessions on
        // the chosen day.
        Map<Object, List<Session>> sessionsByRoom = getSessionDbAdapter().getListGroupByRoom(null, null, null, notTypes,
                null, null, day.startDate, null, null, 0);
        for (Map.Entry<Object, List<Session>> entry : sessionsByRoom.entrySet()) {
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            // setPadding takes pixels, so the gap between columns does not scale with screen
            // density.
            column.setPadding(16, 0, 16, 0);
            column.addView(textView(((Room) entry.getKey()).getTitle()));
            for (Session session : entry.getValue()) {
                // Each entry shows the time text from PrintStartTime on one line and the session
                // title on the next.
                column.addView(textView(DateTimeUtility.PrintStartTime(session.getStarts_at(), session.getEnds_at())
                        + "\n" + session.getTitle()));
            }
            columns.addView(column);
        }
    }

    private TextView textView(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setPadding(0, 8, 0, 8);
        return textView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change to portrait closes the screen; other configuration changes keep it open.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        }
    }
}
