package com.hp.systinet.sc.taxonomy;

import com.hp.systinet.sc.taxonomy.propertytypes.TaxonomyCategory;

/**
 * A category with the number of artifacts in it or below it.
 */
public class CategoryCount {
    private final TaxonomyCategory category;
    /**
     * Includes the artifacts in the categories below it, not only those in the category itself.
     */
    private final int count;

    public CategoryCount(TaxonomyCategory category, int count) {
        this.category = category;
        this.count = count;
    }

    public TaxonomyCategory getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }
}
