/*
 * Carries the job class id that JobToolImpl.setToolInfo uses to look up the Job bean, and names
 * the job tool bean as its tool.
 */
package com.hp.systinet.sc.impl.tool;

import com.systinet.platform.tool.ToolInfo;

/**
 * ToolInfo identifying a job by its class id.
 */
public class JobToolInfo implements ToolInfo{
    private String jobClassId;

    public JobToolInfo(String jobClassId) {
        this.jobClassId = jobClassId;
    }

    public String getJobClassId() {
        return jobClassId;
    }

    public String getToolBeanName() {
        return JobToolImpl.TOOL_BEAN_NAME;
    }
}
