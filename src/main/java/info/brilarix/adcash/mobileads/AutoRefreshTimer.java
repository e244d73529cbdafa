package info.brilarix.adcash.mobileads;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot refresh timer. Rates are in seconds at its API and milliseconds internally. Time left
 * over from a pause is kept for resume.
 */
class AutoRefreshTimer {

    private Timer mTimer;
    private TimerTask mTimerTask;
    private long mTimerStartedTime;
    /**
     * In milliseconds. 0 means there is no paused remainder.
     */
    private int mTimerTimeLeft;
    private boolean mViewToOperateVisible = true;
    private boolean mAutoRefreshEnabled = true;
    private int mAutoRefreshRate;
    private int mAutoRefreshRateSetFromPub;
    private boolean mLoadHasBeenStarted = false;
    private TimerListener mTimerListener;
    private boolean isTimerRunning = false;

    AutoRefreshTimer() {
        mTimer = new Timer();
        mAutoRefreshEnabled = true;
        // Stays -1 until the first start.
        mAutoRefreshRate = -1;
        mAutoRefreshRateSetFromPub = AdcashBannerView.AUTO_REFRESH_RATE_FROM_SERVER;
    }

    /**
     * Timer responsible for detecting when  to start a new banner request if autoRefresh option is set.
     * <p/>
     * The timer will fire after a specific period of time if it's in a running state.
     * The refresh rate is taken from received banner parameters.
     * The listener will implement the logic after the timer ends.
     */
    interface TimerListener {
        void onTimerFinished();
    }

    void setListener(TimerListener listener) {
        mTimerListener = listener;
    }

    /**
     * Only when this is true does resume() fire the listener immediately with no time left.
     */
    void recordIntentionToLoad(boolean intentionToLoad) {
        mLoadHasBeenStarted = intentionToLoad;
    }

    /**
     * Starts the timer to run for the auto refresh rate set by the publisher through setter
     * if different then -1, the rate provided as parameter otherwise.
     *
     * @param autoRefreshRate The auto refresh rate, in seconds.
     */
    void start(int autoRefreshRate) {

        if (!isTimingAllowed()) {
            AdcashLog.logD("[preconditions]", "View is visible? == " + mViewToOperateVisible);
            AdcashLog.logD("[preconditions]", "Auto refresh enabled? == " + mAutoRefreshEnabled);
            AdcashLog.logE(null, "The banner will not be reloaded as the auto refresh is disabled.");

        } else {
            // A rate set by the publisher wins. The server value is used only while the publisher
            // value is AUTO_REFRESH_RATE_FROM_SERVER.
            mAutoRefreshRate = mAutoRefreshRateSetFromPub;
            if (mAutoRefreshRateSetFromPub == AdcashBannerView.AUTO_REFRESH_RATE_FROM_SERVER) {
                mAutoRefreshRate = autoRefreshRate;
            }
            forceStartFor(mAutoRefreshRate);
        }
    }

    /**
     * Same as {@link #start(int)} but will start the timer even if
     * any of the conditions related to {@link #isTimingAllowed()} are false.
     *
     * @param autoRefreshRate The auto refresh rate, in seconds.
     */
    void forceStartFor(int autoRefreshRate) {

        mAutoRefreshRate = autoRefreshRate;
        AdcashLog.logD(null, "Will start timer for " + mAutoRefreshRate + " second(s)");
        // Converted in int arithmetic, so 30 becomes 30000. Rates above 2147483 seconds overflow,
        // and a negative delay makes Timer.schedule throw IllegalArgumentException.
        startTimer(autoRefreshRate * 1000);
        // Read by pause() to work out the remaining time.
        mTimerStartedTime = System.currentTimeMillis();
    }

