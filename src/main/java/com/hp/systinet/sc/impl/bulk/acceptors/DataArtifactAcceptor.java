/*
 * Rejects any artifact that does not implement the data attachment property group and returns
 * FAILED with a localized message; every other artifact passes with RESULT_OK.
 */
package com.hp.systinet.sc.impl.bulk.acceptors;

import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.propertygroups.DataAttachmentPropertiesGroup;
import com.hp.systinet.sc.impl.L10nApplicationImpl;

public class DataArtifactAcceptor implements ArtifactAcceptor {

    public AcceptorResult accepts(ArtifactBase artifact) {
        // Only the runtime type is tested, and no properties of the artifact are read or fetched.
        if (!(artifact instanceof DataAttachmentPropertiesGroup)) {
            return new AcceptorResult(RESULT.FAILED, new L10nApplicationImpl(
                    "acceptor.notDataArtifact").getString());
        }
        return RESULT_OK;
    }

}
