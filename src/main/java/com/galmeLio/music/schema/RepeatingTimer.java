package com.galmeLio.music.schema;

import java.util.Timer;
import java.util.TimerTask;

/**
 * onTick runs on the java.util.Timer background thread, not on the caller's thread.
 */
public class RepeatingTimer {
    private boolean running = false;
    private Timer timer;
    private TimerTask task;
    private final TickListener listener;
    private final int periodMs;

    /**
     * periodMs is the repeat period, and the first tick fires at once. It must be positive, because
     * Timer.schedule rejects a period of 0 or less.
     */
    public RepeatingTimer(TickListener tickListener, int periodMs) {
        this.listener = tickListener;
        this.periodMs = periodMs;
    }

    public void start() {
        // don't schedule a second task while one is running
        if (!isRunning()) {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    // the listener does the work on each tick
                    listener.onTick();
                }
            };

            // start the task at 0 delay, repeat
            // every periodMs milliseconds
            timer.schedule(task, 0, periodMs);
            running = true;
        }
    }

    /**
     * cancels the scheduled task and ends its timer's thread
     */
    public void stop() {
        // A stopped timer can be started again, and start creates a new Timer.
        if (isRunning() && task != null) {
            task.cancel();
            timer.cancel();
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    // Callback
    public interface TickListener {
        // when timer ticks, the listener shall receive this
        // message
        void onTick();
    }

}
