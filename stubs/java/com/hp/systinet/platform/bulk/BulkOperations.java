// Stand-in for the host: starts bulk operations on a selection, as the catalog's UI does.
package com.hp.systinet.platform.bulk;

import com.hp.systinet.platform.RepositoryProxy;
import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor;
import com.hp.systinet.platform.bulk.traversal.ExtenderResult;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.FailInfo;
import com.hp.systinet.security.auth.SecurityContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Loads each selected artifact and runs it through the operation's root acceptors (the first result
 * that is not OK decides), lets the operation accept uncertain ones, fails the rest, then executes
 * the operation on the accepted artifacts, in the caller's thread.
 */
public class BulkOperations {
    private int reports;

    @Autowired
    private RepositoryProxy repositoryProxy;

    public BulkOperationResultInfo start(AbstractBulkOperation operation, BulkOperationSettings settings) {
        BulkOperationResultInfo info = new BulkOperationResultInfo(SecurityContext.current().getName(), new Date(),
            "/systinet/web/bulk/report?id=" + (++reports));
        RepositoryProxy.ResultHandler loaded = repositoryProxy.getArtifacts(settings.getUuids(), ArtifactPartSelector.NO_PROPERTIES);
        for (FailInfo fi : loaded.getFailInfos()) {
            operation.addFailed(settings, info, fi.getUuid(), fi.getFailMessage());
        }
        Set<Uuid> accepted = new LinkedHashSet<Uuid>();
        List<ExtenderResult> uncertain = new ArrayList<ExtenderResult>();
        for (ArtifactBase artifact : loaded.getFoundArtifacts()) {
            ArtifactAcceptor.AcceptorResult result = ArtifactAcceptor.RESULT_OK;
            for (ArtifactAcceptor acceptor : operation.getRootAcceptors(settings)) {
                result = acceptor.accepts(artifact);
                if (result.getResult() != ArtifactAcceptor.RESULT.OK) {
                    break;
                }
            }
            switch (result.getResult()) {
            case FAILED:
                operation.addFailed(settings, info, artifact.get_uuid(), result.getMessage());
                break;
            case SKIPPED:
                operation.addSkipped(settings, info, artifact.get_uuid(), result.getMessage());
                break;
            case UNCERTAIN:
                uncertain.add(new ExtenderResult(artifact, result.getMessage()));
                break;
            default:
                accepted.add(artifact.get_uuid());
            }
        }
        if (!uncertain.isEmpty()) {
            Collection<Uuid> more = operation.processUncertain(uncertain, accepted);
            for (ExtenderResult result : uncertain) {
                Uuid uuid = result.getArtifact().get_uuid();
                if (more.contains(uuid)) {
                    accepted.add(uuid);
                } else {
                    operation.addFailed(settings, info, uuid, result.getMessage());
                }
            }
        }
        settings.setUuids(new ArrayList<Uuid>(accepted));
        operation.execute(settings, info);
        return info;
    }
}
