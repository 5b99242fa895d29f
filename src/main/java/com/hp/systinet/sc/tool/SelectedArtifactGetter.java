package com.hp.systinet.sc.tool;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Set;

/**
 * The artifacts a task selects: its content is a serialized {@link ArtifactSelector}.
 */
public interface SelectedArtifactGetter {
    /** The selected uuids, a search's narrowed to the artifact types of the filter (null for all); none without content. */
    Iterable<Uuid> getSelectedArtifactsUuid(String taskArtifactPath, Set<String> selectorFilter);
}
