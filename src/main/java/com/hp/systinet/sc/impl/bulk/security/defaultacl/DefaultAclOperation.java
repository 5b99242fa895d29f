/*
 * Deletes and then adds default access control entries through RepositoryService, reporting each
 * artifact whose ACL changes as successful. The work is not split into chunks: execute walks both
 * lists itself. It passes a callback that the repository invokes for each changed artifact.
 */
package com.hp.systinet.sc.impl.bulk.security.defaultacl;

import com.hp.systinet.platform.bulk.AbstractBulkOperation;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.acl.ArtifactAclChangeCallback;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.repository.util.PropertiesUtil;
import com.hp.systinet.sc.bulk.security.DefaultAclOperationSetting;
import com.hp.systinet.security.acl.DefaultAce;

import java.util.Arrays;

/**
 * Deletes and adds default ACEs, reporting the artifacts whose ACL changed as a result
 */
public class DefaultAclOperation extends AbstractBulkOperation {
    RepositoryService repositoryService;
    
    public void execute(BulkOperationSettings settings, BulkOperationResultInfo info) {

        DefaultAclOperationSetting daos = (DefaultAclOperationSetting) settings;

        // An artifact may be reported by several default ACE changes; checking the successful list
        // first makes each one appear there only once.
        ArtifactAclChangeCallback callback = new ArtifactAclChangeCallback() {

            public void onArtifactChanged(String uuid) {
                Uuid artifactUuid = PropertiesUtil.toUuid(uuid);
                if (!info.getSuccessful().contains(artifactUuid)) {
                    ResultStatus rs = new ResultStatus(Arrays.asList(artifactUuid));
                    processResultStatus(info, rs);
                } 
            }
        };

        
        // Progress counts ACEs, not artifacts. For two deletions and three additions the total is
        // 5, and the current count moves from 0 to 5.
        info.setTotalCount(daos.getDeleteDefaultAce().size() + daos.getAddDefaultAce().size());
        
        try {
            int currentCount = 0;
            info.setCurrentCount(currentCount);

            // All deletions are applied before any addition, and the settings' propagate flag is
            // passed on to each repository call.
            for (DefaultAce defaultAce : daos.getDeleteDefaultAce()) {
                repositoryService.deleteDefaultAce(defaultAce, callback, daos.isPropagateChange());
                currentCount++;
                info.setCurrentCount(currentCount);
            }

            for (DefaultAce defaultAce : daos.getAddDefaultAce()) {
                repositoryService.addDefaultAce(defaultAce, callback, daos.isPropagateChange());
                currentCount++;
                info.setCurrentCount(currentCount);
            }

        } finally {
            // The report is finished even when a repository call throws.
            finishReport(info, settings);
        }
    }

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }
}
