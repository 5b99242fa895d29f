// Stand-in for the host: taxonomies as SDM categories.
package com.hp.systinet.repository;

import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.systinet.platform.security.SecurityManager;
import com.systinet.platform.taxonomy.TaxonomyApi;

import java.util.ArrayList;
import java.util.List;

/** The categories of a taxonomy, from the legacy taxonomy API. */
public class TaxonomyService {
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
}
