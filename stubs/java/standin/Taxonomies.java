// Stand-in for the host: loads the catalog's taxonomies of the data file standin/taxonomies.properties.
package standin;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.sc.taxonomy.propertytypes.TaxonomyCategory;
import com.hp.systinet.security.auth.SecurityContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Each taxonomy gets a taxonomy artifact (made by the administrator, named by the key's last part),
 * a {@code taxonomyTModel} row pointing at it, and its categories as {@code scapplication.taxCategory}
 * rows: ids in pre-order over all taxonomies, a root its own parent, {@code maxChildId} the last id
 * below, {@code path} the lower-case key and the values from the root joined by {@code /} (unique
 * across taxonomies), the key in lower case.
 */
public class Taxonomies {
    static final String DATA_FILE = "standin/taxonomies.properties";

    @Autowired
    private SessionFactory sessionFactory;

    @Autowired
    private RepositoryService repository;

    @Autowired
    private ArtifactFactory artifactFactory;

    @Autowired
    private PlatformTransactionManager transactionManager;

    private final List<TaxonomyCategory> open = new ArrayList<TaxonomyCategory>();
    private int lastId;

    public void load() throws Exception {
        SecurityContext.doAs(Users.context("admin"), new Callable<Object>() {
            public Object call() {
                new TransactionTemplate(transactionManager).execute(new TransactionCallbackWithoutResult() {
                    protected void doInTransactionWithoutResult(TransactionStatus status) {
                        read();
                    }
                });
                return null;
            }
        });
    }

    private void read() {
        for (Map.Entry<String, String> taxonomy : Users.load(DATA_FILE).entrySet()) {
            String key = taxonomy.getKey();
            addTaxonomy(key, key.substring(key.lastIndexOf(':') + 1));
            for (String category : taxonomy.getValue().split("\\|")) {
                String[] parts = category.split("=", 2);
                String path = parts[0].trim();
                closeTo(path.split("/").length - 1);
                addCategory(key, path.substring(path.lastIndexOf('/') + 1), parts[1].trim());
            }
            closeTo(0);
        }
    }

    private void addTaxonomy(String key, String name) {
        ArtifactBase artifact = artifactFactory.newArtifact("taxonomyArtifact");
        artifact.setName(name);
        artifact = repository.createArtifact(artifact, null);
        TaxonomyTModelRow row = new TaxonomyTModelRow();
        row.tmodelKey = key;
        row.tmodelKeyLower = key.toLowerCase();
        row.fk_inTaxonomy = (Long) sessionFactory.getCurrentSession()
            .createQuery("select _localId from artifactBase where _uuid = :uuid")
            .setParameter("uuid", artifact.get_uuid()).uniqueResult();
        sessionFactory.getCurrentSession().save("taxonomyTModel", row);
    }

    private void addCategory(String key, String value, String name) {
        TaxonomyCategory category = new TaxonomyCategory();
        category.setId(++lastId);
        TaxonomyCategory parent = open.isEmpty() ? category : open.get(open.size() - 1);
        category.setParentId(parent.getId());
        category.setPath((parent == category ? key.toLowerCase() : parent.getPath()) + "/" + value);
        category.setName(name);
        category.setValue(value);
        category.settModelKey(key.toLowerCase());
        open.add(category);
    }

    /** Saves the open categories deeper than the level: all below them have their ids now. */
    private void closeTo(int level) {
        while (open.size() > level) {
            TaxonomyCategory category = open.remove(open.size() - 1);
            category.setMaxChildId(lastId);
            sessionFactory.getCurrentSession().save("scapplication.taxCategory", category);
        }
    }
}
