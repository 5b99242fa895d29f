// Stand-in for the host: writes a job's execution report.
package com.hp.systinet.report;

/** Handed to the jobs that write an execution report; no job of this module does. */
public interface ExecutionReportWriter {
}
