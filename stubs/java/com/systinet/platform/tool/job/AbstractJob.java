// Stand-in for the host: base of the platform's jobs.
package com.systinet.platform.tool.job;

/** Keeps the stop flag that {@link #stop()} sets. */
public abstract class AbstractJob implements Job {
    private volatile boolean stopped;

    public void stop() {
        stopped = true;
    }

    protected boolean isStopped() {
        return stopped;
    }
}
