package com.hp.systinet.sc.bulk.edit;

import com.hp.systinet.repository.sdm.propertytypes.Category;

/**
 * A category that the bulk property change adds to the artifacts' category bags or removes from them.
 */
public class ChangePropertiesCategoryBean {
    /** The category as the UI's category table shows it. */
    public static class CategoryRow {
        private final Category category;

        public CategoryRow(Category category) {
            this.category = category;
        }

        public Category getCategory() {
            return category;
        }
    }

    private final CategoryRow categoryRow;
    /**
     * True adds the category to the artifacts' category bags, false removes it from them.
     */
    private final boolean add;

    public ChangePropertiesCategoryBean(Category category, boolean add) {
        // Wrapped in a row, which is what the UI's category table shows.
        this.categoryRow = new CategoryRow(category);
        this.add = add;
    }

    public CategoryRow getCategoryRow() {
        return categoryRow;
    }

    public boolean isAdd() {
        return add;
    }
}
