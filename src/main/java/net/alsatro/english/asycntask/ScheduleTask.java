/*
 * Flattens the schedule JSON kept under PREF_SCHEDULE into one list of programmes across all days.
 * It sorts that list by getCompleteDate and drops everything before the last programme that has
 * already begun. getPrograms reads the preference and the current time in seconds on the io
 * scheduler. programsFrom takes both as arguments, so it works on any string and clock value.
 */
package net.alsatro.english.asycntask;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.alsatro.english.model.schedule.Program;
import net.alsatro.english.util.PreferenceHelper;

import rx.Observable;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Reads the schedule that ScheduleService keeps and gives the programmes from the one on air now
 * onward, in order of start ({"data":{"station":{"days":[{"programmes":[...]}]}}}).
 */
public class ScheduleTask {

    private static final String TAG = ScheduleTask.class.getSimpleName();
    public static final String PREF_SCHEDULE = "APP_SCHEDULE";
    /**
     * Key for the schedule's last update time; this class only declares it.
     */
    public static final String PREF_SCHEDULE_DATE_UPDATE = "APP_SCHEDULE_DATE_UPDATE";

    private ScheduleTask() {
    }

    public static Observable<List<Program>> getPrograms(final Context context) {
        // currentTimeMillis is divided by 1000 because programme times are compared in seconds.
        return Observable.fromCallable(() -> programsFrom(
                PreferenceHelper.getStringPreference(PREF_SCHEDULE, context), System.currentTimeMillis() / 1000))
                .subscribeOn(Schedulers.io());
    }

    /**
     * An empty list when there is no schedule or it cannot be read.
     */
    static List<Program> programsFrom(String json, long nowSeconds) {
        List<Program> programs = new ArrayList<>();
        try {
            // Gson gives null for null JSON and throws on malformed JSON, and any missing level
            // then throws on access; every such case ends in the catch with an empty list.
            Schedule schedule = new Gson().fromJson(json, Schedule.class);
            for (Schedule.Day day : schedule.data.station.days) {
                // A day without programmes is skipped rather than failing the whole schedule.
                if (day.programmes != null) {
                    programs.addAll(day.programmes);
                }
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "schedule not readable");
            return programs;
        }
        Collections.sort(programs, (a, b) -> Long.compare(a.getCompleteDate(), b.getCompleteDate()));
        int current = 0;
        // Keeps the last index whose time is at or before now. With times 100, 200 and 300 and now
        // at 250, the index is 1 and the result is [200, 300]. If every time lies after now, the
        // index stays 0 and the whole list is returned.
        for (int i = 0; i < programs.size(); i++) {
            if (programs.get(i).getCompleteDate() <= nowSeconds) {
                current = i;
            }
        }
        // subList is a view of the sorted list, so it is copied into a new, independent list.
        return new ArrayList<>(programs.subList(current, programs.size()));
    }

    static class Schedule {
        @SerializedName("data") Data data;

        static class Data {
            @SerializedName("station") Station station;
        }

        static class Station {
            @SerializedName("days") List<Day> days;
        }

        static class Day {
            @SerializedName("programmes") List<Program> programmes;
        }
    }
}
