/*
 * Adds two computed artifact properties, a favorite flag and a rating, to the query model and
 * tells the query layer how to read them from SQL. edit registers both as single-valued boolean
 * and double properties and lists them, as optional, in each group whose name equals ADD_TO_GROUP.
 * getDbMediatorVECacheable builds a mediator over the predecessor's mediator so that these two
 * names resolve to SQL subqueries keyed by resource id, while any other property name is handed to
 * super. The subqueries read the current resource table or the revision table depending on
 * lastRevision.
 */
package com.hp.systinet.sc.impl.dql;

import com.hp.systinet.dql.impl.virtual.ArtifactSelectMetadata;
import com.hp.systinet.dql.impl.virtual.DbMediatorVirtuallyEnhanced;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.layers.AbstractEditableLayer;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.model.CustomizableModel;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.utils.DbMediatorDelegate;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.utils.DbMediatorDelegateUtils;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.utils.VirtualPropertyTemplates;
import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.sdm.desc.Cardinality;
import com.hp.systinet.repository.sdm.propertytypes.BooleanProperty;
import com.hp.systinet.repository.sdm.propertytypes.DoubleProperty;
import com.hp.systinet.sc.favorites.FavoriteArtifacts;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.AnonymousTableMappingNode;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.TableMappingInfo;
import com.hp.systinet.soa.tools.sdm.hbmgenerator.struct.TableResolveResult;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ScDqlPropertiesLayer extends AbstractEditableLayer {

  public static final String IS_FAVORITE = "_isFavorite";
  public static final String RATING = "_rating";
  public static final String ADD_TO_GROUP = "systemProperties";

  @Override
  public void edit(CustomizableModel model) {
    model.properties.add(VirtualPropertyTemplates.createSimpleSingleProperty(IS_FAVORITE, BooleanProperty.class));
    model.properties.add(VirtualPropertyTemplates.createSimpleSingleProperty(RATING, DoubleProperty.class));

    // Groups are matched by exact name, so if no group has that name the two properties exist in
    // the model but belong to no group.
    for (CustomizableModel.CustomizablePropertyGroupDescriptor propertyGroup : model.propertyGroups) {
      if (propertyGroup.groupName.equals(ADD_TO_GROUP)) {
        propertyGroup.myProperties.add(new Pair<String, Cardinality>(IS_FAVORITE, Cardinality.SINGLE_OPTIONAL));
        propertyGroup.myProperties.add(new Pair<String, Cardinality>(RATING, Cardinality.SINGLE_OPTIONAL));
      }
    }

  }

  @Override
  public DbMediatorVirtuallyEnhanced getDbMediatorVECacheable() {

    // Only the two resolution methods below are overridden; each intercepts the two virtual
    // property names and passes every other name to super.
    return new DbMediatorDelegate(predecessor.getDbMediatorVE()) {

      private static final String UUIDS_PLACEHOLDER = "$UUIDS";
      private static final String RESOURCE_TABLE_PLACEHOLDER = "$RESOURCE_TABLE";
      private static final String FAVORITE_COLUMN = "isFavorite";
      // Both SQL templates hold placeholders filled by plain String.replace; the favorite subquery
      // gives one row per resource id, with isFavorite '1' when its uuid is in the list and '0'
      // otherwise.
      private static final String FAVORITE_TABLE_NAME = "(SELECT id, (case when (uuid in (" + UUIDS_PLACEHOLDER + ")) then '1' else '0' end) isFavorite from " + RESOURCE_TABLE_PLACEHOLDER + ")";

      private static final String RATING_COLUMN = "rating";
      // The left join keeps every resource row, and a resource with no ratingTotals row gets
      // rating 0 instead of NULL.
      private static final String RATING_TABLE_NAME = "(SELECT res.id id, CASE  WHEN rate.rating IS NULL THEN 0 ELSE rate.rating END rating " +
                    "from " + RESOURCE_TABLE_PLACEHOLDER + " res left join ry_ratingTotals rate on res.uuid = rate.artifactUuid)";

      // For either virtual property the "table name" is the whole subquery text, paired with the
      // column to select from it.
      @Override public Pair<String, String> getTableNameColumnNameForPrimitiveProperty(String artifactSdmName, String propertyName, boolean lastRevision, ArtifactSelectMetadata artifactMeta) {
        if (IS_FAVORITE.equals(propertyName)) {
          return new Pair<String, String>(getFavoriteTableName(lastRevision), FAVORITE_COLUMN);
        } else if (RATING.equals(propertyName)) {
          return new Pair<String, String>(getRatingTableName(lastRevision), RATING_COLUMN);
        }
        return super.getTableNameColumnNameForPrimitiveProperty(artifactSdmName, propertyName, lastRevision, artifactMeta);
      }

      // Favorites are read from the Spring bean on each call, so the text reflects the favorites
      // at the moment the query is built. Sorting makes the SQL identical for the same set
      // whatever the set's iteration order; for example favorites {b, a} give the list 'a','b'.
      private String getFavoriteTableName(boolean lastRevision) {
        FavoriteArtifacts favoriteArtifacts = (FavoriteArtifacts)BeanFactoryHelper.getBean("sc-application-impl.favoriteArtifacts");
        List<String> favorites = new ArrayList<String>(favoriteArtifacts.getFavorites());
        Collections.sort(favorites);
        String in = "'" + StringUtils.join(favorites, "','") + "'";
        String query = FAVORITE_TABLE_NAME.replace(UUIDS_PLACEHOLDER, in);
        // lastRevision true selects ry_resource, false selects ry_resource_Rev; the rating
        // subquery uses the same choice.
        return query.replace(RESOURCE_TABLE_PLACEHOLDER, lastRevision ? "ry_resource" : "ry_resource_Rev");
      }

      private String getRatingTableName(boolean lastRevision) {
        return RATING_TABLE_NAME.replace(RESOURCE_TABLE_PLACEHOLDER, lastRevision ? "ry_resource" : "ry_resource_Rev");
      }


      @Override
      public Pair<TableResolveResult, String> resolveArtifactPrimitiveProperty(String artifactSdmName, String propertyName, boolean lastRevision, ArtifactSelectMetadata artifactMeta) {
        if (IS_FAVORITE.equals(propertyName)) {
          // Places the subquery as an anonymous table under the artifact's resource node, mapped
          // by its id column, and returns that node with the column to read.
          AnonymousTableMappingNode resourceNode = DbMediatorDelegateUtils.prepareResourceNode(ScDqlPropertiesLayer.this.getArtifactRegistry().getArtifactDescriptor(artifactSdmName), lastRevision);
          AnonymousTableMappingNode node = new AnonymousTableMappingNode(new TableMappingInfo(getFavoriteTableName(lastRevision), "id", "id"), resourceNode);
          TableResolveResult tableResolveResult = new TableResolveResult(node);
          return new Pair<TableResolveResult, String>(tableResolveResult, FAVORITE_COLUMN);
        } else if (RATING.equals(propertyName)) {
          AnonymousTableMappingNode resourceNode = DbMediatorDelegateUtils.prepareResourceNode(ScDqlPropertiesLayer.this.getArtifactRegistry().getArtifactDescriptor(artifactSdmName), lastRevision);
          AnonymousTableMappingNode node = new AnonymousTableMappingNode(new TableMappingInfo(getRatingTableName(lastRevision), "id", "id"), resourceNode);
          TableResolveResult tableResolveResult = new TableResolveResult(node);
          return new Pair<TableResolveResult, String>(tableResolveResult, RATING_COLUMN);
        }
        return super.resolveArtifactPrimitiveProperty(artifactSdmName, propertyName, lastRevision, artifactMeta);
      }

    };
  }
}
