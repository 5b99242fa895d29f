// Stand-in for the host: orders artifacts by a single property; empty values first.
package com.hp.systinet.repository.criteria.ordering;

import com.hp.systinet.repository.sdm.ArtifactBase;

/** Orders by the value of a single property of the type. */
public class ByPropertyArtifactOrderer extends ArtifactOrderer {
    private final String property;
    private final OrderDirection direction;

    public ByPropertyArtifactOrderer(String property, OrderDirection direction) {
        this.property = property;
        this.direction = direction;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public int compare(ArtifactBase a, ArtifactBase b) {
        Comparable x = (Comparable) a.getSingleProperty(property);
        Comparable y = (Comparable) b.getSingleProperty(property);
        int result = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
        return direction == OrderDirection.DESCENDING ? -result : result;
    }
}
