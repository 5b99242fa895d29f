/*
 * Skips collection artifacts with a SKIPPED result and a localized system-artifact message, and
 * accepts every other artifact.
 */
package com.hp.systinet.sc.impl.bulk.acceptors;

import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.CollectionArtifact;
import com.hp.systinet.sc.impl.L10nApplicationImpl;

public class NotCollectionArtifactAcceptor implements ArtifactAcceptor {

	public AcceptorResult accepts(ArtifactBase artifact) {
		// The test is instanceof, so subtypes of CollectionArtifact are skipped too.
		if (artifact instanceof CollectionArtifact) {
			return new AcceptorResult(RESULT.SKIPPED, new L10nApplicationImpl("acceptor.systemArtifact").getString());
		}

		return RESULT_OK;
	}

}
