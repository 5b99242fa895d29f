/*
 * Supplies a datasource whose rows are the relation differences between two artifacts.
 * getDifferencies passes the artifact1, artifact2 and includeSameValues values inherited from
 * PropertiesDiffDatasource to visualDiffApi.getRelationDifferencies. createResultColumnMetadata
 * declares three bean-property columns: the property descriptor and the first-side and second-side
 * values, both typed as RelationDiff.
 */
package com.hp.systinet.sc.impl.diff;

import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.PropertyKind;
import com.hp.systinet.sc.datasource.impl.ColumnMetadataImpl;
import com.hp.systinet.sc.diff.DiffPropertyDescriptor;
import com.hp.systinet.sc.diff.Difference;
import com.hp.systinet.sc.diff.RelationDiff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Implementation of ads query to fetch relation changes of two provided artifacts.
 *
 */
public class RelationsDiffDatasource extends PropertiesDiffDatasource {

  /**
   * Query id.
   */
  public static final String BEAN_NAME = "datasource.relationsDiff";

  /**
   * Empty constructor for spring.
   */
  public RelationsDiffDatasource() {
  }

  /**
   * Creates bean with default parameters.
   *
   * @param params default parameters.
   */
  public RelationsDiffDatasource(Map<String, Object> params) {
    // Default parameters go to the superclass, which owns the artifact, flag and API fields that
    // getDifferencies reads.
    super(params);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Collection<Difference<?>> getDifferencies() {
    // Only relation changes are requested here, not the property changes of the artifact.
    return visualDiffApi.getRelationDifferencies(artifact1, artifact2, includeSameValues);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  protected List<ColumnMetadata> createResultColumnMetadata() {
    // Column order is descriptor, then the first artifact's side, then the second artifact's side.
    List<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();
    columns.add(new ColumnMetadataImpl("propertyDescriptor", "propertyDescriptor", DiffPropertyDescriptor.class.getName(), false, null, PropertyKind.BeanProperty));
    columns.add(new ColumnMetadataImpl("firstValue", "firstValue", RelationDiff.class.getName(), false, null, PropertyKind.BeanProperty));
    columns.add(new ColumnMetadataImpl("secondValue", "secondValue", RelationDiff.class.getName(), false, null, PropertyKind.BeanProperty));
    return columns;
  }

}
