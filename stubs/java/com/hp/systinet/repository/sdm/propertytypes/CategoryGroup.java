// Stand-in for the host: a group of categories in a category bag.
package com.hp.systinet.repository.sdm.propertytypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Categories that belong together. */
public class CategoryGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<Category> categories = new ArrayList<Category>();

    public List<Category> getCategories() {
        return categories;
    }
}
