// Stand-in for the host: reading artifact properties.
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

/** Loads properties of an artifact that was fetched with fewer. */
public interface RepositoryRead {
    ArtifactBase fetchArtifactProperties(ArtifactBase artifact, ArtifactPartSelector selector);

    ArtifactBase fetchArtifactProperties(ArtifactBase artifact, ArtifactPartSelector selector, boolean forceRefresh);
}
