/*
 * Binds one schedule row, filling the hour, title and synopsis from a Program, and can reveal a
 * heading above the row. validateTitle decides whether that heading appears by comparing the
 * program's dates with the device time zone's hour offset. It returns the day of month last used
 * for a heading, which is then compared with its toDay argument.
 */
package net.alsatro.english.ui.viewholder;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Calendar;
import java.util.TimeZone;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.model.schedule.Program;
import net.alsatro.english.util.DateStringUtils;

import org.joda.time.DateTime;
import org.joda.time.Hours;

public class ViewHolderBalkans {
    @BindView(R.id.hour_textview)
    TextView hourTextView;
    @BindView(R.id.title_textview)
    TextView titleTextView;
    @BindView(R.id.text_textview)
    TextView descriptionTextView;
    @BindView(R.id.container_title)
    LinearLayout containerLinearLayout;
    @BindView(R.id.day_textview)
    TextView labelTextView;

    private View rootView = null;
    private Resources resources;

    public ViewHolderBalkans(View view) {
        rootView = view;

        resources = rootView.getResources();
        // Fills the annotated fields from rootView; they stay null until this runs.
        ButterKnife.bind(this, rootView);
    }

    public View getProgrammeView(Program program) {
        String time = DateStringUtils.getHours(program.getCompleteDate());
        hourTextView.setText(time);
        titleTextView.setText(program.getTitle());
        descriptionTextView.setText(program.getSynopsis());
        AlJazeeraTextViewHelper.applyPlainStyle(hourTextView, titleTextView, descriptionTextView);
        return rootView;
    }

    public void showContainerTitle(int day) {
        containerLinearLayout.setVisibility(View.VISIBLE);
        // -1 marks the first row, and any value above 8 falls back to the generic schedule label;
        // Joda weekdays 1 to 7 get the day name.
        if (day != -1 && day <= 8) {
            labelTextView.setText(DateStringUtils.getStringDay(resources, day).toUpperCase());
        } else {
            labelTextView.setText(resources.getString(R.string.watch_schedule).toUpperCase());
        }
    }

    public int validateTitle(int time, int toDay, Program program) {
        int day = toDay;
        Calendar actualDate = Calendar.getInstance(TimeZone.getDefault());
        actualDate.setTimeInMillis(program.getCompleteDate());
        // The stored times are multiplied by 1000, so they are treated as seconds and converted to
        // milliseconds for Joda.
        DateTime currentDatedate = new DateTime(actualDate.getTimeInMillis() * 1000L);
        if (time > 0) {
            Calendar previousDate = Calendar.getInstance(TimeZone.getDefault());
            previousDate.setTimeInMillis(Long.parseLong(program.getStarDate()));
            DateTime previousDateDate = new DateTime(previousDate.getTimeInMillis() * 1000L);
            // Hours from the program's complete date to its start date. The heading shows only
            // when this equals the zone offset from getHourDifferent and the day of month has
            // changed.
            int hours = Hours.hoursBetween(currentDatedate, previousDateDate).getHours();
            if (hours == getHourDifferent() && day != currentDatedate.getDayOfMonth()) {
                showContainerTitle(currentDatedate.getDayOfWeek());
                day = currentDatedate.getDayOfMonth();
            }
        } else if (time == 0) {
            showContainerTitle(-1);
            day = currentDatedate.getDayOfMonth();
        }


        return day;


    }

    /**
     * Whole hours of the default zone's current UTC offset. Integer division truncates, so UTC+2
     * gives 7200000 / 3600000 = 2 and UTC+5:30 gives 19800000 / 3600000 = 5.
     */
    public int getHourDifferent() {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = java.util.Calendar.getInstance();
        return tz.getOffset(cal.getTimeInMillis()) / 3600000;
    }
}
