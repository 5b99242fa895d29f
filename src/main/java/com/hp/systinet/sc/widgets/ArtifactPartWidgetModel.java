package com.hp.systinet.sc.widgets;

import com.hp.systinet.repository.sdm.ArtifactBase;

/**
 * A widget model that edits a part of an artifact.
 */
public interface ArtifactPartWidgetModel {
    /**
     * The artifact that holds the edited part.
     */
    ArtifactBase getArtifact();
}
