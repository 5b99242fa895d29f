// Stand-in for the host: access filters for queries, following the repository's ACL rules.
package com.hp.systinet.security.acl;

import com.hp.systinet.security.auth.SecurityContext;

import java.util.ArrayList;
import java.util.List;

import standin.StandInRepository;
import standin.Users;

/**
 * Makes HQL conditions that keep the artifacts the user may access: all of them for the
 * administrator role, else those it owns and those with an ACL entry of one of its principals for
 * the action (WRITE includes READ).
 */
public class Authorizer {
    /**
     * An HQL fragment starting with {@code " and "} on the given paths of the artifact; the values
     * are inline literals.
     */
    public String createResourceAccessFilterPrecededByAndInHql(SecurityContext context, String ownerPath,
            String ownerLowerCasePath, String localIdPath, String domainIdPath, Action action) {
        if (context.isInRole(Users.ADMINISTRATOR)) {
            return " and 1=1 ";
        }
        List<String> actions = new ArrayList<String>();
        actions.add(action.name());
        if (action == Action.READ) {
            actions.add(Action.WRITE.name());
        }
        String principals = literals(StandInRepository.principals(context));
        return " and (" + ownerLowerCasePath + " in (" + principals + ") or " + localIdPath
            + " in (select acl.resourceId from standin.aclEntry acl where lower(acl.principal) in (" + principals
            + ") and acl.action in (" + literals(actions) + "))) ";
    }

    private static String literals(List<String> values) {
        StringBuilder result = new StringBuilder();
        for (String value : values) {
            result.append(result.length() == 0 ? "'" : ", '").append(value.replace("'", "''")).append('\'');
        }
        return result.toString();
    }
}
