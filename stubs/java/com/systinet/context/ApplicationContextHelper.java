// Stand-in for the host: static access to the server's application context.
package com.systinet.context;

import org.springframework.context.ApplicationContext;

/** Gives code that is not a bean the beans of the running server. */
public final class ApplicationContextHelper {
    private static ApplicationContext context;

    private ApplicationContextHelper() {
    }

    public static void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static Object getBean(String name) {
        return context.getBean(name);
    }
}
