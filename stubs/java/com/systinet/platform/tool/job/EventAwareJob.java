// Stand-in for the host: a job whose runs raise user events.
package com.systinet.platform.tool.job;

import com.hp.systinet.platform.userevent.task.TaskEventType;

/** The type of the job's user event. */
public interface EventAwareJob extends Job {
    TaskEventType getTaskEventType();
}
