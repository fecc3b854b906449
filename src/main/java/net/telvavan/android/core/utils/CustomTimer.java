/*
 * Runs a count-up or count-down timer on the Handler of the thread that created it, moving
 * progress by the interval and reporting each step through CountDownCallback. start resets
 * progress and posts run at once. run then reposts itself every interval milliseconds until
 * progress reaches duration (UP) or 0 (DOWN), and at that point it calls onFinish. stop resets
 * progress and cancels, while finish jumps progress to its end so the next run reports onFinish.
 */
package net.telvavan.android.core.utils;

import android.os.Handler;

public class CustomTimer implements Runnable {

    private final Handler mCountDownHandler = new Handler();
    private final CountDownCallback mCallback;
    private final Direction mDirection;
    private int mTimerId = 0;
    private int mDuration = 0;
    private int mInterval = 0;
    private int mProgress = 0;

    public CustomTimer(int id, Direction direction, int duration, int interval, CountDownCallback callback) {
        mTimerId = id;
        mDirection = direction;
        mDuration = duration;
        mInterval = interval;
        mCallback = callback;
    }

    @Override
    public void run() {
        switch (mDirection) {
            case UP: {
                // Progress can overshoot when duration is not a multiple of interval: with
                // duration 1000 and interval 300, the ticks are 300, 600, 900 and 1200, then
                // finish.
                if (mProgress >= mDuration) {
                    if (mCallback != null)
                        mCallback.onFinish(mTimerId);
                    mCountDownHandler.removeCallbacks(this);
                } else {
                    mProgress += mInterval;
                    if (mCallback != null)
                        mCallback.onTick(mTimerId, mProgress);
                    mCountDownHandler.postDelayed(this, mInterval);
                }
            }
            break;
            case DOWN: {
                if (mProgress <= 0) {
                    if (mCallback != null)
                        mCallback.onFinish(mTimerId);
                    mCountDownHandler.removeCallbacks(this);
                } else {
                    mProgress -= mInterval;
                    if (mCallback != null)
                        mCallback.onTick(mTimerId, mProgress);
                    mCountDownHandler.postDelayed(this, mInterval);
                }
            }
            break;
        }
    }

    public void start() {
        resetProgress();
        mCountDownHandler.removeCallbacks(this);
        mCountDownHandler.postDelayed(this, 0);
    }

    public void stop() {
        resetProgress();
        mCountDownHandler.removeCallbacks(this);
    }

    public void finish() {
        finishProgress();
        // Posting run, instead of calling onFinish directly, makes the callback fire on the
        // handler's thread through the normal end branch.
        mCountDownHandler.postDelayed(this, 0);
    }

    private void resetProgress() {
        switch (mDirection) {
            case UP:
                mProgress = 0;
                break;
            case DOWN:
                mProgress = mDuration;
                break;
        }
    }

    private void finishProgress() {
        switch (mDirection) {
            case UP:
                mProgress = mDuration;
                break;
            case DOWN:
                mProgress = 0;
                break;
        }
    }

    public static enum Direction {
        UP, DOWN
    }

    public interface CountDownCallback {
        void onFinish(int timerId);

        void onTick(int timerId, int tick);
    }
}
