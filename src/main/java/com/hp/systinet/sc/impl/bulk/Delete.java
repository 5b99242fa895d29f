/*
 * Bulk delete operation. Each chunk of ids is deleted in one transaction through the repository,
 * and the result is folded into the bulk info. Unless usage is ignored, an acceptor that checks
 * incoming relations joins the traversal. Artifacts it leaves uncertain are accepted afterwards
 * when all their incoming relations come from accepted artifacts. With the doNotFail setting,
 * failures are recorded as skips instead.
 */
package com.hp.systinet.sc.impl.bulk;

import com.hp.systinet.platform.bulk.AbstractBulkOperation;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.platform.bulk.annotations.Chunked;
import com.hp.systinet.platform.bulk.annotations.Extendable;
import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor;
import com.hp.systinet.platform.bulk.traversal.ExtenderResult;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.sc.bulk.DeleteSettings;
import com.hp.systinet.sc.impl.bulk.acceptors.IncomingRelationsAcceptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * bulkOperation for {@link com.hp.systinet.repository.RepositoryService#deleteArtifacts}
 */
@Chunked
@Extendable
public class Delete extends AbstractBulkOperation {

    private RepositoryService repositoryService;
    private IncomingRelationsAcceptor incomingRelationsAcceptor;


    /**
     * Each call runs in its own transaction, and processResultStatus turns the repository's
     * ResultStatus into successes and failures.
     */
    protected void operate(final List<Uuid> uuids, final BulkOperationSettings options, final BulkOperationResultInfo info) {
        inTransaction(new InTransaction() {
            public void make() {
                ResultStatus rs = repositoryService.deleteArtifacts(uuids);

                processResultStatus(info, rs);
            }
        });
    }

    public List<ArtifactAcceptor> getAcceptors(BulkOperationSettings settings) {
        List<ArtifactAcceptor> acceptors = super.getAcceptors(settings);
        // The acceptor is added to a copy, so the list returned by the superclass is left as it
        // was.
        if (!((DeleteSettings) settings).isIgnoreUsage()) {
            acceptors = new ArrayList<ArtifactAcceptor>(acceptors);
            acceptors.add(incomingRelationsAcceptor);
        }
        return acceptors;
    }

    public List<ArtifactAcceptor> getRootAcceptors(BulkOperationSettings settings) {
        List<ArtifactAcceptor> acceptors = super.getAcceptors(settings);
        
        DeleteSettings deleteSettings = (DeleteSettings) settings;
        // For root artifacts, the incoming-relations check is also left out when a single artifact
        // is being deleted.
        if (!deleteSettings.isIgnoreUsage() && !deleteSettings.isSingleArtifactDelete()) {
            acceptors = new ArrayList<ArtifactAcceptor>(acceptors);
            acceptors.add(incomingRelationsAcceptor);
        }
        return acceptors;
    }

    /**
     * Repeats passes over the uncertain results until a pass accepts nothing new, because
     * accepting one artifact can make another acceptable. Example: C has an incoming relation only
     * from B, and B only from accepted A. A pass in order C, B accepts B, the next pass accepts C,
     * and a third adds nothing and ends the loop. Returns only the newly accepted ids.
     */
    protected Collection<Uuid> processUncertain(Collection<ExtenderResult> postProcess, Collection<Uuid> accepted) {
        Collection<Uuid> toBeAccepted = new HashSet<Uuid>();
        boolean newAccepted;
        do {
            newAccepted = false;
            for (ExtenderResult result : postProcess) {
                if (incomingOnlyFromAccepted(result.getArtifact(), toBeAccepted, accepted)) {
                    if (toBeAccepted.add(result.getArtifact().get_uuid())) {
                        newAccepted = true;
                    }
                }
            }
        } while (newAccepted);
        return toBeAccepted;
    }

    /**
     * Returns true when the source of every incoming relation is already accepted or being
     * accepted. Outgoing relations are ignored, and an artifact with no incoming relations is
     * always acceptable.
     */
    private boolean incomingOnlyFromAccepted(ArtifactBase artifact, Collection<Uuid> toBeAccepted, Collection<Uuid> accepted) {
        List<Relation> relations = artifact.getRelations();
        for (Relation relation : relations) {
            if (relation.isIncoming()) {
                if (!toBeAccepted.contains(relation.getSourceId()) && !accepted.contains(relation.getSourceId())) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public void setIncomingRelationsAcceptor(IncomingRelationsAcceptor incomingRelationsAcceptor) {
        this.incomingRelationsAcceptor = incomingRelationsAcceptor;
    }

    protected void addFailed(BulkOperationSettings settings, BulkOperationResultInfo processedInfo, Collection<Uuid> uuid, String cause) {
        // With doNotFail set, the failure is reported as skipped with the same cause instead.
        if (((DeleteSettings) settings).isDoNotFail()) {
            addSkipped(settings, processedInfo, uuid, cause);
        } else {
            super.addFailed(settings, processedInfo, uuid, cause);
        }

    }

    protected void addFailed(BulkOperationSettings settings, BulkOperationResultInfo processedInfo, Uuid uuid, String cause) {
        // Applies the same doNotFail rule to a single id.
        if (((DeleteSettings) settings).isDoNotFail()) {
            addSkipped(settings, processedInfo, uuid, cause);
        } else {
            super.addFailed(settings, processedInfo, uuid, cause);
        }
    }
}
