// Stand-in for the host: the taxonomies of standin/taxonomies.properties (URI = value=name | value=name ...;
// a value parent/child is the category child below parent).
package com.systinet.platform.taxonomy;

import com.systinet.platform.RepositoryException;
import com.systinet.platform.Session;

import org.systinet.uddi.client.taxonomy.v3.struct.Category;
import org.systinet.uddi.client.taxonomy.v3.struct.CategoryArrayList;
import org.systinet.uddi.client.taxonomy.v3.struct.Taxonomy;
import org.systinet.uddi.client.taxonomy.v3.struct.Validation;

import standin.Users;

/** Gives taxonomies with their categories. */
public final class TaxonomyApi {
    private TaxonomyApi() {
    }

    public static TaxonomyApi getInstance(Session session) {
        return new TaxonomyApi();
    }

    public Taxonomy getTaxonomy(String uri) throws RepositoryException {
        String line = Users.load("standin/taxonomies.properties").get(uri);
        if (line == null) {
            throw new RepositoryException("No such taxonomy: " + uri);
        }
        CategoryArrayList categories = new CategoryArrayList();
        for (String category : line.split("\\|")) {
            String[] parts = category.split("=", 2);
            categories.add(new Category(parts[1].trim(), parts[0].trim().replaceAll(".*/", "")));
        }
        return new Taxonomy(new Validation(categories));
    }
}
