package com.hp.systinet.sc.user;

import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.sc.security.PrincipalBean;

import java.util.Collection;
import java.util.List;

import org.systinet.uddi.account.struct.UserAccount;

/**
 * User profiles: person artifacts imported from directory users and synchronized from their accounts.
 */
public interface ProfileManager {
    /** Copies the account of the person artifact's login name into it. */
    ResultStatus synchronize(Uuid artifactId);

    /**
     * Synchronizes each of the artifacts, and one status reports on them all.
     */
    ResultStatus synchronize(List<Uuid> artifactIds);

    /** Copies the account's data into the person artifact, not stored. */
    PersonArtifact synchronize(PersonArtifact person, UserAccount account);

    /** Creates the person artifact of the picked user, owned by the current user. */
    ResultStatus ldapImport(PrincipalBean principal);

    /** Creates the person artifacts of the picked users, or synchronizes those that exist. */
    ResultStatus ldapImport(Collection<PrincipalBean> importPrincipals);
}
