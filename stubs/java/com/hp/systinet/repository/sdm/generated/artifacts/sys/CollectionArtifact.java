// Stand-in for the host: the SDM's generated class of the system type collectionArtifact.
package com.hp.systinet.repository.sdm.generated.artifacts.sys;

import com.hp.systinet.repository.sdm.ArtifactBase;

/** A system collection of artifacts. */
public class CollectionArtifact extends ArtifactBase {
}
