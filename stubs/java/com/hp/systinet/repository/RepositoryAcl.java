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

    /** The artifacts' entries become those given; the user must be allowed to write them. */
    ResultStatus updateAcl(List<Uuid> uuids, List<PrincipalWithActions> entries);

    /** Drops the given principals' actions from the artifacts' entries. */
    ResultStatus removeAcl(List<Uuid> uuids, List<PrincipalWithActions> entries);

    /** Makes the user or group (group:name) the owner; only the owner or an administrator may. */
    ResultStatus changeDataOwnership(List<Uuid> uuids, String newOwner);
}
