/*
 * Picks the programme airing now and the one after it from EPG day lists, in GMT. getProgrammes
 * finds the day matching today's GMT date and computes for each programme how long ago it started:
 * now minus the day epoch plus the parsed start time. getMinIndex picks the smallest positive gap,
 * the latest programme already begun. The next one is the following entry, or the next day's first
 * entry when the current one ends the list. Input that has a station is kept in the public static
 * EpgData.
 */
package com.alsatro.tv.Utililities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.telvavan.android.core.model.AJEPGData;
import net.telvavan.android.core.model.EPG.DayInfo;
import net.telvavan.android.core.model.EPG.Programme;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EPGHelper {

    private static final String TAG = EPGHelper.class.getSimpleName();

    /**
     * Zero-offset zone used for both the current time and matching the day.
     */
    public static final  String QA_TIMEZONE = "Etc/GMT+0";


    public static AJEPGData EpgData;

    /**
     * Finds today's currently playing programme and the one that follows it.
     * @param ajepgData epg data
     * @return list holding the current programme followed by the next one,
     * empty if the epg data has no current programme for today
     */

    static public List<Programme> getProgrammes(AJEPGData ajepgData) {


        List<Programme> programmes = new ArrayList<>();
        if (ajepgData == null || ajepgData.epgInfo == null || ajepgData.epgInfo.station == null)
            return programmes;

        EpgData = ajepgData;

        List<DayInfo> daysList = ajepgData.getDayList();
        if (daysList == null) {
            return programmes;
        }


        // Holds the start-time gaps in programList order, so an index into list is also an index
        // into programList.
        List<Long> list = new ArrayList<Long>();


        DateTimeZone timeZone = DateTimeZone.forID(QA_TIMEZONE);
        // find today date
        DateTime today = new DateTime(timeZone);

        Programme nextProgramme = null;

        for (DayInfo day : daysList) {

            DateTime dateTime = new DateTime(day.getDate() * 1000L, timeZone);

            if ( today.getDayOfMonth() == dateTime.getDayOfMonth() &&
                    today.getMonthOfYear() == dateTime.getMonthOfYear() &&
                    today.getYear() == dateTime.getYear()) {

                List<Programme> programList = day.getProgrammeList();

                for (Programme p : programList) {

                    // A programme that started 20 minutes ago gives 1200000; one not yet started
                    // gives a negative value, which getMinIndex skips.
                    list.add(getCurrentTimestamp(today) - getProgrammeTimestamp(day.getDate(), p.getStartTime()));
                }

                int index = getMinIndex(list);
                // getMinIndex returns -1 when no programme of today has started yet, and the
                // result stays empty.
                if (index >= 0 && index < programList.size()) {
                    Programme programme = programList.get(index);

                    int dayIndex = daysList.indexOf(day);
                    int programIndex = programList.indexOf(programme);
                    // The second test keeps dayIndex + 1 inside daysList before the next day's
                    // first entry is read.
                    if (programList.indexOf(programme) == programList.size() - 1
                            && dayIndex < daysList.size() - 1
                            && !daysList.get(dayIndex + 1).getProgrammeList().isEmpty()) {
                        nextProgramme = daysList.get(dayIndex + 1).getProgrammeList().get(0);
                    } else {
                        if (programIndex + 1 < programList.size()) {
                            nextProgramme = programList.get(programIndex + 1);
                        }

                    }


                    programmes.add(programme);
                    // No second entry when there is no next programme.
                    if (nextProgramme != null) programmes.add(nextProgramme);

                }
            }
        }
        return programmes;
    }

    /**
     * Parse dateString to milliSeconds
     * @param timeDate the format should be "HH:mm:ss:SS"
     * @return long time converted to milliseconds
     */
    public static long convertToMilliseconds(String timeDate){

        // The pattern needs all four parts, and getMillisOfDay returns only the time of day, so
        // the parsed date plays no part.
        DateTimeFormatter dtf = DateTimeFormat.forPattern("HH:mm:ss:SS");

        DateTime dt =
                dtf.parseDateTime(timeDate);

        return dt.getMillisOfDay();
    }

    /**
     * Returns the index of the smallest positive value in the list, or -1 if there is none.
     */
    public static int getMinIndex(List<Long> list) {

        // Zero gaps are excluded, so a programme starting at this exact millisecond is not chosen.
        // indexOf returns the first position of the minimum, so among equal gaps the earlier entry
        // wins: [-5, 30, 10, 10] gives 2.
        if (list.isEmpty())
            return -1;

        List<Long> positiveList = new ArrayList<Long>();

        for (int i = 0; i < list.size(); i++ ) {

            if (list.get(i) > 0) {
                positiveList.add(list.get(i));
            }
        }

        if (positiveList.isEmpty()) {
            return -1;
        }

        Collections.sort(positiveList);
        return list.indexOf(positiveList.get(0));
    }


    /**
     * epochSeconds is the day's start in seconds, and the start time adds its milliseconds of day:
     * day 0 with "01:30:00:00" gives 5400000.
     */
    public static long  getProgrammeTimestamp(long epochSeconds, String date) {
        DateTimeZone timeZone = DateTimeZone.forID(QA_TIMEZONE);

        DateTime dateTime = new DateTime(epochSeconds * 1000);
        return dateTime.getMillis() + convertToMilliseconds(date);
    }

    /**
     * Epoch milliseconds of the given moment; its zone does not change the value.
     */
    public static long  getCurrentTimestamp(DateTime dateTime) {

        return dateTime.getMillis();
    }


}
