// Stand-in for the host: the account settings of the server.
package com.systinet.uddi.account.config;

/** Login names are case sensitive here. */
public final class AccountConfiguration {
    private AccountConfiguration() {
    }

    public static boolean isCaseInsensitiveLoginName() {
        return false;
    }
}
