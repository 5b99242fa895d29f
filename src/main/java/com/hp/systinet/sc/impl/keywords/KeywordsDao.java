/*
 * Counts, for each keyword value in the general keywords taxonomy, how many distinct artifacts
 * carry it. getKeywordsCount builds one HQL query from a KeywordsSearchDefinition and runs it on
 * the Hibernate session. It appends optional clauses first and then binds exactly the parameters
 * those clauses introduced, so each condition is tested twice and both tests must stay in step.
 * The injected Authorizer adds a read-access filter for the current security context.
 */
package com.hp.systinet.sc.impl.keywords;

import com.hp.systinet.persistence.spring.dao.hibernate.BasicHibernateDao;
import com.hp.systinet.sc.keywords.Keyword;
import com.hp.systinet.sc.keywords.KeywordsSearchDefinition;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.Authorizer;
import com.hp.systinet.security.auth.SecurityContext;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;

public class KeywordsDao extends BasicHibernateDao {
	private static final String TAXURI = "uddi:uddi.org:categorization:general_keywords";
	/**
	 * Must be set through setAuthorizer before getKeywordsCount runs, since every query appends
	 * its access filter.
	 */
	private Authorizer authorizer;

	/**
	 * Each row is [value, count]. Rows whose value is null, empty or whitespace are skipped, so
	 * the list can be shorter than the rows returned or the max results limit.
	 */
	private List<Keyword> getListFromResult(List<Object[]> result) {
		List<Keyword> ret = new LinkedList<Keyword>();
		for (Object[] row : result) {
			if (!StringUtils.isBlank((String) row[0])) {
				ret.add(new Keyword((String) row[0], (Long) row[1]));
			}
		}
		return ret;
	}
	
	
	public List<Keyword> getKeywordsCount(final KeywordsSearchDefinition definition) {
		
		StringBuilder query = new StringBuilder();
		query.append("select ctgry.val, count(distinct ctgry.fkResourceId) from ");
		query.append("\n scapplication.category as ctgry, artifactBase as aB ");
		// Both branches leave the where clause open, so the join condition appended next completes
		// it.
		if (definition.isConsumable()) {
			query.append(" , scapplication.providerProperties pp where aB._localId=pp.id and pp.readyForConsumption=true and ");
		} else {
			query.append(" where ");
		}
		query.append(" ctgry.fkResourceId = aB._localId ");
		query.append(" \n and ctgry.taxonomyURI = :taxonomyURI");
		// Deleted artifacts are excluded only when no uuids are given; with explicit uuids,
		// deleted ones are counted too.
		if (definition.getUuids().isEmpty()) {
			query.append(" AND aB._deleted = :deleted ");
		}
		if (!definition.getArtifactTypes().isEmpty()) {
			query.append(" and aB._artifactSdmName IN (:artifactTypes) ");
		}
		if (!StringUtils.isBlank(definition.getMatch())) {
			// The match is lower-cased but not wrapped in wildcards, so unless it contains % the
			// like acts as an exact case-insensitive match.
			query.append(" and lower(ctgry.val) like :match ");
		}
		if (!definition.getUuids().isEmpty()) {
			query.append(" and aB._uuid IN (:uuids) ");
		}
		
		query.append(authorizer.createResourceAccessFilterPrecededByAndInHql(SecurityContext.current(), "aB._owner", "aB._ownerLowerCase", "aB._localId", "aB._domainId", Action.READ));
		
		query.append(" \n group by ctgry.val ");
		if (definition.hasMinUsageCount()) {
			query.append(" having count(distinct ctgry.fkResourceId) >= :usage ");
		}
		// With a limit of, for example, 10, rows are ordered by count descending so setMaxResults
		// keeps the 10 most used keywords. Without a limit, every keyword comes back in
		// alphabetical order.
		if (definition.getMaxKeywordsCount() > 0) {
			query.append(" order by count(distinct ctgry.fkResourceId) desc");
		} else {
			query.append(" order by ctgry.val asc");
		}
		
		Query q = getSession().createQuery(query.toString());
		
		q.setParameter("taxonomyURI", TAXURI);
		
		if (definition.getUuids().isEmpty()) {
			q.setBoolean("deleted", false);
		}
		
		if (!StringUtils.isBlank(definition.getMatch())) {
			q.setString("match", definition.getMatch().toLowerCase());
		}
		if (definition.getArtifactTypes() != null && !definition.getArtifactTypes().isEmpty()) {
			q.setParameterList("artifactTypes", definition.getArtifactTypes());
		}
		if (definition.getUuids() != null && !definition.getUuids().isEmpty()) {
			q.setParameterList("uuids", definition.getUuids());
		}
		if (definition.hasMinUsageCount()) {
			q.setInteger("usage", definition.getMinUsageCount());
		}
		if (definition.getMaxKeywordsCount() > 0) {
			q.setMaxResults(definition.getMaxKeywordsCount());
		}
		
		List<Object[]> result = q.list();
		
		List<Keyword> keywords = getListFromResult(result);
				
		// Only limited results are re-sorted with the Keyword comparator; unlimited ones keep the
		// query's alphabetical order.
		if (definition.getMaxKeywordsCount() > 0) {
			Collections.sort(keywords, Keyword.getComparator());
		}
		
		return keywords;
	}
	
	public void setAuthorizer(Authorizer authorizer) {
		this.authorizer = authorizer;
	}

}
