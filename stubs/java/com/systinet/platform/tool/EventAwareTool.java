// Stand-in for the host: a tool whose runs raise user events.
package com.systinet.platform.tool;

import com.hp.systinet.platform.userevent.task.TaskEventType;

/** The type of the task's user event, null for none. */
public interface EventAwareTool {
    TaskEventType getTaskEventType();
}
