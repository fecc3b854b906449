package net.alsatro.english.ui.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.model.schedule.Program;
import net.alsatro.english.util.DateStringUtils;

/**
 * The schedule header of the watch screens: the programme on now (start time, title, synopsis and
 * how far it has run) and the one after it. A placeholder shows until a schedule is set.
 */
public class TimeHolderWatch {

    private final View nowContainer;
    private final View nextContainer;
    private final View placeholder;
    private final TextView nowTime;
    private final TextView nowTitle;
    private final TextView nowSynopsis;
    private final TextView nextTime;
    private final TextView nextTitle;
    private final ProgressBar progressBar;

    public TimeHolderWatch(View rootView) {
        nowContainer = rootView.findViewById(R.id.wacth_now_info_container);
        nextContainer = rootView.findViewById(R.id.wacth_next_info_container);
        placeholder = rootView.findViewById(R.id.watch_schedule_placeholder);
        nowTime = (TextView) rootView.findViewById(R.id.watch_now_time);
        nowTitle = (TextView) rootView.findViewById(R.id.watch_now_title);
        nowSynopsis = (TextView) rootView.findViewById(R.id.watch_now_synopsis);
        nextTime = (TextView) rootView.findViewById(R.id.watch_next_time);
        nextTitle = (TextView) rootView.findViewById(R.id.watch_next_title);
        progressBar = (ProgressBar) rootView.findViewById(R.id.watch_now_progress);
    }

    /**
     * Now and next, with the placeholder showing until setData.
     */
    public void init() {
        AlJazeeraTextViewHelper.applyBoldStyle(nowTitle, nextTitle);
        AlJazeeraTextViewHelper.applyLightStyle(nowTime, nowSynopsis, nextTime);
        placeholder.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }

    /**
     * Only the programme on now is shown here (the tablet lists the rest beside it).
     */
    public void initNow() {
        init();
        nextContainer.setVisibility(View.GONE);
    }

    public void hideSchedulePlaceHolder() {
        placeholder.setVisibility(View.GONE);
    }

    /**
     * Shows both programmes and returns how much of the current one has run, in percent (0-100),
     * counting from its start to the start of the next one.
     */
    public double setData(Program now, Program next) {
        setNowProgramm(now);
        nextTime.setText(DateStringUtils.getHours(next.getCompleteDate()));
        nextTitle.setText(next.getTitle());
        nextContainer.setVisibility(View.VISIBLE);

        long start = now.getCompleteDate();
        long duration = next.getCompleteDate() - start;
        double progress = 0;
        if (duration > 0) {
            long elapsed = System.currentTimeMillis() / 1000 - start;
            progress = Math.max(0, Math.min(100, elapsed * 100.0 / duration));
        }
        progressBar.setProgress((int) progress);
        return progress;
    }

    public void setNowProgramm(Program now) {
        nowTime.setText(DateStringUtils.getHours(now.getCompleteDate()));
        nowTitle.setText(now.getTitle());
        nowSynopsis.setText(now.getSynopsis());
        nowContainer.setVisibility(View.VISIBLE);
        hideSchedulePlaceHolder();
    }
}
