// Stand-in for the host: helpers of the DQL layers' mediators.
package com.hp.systinet.dql.impl.virtual.unifiedregistry.utils;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.AnonymousTableMappingNode;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.TableMappingInfo;

/** The artifacts' resource table: {@code ry_resource} (last revisions) or {@code ry_resource_Rev}, keyed by {@code id}. */
public final class DbMediatorDelegateUtils {
    public static final String RESOURCE_TABLE = "ry_resource";

    private DbMediatorDelegateUtils() {
    }

    /** The node of the resource table that holds artifacts of the type; every artifact type shares it. */
    public static AnonymousTableMappingNode prepareResourceNode(ArtifactDescriptor descriptor, boolean lastRevision) {
        return new AnonymousTableMappingNode(new TableMappingInfo(lastRevision ? RESOURCE_TABLE : RESOURCE_TABLE + "_Rev", "id", "id"), null);
    }
}
