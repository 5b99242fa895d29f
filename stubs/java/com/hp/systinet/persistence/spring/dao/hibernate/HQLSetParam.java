// Stand-in for the host: a query parameter that sets itself on the query.
package com.hp.systinet.persistence.spring.dao.hibernate;

import org.hibernate.Query;

/** Sets one or more parameters on an HQL query. */
public interface HQLSetParam {
    void setParamToQuery(Query query);
}
