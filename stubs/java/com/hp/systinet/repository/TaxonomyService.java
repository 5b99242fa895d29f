// Stand-in for the host: the repository's taxonomies.
package com.hp.systinet.repository;

import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.systinet.platform.security.SecurityManager;
import com.systinet.platform.taxonomy.TaxonomyApi;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * The categories of a taxonomy, from the legacy taxonomy API; the taxonomy keys of the
 * {@code taxonomyTModel} rows that point at taxonomy artifacts.
 */
public class TaxonomyService {
    @Autowired
    private SessionFactory sessionFactory;

    public List<Category> getFlatCategoryList(String taxonomyUri) {
        List<Category> result = new ArrayList<Category>();
        try {
            for (org.systinet.uddi.client.taxonomy.v3.struct.Category category
                    : TaxonomyApi.getInstance(SecurityManager.getAdminSession()).getTaxonomy(taxonomyUri).getValidation().getCategoryArrayList()) {
                result.add(new Category(taxonomyUri, category.getKeyName(), category.getKeyValue()));
            }
        } catch (com.systinet.platform.RepositoryException e) {
            throw new RepositoryException(e.getMessage());
        }
        return result;
    }

    /** The key of the taxonomy whose artifact has the uuid, null when there is none. */
    @Transactional(readOnly = true)
    public String getTaxonomyArtifactKey(Uuid uuid) {
        return (String) sessionFactory.getCurrentSession()
            .createQuery("select t.tmodelKey from taxonomyTModel t, artifactBase a where a._uuid = :uuid"
                + " and t.fk_inTaxonomy = a._localId")
            .setParameter("uuid", uuid).uniqueResult();
    }
}
