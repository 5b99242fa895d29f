// Stand-in for the host: an artifact type and stage an action may be set on.
package com.hp.systinet.platform.lifecycle.automaticaction;

/** The no-argument pair stands for any type in any stage. */
public class ArtifactTypeStagePair {
    private final String artifactType;
    private final String stage;

    public ArtifactTypeStagePair() {
        this(null, null);
    }

    public ArtifactTypeStagePair(String artifactType, String stage) {
        this.artifactType = artifactType;
        this.stage = stage;
    }

    public boolean matches(String type, String stageName) {
        return (artifactType == null || artifactType.equals(type)) && (stage == null || stage.equals(stageName));
    }
}
