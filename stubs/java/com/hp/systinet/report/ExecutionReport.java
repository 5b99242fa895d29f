// Stand-in for the host: a job's detailed execution report.
package com.hp.systinet.report;

/** Made by the jobs that write one; no job of this module does. */
public interface ExecutionReport {
}