    /**
     * Initializes and starts the timer.
     *
     * @param timerTimeInMillis The time that the timer should run for, in milliseconds.
     */
    private void startTimer(int timerTimeInMillis) {
        // A cancelled Timer cannot schedule again. pause() and stop() cancel it, so a fresh Timer
        // is created each time.
        reset();
        mTimer.cancel();
        mTimer = new Timer();
        AdcashLog.logD(null, "Start timer Task to fire after " + timerTimeInMillis);
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                AdcashLog.logD(null, "Timer Task fires...");
                if (mTimerListener != null) {
                    // Runs on the Timer's background thread, not the UI thread. The remainder is
                    // zeroed before the listener so a pause inside it is computed afresh.
                    mTimerTimeLeft = 0;
                    mTimerListener.onTimerFinished();
                }
                reset();
            }
        };
        mTimer.schedule(mTimerTask, timerTimeInMillis);

        isTimerRunning = true;
    }

    /**
     * Pauses an active timer.
     * <p/>
     * <i>Note:</i>
     * Will not reset the timer object so can still restart it later.
     */
    void pause() {
        // Computed only when no remainder is stored, so a second pause keeps the first. Rate 30
        // with 12000 ms elapsed leaves 18000.
        if (mTimerTimeLeft == 0) {
            int timeAlreadyRun = (int) (System.currentTimeMillis() - mTimerStartedTime);
            int timeLeftToFinish = (mAutoRefreshRate * 1000) - timeAlreadyRun;
            // With 0 left, resume() fires the listener at once instead of rescheduling.
            if (timeLeftToFinish <= 0) {
                timeLeftToFinish = 0;
            }
            mTimerTimeLeft = timeLeftToFinish;
            reset();

            AdcashLog.logD(null, "Paused with " + timeAlreadyRun / 1000 + " second(s) passed");
            AdcashLog.logD(null, "...and " + timeLeftToFinish / 1000 + " second(s) left");
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Resumes a task that has been paused.
     */
    void resume() {
        // Reschedules for the remaining milliseconds. Otherwise it fires immediately, but only
        // after a load was intended.
        if (mTimerTimeLeft > 0) {
            AdcashLog.logD(null, "Resumed with " + mTimerTimeLeft / 1000 + " second(s) left");
            startTimer(mTimerTimeLeft);
            mTimerTimeLeft = 0;
        } else {
            if (mTimerListener != null && mLoadHasBeenStarted) {
                mTimerListener.onTimerFinished();
            }
        }
    }

    /**
     * Resets a running timer by purging and cancelling it.
     */
    void reset() {
        // Does nothing when no task is pending. purge drops the cancelled task from the Timer's
        // queue.
        if (mTimerTask != null) {
            isTimerRunning = false;
            mTimerTask.cancel();
            mTimerTask = null;
            mTimer.purge();
            AdcashLog.logD(null, "Reset timer");
        }
    }

    /**
     * Ends and clears the timer object.
     */
    void stop() {
        // With the remainder cleared, a later resume() fires the listener instead of rescheduling.
        mTimerTimeLeft = 0;
        reset();
        mTimer.cancel();
        AdcashLog.logD(null, "Timer killed");
    }

    /**
     * Sets whether view is visible to the timer.
     *
     * @param isVisibleToCheck The banner view visibility state (true if visible, false otherwise)
     */
    void setViewVisibilityState(boolean isVisibleToCheck) {
        mViewToOperateVisible = isVisibleToCheck;
        AdcashLog.logD(null, "Set view visible in timer to : " + mViewToOperateVisible);
    }

    /**
     * Returns the state of the view that is targeted by the timer.
     *
     * @return The visibility state of the view (true if visible, false otherwise);
     */
    boolean getViewVisibilityState() {
        return mViewToOperateVisible;
    }

    /**
     * Sets whether the timer is allowed and will start or not when called for.
     *
     * @param enabled true if timer should run on schedule, false otherwise
     */
    void setAutoRefreshEnabled(boolean enabled) {
        mAutoRefreshEnabled = enabled;
    }

    /**
     * Sets the desired refresh rate for the timer to be started on schedule each time.
     * If set to something different than -1 is will override any information given through
     * the server params.
     * The value is expressed in seconds.
     *
     * @param refreshRate The desired refresh rate.
     */
    void setAutoRefreshRate(int refreshRate) {
        AdcashLog.logD(null, "Set auto refresh rate to " + refreshRate);

        // Rates below MINIMUM_REFRESH_RATE_TO_USE are rejected and the old value kept. The new
        // value applies from the next start(), not to a running timer.
        if (refreshRate == AdcashBannerView.AUTO_REFRESH_RATE_FROM_SERVER) {
            mAutoRefreshRateSetFromPub = AdcashBannerView.AUTO_REFRESH_RATE_FROM_SERVER;
            AdcashLog.logD(null, "...done setting to " + mAutoRefreshRateSetFromPub);

        } else if (refreshRate >= AdcashBannerView.MINIMUM_REFRESH_RATE_TO_USE) {
            mAutoRefreshRateSetFromPub = refreshRate;
            AdcashLog.logD(null, "...done setting to " + mAutoRefreshRateSetFromPub);

        } else {
            AdcashLog.logD(null, "Trying to set the refresh rate to " + refreshRate + ", when the minimum allowed is "
                    + "30. Will not change the current value - " + mAutoRefreshRateSetFromPub + ".");
        }
    }

    /**
     * Gets the refresh rate set from the server params if there was no value set  from the app side.
     *
     * @return The desired refresh rate, in seconds.
     */
    int getAutoRefreshRate() {
        // This is the rate of the last start, or -1 before any start.
        AdcashLog.logD(null, "Get auto refresh rate value : " + mAutoRefreshRate);
        return mAutoRefreshRate;
    }

    /**
     * Gets the refresh rate set from within the publisher's app.
     *
     * @return The desired refresh rate, in seconds.
     */
    int getAutoRefreshRateSetFromPub() {
        AdcashLog.logD(null, "Get auto refresh rate preset from publisher value : " + mAutoRefreshRateSetFromPub);
        return mAutoRefreshRateSetFromPub;
    }

    /**
     * Returns the state of the timer in terms of autorefresh option.
     * <p/>
     * <i>Note</i>:
     * This does not account for whether the timer is currently running or not.
     *
     * @return The state of the timer in terms of autorefresh option (true if enabled, false otherwise)
     */
    boolean getAutoRefreshEnabled() {
        return mAutoRefreshEnabled;
    }

    /**
     * Responds with whether the timer is currently running or not.
     * To be taken into account only along with other possible reasons for not running
     * ({@link #getAutoRefreshEnabled})
     *
     * @return true if timer is running, false otherwise
     */
    boolean isTimerRunning() {
        return isTimerRunning;
    }


    /**
     * Returns whether the timer has been previously stopped or paused and it is possible that
     * time was left and it needs to be resumed.
     *
     * @return true if timer has time left to run, false otherwise
     */
    boolean hasTimeLeftToResume() {
        AdcashLog.logD(null, "Time left: " + mTimerTimeLeft);
        return mTimerTimeLeft > 0;
    }

    /**
     * Returns whether the conditions to be checked are met.
     * <p/>
     * <i>Note</i>:
     * Will be used right before starting the timer.
     *
     * @return true if timing is allowed based on the conditions, false otherwise
     */
    private boolean isTimingAllowed() {
        // Checked only by start(). forceStartFor and resume ignore it.
        return mAutoRefreshEnabled && mViewToOperateVisible;
    }

}
