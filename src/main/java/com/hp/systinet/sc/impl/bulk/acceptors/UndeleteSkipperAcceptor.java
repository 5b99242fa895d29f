/*
 * Lets only deleted artifacts through and marks every other artifact SKIPPED with a localized
 * message.
 */
package com.hp.systinet.sc.impl.bulk.acceptors;

import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.sc.impl.L10nApplicationImpl;

public class UndeleteSkipperAcceptor implements ArtifactAcceptor {

	public AcceptorResult accepts(ArtifactBase artifact) {
		return artifact.is_deleted() ? RESULT_OK : new AcceptorResult(
				RESULT.SKIPPED, new L10nApplicationImpl(
						"acceptor.undeleteSkipped").getString());
	}

}
