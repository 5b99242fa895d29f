/*
 * Read-only transactional Hibernate DAO for taxonomy data: it counts artifact usage per category
 * with an access-filtered HQL query, looks up category ids and categories, lists category values
 * under a taxonomy or a path, and finds the artifact that holds a taxonomy. Taxonomy keys passed
 * in are lowercased before they are compared with stored tModelKey values, and category URIs are
 * lowercased on the query side. The authorizer has to be set before getCategoriesCount runs,
 * because that method appends its access filter to the query.
 */
package com.hp.systinet.sc.impl.taxonomy;

import com.hp.systinet.persistence.spring.dao.hibernate.BasicHibernateDao;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.sc.taxonomy.CategoryCount;
import com.hp.systinet.sc.taxonomy.CategorySearchDefinition;
import com.hp.systinet.sc.taxonomy.EnhancedTaxonomyService;
import com.hp.systinet.sc.taxonomy.propertytypes.TaxonomyCategory;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.Authorizer;
import com.hp.systinet.security.auth.SecurityContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.Query;
import org.springframework.transaction.annotation.Transactional;

@Transactional (readOnly = true)
public class EnhancedTaxonomyServiceImpl extends BasicHibernateDao implements EnhancedTaxonomyService {

    private Authorizer authorizer;

    // Counts distinct non-deleted, readable artifacts tagged with each category or any of its
    // descendants, where descendants are the categories with ids from cat.id through
    // cat.maxChildId; for cat.id 10 and maxChildId 14, tags on categories 10 to 14 all count
    // toward 10. Without a category set, only top-level categories (id equal to parentId) are
    // counted; with one, only its direct children.
    public Collection<CategoryCount> getCategoriesCount(CategorySearchDefinition definition) {
        StringBuilder query = new StringBuilder(
                "select count(distinct pty.fkResourceId) AS usage, cat.path, cat.name, cat.parentId, cat.id, pty.taxonomyURI \n" +
                        "FROM scapplication.category pty, scapplication.taxCategory cat, artifactBase aB, scapplication.taxCategory child_cat \n");
        // The consumable branch ends its WHERE with "and" so the next appended condition continues
        // the same clause.
        if (definition.isConsumable())
            query.append(" , scapplication.providerProperties pp where aB._localId=pp.id and pp.readyForConsumption=true and ");
        else
            query.append(" where ");
        query.append("pty.fkResourceId=aB._localId  \n" +
                "AND \n aB._deleted=:deleted  \n");
		// The access filter is appended straight after the deleted condition, so the fragment has
		// to begin with its own conjunction; it filters on the artifact's owner, local id and
		// domain for READ.
		query.append(authorizer.createResourceAccessFilterPrecededByAndInHql(SecurityContext.current(), "aB._owner",
                "aB._ownerLowerCase", "aB._localId", "aB._domainId", Action.READ));
        // The artifactTypes parameter is bound below under the same emptiness check; the two
        // checks must stay in step, because Hibernate rejects binding a name absent from the query
        // and fails on an unbound one.
        if (!definition.getArtifactTypes().isEmpty())
            query.append(" and aB._artifactSdmName IN (:artifactTypes) ");

        if (definition.isCategorySet())
            query.append(" AND cat.id!=cat.parentId  \nAND  \ncat.parentId=" + definition.getCategoryId());
        else
            query.append(" AND cat.id=cat.parentId");

        query.append("\n AND  \n pty.val = child_cat.value and lower(pty.taxonomyURI) = child_cat.tModelKey AND ");

        query.append(" child_cat.id BETWEEN cat.id AND cat.maxChildId ");


        // All three IN clauses share the one lowercased list bound below, so taxonomies given in
        // any case match.
        query.append("\n AND child_cat.tModelKey IN (:taxonomiesLower) AND cat.tModelKey IN (:taxonomiesLower) \n" +
                "AND lower(pty.taxonomyURI) IN (:taxonomiesLower)  \n" +
                "GROUP BY cat.path, cat.name, cat.parentId, cat.id, pty.taxonomyURI  \n");
        if (definition.isOrderByUsage())
            query.append("ORDER BY count(distinct pty.fkResourceId) DESC");
        else
            query.append("ORDER BY cat.name");

        List<CategoryCount> result = new ArrayList<CategoryCount>();
        Query q = getSession().createQuery(query.toString());

        q.setBoolean("deleted", false);
        Collection<String> taxonomies = definition.getTaxonomies();
        List<String> taxLower = new ArrayList<String>();
        for (String tax : taxonomies) {
            taxLower.add(tax.toLowerCase());
        }
        q.setParameterList("taxonomiesLower", taxLower);
        if (!definition.getArtifactTypes().isEmpty())
            q.setParameterList("artifactTypes", definition.getArtifactTypes());
        // Row layout follows the select: 0 is the distinct count as Long, 1 path, 2 name, 4
        // category id, 5 the taxonomy URI as stored on the tagged category; column 3 is not
        // copied.
        for (Object[] row : (List<Object[]>)q.list()) {
            TaxonomyCategory category = new TaxonomyCategory();

            category.setPath((String)row[1]);
            category.setName((String)row[2]);
            category.setId((Integer)row[4]);
            category.settModelKey((String)row[5]);
            CategoryCount cc = new CategoryCount(category, ((Long)row[0]).intValue());
            result.add(cc);

        }
        return result;
    }

