package com.hp.systinet.sc.impl.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.DataSourceFactory;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.tool.ArtifactSelector;
import com.hp.systinet.sc.tool.ArtifactSelectorSerializer;
import com.hp.systinet.sc.tool.IndividualArtifactSelector;
import com.hp.systinet.sc.tool.SelectedArtifactGetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import standin.Host;
import standin.ToolRunner;

public class JobToolImplTest {
    private final ArtifactSelectorSerializer serializer = TestHost.bean(ArtifactSelectorSerializer.class);
    private final SelectedArtifactGetter getter = TestHost.bean(SelectedArtifactGetter.class);
    private final RepositoryService repository = TestHost.bean(RepositoryService.class);

    /** The path of a new artifact of the type made by the administrator, with the single property's value. */
    private String create(String type, String property, Object value) {
        Host.login("admin");
        ArtifactBase artifact = TestHost.bean(ArtifactFactory.class).newArtifact(type);
        artifact.setName("Job tool " + type);
        artifact.setSingleProperty(property, value);
        return "/" + type + "/" + repository.createArtifact(artifact, null).get_uuid();
    }

    private String task(ArtifactSelector selector) throws Exception {
        return create("taskArtifact", "content", IOUtils.toByteArray(serializer.serializeToStream(selector)));
    }

    private static List<String> strings(Iterable<Uuid> uuids) {
        List<String> result = new ArrayList<String>();
        for (Uuid uuid : uuids) {
            result.add(uuid.toString());
        }
        return result;
    }

    @Test
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void selectedArtifactsListedOrSearched() throws Exception {
        IndividualArtifactSelector listed = new IndividualArtifactSelector();
        for (int i = 0; i < 45; i++) {
            listed.getUuids().add(UUID.randomUUID().toString());
        }
        assertEquals(listed.getUuids(), strings(getter.getSelectedArtifactsUuid(task(new ArtifactSelector(listed)), null)));
        assertFalse(getter.getSelectedArtifactsUuid(create("taskArtifact", "content", null), null).iterator().hasNext());

        String a = TestHost.create("admin", "contactArtifact", "Sel45 A").get_uuid().toString();
        String b = TestHost.create("admin", "contactArtifact", "Sel45 B").get_uuid().toString();
        TestHost.create("admin", "businessServiceArtifact", "Sel45 C");
        DataSource search = TestHost.bean(DataSourceFactory.class).getDataSource("dataSource.dql",
            Collections.<String, Object>singletonMap("query", "select a._uuid as uuid, a.name as name from artifactBase a"));
        Filter name = search.createFilter(new PropertyFilterDescriptor("a.name"));
        ValueCondition condition = name.getValues().newValue();
        condition.setValue("Sel45%");
        condition.setOperator(StringOperator.LIKE);
        name.getValues().add(condition);
        search.addFilter(name);
        assertNotNull(serializer.deserialize(serializer.serialize(new ArtifactSelector(search))).getSearchSelector());
        String searchTask = task(new ArtifactSelector(search));
        assertEquals(new HashSet<String>(Arrays.asList(a, b)),
            new HashSet<String>(strings(getter.getSelectedArtifactsUuid(searchTask, Collections.singleton("contactArtifact")))));
    }

    @Test
    public void jobToolRunsTheJobAndWritesItsReport() throws Exception {
        String tool = create("jobToolArtifact", "jobClassId", "reportCleanupJob");
        String report = ToolRunner.run("jobToolArtifact", tool, task(new ArtifactSelector(new IndividualArtifactSelector())));
        ArtifactBase written = repository.getArtifact(new Uuid(report.substring(report.lastIndexOf('/') + 1)));
        assertEquals("2222", ((Category) written.getSingleProperty("reportCategory")).getVal());
        assertEquals(11111, written.getSingleProperty("associatedApplication"));
        assertEquals(111, written.getSingleProperty("resultCode"));
        assertEquals(L10nApplicationImpl.getMessage("reportCleanupJob.success").getString(), written.getDescription());

        try {
            ToolRunner.run("jobToolArtifact", create("jobToolArtifact", "jobClassId", null), tool);
            fail("no job class id");
        } catch (IllegalArgumentException expected) {
            assertEquals("Job Class ID is not set", expected.getMessage());
        }
    }
}
