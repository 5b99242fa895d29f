package com.hp.systinet.sc.diff;

import java.util.ArrayList;

/**
 * One side of the differences of a category bag in one taxonomy: a {@link PropertyDiff} per category.
 */
public class CategoryDiff extends ArrayList<PropertyDiff> {
    private static final long serialVersionUID = 1L;

    /**
     * The taxonomy whose categories this list holds. It is null until set.
     */
    private String taxonomy;

    public String getTaxonomy() {
        return taxonomy;
    }

    public void setTaxonomy(String taxonomy) {
        this.taxonomy = taxonomy;
    }
}
