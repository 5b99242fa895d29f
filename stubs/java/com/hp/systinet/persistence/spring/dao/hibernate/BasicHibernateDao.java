// Stand-in for the host: base class of the DAOs that work on the server's Hibernate session factory.
package com.hp.systinet.persistence.spring.dao.hibernate;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/** A Hibernate DAO; its session factory is set as the bean property {@code sessionFactory}. */
public class BasicHibernateDao extends HibernateDaoSupport {
    /** A criteria query on the entity. */
    protected DetachedCriteria createDetachedCriteria(String entityName) {
        return DetachedCriteria.forEntityName(entityName);
    }
}
