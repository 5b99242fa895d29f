/*
 * Turns an artifact selector and a paginator into one page of artifact UUIDs plus pagination
 * metadata. An individual selector's explicit list of UUID strings is sliced by the paginator and
 * each string is converted through the values factory. Any other selector runs its search data
 * source, restricted to a single UUID column, and the data source does the paging. The values
 * factory must be injected before execute is called.
 */
package com.hp.systinet.sc.impl.tool;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.repository.sdm.ValuesFactory;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.datasource.Column;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.PaginationMetadata;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.ResultSet;
import com.hp.systinet.sc.datasource.impl.PaginationMetadataImpl;
import com.hp.systinet.sc.tool.ArtifactSelector;
import com.hp.systinet.sc.tool.ArtifactSelectorExecutor;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.annotation.Required;

public class ArtifactSelectorExecutorImpl implements ArtifactSelectorExecutor{

    private ValuesFactory valuesFactory;

    /**
     * @param valuesFactory value to set
     */
    @Required
    public void setValuesFactory(ValuesFactory valuesFactory)
    {
        this.valuesFactory = valuesFactory;
    }

    public SelectionResult execute(@NotNull ArtifactSelector selector, @NotNull Paginator paginator) {
        if (selector.getIndividualArtifactSelector()!=null){
            if (selector.getIndividualArtifactSelector().getUuids()==null){
                // An individual selector without a UUID list yields null, not an empty result.
                return null;
            }
            List<String> uuidStrings = selector.getIndividualArtifactSelector().getUuids();
            Validate.isTrue(paginator.getFirst() >= 0, "paginator.getFirst() < 0");
            Validate.isTrue(paginator.getCount() >= 0, "paginator.getCount() < 0");

            List<Uuid> uuids = new ArrayList<Uuid>();
            // The upper bound caps the page at the end of the list. For example, with 25 strings,
            // first 20 and count 10, the bound is min(25, 30) = 25, so indices 20 to 24 give 5
            // UUIDs. If first is at or past the list size, the loop never runs and the page is
            // empty.
            int actualCountUpperBound = Math.min(uuidStrings.size(), paginator.getFirst()+paginator.getCount());
            for (int i = paginator.getFirst(); i < actualCountUpperBound; i++) {
                uuids.add(valuesFactory.toUuid(uuidStrings.get(i)));
            }
            // The metadata records the requested first and count, the number actually returned,
            // and the total list size.
            PaginationMetadata paginationMetadata = new PaginationMetadataImpl(paginator.getFirst(), paginator.getCount(), uuids.size(), uuidStrings.size());
            
            return new SelectionResult(uuids, paginationMetadata);
        }else{
            DataSource dataSource = selector.getSearchSelector();
            final String columnId = "a._uuid";
            // This replaces the data source's columns, so each row carries only the value under
            // columnId, which the loop below casts to Uuid.
            dataSource.setColumns( new Column[] {new Column(columnId, columnId)});
            ResultSet resultSet = dataSource.getResult(paginator);
            List<Uuid> uuids = new ArrayList<Uuid>();
            for (ResultRow row : resultSet.getData()) {
                Uuid uuid = (Uuid)row.get(columnId);
                uuids.add(uuid);
            }
            // Paging here comes from the result set, because the data source applied the paginator
            // itself.
            return new SelectionResult(uuids, resultSet.getPagingMetadata());
        }
    }
}
