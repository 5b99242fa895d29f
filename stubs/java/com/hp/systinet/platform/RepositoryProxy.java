// Stand-in for the host: loads many artifacts at once, collecting those it cannot load.
package com.hp.systinet.platform;

import com.hp.systinet.repository.RepositoryAcl;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.FailInfo;
import com.hp.systinet.security.acl.Action;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Gets artifacts by uuid with the selected properties (system properties only for a null selector);
 * one that is missing or that the user may not read is a fail info. Checks come first, so that no
 * exception marks a surrounding transaction for rollback.
 */
public class RepositoryProxy {
    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private RepositoryAcl repositoryAcl;

    /** The artifacts found and the fail infos of the others. */
    public static class ResultHandler {
        private final List<ArtifactBase> found = new ArrayList<ArtifactBase>();
        private final List<FailInfo> failInfos = new ArrayList<FailInfo>();

        public List<ArtifactBase> getFoundArtifacts() {
            return found;
        }

        public List<Uuid> getFoundUuids() {
            List<Uuid> uuids = new ArrayList<Uuid>();
            for (ArtifactBase artifact : found) {
                uuids.add(artifact.get_uuid());
            }
            return uuids;
        }

        public List<FailInfo> getFailInfos() {
            return failInfos;
        }
    }

    public ResultHandler getArtifacts(List<Uuid> uuids, ArtifactPartSelector selector) {
        ResultHandler result = new ResultHandler();
        for (Uuid uuid : uuids) {
            if (!repositoryService.existsArtifact(uuid, false)) {
                result.failInfos.add(new FailInfo(uuid, null, null, "No such artifact: " + uuid));
            } else if (!repositoryAcl.testAccess(uuid, new Action[] {Action.READ})) {
                result.failInfos.add(new FailInfo(uuid, null, null, "The user may not read " + uuid));
            } else {
                result.found.add(repositoryService.getArtifact(uuid, selector == null ? ArtifactPartSelector.NO_PROPERTIES : selector));
            }
        }
        return result;
    }
}
