package com.hp.systinet.sc.taxonomy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Which categories to count: the roots of the taxonomies, or the children of one category; on
 * artifacts of some types (empty for all), only consumable ones; ordered by usage or by name.
 */
public class CategorySearchDefinition {
    /**
     * Both collections start empty, not null, and an empty type list means all types.
     */
    private Collection<String> taxonomies = new ArrayList<String>();
    private List<String> artifactTypes = new ArrayList<String>();
    /**
     * Null counts the roots of the taxonomies, and a set id counts that category's children
     * instead.
     */
    private Integer categoryId;
    /**
     * When true, only consumable artifacts are counted.
     */
    private boolean consumable;
    /**
     * False orders the counts by name, and true by usage.
     */
    private boolean orderByUsage;

    /** The keys of the taxonomies, case ignored. */
    public Collection<String> getTaxonomies() {
        return taxonomies;
    }

    public void setTaxonomies(Collection<String> taxonomies) {
        this.taxonomies = taxonomies;
    }

    public List<String> getArtifactTypes() {
        return artifactTypes;
    }

    public void setArtifactTypes(List<String> artifactTypes) {
        this.artifactTypes = artifactTypes;
    }

    /** Whether the children of a category are counted rather than the roots. */
    public boolean isCategorySet() {
        return categoryId != null;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }

    public boolean isOrderByUsage() {
        return orderByUsage;
    }

    public void setOrderByUsage(boolean orderByUsage) {
        this.orderByUsage = orderByUsage;
    }
}
