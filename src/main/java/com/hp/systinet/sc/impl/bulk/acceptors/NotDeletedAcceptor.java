/*
 * Fails any artifact whose deleted flag is true, with a localized message, and accepts the rest.
 */
package com.hp.systinet.sc.impl.bulk.acceptors;

import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.sc.impl.L10nApplicationImpl;

public class NotDeletedAcceptor implements ArtifactAcceptor {

	public AcceptorResult accepts(ArtifactBase artifact) {
		// booleanValue() unboxes the flag, so the flag must be non-null.
		return artifact.is_deleted().booleanValue() ? new AcceptorResult(
				RESULT.FAILED, new L10nApplicationImpl("acceptor.deleted")
						.getString()) : RESULT_OK;
	}

}
