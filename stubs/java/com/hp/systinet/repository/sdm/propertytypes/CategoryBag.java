// Stand-in for the host: the SDM's category bag, the categories of an artifact's property categoryBag.
package com.hp.systinet.repository.sdm.propertytypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A set of categories. */
public class CategoryBag implements Serializable {
    private static final long serialVersionUID = 1L;

    private Set<Category> categories = new HashSet<Category>();

    public Set<Category> getCategories() {
        return categories;
    }

    public void setCategories(Set<Category> categories) {
        this.categories = categories;
    }

    // groups of categories
    private List<CategoryGroup> categoryGroups = new ArrayList<CategoryGroup>();

    public List<CategoryGroup> getCategoryGroups() {
        return categoryGroups;
    }
}
