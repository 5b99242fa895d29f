// Stand-in for the host: static access to the server's beans.
package com.hp.systinet.spring;

import org.springframework.beans.factory.BeanFactory;

/** Gives code that is not a bean the beans of the running server. */
public final class BeanFactoryHelper {
    private static BeanFactory beanFactory;

    private BeanFactoryHelper() {
    }

    public static void setBeanFactory(BeanFactory factory) {
        beanFactory = factory;
    }

    public static Object getBean(String name) {
        return beanFactory.getBean(name);
    }

    public static Object getBean(Class<?> type) {
        return beanFactory.getBean(type);
    }
}
