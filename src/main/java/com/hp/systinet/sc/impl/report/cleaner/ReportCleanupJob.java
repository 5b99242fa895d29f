/*
 * A job that runs each injected report cleanup runner in turn and returns one coded result. The
 * result starts as success. It is overwritten with the error code whenever a runner throws, and
 * the loop goes on to the next runner, so a later success does not clear an earlier error. A stop
 * request, checked before each runner, ends the loop with the interrupted code. The final result
 * is logged at debug level and returned.
 */
package com.hp.systinet.sc.impl.report.cleaner;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.cleaner.CleanerRunner;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.systinet.platform.tool.ToolException;
import com.systinet.platform.tool.job.AbstractJob;
import com.systinet.platform.tool.job.Job;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ReportCleanupJob extends AbstractJob {

    private static final Log log = LogFactory.getLog(ReportCleanupJob.class);

    private List<CleanerRunner> cleanerRunners;

    @Autowired
    @Qualifier("ReportCleanup")
    public void setCleanerRunners(List<CleanerRunner> cleanerRunners) {
        this.cleanerRunners = cleanerRunners;
    }

    public Job.Result process(List<Job.JobParameter> params, Iterable<Uuid> selectedArtifactsUuids) throws ToolException {
        // result codes: 111 success, 222 error, 3 interrupted
        Job.Result result = getResult(111, L10nApplicationImpl.getMessage("reportCleanupJob.success").getString());
        log.debug(getJobName() + " was started.");

        for (CleanerRunner cleanerRunner : cleanerRunners) {
            // Stopping is checked only between runners, so a runner already started runs to
            // completion.
            if (!this.isStopped()) {
                try {
                    cleanerRunner.run();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    // Only the latest failure's message is kept in the result; earlier failures
                    // appear only in the log.
                    result = getResult(222, e.getMessage());
                }
            } else {
                // The interrupted code replaces any error recorded earlier.
                result = getResult(3, L10nApplicationImpl.getMessage("reportCleanupJob.stopped").getString());
                break;
            }
        }

        logJobResult(result);
        return result;
    }

    private static void logJobResult(Job.Result result) {
        // Codes other than the three used by this job log nothing.
        switch (result.getCode()) {
            case 3:
                log.debug(getJobName() + " was interrupted.");
                break;
            case 111:
                log.debug(getJobName() + " finished.");
                break;
            case 222:
                log.debug(getJobName() + " finished with an error.");
                break;
            default:
                break;
        }
    }

    private static String getJobName() {
        return ReportCleanupJob.class.getSimpleName();
    }

    private static Job.Result getResult(int code, String description) {
        return new Job.Result(code, description);
    }
}
