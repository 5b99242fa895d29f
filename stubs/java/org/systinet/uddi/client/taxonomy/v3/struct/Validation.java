// Stand-in for the host: the values a checked taxonomy allows.
package org.systinet.uddi.client.taxonomy.v3.struct;

/** The taxonomy's categories. */
public class Validation {
    private final CategoryArrayList categoryArrayList;

    public Validation(CategoryArrayList categoryArrayList) {
        this.categoryArrayList = categoryArrayList;
    }

    public CategoryArrayList getCategoryArrayList() {
        return categoryArrayList;
    }
}
