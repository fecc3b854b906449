package net.alsatro.english.controller;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.util.CrashReport;

public class TimerTaskNewsFeedController {

    /**
     * A Handler built without a Looper binds to the constructing thread's looper. The controller
     * must therefore be created on a thread with a looper, and updates run on that thread.
     */
    private final Handler handler = new Handler();
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Static, so creating a new controller replaces the callback that runnables posted by earlier
     * instances will call.
     */
    private static UpdateData updateDataCallBack;

    private static final int SECONDS = 60;
    private static final int DEFAULT_MINUTES = 1;

    public TimerTaskNewsFeedController(UpdateData updateData) {
        updateDataCallBack = updateData;
    }

    private int getTime() {
        int time = DEFAULT_MINUTES;
        try {
            // Any failure along this chain falls back to DEFAULT_MINUTES, which is one minute.
            time = AlJazeeraApplication.getInstance().getSettingResponse().data.grids.news.cache.expiration.minutes;
        } catch (Exception e) {
            CrashReport.logException(e);
            e.printStackTrace();
        }
        return time;
    }

    public void startTimer() {
        // The period in ms is minutes × 60 × 1000, so 5 minutes gives 300000. A value of 0 or less
        // makes Timer.schedule throw IllegalArgumentException.
        int time = getTime();
        //set a new Timer
        timer = new Timer();
        //initialize the TimerTask's job
        initializeTimerTask();
        //schedule the timer, after the first 5000ms the TimerTask will run every "time" minutes
        timer.schedule(timerTask, 5000L, (time * SECONDS * 1000));
    }

    /**
     * Cancelling stops further ticks, but a runnable already posted to the handler still runs.
     */
    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // post a runnable to the handler's thread to request a data update
                handler.post(new UpdateRunnableData());
            }
        };
    }

    public static final class UpdateRunnableData implements Runnable {
        @Override
        public void run() {
            updateDataCallBack.updateData();
        }

    }

    public interface UpdateData {
        void updateData();
    }
}
