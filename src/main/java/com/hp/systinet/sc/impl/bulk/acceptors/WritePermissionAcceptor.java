/*
 * Fails an artifact when the artifact checker rejects write access to its UUID, reporting the
 * current user's name and the artifact's name. Otherwise the artifact is accepted.
 */
package com.hp.systinet.sc.impl.bulk.acceptors;

import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.sc.ArtifactAccessControlException;
import com.hp.systinet.sc.ArtifactChecker;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.security.auth.SecurityContext;

public class WritePermissionAcceptor implements ArtifactAcceptor {

	private ArtifactChecker artifactChecker;

	public AcceptorResult accepts(ArtifactBase artifact) {
		try {
			// Only ArtifactAccessControlException is turned into FAILED; any other runtime
			// exception from the check propagates out of accepts.
			artifactChecker.checkArtifactWrite(artifact.get_uuid());
		} catch (ArtifactAccessControlException e) {
            return new AcceptorResult(RESULT.FAILED, new L10nApplicationImpl("acceptor.permission", SecurityContext.current().getName(), artifact.getName()).getString());
		}

		return RESULT_OK;
	}

	public void setArtifactChecker(ArtifactChecker artifactChecker) {
		this.artifactChecker = artifactChecker;
	}

}
