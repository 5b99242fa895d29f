// Stand-in for the host: names the tool bean that runs a scheduled task.
package com.systinet.platform.tool;

/** Which tool bean runs the task. */
public interface ToolInfo {
    String getToolBeanName();
}
