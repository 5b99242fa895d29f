package com.hp.systinet.sc;

import com.hp.systinet.lang.Pair;

import java.util.Collection;
import java.util.List;

/**
 * The artifact type hierarchy and the labels of the views' artifact types.
 */
public interface ArtifactTypeHelper {

    /** The types with each abstract type replaced by its concrete subtypes. */
    Collection<String> expandAbstractArtifactTypes(Collection<String> artifactTypes);

    /** The type (if asked) and its parents up to {@code artifactBase}; empty for an unknown type. */
    List<String> getArtifactTypeParents(String artifactType, boolean includeSelf);

    /** All types below the type, and the type itself last if asked. */
    List<String> getArtifactTypeChildren(String artifactType, boolean includeSelf);

    /** (type, label) of the views' types, by label ignoring case. */
    List<Pair<String, String>> getArtifactTypeCaptionSortedList();

    /**
     * Like the method above, with the flags deciding whether system types and abstract types are
     * listed as well; the pairs are (type, label).
     */
    List<Pair<String, String>> getArtifactTypeCaptionSortedList(boolean getSystemArtifacts, boolean getAbstractArtifacts);
}
