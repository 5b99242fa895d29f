package com.hp.systinet.sc.security;

/**
 * Person artifacts of user accounts.
 */
public interface PersonApi {
    /** Whether a person artifact with the login name exists; false for a blank name. */
    boolean isPersonArtifact(String loginName);

    /** Creates the person artifact of the user's account, owned by the user, unless there is one or no account. */
    void createPersonArtifact(String loginName);
}
