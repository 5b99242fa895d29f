// Stand-in for the host: the repository's taxonomies.
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.properties.Uuid;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/** Taxonomy keys of the {@code taxonomyTModel} rows that point at taxonomy artifacts. */
@Transactional(readOnly = true)
public class TaxonomyService {
    @Autowired
    private SessionFactory sessionFactory;

    /** The key of the taxonomy whose artifact has the uuid, null when there is none. */
    public String getTaxonomyArtifactKey(Uuid uuid) {
        return (String) sessionFactory.getCurrentSession()
            .createQuery("select t.tmodelKey from taxonomyTModel t, artifactBase a where a._uuid = :uuid"
                + " and t.fk_inTaxonomy = a._localId")
            .setParameter("uuid", uuid).uniqueResult();
    }
}
