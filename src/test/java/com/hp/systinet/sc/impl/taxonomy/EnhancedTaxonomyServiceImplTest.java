/*
 * Checks the enhanced taxonomy service on a small region taxonomy. Category counts include only
 * artifacts the current user can read, are ordered by usage when asked, drill into one category's
 * children, and narrow by artifact type. The taxonomy key is matched without regard to case. The
 * lookups checked are category ids, categories, subcategory values and taxonomy artifacts. The
 * counts helper turns each result into "path=count" with the taxonomy prefix removed, so the
 * checks compare short strings.
 */
package com.hp.systinet.sc.impl.taxonomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.taxonomy.CategoryCount;
import com.hp.systinet.sc.taxonomy.CategorySearchDefinition;
import com.hp.systinet.sc.taxonomy.EnhancedTaxonomyService;
import com.hp.systinet.sc.taxonomy.propertytypes.TaxonomyCategory;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import standin.Host;

public class EnhancedTaxonomyServiceImplTest {
    /** The taxonomy of standin/taxonomies.properties: R1 "West" (A1, A2), R2 "East" (A2); Sites has an R1 (S9) too. */
    static final String REGIONS = "uddi:StandIn.com:Regions";

    private final EnhancedTaxonomyService service = TestHost.bean(EnhancedTaxonomyService.class);
    private final RepositoryService repository = TestHost.bean(RepositoryService.class);

    private static Category category(String value, String name) {
        return new Category(REGIONS, name, value);
    }

    /** A contact of the user in the category. */
    private ArtifactBase contact(String user, Category category) {
        // The category is set as a keyword after creation, so an update is needed for it to be
        // stored.
        ArtifactBase contact = TestHost.create(user, "contactArtifact", "In " + category.getVal());
        contact.setKeywordGroup(Collections.singletonList(category));
        return repository.updateArtifact(contact);
    }

    private String counts(CategorySearchDefinition definition) {
        StringBuilder result = new StringBuilder();
        for (CategoryCount count : service.getCategoriesCount(definition)) {
            // Paths start with the lower-cased taxonomy key and a slash, which is cut off. R1/A1
            // with count 1 becomes "R1/A1=1".
            result.append(count.getCategory().getPath().replace(REGIONS.toLowerCase() + "/", "")).append('=').append(count.getCount()).append(' ');
        }
        // The result is an empty string when there are no counts.
        return result.toString().trim();
    }

    @Test
    public void countsReadableArtifactsInCategoriesAndLooksThemUp() {
        contact("alice", category("A1", "Alpha One"));
        contact("alice", category("A2", "Alpha Two"));
        contact("bob", category("A1", "Alpha One"));
        // This alice contact in A1 is deleted, so it must not be counted.
        repository.deleteArtifact(contact("alice", category("A1", "Alpha One")));

        Host.login("alice");
        CategorySearchDefinition definition = new CategorySearchDefinition();
        definition.setTaxonomies(Arrays.asList(REGIONS));
        // Counts roll up to R1 and R2, and alice can read only her own two remaining contacts. R1
        // gets A1 and A2 = 2, and R2 gets A2 = 1. Bob's A1 would have made R1 = 3.
        assertEquals("R2=1 R1=2", counts(definition));
        definition.setOrderByUsage(true);
        assertEquals("R1=2 R2=1", counts(definition));
        int r1 = service.getCategoryId(category("R1", "West"));
        definition.setCategoryId(r1);
        // With a category id set, the children of R1 are counted. Their order is not fixed, so the
        // replace normalises it.
        assertEquals("R1/A1=1 R1/A2=1", counts(definition).replace("R1/A2=1 R1/A1=1", "R1/A1=1 R1/A2=1"));
        definition.setArtifactTypes(Arrays.asList("businessServiceArtifact"));
        // No business service artifacts are in these categories.
        assertEquals("", counts(definition));
        definition = new CategorySearchDefinition();
        definition.setTaxonomies(Arrays.asList(REGIONS.toUpperCase()));
        assertEquals("R2=1 R1=2", counts(definition));

        // An unknown category gives id 0.
        assertEquals(0, service.getCategoryId(category("R9", "Nowhere")));
        TaxonomyCategory west = service.getCategory(r1);
        assertEquals("West " + REGIONS, west.getName() + " " + west.gettModelKey());
        assertEquals(Arrays.asList("A1", "A2"), service.getSubcategoriesVals(west));
        // The whole taxonomy is walked depth first: each R value followed by its children. A2
        // appears twice because it sits under both R1 and R2.
        assertEquals(Arrays.asList("R1", "A1", "A2", "R2", "A2"), service.getSubcategoriesVals(REGIONS.toUpperCase()));
        assertEquals("Regions", service.getTaxonomyArtifact(REGIONS.toUpperCase()).getName());
        assertNull(service.getTaxonomyArtifact("uddi:StandIn.com:None"));
    }
}
