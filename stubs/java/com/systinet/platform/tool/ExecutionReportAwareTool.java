// Stand-in for the host: a tool that writes an execution report.
package com.systinet.platform.tool;

import com.hp.systinet.report.ExecutionReport;
import com.hp.systinet.report.ExecutionReportWriter;

/** Makes the execution report and takes its writer. */
public interface ExecutionReportAwareTool {
    ExecutionReport createExecutionReport();

    void setExecutionReportWriter(ExecutionReportWriter reportWriter);
}
