// Stand-in for the host: a user account.
package org.systinet.uddi.account.struct;

/** An account of the host's account service. */
public class UserAccount {
}
