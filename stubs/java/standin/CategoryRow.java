// Stand-in for the host: one category of an artifact's category properties, Hibernate entity "scapplication.category".
package standin;

import com.hp.systinet.repository.sdm.propertytypes.Category;

/** The category's taxonomy, name and value, for the artifact with the local id. */
public class CategoryRow {
    Long id;
    Long fkResourceId;
    String taxonomyURI;
    String name;
    String val;

    CategoryRow() {
    }

    CategoryRow(Long fkResourceId, Category category) {
        this.fkResourceId = fkResourceId;
        this.taxonomyURI = category.getTaxonomyURI();
        this.name = category.getName();
        this.val = category.getVal();
    }
}
