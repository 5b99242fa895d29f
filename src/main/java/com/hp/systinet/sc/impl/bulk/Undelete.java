/*
 * Bulk undelete operation: each chunk of ids is restored through the repository's
 * undeleteArtifacts inside one transaction, and the returned status, together with the requested
 * ids, becomes the per-artifact results.
 */
package com.hp.systinet.sc.impl.bulk;

import com.hp.systinet.platform.bulk.AbstractBulkOperation;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.platform.bulk.annotations.Chunked;
import com.hp.systinet.platform.bulk.annotations.Extendable;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ResultStatus;

import java.util.List;

@Chunked
@Extendable
public class Undelete extends AbstractBulkOperation {

    /**
     * Must be set before the operation runs, since operate uses it inside the transaction.
     */
    private RepositoryService repository;

    protected void operate(final List<Uuid> uuids, final BulkOperationSettings settings, final BulkOperationResultInfo info) {
        inTransaction(new InTransaction() {
            public void make() {
                ResultStatus rs = repository.undeleteArtifacts(uuids);
                processResultStatus(info, rs, uuids);
            }
        });
    }

    public void setRepository(RepositoryService repository) {
        this.repository = repository;
    }
}
