// Stand-in for the host: a step of the sign-in that may change the signed-in user's context.
package com.hp.systinet.security.adapter;

import com.hp.systinet.security.auth.SecurityContextImpl;

/** Adopts the security context at sign-in. */
public abstract class AbstractSecurityAdapter {
    /** Called by the sign-in for each adapter of the chain; returns the context to go on with. */
    public SecurityContextImpl adopt(SecurityContextImpl context, AdoptionEnvironment env) throws SecurityAdapterException {
        return performAdoption(context, env);
    }

    protected abstract SecurityContextImpl performAdoption(SecurityContextImpl context, AdoptionEnvironment env)
        throws SecurityAdapterException;
}
