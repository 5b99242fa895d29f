// Stand-in for the host: the type of a scheduled task's user event.
package com.hp.systinet.platform.userevent.task;

/** Named by the jobs that raise user events; no job of this module does. */
public class TaskEventType {
}
