// Stand-in for the host: the licence limits. This installation has no licence for policy management.
package com.hp.systinet.license.limits;

/** What the licence allows. Policy management is not licensed, and nothing changes that. */
public class ApplicationLimitsHolder {
    public boolean isPolicyManagementEnabled() {
        return false;
    }
}
