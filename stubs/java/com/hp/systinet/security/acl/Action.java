// Stand-in for the host: what an ACL entry lets a principal do.
package com.hp.systinet.security.acl;

/** An access right on an artifact. */
public enum Action {
    READ, WRITE, WRITE_OWNERSHIP
}
