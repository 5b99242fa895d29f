/*
 * Tests that task artifacts carry an artifact selector and that the selected artifact UUIDs can be
 * read back from them. It also tests that a job tool runs its configured job and writes a report
 * artifact. Helpers create artifacts as the administrator and return repository paths. task()
 * serializes a selector into the content property of a new task artifact, and the getter reads it
 * from that path. Two selector kinds are covered, an explicit UUID list and a saved search, and a
 * search selector survives a serializer round trip.
 */
package com.hp.systinet.sc.impl.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.impl.L10nApplicationImpl;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.impl.search.SavedSearchServiceImplTest;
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

import standin.ToolRunner;

public class JobToolImplTest {
    private final ArtifactSelectorSerializer serializer = TestHost.bean(ArtifactSelectorSerializer.class);
    private final SelectedArtifactGetter getter = TestHost.bean(SelectedArtifactGetter.class);
    private final RepositoryService repository = TestHost.bean(RepositoryService.class);

    /** The path of a new artifact of the type made by the administrator, with the single property's value. */
    private String create(String type, String property, Object value) {
        // The path is "/" + type + "/" + uuid, for example "/taskArtifact/<uuid>". This is the
        // form passed to the getter and to ToolRunner.
        return "/" + type + "/" + TestHost.create("admin", type, "Job tool " + type, property, value).get_uuid();
    }

    private String task(ArtifactSelector selector) throws Exception {
        // The selector is written to a stream and read fully into bytes, so the task's content
        // property holds the serialized selector.
        return create("taskArtifact", "content", IOUtils.toByteArray(serializer.serializeToStream(selector)));
    }

    /**
     * Converts Uuid objects to strings in iteration order, so results compare directly with the
     * string UUIDs stored in an individual selector.
     */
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
        // The 45 random UUIDs name no stored artifact, yet the getter returns them in list order,
        // so an individual selector is read back as listed.
        for (int i = 0; i < 45; i++) {
            listed.getUuids().add(UUID.randomUUID().toString());
        }
        assertEquals(listed.getUuids(), strings(getter.getSelectedArtifactsUuid(task(new ArtifactSelector(listed)), null)));
        // A task whose content is null yields an empty iterable, not an exception.
        assertFalse(getter.getSelectedArtifactsUuid(create("taskArtifact", "content", null), null).iterator().hasNext());

        String a = TestHost.create("admin", "contactArtifact", "Sel45 A").get_uuid().toString();
        String b = TestHost.create("admin", "contactArtifact", "Sel45 B").get_uuid().toString();
        // This artifact matches the name pattern but has another type, so the type filter on the
        // getter call must leave it out.
        TestHost.create("admin", "businessServiceArtifact", "Sel45 C");
        DataSource search = SavedSearchServiceImplTest.search("Sel45%");
        assertNotNull(serializer.deserialize(serializer.serialize(new ArtifactSelector(search))).getSearchSelector());
        String searchTask = task(new ArtifactSelector(search));
        // Compared as sets because the order of search results is not asserted.
        assertEquals(new HashSet<String>(Arrays.asList(a, b)),
            new HashSet<String>(strings(getter.getSelectedArtifactsUuid(searchTask, Collections.singleton("contactArtifact")))));
    }

    @Test
    public void jobToolRunsTheJobAndWritesItsReport() throws Exception {
        String tool = create("jobToolArtifact", "jobClassId", "reportCleanupJob");
        // Runs the tool against a task holding an empty individual selector. The returned string
        // is a path whose last segment is the report artifact's UUID, which is cut out after the
        // final '/'.
        String report = ToolRunner.run("jobToolArtifact", tool, task(new ArtifactSelector(new IndividualArtifactSelector())));
        ArtifactBase written = repository.getArtifact(new Uuid(report.substring(report.lastIndexOf('/') + 1)));
        // The report is expected to have category "2222", associated application 11111, result
        // code 111, and the job's localized success message as its description.
        assertEquals("2222", ((Category) written.getSingleProperty("reportCategory")).getVal());
        assertEquals(11111, written.getSingleProperty("associatedApplication"));
        assertEquals(111, written.getSingleProperty("resultCode"));
        assertEquals(L10nApplicationImpl.getMessage("reportCleanupJob.success").getString(), written.getDescription());

        try {
            // A job tool whose jobClassId is null is rejected with IllegalArgumentException
            // carrying the message checked below.
            ToolRunner.run("jobToolArtifact", create("jobToolArtifact", "jobClassId", null), tool);
            fail("no job class id");
        } catch (IllegalArgumentException expected) {
            assertEquals("Job Class ID is not set", expected.getMessage());
        }
    }
}
