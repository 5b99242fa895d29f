// Stand-in for the host: base class of the platform's Hibernate DAOs.
package com.hp.systinet.persistence.spring.dao.hibernate;

import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;
import com.hp.systinet.persistence.dao.selection.impl.PaginatedResultImpl;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/** Spring's Hibernate DAO support with criteria by entity name and paginated HQL queries. */
public class BasicHibernateDao extends HibernateDaoSupport {
    protected DetachedCriteria createDetachedCriteria(String entityName) {
        return DetachedCriteria.forEntityName(entityName);
    }

    /**
     * Runs the query and returns the page asked for with the total count. A parameter that is an
     * {@link HQLSetParam} sets itself; any other is bound by its position.
     */
    @SuppressWarnings("unchecked")
    protected <T> PaginatedResult<T> paginatedResultForHqlQueryWithParams(String hql, Pagination pagination, Object[] params) {
        Query query = getSession().createQuery(hql);
        int position = 0;
        for (Object param : params == null ? new Object[0] : params) {
            if (param instanceof HQLSetParam) {
                ((HQLSetParam) param).setParamToQuery(query);
            } else {
                query.setParameter(position++, param);
            }
        }
        List<T> all = query.list();
        int from = Math.min(pagination.getOffset(), all.size());
        int to = Math.min(from + pagination.getCount(), all.size());
        return new PaginatedResultImpl<T>(all.subList(from, to), all.size(), pagination);
    }
}
