package de.evvenix.apps.mevents.dkk2016.viewmodel;

import java.util.Date;

/**
 * A congress day and the number of its sessions.
 */
public class ProgrammDayInfo {

    /** The start of the day in the conference time zone. */
    public Date startDate;
    /** startDate in the form of DateTimeUtility.formatDate. */
    public String startDateString;
    public int totalSessions;
}
