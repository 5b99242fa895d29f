// Stand-in for the host: maps legacy document paths to artifact uuids.
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.properties.Uuid;

/** A document's path is {@code /<collection>/<uuid>}. */
public class IdentifierResolver {
    public Uuid getArtifactUuid(String path) {
        int slash = path == null ? -1 : path.lastIndexOf('/');
        return slash < 0 || slash == path.length() - 1 ? null : new Uuid(path.substring(slash + 1));
    }
}
