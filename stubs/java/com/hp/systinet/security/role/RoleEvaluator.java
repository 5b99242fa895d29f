// Stand-in for the host: evaluates a user's roles across domains.
package com.hp.systinet.security.role;

import com.hp.systinet.repository.domain.service.DomainService;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.auth.SecurityContextImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/** Finds the domains in which a user has a role. */
public class RoleEvaluator {
    @Autowired
    private DomainService domainService;

    public List<String> findDomainsWithRole(SecurityContext context, String roleId) {
        List<String> result = new ArrayList<String>();
        for (String domainId : domainService.getDomainIds()) {
            if (((SecurityContextImpl) context).isInRole(roleId, domainId)) {
                result.add(domainId);
            }
        }
        return result;
    }
}
