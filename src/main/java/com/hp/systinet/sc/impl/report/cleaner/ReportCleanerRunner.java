/*
 * Runs one report cleanup pass. It reads the time-to-live from the configuration, converts it to a
 * cutoff date and asks the DAO to purge reports revised before that date.
 */
package com.hp.systinet.sc.impl.report.cleaner;

import com.hp.systinet.sc.cleaner.CleanerRunner;
import com.hp.systinet.sc.cleaner.CleanerUtil;

public class ReportCleanerRunner implements CleanerRunner {

    private ReportCleanerDao cleanerDao;

    private ReportCleanerConfiguration configuration;

    public void setCleanerDao(ReportCleanerDao cleanerDao) {
        this.cleanerDao = cleanerDao;
    }

    public void setConfiguration(ReportCleanerConfiguration configuration) {
        this.configuration = configuration;
    }

    public void run() {
        Long daysTtl = configuration.getProperty(ReportCleanerConstants.REPORTS_TTL);
        // Type, category and keep-newest limits are all null, so only the age criteria pass runs.
        cleanerDao.execute(CleanerUtil.daysToDate(daysTtl), null, null, null, true);
    }
}
