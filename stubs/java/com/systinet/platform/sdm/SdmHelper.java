// Stand-in for the host: reads and stores artifacts by their legacy paths.
package com.systinet.platform.sdm;

import com.hp.systinet.repository.IdentifierResolver;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.systinet.context.ApplicationContextHelper;
import com.systinet.platform.RepositoryException;
import com.systinet.platform.Session;

import org.systinet.platform.sdm.xsd.artifact.Artifact;
import org.systinet.platform.sdm.xsd.artifact.JobToolArtifact;
import org.systinet.platform.sdm.xsd.artifact.ReportArtifact;

/** The artifact at {@code /<type>/<uuid>}, as the current user reads it, in the view of its type. */
public final class SdmHelper {
    private SdmHelper() {
    }

    private static RepositoryService repository() {
        return (RepositoryService) ApplicationContextHelper.getBean("repositoryService");
    }

    public static Artifact getArtifact(Session session, String path) throws RepositoryException {
        Uuid uuid = ((IdentifierResolver) ApplicationContextHelper.getBean("identifierResolver")).getArtifactUuid(path);
        if (uuid == null) {
            throw new RepositoryException("No artifact at " + path);
        }
        ArtifactBase artifact = repository().getArtifact(uuid);
        if ("jobToolArtifact".equals(artifact.get_artifactSdmName())) {
            return new JobToolArtifact(artifact);
        }
        return "reportArtifact".equals(artifact.get_artifactSdmName()) ? new ReportArtifact(artifact) : new Artifact(artifact);
    }

    /** Stores the view's changes. */
    public static void updateArtifact(Session session, Artifact artifact) throws RepositoryException {
        repository().updateArtifact(artifact.getArtifactBase());
    }
}
