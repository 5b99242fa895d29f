/*
 * Blocks a person artifact whose login name still resolves to a user account. Non-person artifacts
 * and persons with an empty login name pass. Otherwise the login name is fetched if it is not
 * loaded yet and looked up through the account API, and the artifact passes only when that lookup
 * throws with error number 13005. Every other outcome yields FAILED, naming the current user and
 * the artifact.
 */
package com.hp.systinet.sc.impl.bulk.acceptors;

import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.usergroup.AccountApi;
import com.hp.systinet.um.account.LocalizedAccountException;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class PersonArtifactAcceptor implements ArtifactAcceptor {

	public static final String ACCOUNT_STATE_RETIRED = "S3";

	public static final String ACCOUNT_STATE_DISABLED = "S2";

	private RepositoryService repositoryService;

	@Autowired
	private AccountApi accountApi;

	/**
	 * Fetches loginName and accountState together in one repository call.
	 */
	private static final ArtifactPartSelector LOGIN_NAME_SELECTOR = new ArtifactPartSelector(
			new String[] { "loginName",	"accountState" });

	@Override
	public boolean equals(Object obj) {
		// No field is compared, so all instances of this class are equal to each other.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		return true;
	}

	public AcceptorResult accepts(ArtifactBase artifact) {
		if (!(artifact instanceof PersonArtifact)) {
			return RESULT_OK;
		}

		PersonArtifact person = (PersonArtifact) artifact;
		// Fetches only when loginName is not loaded yet, which avoids a repository call for
		// artifacts that are already populated.
		if (!person.isPropertyInitialized("loginName")) {
			repositoryService.fetchArtifactProperties(person,
					LOGIN_NAME_SELECTOR);
		}

		String loginName = person.getLoginName();
		if (StringUtils.isEmpty(loginName)) {
			return RESULT_OK;
		}

		try {
			// The returned account is discarded, because only whether the lookup throws matters.
			accountApi.getUserAccount(loginName);
		} catch (LocalizedAccountException e) {
			// An exception with any other errno is swallowed here and ends in FAILED below, the
			// same as a successful lookup.
			if (e.getErrno() == 13005) {
				return RESULT_OK;
			}
		}

		return new AcceptorResult(RESULT.FAILED,
				new L10nApplicationImpl("acceptor.personArtifact",
						SecurityContext.current().getName(), artifact.getName()).getString());
	}

	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}
}
