// Stand-in for the host: the adapters that each sign-in runs, in order.
package com.hp.systinet.security.adapter.common;

import com.hp.systinet.security.adapter.AbstractSecurityAdapter;

import java.util.ArrayList;
import java.util.List;

/** The chain of security adapters; adapters add themselves. */
public class SecurityAdapterChain {
    private final List<AbstractSecurityAdapter> chain = new ArrayList<AbstractSecurityAdapter>();

    public List<AbstractSecurityAdapter> getChain() {
        return chain;
    }
}
