// Stand-in for the host: who the current thread acts as.
package com.hp.systinet.security.auth;

import java.util.Collection;
import java.util.concurrent.Callable;

/** The signed-in principal of the current thread. */
public abstract class SecurityContext {
    private static final ThreadLocal<SecurityContext> CURRENT = new ThreadLocal<SecurityContext>();

    /** The current thread's context; an anonymous one when nobody signed in. */
    public static SecurityContext current() {
        SecurityContext context = CURRENT.get();
        return context == null ? new SecurityContextImpl("anonymous", null, null) : context;
    }

    /** Makes the context the current thread's; the host does so at sign-in. */
    public static void setCurrent(SecurityContext context) {
        CURRENT.set(context);
    }

    /** Runs the task as the given context, then restores the previous one. */
    public static Object doAs(SecurityContext context, Callable<?> task) throws Exception {
        SecurityContext previous = CURRENT.get();
        CURRENT.set(context);
        try {
            return task.call();
        } finally {
            CURRENT.set(previous);
        }
    }

    public abstract String getName();

    public abstract Collection<String> getRoles();

    public abstract Collection<String> getGroups();

    public abstract String getWorkingDomainId();

    public boolean isInRole(String role) {
        return getRoles().contains(role);
    }
}
