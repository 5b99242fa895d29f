// Stand-in for the host: the legacy view of a job tool artifact (type jobToolArtifact).
package org.systinet.platform.sdm.xsd.artifact;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.List;

/** Names the job bean to run (property jobClassId) and its parameters (property jobParameter, "name=value"). */
public class JobToolArtifact extends Artifact {
    public JobToolArtifact(ArtifactBase artifact) {
        super(artifact);
    }

    /** The job's bean name, null when it is not set. */
    public JobClassId getJobClassId() {
        String value = (String) getArtifactBase().getSingleProperty("jobClassId");
        return value == null ? null : new JobClassId(value);
    }

    public List<String> getR_jobParameterGroup() {
        return getArtifactBase().getMultiProperty("jobParameter");
    }

    /** The value of the property jobClassId. */
    public static class JobClassId {
        private final String value;

        JobClassId(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
