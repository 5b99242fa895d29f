// Stand-in for the host: the legacy platform's view of an artifact.
package org.systinet.platform.sdm.xsd.artifact;

import com.hp.systinet.repository.sdm.ArtifactBase;

/** A legacy view of a repository artifact; changes go to the artifact, which SdmHelper stores. */
public class Artifact {
    private final ArtifactBase artifact;

    public Artifact(ArtifactBase artifact) {
        this.artifact = artifact;
    }

    /** The repository artifact seen. */
    public ArtifactBase getArtifactBase() {
        return artifact;
    }

    /** The artifact's one description, null when it has none. */
    public DescriptionGroup getDescriptionGroup() {
        return artifact.getDescription() == null ? null : new DescriptionGroup();
    }

    /** The descriptions of the artifact. */
    public class DescriptionGroup {
        public Description[] getDescription() {
            return new Description[] {new Description()};
        }
    }

    /** The artifact's description. */
    public class Description {
        public void setValue(String value) {
            artifact.setDescription(value);
        }
    }
}
