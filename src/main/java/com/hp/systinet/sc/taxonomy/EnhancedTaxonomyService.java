package com.hp.systinet.sc.taxonomy;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.sc.taxonomy.propertytypes.TaxonomyCategory;

import java.util.Collection;

/**
 * Counts of the artifacts that the user may read in the categories of taxonomies, and look-ups in
 * the taxonomies' trees.
 */
public interface EnhancedTaxonomyService {
    /**
     * One count for each category the definition selects, in the order it asks for.
     */
    Collection<CategoryCount> getCategoriesCount(CategorySearchDefinition definition);

    /** The id of the category in its taxonomy's tree, 0 when there is none. */
    int getCategoryId(Category category);

    /**
     * Takes the ids that getCategoryId gives.
     */
    TaxonomyCategory getCategory(int categoryId);

    /** The values of all categories of the taxonomy. */
    Collection<String> getSubcategoriesVals(String tModelKey);

    /** The values of the categories below the category. */
    Collection<String> getSubcategoriesVals(TaxonomyCategory category);

    /** The taxonomy artifact of the key, null when there is none. */
    ArtifactBase getTaxonomyArtifact(String taxonomyV3Key);
}
