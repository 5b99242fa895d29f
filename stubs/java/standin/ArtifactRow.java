// Stand-in for the host: the repository's stored artifact, Hibernate entity "artifactBase".
package standin;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * One artifact's row: the system properties as columns, the other property values serialized. An HQL
 * query that selects the entity yields the rows as artifacts with their uuid, type and name. Serializable, as the
 * entity {@code artifactRev} (an earlier revision's row) is its own key (id and revision).
 */
public class ArtifactRow extends ArtifactBase implements Serializable {
    Long _localId;
    Uuid _uuid;
    String _artifactSdmName;
    String name;
    String _owner;
    String _ownerLowerCase;
    String _domainId;
    boolean _deleted;
    Date _revisionTimestamp;
    long _revision;
    /** The lifecycle's stage, status and governance process; the stand-in records only the stage. */
    String _currentStage;
    String _lifecycleStatus;
    String _governanceProcess;
    HashMap<String, Object> data = new HashMap<String, Object>();

    @Override
    public Uuid get_uuid() {
        return _uuid;
    }

    @Override
    public String get_artifactSdmName() {
        return _artifactSdmName;
    }

    @Override
    public String getName() {
        return name;
    }
}
