// Stand-in for the host: access control lists of artifacts.
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.PrincipalWithActions;

import java.util.List;

/** Checks and changes who may do what to an artifact. */
public interface RepositoryAcl {
    /** Whether the current user may do all the actions. */
    boolean testAccess(Uuid uuid, Action[] actions);

    ResultStatus addAcl(List<Uuid> uuids, List<PrincipalWithActions> entries);

    /** Makes the user the artifact's owner; the current user must be allowed to write it. */
    void changeDataOwnership(Uuid uuid, String newOwner);
}
