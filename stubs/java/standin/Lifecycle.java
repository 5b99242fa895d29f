// Stand-in for the host: the lifecycle's moves between stages, as far as automatic actions see them.
package standin;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.automaticaction.ArtifactTypeStagePair;
import com.hp.systinet.platform.lifecycle.automaticaction.AutomaticActionConfiguration;
import com.hp.systinet.platform.lifecycle.automaticaction.AutomaticActionEvent;
import com.hp.systinet.platform.lifecycle.automaticaction.AutomaticActionMetadataSpringAbstract;
import com.hp.systinet.platform.lifecycle.governance.GovernanceApi;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/** Records the artifact's stage and runs the automatic actions registered for entering it. */
public class Lifecycle {
    @Autowired
    private ApplicationContext context;

    @Autowired
    private RepositoryService repository;

    @Autowired
    private GovernanceApi governanceApi;

    /** The artifact enters the stage: it is recorded as its current stage; each compatible entering-stage action runs on it. */
    public void enterStage(Uuid artifactUuid, String stage) {
        ((StandInRepository) repository).recordStage(artifactUuid, stage);
        String type = repository.getArtifact(artifactUuid, ArtifactPartSelector.NO_PROPERTIES).get_artifactSdmName();
        GovernanceRecord record = new GovernanceRecord(artifactUuid, stage);
        governanceApi.setGovernanceRecord(record);
        for (AutomaticActionMetadataSpringAbstract metadata : context.getBeansOfType(AutomaticActionMetadataSpringAbstract.class).values()) {
            AutomaticActionConfiguration configuration = metadata.getNonmodifiableConfiguration();
            if (configuration.getApplyWhen() == AutomaticActionEvent.ENTERING_STAGE && compatible(metadata, type, stage)) {
                metadata.getAutomaticAction().execute(configuration, record);
            }
        }
    }

    private boolean compatible(AutomaticActionMetadataSpringAbstract metadata, String type, String stage) {
        for (ArtifactTypeStagePair pair : metadata.getCompatibleStages()) {
            if (pair.matches(type, stage)) {
                return true;
            }
        }
        return false;
    }
}
