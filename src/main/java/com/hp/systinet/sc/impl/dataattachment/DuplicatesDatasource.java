/*
 * Lists the repository artifacts that a DuplicateFinder reports as duplicates of one artifact.
 * Each row holds the duplicate plus its location split into a file name and a folder. The artifact
 * comes from the constructor's parameter map, and the finder must be set through its setter before
 * results are requested.
 */
package com.hp.systinet.sc.impl.dataattachment;

import com.hp.systinet.publishing.DuplicateFinder;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.propertygroups.DataAttachmentPropertiesGroup;
import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.datasource.impl.ResultSetImpl;
import com.hp.systinet.sc.datasource.impl.bean.AbstractBeanDataSource;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DuplicatesDatasource extends AbstractBeanDataSource {

   public static final String PARAM_ARTIFACT = "artifact";

   private ArtifactBase artifact;

   private DuplicateFinder duplicateFinder;

   public DuplicatesDatasource() {
   }

   public DuplicatesDatasource(Map<String, Object> params) {
      artifact = (ArtifactBase) params.get(PARAM_ARTIFACT);
   }

   @Override
   protected ResultSet getResultInternal(Paginator paginator) {
      // Each duplicate is cast to DataAttachmentPropertiesGroup to read its location, so a
      // duplicate of another type throws ClassCastException.
      List<ArtifactBase> dupls = duplicateFinder.findDuplicates(artifact);
      List<Map<String, Object>> data = new LinkedList<Map<String, Object>>();

      for (ArtifactBase dupl : dupls) {

         String location = ((DataAttachmentPropertiesGroup) dupl).getLocation();
         // Splits at the last slash: "docs/specs/a.wsdl" gives the name "a.wsdl" and the folder
         // "docs/specs". With no slash the index is -1, so the name is the whole location and
         // substring(0, -1) throws.
         int lastIndexOfSlash = location.lastIndexOf("/");
         String filename = location.substring(lastIndexOfSlash + 1);
         String serverFolder = location.substring(0, lastIndexOfSlash);
         Map<String, Object> row = new HashMap<String, Object>();
         row.put("bean", dupl);
         row.put("name", filename);
         row.put("serverFolder", serverFolder);
         
         data.add(row);
      }
      // Every duplicate becomes a row; the rows are not sliced by the paginator.
      return new ResultSetImpl(this, ResultSetImpl.fromListMap(data), new PaginationMetadataImpl(0, 0, data.size(), 0), createResultColumnMetadata());
   }

   @Override
   protected void propagateProperties(Map<String, Object> row, Object bean) {
      // Copies each configured column's nested property from the bean into the row. Null values
      // are skipped, so they leave no key, and with no columns nothing is copied.
      Column[] columns = getColumns();
      if (columns != null)
         for (int i = 0; i < columns.length; i++) {
            Object value = getNestedProperty(bean, columns[i].getName());
            if (value != null)
               row.put(columns[i].getName(), value);
         }
   }

   public void setDuplicateFinder(DuplicateFinder duplicateFinder) {
      this.duplicateFinder = duplicateFinder;
   }
}
