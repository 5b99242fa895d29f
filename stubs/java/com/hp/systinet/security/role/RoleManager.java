// Stand-in for the host: role assignments per domain, kept in memory.
package com.hp.systinet.security.role;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.domain.service.DomainService;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/** Which principals have which roles in each domain; only defined roles in known domains are assigned. */
public class RoleManager {
    @Autowired
    private RoleDefinitionManager roleDefinitionManager;

    @Autowired
    private DomainService domainService;

    private final Map<String, Set<Pair<String, Principal>>> assignments = new HashMap<String, Set<Pair<String, Principal>>>();

    public synchronized void assignToRole(String roleId, Set<Principal> principals, String domainId) {
        if (roleDefinitionManager.findRole(roleId) == null || domainService.getDomain(domainId) == null) {
            throw new IllegalArgumentException("No role " + roleId + " in domain " + domainId);
        }
        for (Principal principal : principals) {
            getRoleAssignmentsByDomain(domainId).add(new Pair<String, Principal>(roleId, principal));
        }
    }

    /** The role ids assigned to the principal itself in the domain. */
    public synchronized Set<String> findRoles(Principal principal, String domainId) {
        Set<String> result = new LinkedHashSet<String>();
        for (Pair<String, Principal> assignment : getRoleAssignmentsByDomain(domainId)) {
            if (assignment.getSecond().equals(principal)) {
                result.add(assignment.getFirst());
            }
        }
        return result;
    }

    /** The (role id, principal) assignments of the domain. */
    public synchronized Set<Pair<String, Principal>> getRoleAssignmentsByDomain(String domainId) {
        Set<Pair<String, Principal>> result = assignments.get(domainId);
        if (result == null) {
            result = new LinkedHashSet<Pair<String, Principal>>();
            assignments.put(domainId, result);
        }
        return result;
    }
}
