package com.hp.systinet.sc.impl.security;

import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor;
import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.governance.GovernanceApi;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.security.OwnerHelper;
import com.hp.systinet.security.auth.SecurityContext;

public class SecurityAcceptor implements ArtifactAcceptor {

    /**
     * Must be set through setGovernanceApi before accepts is called, or the lookup throws
     * NullPointerException.
     */
    private GovernanceApi governanceApi;

    public AcceptorResult accepts(ArtifactBase artifact) {
	boolean accepts = isActionPermitted(artifact);
	AcceptorResult result;
	if (accepts) {
	    result = new AcceptorResult();
	} else {
	    result = new AcceptorResult(RESULT.FAILED, new L10nApplicationImpl("acceptor.security").getString());
	}
	return result;
    }

    /**
     * Check if action could be applied to entity. Action can be applied if user
     * has role "ContentAdministrator" or user is owner of an artifact that is
     * not governed.
     * 
     * @param artifact
     *            Artifact to check.
     * @return true if action could be applied to entity, otherwise false.
     */
    public boolean isActionPermitted(ArtifactBase artifact) {
	boolean isGoverned = false;
	// An artifact with no governance record counts as not governed, so its owner may act on it.
	GovernanceRecord record = governanceApi.getGovernanceRecord(artifact.get_uuid());
	if (record != null) {
	    isGoverned = record.isGoverned();
	}
	boolean isAdmin = SecurityContext.current().isInRole("ContentAdministrator");
	boolean isOwner = OwnerHelper.isOwner(artifact);
	// && binds tighter than ||: an administrator is always permitted, anyone else only as owner of
	// an ungoverned artifact.
	return isAdmin || !isGoverned && isOwner;
    }

    public void setGovernanceApi(GovernanceApi governanceApi) {
	this.governanceApi = governanceApi;
    }
}
