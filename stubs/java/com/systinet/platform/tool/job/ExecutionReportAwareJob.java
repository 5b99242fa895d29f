// Stand-in for the host: a job that says how its report is classified and written.
package com.systinet.platform.tool.job;

import com.hp.systinet.report.ExecutionReport;
import com.hp.systinet.report.ExecutionReportWriter;

/** The report's category, application and renderer; the execution report and its writer. */
public interface ExecutionReportAwareJob extends Job {
    int getReportCategory();

    int getAssociatedApplication();

    String getReportRendererId();

    ExecutionReport createExecutionReport();

    void setExecutionReportWriter(ExecutionReportWriter reportWriter);
}
