/*
 * Permanently purges artifacts that were deleted more than timeout seconds ago. A DQL query that
 * includes deleted artifacts selects those flagged deleted whose revision timestamp is older than
 * the cutoff. The UUIDs are purged in batches of ten, and the stop flag is checked before each
 * row. The timeout comes from a configuration property and is volatile, so a value written by
 * another thread is visible to the running job.
 */
package com.hp.systinet.sc.impl.tool;

import com.hp.systinet.configuration.annotation.ConfigurationPropertyNameAware;
import com.hp.systinet.configuration.refresh.ConfigurationRefreshable;
import com.hp.systinet.dql.DqlRequest;
import com.hp.systinet.dql.DqlResult;
import com.hp.systinet.dql.DqlResultRow;
import com.hp.systinet.dql.RepositoryQueryService;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.systinet.platform.tool.ToolException;
import com.systinet.platform.tool.job.AbstractJob;
import com.systinet.platform.tool.job.Job;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hp.systinet.localization.L10n;

public class RecycleBinCleanerTool extends AbstractJob implements ConfigurationRefreshable {
    private static Log log = LogFactory.getLog(RecycleBinCleanerTool.class);

    @ConfigurationPropertyNameAware("platform.recycleBin.timeout")
    private volatile int timeout;
    private RepositoryQueryService dql;
    private RepositoryService repository;

    public Job.Result process(List<Job.JobParameter> params, Iterable<Uuid> selectedArtifactsUuids) throws ToolException {
        // The cutoff is in milliseconds. For example, a timeout of 3600 gives now minus 3,600,000
        // ms. Multiplying by 1000L keeps the product in long arithmetic.
        long time = System.currentTimeMillis() - timeout * 1000L;
        DqlRequest request = new DqlRequest("select a._uuid " +//NOI18N
                " from artifactBase a (include_deleted)" + //NOI18N
                " where a._deleted=:deleted and a._revisionTimestamp < :time"); //NOI18N
        request.addNamedArg("deleted", true);//NOI18N
        request.addNamedArg("time", time);//NOI18N
        DqlResult result = dql.query(request);
        List<Uuid> uuids = new ArrayList<Uuid>();
        List<DqlResultRow> rows = result.getData();
        if (!rows.isEmpty()) {
            // A log entry with the count and the cutoff time is written only when there is
            // something to purge.
            log.info(new L10nApplicationImpl("cleaner.log").arg(rows.size()).arg(L10n.getDateTimeInstance().format(new Date(time))));
        }
        for (DqlResultRow row : rows) {
            // When stopped, the job returns code 3 and leaves the UUIDs gathered since the last
            // full batch unpurged. For example, stopping at the 15th row means 10 are purged and 4
            // are not.
            if (isStopped()) {
                return new Job.Result(3, "");
            }
            uuids.add((Uuid)row.getValue(0));
            // With 25 rows, batches of 10 and 10 are purged here and the remaining 5 after the
            // loop.
            if (uuids.size() == 10) {
                repository.purgeArtifacts(uuids);
                uuids.clear();
            }
        }
        if (!uuids.isEmpty()) {//purge the last, incomplete batch
            repository.purgeArtifacts(uuids);
        }
        // Completion returns result code 111 with an empty description.
        return new Job.Result(111, "");
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setDql(RepositoryQueryService dql) {
        this.dql = dql;
    }

    public void setRepository(RepositoryService repository) {
        this.repository = repository;
    }
}
