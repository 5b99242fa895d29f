/*
 * Shared key and default value for the reports time-to-live setting, which the runner turns into a
 * cutoff date.
 */
package com.hp.systinet.sc.impl.report.cleaner;

public class ReportCleanerConstants {
    public final static String REPORTS_TTL = "platform.reports.ttl";
    public final static Long REPORTS_TTL_DEFAULT = 30L;

    private ReportCleanerConstants() {
    }
}
