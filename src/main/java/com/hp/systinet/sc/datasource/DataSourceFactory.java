package com.hp.systinet.sc.datasource;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * Makes data sources: each is a prototype bean, built with the parameters given to its
 * {@code (Map<String, Object>)} constructor.
 */
public class DataSourceFactory implements BeanFactoryAware {
    private BeanFactory beanFactory;

    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    /** A new data source of the bean with the id, built with the parameters. */
    public DataSource getDataSource(String id, Map<String, Object> params) {
        // Spring passes the map as the constructor argument; such arguments apply only when a new
        // instance is created, so the bean must be a prototype. A bean that is not a DataSource
        // fails with ClassCastException.
        return (DataSource) beanFactory.getBean(id, params);
    }
}
