// Stand-in for the host: tells the DQL engine where the values of a property are stored.
package com.hp.systinet.dql.impl.virtual;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.TableResolveResult;

/** The table (or SQL table expression) and the column of an artifact type's property. */
public interface DbMediatorVirtuallyEnhanced {
    /** The table and the column of the property. */
    Pair<String, String> getTableNameColumnNameForPrimitiveProperty(String artifactSdmName, String propertyName,
            boolean lastRevision, ArtifactSelectMetadata artifactMeta);

    /** The tables to join from the artifact's resource table to the property's, and the column. */
    Pair<TableResolveResult, String> resolveArtifactPrimitiveProperty(String artifactSdmName, String propertyName,
            boolean lastRevision, ArtifactSelectMetadata artifactMeta);
}