    // Returns 0 when no category matches the name, value and lowercased taxonomy key, and the
    // first id returned when several do.
    public int getCategoryId(Category category) {
        String query = "select cat.id from scapplication.taxCategory cat where name=:name and value=:value and tModelKey=:tModelKey";
        Query q = getSession().createQuery(query);
        q.setString("name", category.getName());
        q.setString("value", category.getVal());
        q.setString("tModelKey", category.getTaxonomyURI().toLowerCase());

        List<Object> result = q.list();
        if (result.isEmpty()) return 0;
        else return ((Integer)result.get(0)).intValue();
    }

    // Returns null for an unknown id; otherwise replaces the category's lowercased tModelKey with
    // the first distinct URI spelling found on tagged categories, keeping the stored key when none
    // are tagged.
    public TaxonomyCategory getCategory(int categoryId) {
        TaxonomyCategory cat = (TaxonomyCategory)getSession().get("scapplication.taxCategory", categoryId);
        if (cat == null) {
            return null;
        }
        String query = "select distinct taxonomyURI from scapplication.category where lower(taxonomyURI) = :taxonomyURI";
        Query q = getSession().createQuery(query);
        q.setString("taxonomyURI", cat.gettModelKey());
        List<Object> result = q.list();
        if(!result.isEmpty()){
            cat.settModelKey(((String)result.get(0)));
        }
        return cat;
    }

    // Lists the values of every category in the taxonomy, matched on the lowercased key.
    public Collection<String> getSubcategoriesVals(String tModelKey) {
        String query = "SELECT value FROM scapplication.taxCategory WHERE tModelKey=:tModelKey";
        Query q = getSession().createQuery(query);
        q.setString("tModelKey", tModelKey.toLowerCase());

        List<String> vals = new ArrayList<String>();
        for (Object val : q.list()) 
            vals.add((String)val);
        return vals;
    }

    // Matches paths that start with this category's path plus a slash, so for path /a it returns
    // values at /a/b and /a/b/c but not /a itself.
    public Collection<String> getSubcategoriesVals(TaxonomyCategory category) {
        String query = "SELECT value FROM scapplication.taxCategory WHERE path LIKE :path";
        Query q = getSession().createQuery(query);
        q.setString("path", category.getPath() + "/%");

        List<String> vals = new ArrayList<String>();
        for (Object val : q.list())
            vals.add((String)val);
        return vals;
    }

    // Returns the first artifact linked to the taxonomy model whose lowercased key matches, or
    // null when none is.
    public ArtifactBase getTaxonomyArtifact(String taxonomyV3Key) {
        String query = "select a from artifactBase a, taxonomyTModel t where t.tmodelKeyLower = :taxonomyV3Key and t.fk_inTaxonomy = a._localId";
        List<ArtifactBase> result = (List<ArtifactBase>)getHibernateTemplate().findByNamedParam(query, "taxonomyV3Key", taxonomyV3Key.toLowerCase());
        return result != null && result.size() > 0 ? result.get(0) : null;
    }

    public void setAuthorizer(Authorizer authorizer) {
        this.authorizer = authorizer;
    }
}
