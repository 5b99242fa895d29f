// Stand-in for the host: the legacy view of a report artifact (type reportArtifact).
package org.systinet.platform.sdm.xsd.artifact;

import com.hp.systinet.repository.sdm.ArtifactBase;

/** A report of a tool run; ReportHelper writes its properties. */
public class ReportArtifact extends Artifact {
    public ReportArtifact(ArtifactBase artifact) {
        super(artifact);
    }
}
