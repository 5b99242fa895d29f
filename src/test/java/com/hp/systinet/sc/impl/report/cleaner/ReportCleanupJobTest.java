/*
 * Tests the report cleanup job and its DAO. Reports older than the configured time to live are
 * purged and other artifact types are left alone. The job's result code and text show success, a
 * stop, or a write failure. The configuration accepts only known keys and returns to its defaults
 * on reset. Each test that sets the time to live to 0 resets it in a finally block, so other tests
 * see the default.
 */
package com.hp.systinet.sc.impl.report.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.report.cleaner.ReportCleanupConfiguration;
import com.hp.systinet.security.acl.Action;
import com.systinet.platform.tool.job.Job;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

import standin.Host;

public class ReportCleanupJobTest {
    private final ReportCleanupConfiguration configuration = TestHost.bean(ReportCleanupConfiguration.class);
    private final RepositoryService repository = TestHost.bean(RepositoryService.class);

    /** A report of the type made by the user, created at the time. */
    private static Uuid report(String user, String type, long created) {
        // The report type goes in as a category under the report type taxonomy, and the creation
        // time is set directly, so tests can place reports far in the past.
        return TestHost.create(user, "reportArtifact", "Report " + type,
            "reportType", new Category("uddi:systinet.com:reportType", type, type), "created", new Date(created)).get_uuid();
    }

    /**
     * Runs the job by its bean name; passing true asks the job to act as if it was asked to stop.
     */
    private static Job.Result run(boolean stopped) throws Exception {
        return TestHost.runJob("reportCleanupJob", stopped);
    }

    private boolean deleted(Uuid uuid) {
        return repository.getArtifact(uuid).is_deleted();
    }

    @Test
    public void purgesReportsOlderThanTheirTimeToLive() throws Exception {
        Uuid r1 = report("admin", "t9", 1L);
        Uuid r2 = report("admin", "t9", 2L);
        Uuid contact = TestHost.create("admin", "contactArtifact", "Kept").get_uuid();
        Thread.sleep(5);
        // With the default time to live both reports survive, and the job reports code 111 with
        // the success text.
        Job.Result result = run(false);
        assertEquals(111, result.getCode());
        assertEquals(L10nApplicationImpl.getMessage("reportCleanupJob.success").getString(), result.getDescription());
        assertTrue(repository.existsArtifact(r1, true) && repository.existsArtifact(r2, true));

        // A time to live of 0 makes every report old enough, so both reports are purged while the
        // contact is kept.
        configuration.setProperty(ReportCleanerConstants.REPORTS_TTL, 0L);
        try {
            assertEquals(111, run(false).getCode());
        } finally {
            configuration.resetProperties();
        }
        assertFalse(repository.existsArtifact(r1, true) || repository.existsArtifact(r2, true));
        assertTrue(repository.existsArtifact(contact, true));
        // After a reset the time to live is back to its default of 30.
        assertEquals(Long.valueOf(30), configuration.getProperty(ReportCleanerConstants.REPORTS_TTL));
        try {
            configuration.setProperty("platform.reports.unknown", 1L);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // A run that was asked to stop ends with code 3 and the stop text.
        result = run(true);
        assertEquals(3, result.getCode());
        assertEquals(L10nApplicationImpl.getMessage("reportCleanupJob.stopped").getString(), result.getDescription());
    }

    @Test
    public void userWhoMayNotWriteAReportGetsTheError() throws Exception {
        Uuid report = report("admin", "t9", 1L);
        TestHost.grant("admin", report, "alice", Action.READ);
        Thread.sleep(5);
        configuration.setProperty(ReportCleanerConstants.REPORTS_TTL, 0L);
        // This user may only read the report, so the job run as this user ends with code 222 and a
        // message naming the user and the report, and the report stays.
        Host.login("alice");
        try {
            Job.Result result = run(false);
            assertEquals(222, result.getCode());
            assertEquals("User alice may not write " + report, result.getDescription());
        } finally {
            configuration.resetProperties();
        }
        assertTrue(repository.existsArtifact(report, true));
    }

    @Test
    public void daoFlagsByTypeAndKeepsTheNewest() {
        Uuid a = report("carol", "t9a", 1000L);
        Uuid b = report("carol", "t9b", 2000L);
        Uuid c = report("carol", "t9b", 3000L);
        ReportCleanerDao dao = TestHost.bean(ReportCleanerDao.class);
        // Filtering by type t9a flags only report a. Flagged reports are marked deleted but can
        // still be read, which is why the test checks is_deleted.
        assertEquals(1, dao.execute(null, null, Arrays.asList("t9a"), null, false));
        assertTrue(deleted(a));
        assertFalse(deleted(b) || deleted(c));
        // With 1 as the second argument, only the older t9b report b is flagged and the newest, c,
        // is kept. The call returns 1.
        assertEquals(1, dao.execute(null, 1, null, null, false));
        assertTrue(deleted(b));
        assertFalse(deleted(c));
    }
}
