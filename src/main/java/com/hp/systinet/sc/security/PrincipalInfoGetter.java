package com.hp.systinet.sc.security;

import com.hp.systinet.security.acl.PrincipalCategory;

/**
 * Full names of users, groups and roles.
 */
public interface PrincipalInfoGetter {
    /** The full name of the principal of the category; null when there is no such principal. */
    String getFullPrincipalName(String principalName, PrincipalCategory principalCategory);
}
