/*
 * Produces the UUIDs selected by a task artifact. It resolves the task path to a UUID, reads the
 * artifact's stored content and deserializes that content as an ArtifactSelector. An optional set
 * of artifact types narrows a search selector. The result is a lazy Iterable that runs the
 * selector executor when iterated, and an empty list is returned when the task has no data or no
 * content stream.
 */
package com.hp.systinet.sc.impl.tool;

import com.hp.systinet.repository.IdentifierResolver;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactData;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.tool.ArtifactSelector;
import com.hp.systinet.sc.tool.ArtifactSelectorExecutor;
import com.hp.systinet.sc.tool.ArtifactSelectorSerializer;
import com.hp.systinet.sc.tool.SelectedArtifactGetter;

import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SelectedArtifactGetterImpl implements SelectedArtifactGetter {
    private final static Log log = LogFactory.getLog(SelectedArtifactGetterImpl.class);

    private static final String COLUMN_ARTIFACT_TYPE = "artifactType"; //NOI18N
    @Autowired
    private RepositoryService repositoryService;
    @Autowired
    private ArtifactSelectorExecutor artifactSelectorExecutor;
    @Autowired
    private ArtifactSelectorSerializer artifactSelectorSerializer;
    @Autowired
    private IdentifierResolver identifierResolver;

    public Iterable<Uuid> getSelectedArtifactsUuid(String taskArtifactPath, Set<String> selectorFilter) {
        // The task path is resolved to a UUID first, because repository data is read by UUID.
        Uuid taskArtifactUuid = identifierResolver.getArtifactUuid(taskArtifactPath);
        ArtifactData taskData = repositoryService.getArtifactData(taskArtifactUuid);
        // A task artifact without data yields an empty selection rather than an error.
        if (taskData == null) {
            return Collections.emptyList();
        }
        InputStream stream = taskData.getInputStream();
        if (stream == null) {
            return Collections.emptyList();
        }
        // The serializer reads the whole stream into memory and closes it.
        ArtifactSelector selector = artifactSelectorSerializer.deserializeFromStream(stream);
        // Type filtering applies only to search selectors; an individual UUID list passes through
        // unchanged even when a filter is given.
        if (selectorFilter != null && selector.getSearchSelector() != null) {
            DataSource dataSource = selector.getSearchSelector();
            // A custom filter on the artifactType column gets one value condition per type. For
            // example, a set of two type names adds two values. An empty set adds a filter with no
            // values.
            CustomFilterDescriptor filterDescriptor = (CustomFilterDescriptor) dataSource.createFilterDescriptor("custom");
            filterDescriptor.setName(COLUMN_ARTIFACT_TYPE);
            Filter<String> filter = dataSource.createFilter(filterDescriptor);
            for (String sdmName : selectorFilter) {
                ValueCondition<String> strValue = filter.getValues().newValue();
                strValue.setValue(sdmName);
                filter.getValues().add(strValue);
            }
            dataSource.addFilter(filter);
        }
        // No query runs here; each iteration of the returned Iterable builds a new iterator from
        // the executor and selector.
        return new SelectedArtifactIterable(artifactSelectorExecutor, selector);
    }


    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    public void setArtifactSelectorExecutor(ArtifactSelectorExecutor artifactSelectorExecutor) {
        this.artifactSelectorExecutor = artifactSelectorExecutor;
    }

    public void setArtifactSelectorSerializer(ArtifactSelectorSerializer artifactSelectorSerializer) {
        this.artifactSelectorSerializer = artifactSelectorSerializer;
    }

    public void setIdentifierResolver(IdentifierResolver identifierResolver) {
        this.identifierResolver = identifierResolver;
    }
}
