/*
 * Turns the differences between two artifacts into data source rows, one per Difference. The two
 * artifacts and an optional include-same-values flag come from the constructor's parameter map.
 * The comparison itself is done by a VisualDiffApi, which must be set through its setter before
 * results are read. The declared columns expose each difference's property descriptor and both
 * compared values.
 */
package com.hp.systinet.sc.impl.diff;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.PropertyKind;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.impl.ColumnMetadataImpl;
import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;
import com.hp.systinet.sc.datasource.impl.bean.AbstractBeanDataSource;
import com.hp.systinet.sc.diff.DiffPropertyDescriptor;
import com.hp.systinet.sc.diff.Difference;
import com.hp.systinet.sc.diff.PropertyDiff;
import com.hp.systinet.sc.diff.VisualDiffApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PropertiesDiffDatasource extends AbstractBeanDataSource {
   public static final String BEAN_NAME = "datasource.propertiesDiff";
   public static final String INCLUDE_SAME_VALUES = "includeSameValues";
   public static final String SECOND_ARTIFACT = "artifact2";
   public static final String FIRST_ARTIFACT = "artifact1";
   ArtifactBase artifact1;
   ArtifactBase artifact2;
   boolean includeSameValues;
   VisualDiffApi visualDiffApi;


   PropertiesDiffDatasource() {
   }

   /**
    * Both artifacts are required, or IllegalArgumentException is thrown. A missing flag defaults
    * to true, so unchanged properties are listed unless the caller passes false. A value of the
    * wrong type in the map throws ClassCastException.
    */
   PropertiesDiffDatasource(Map<String, Object> params) {
      artifact1 = (ArtifactBase) params.get(FIRST_ARTIFACT);
      artifact2 = (ArtifactBase) params.get(SECOND_ARTIFACT);
      Boolean inc = (Boolean) params.get(INCLUDE_SAME_VALUES);
      this.includeSameValues = inc == null ? true : inc.booleanValue();
      if (artifact1 == null || artifact2 == null) {
         throw new IllegalArgumentException("Missing artifact1 or artifact2");
      }
   }

   @Override
   protected ResultSet getResultInternal(Paginator paginator) {
      List<Map<String, Object>> data = new LinkedList<Map<String, Object>>();
      Collection<Difference<?>> diffs = getDifferencies();
      for (Difference<?> diff : diffs) {
         Map<String, Object> row = new HashMap<String, Object>();
         // Each row holds only the Difference under "bean". Every difference becomes a row; the
         // rows are not sliced by the paginator.
         row.put("bean", diff);
         data.add(row);
      }
      return new ResultSetImpl(this, ResultSetImpl.fromListMap(data), new PaginationMetadataImpl(0, 0, data.size(), 0), createResultColumnMetadata());
   }

   /**
    * Protected so a subclass can supply the differences another way; this version passes the
    * stored artifacts and flag to the VisualDiffApi.
    */
   protected Collection<Difference<?>> getDifferencies() {
      return visualDiffApi.getArtifactDifferencies(artifact1, artifact2, includeSameValues);
   }
 
   @Override
   protected List<ColumnMetadata> createResultColumnMetadata() {
      // Declares three columns, each a bean property of the row's Difference, typed by class name:
      // the property descriptor and the PropertyDiff for each side.
      List<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();
      columns.add(new ColumnMetadataImpl("propertyDescriptor", "propertyDescriptor", DiffPropertyDescriptor.class.getName(), false,null, PropertyKind.BeanProperty));
      columns.add(new ColumnMetadataImpl("firstValue", "firstValue", PropertyDiff.class.getName(), false,null, PropertyKind.BeanProperty));
      columns.add(new ColumnMetadataImpl("secondValue", "secondValue", PropertyDiff.class.getName(), false,null, PropertyKind.BeanProperty));
      return columns;
   }

   public void setVisualDiffApi(VisualDiffApi visualDiffApi) {
      this.visualDiffApi = visualDiffApi;
   }
}
