/*
 * Tests the visual diff of two artifacts: property, category, lifecycle-stage and relation
 * differences, the table data sources built over them, and reading an older revision after an
 * ownership change. The contact helper builds a contact with a description, keywords, a provides
 * relation and a lifecycle stage, and byId indexes the differences by property id for the asserts.
 * With the same-values flag false only changed properties appear; with it true, a property that is
 * the same on both sides, such as _owner, appears with change type UNKNOWN.
 */
package com.hp.systinet.sc.impl.diff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.platform.diff.DiffApi.ArtifactChangeType;
import com.hp.systinet.repository.RepositoryAcl;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.diff.CategoryDiff;
import com.hp.systinet.sc.diff.Difference;
import com.hp.systinet.sc.diff.PropertyDiff;
import com.hp.systinet.sc.diff.RelationDiff;
import com.hp.systinet.sc.diff.VisualDiffApi;
import com.hp.systinet.sc.impl.TestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.BeanCreationException;

import standin.Host;
import standin.Lifecycle;

public class VisualDiffImplTest {
    /**
     * Taxonomy used for every keyword category; the keyword diff reports it as its taxonomy.
     */
    private static final String KEYWORDS = "uddi:uddi.org:categorization:general_keywords";

    private final VisualDiffApi visualDiff = TestHost.bean(VisualDiffApi.class);
    private final RepositoryService repository = TestHost.bean(RepositoryService.class);

    private ArtifactBase contact(String name, String description, ArtifactBase service, String stage, String... keywords)
            throws InterruptedException {
        ArtifactBase contact = TestHost.create("alice", "contactArtifact", name);
        contact.setDescription(description);
        List<Category> categories = new ArrayList<Category>();
        for (String keyword : keywords) {
            categories.add(new Category(KEYWORDS, keyword, keyword));
        }
        contact.setKeywordGroup(categories);
        // provides holds a single relation to the given service.
        contact.setMultiProperty("provides", Arrays.asList(new Relation(service.get_uuid())));
        repository.updateArtifact(contact);
        // The stage is entered after the update, and the artifact is read again afterwards so the
        // returned bean shows that stage.
        TestHost.bean(Lifecycle.class).enterStage(contact.get_uuid(), stage);
        Thread.sleep(10);
        return repository.getArtifact(contact.get_uuid());
    }

    private static Map<String, Difference<?>> byId(Iterable<Difference<?>> differences) {
        Map<String, Difference<?>> result = new HashMap<String, Difference<?>>();
        for (Difference<?> difference : differences) {
            // If an id repeats, the last difference with that id is kept.
            result.put(difference.getId(), difference);
        }
        return result;
    }

    private static ArtifactChangeType change(Difference<?> difference) {
        // Reads the change type from the first side, which suits differences whose first value is
        // a PropertyDiff.
        return ((PropertyDiff) difference.getFirstValue()).getChangeType();
    }

    private DataSource dataSource(String id, ArtifactBase first, ArtifactBase second) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("artifact1", first);
        params.put("artifact2", second);
        // With includeSameValues false the tables hold only changed rows, which matches a diff
        // built with false.
        params.put("includeSameValues", Boolean.FALSE);
        return (DataSource) TestHost.context().getBean(id, params);
    }

    @Test
    public void propertiesCategoriesLifecycleAndRelationsOfTwoContacts() throws Exception {
        ArtifactBase s1 = TestHost.create("alice", "businessServiceArtifact", "S1");
        ArtifactBase s2 = TestHost.create("alice", "businessServiceArtifact", "S2");
        // X and Y differ in name, description (Y has none), keywords (Y adds k2), stage and
        // provided service.
        ArtifactBase x = contact("X", "first contact", s1, "Development", "k1");
        ArtifactBase y = contact("Y", null, s2, "Production", "k1", "k2");

        Map<String, Difference<?>> diff = byId(visualDiff.getArtifactDifferencies(x, y, false));
        assertEquals(ArtifactChangeType.CHANGED, change(diff.get("name")));
        assertEquals("Y", ((SinglePropertyValue) ((PropertyDiff) diff.get("name").getSecondValue()).getValue()).getValue());
        assertEquals(ArtifactChangeType.REMOVED, change(diff.get("description")));
        assertEquals("Last Modified", diff.get("_revisionTimestamp").getPropertyDescriptor().getLabel());
        CategoryDiff keywords = (CategoryDiff) diff.get("keyword").getSecondValue();
        assertEquals(KEYWORDS, keywords.getTaxonomy());
        // The keyword diff lists only the added k2; the shared k1 is left out, and with same
        // values included the first side has two entries.
        assertEquals(1, keywords.size());
        assertEquals(ArtifactChangeType.ADDED, keywords.get(0).getChangeType());
        assertEquals("k2", ((Category) keywords.get(0).getValue()).getVal());
        assertEquals(ArtifactChangeType.CHANGED, change(diff.get("currentStage")));
        assertEquals("Current Stage", diff.get("currentStage").getPropertyDescriptor().getLabel());
        assertEquals("Production", ((SinglePropertyValue) ((PropertyDiff) diff.get("currentStage").getSecondValue()).getValue()).getValue());
        // lifecycleStatus, governanceProcess and _owner do not differ here and are left out.
        assertFalse(diff.containsKey("lifecycleStatus") || diff.containsKey("governanceProcess") || diff.containsKey("_owner"));

        Map<String, Difference<?>> all = byId(visualDiff.getArtifactDifferencies(x, y, true));
        assertEquals(ArtifactChangeType.UNKNOWN, change(all.get("_owner")));
        assertEquals(2, ((CategoryDiff) all.get("keyword").getFirstValue()).size());

        List<Difference<?>> relations = new ArrayList<Difference<?>>(visualDiff.getRelationDifferencies(x, y, false));
        // There is one difference per relation: S1 removed on the first side and S2 added on the
        // second, whose first side has no artifact.
        assertEquals(2, relations.size());
        RelationDiff removed = (RelationDiff) relations.get(0).getFirstValue();
        assertEquals(ArtifactChangeType.REMOVED, removed.getChangeType());
        assertEquals("S1", removed.getArtifact().getName());
        RelationDiff added = (RelationDiff) relations.get(1).getSecondValue();
        assertEquals(ArtifactChangeType.ADDED, added.getChangeType());
        assertEquals("S2", added.getArtifact().getName());
        assertNull(((RelationDiff) relations.get(1).getFirstValue()).getArtifact());

        Paginator page = new Paginator(0, 50);
        // The properties table gives one row per difference, all within one page of 50.
        assertEquals(diff.size(), dataSource("datasource.propertiesDiff", x, y).getResult(page).getData().size());
        DataSource relationsTable = dataSource("datasource.relationsDiff", x, y);
        // A relation-name filter: "provides" keeps both rows, and any other name keeps none.
        RelationDiffFilter provides = new RelationDiffFilter();
        provides.getValues().add(provides.getValues().newValue());
        provides.getValues().get(0).setValue("provides");
        relationsTable.addFilter(provides);
        assertEquals(2, relationsTable.getResult(page).getData().size());
        provides.getValues().get(0).setValue("other");
        assertTrue(relationsTable.getResult(page).getData().isEmpty());
        // x is the older bean, read while in Development; after Testing is entered, diffing x
        // against the reread artifact shows Development then Testing.
        repository.updateArtifact(x);
        TestHost.bean(Lifecycle.class).enterStage(x.get_uuid(), "Testing");
        Difference<?> stages = byId(visualDiff.getArtifactDifferencies(x, repository.getArtifact(x.get_uuid()), false)).get("currentStage");
        assertEquals("Development", ((SinglePropertyValue) ((PropertyDiff) stages.getFirstValue()).getValue()).getValue());
        assertEquals("Testing", ((SinglePropertyValue) ((PropertyDiff) stages.getSecondValue()).getValue()).getValue());
        TestHost.bean(RepositoryAcl.class).changeDataOwnership(x.get_uuid(), "bob"); // the earlier revision is read with today's rights
        // bob, the new owner, still reads Development on the earlier revision.
        Host.login("bob");
        stages = byId(visualDiff.getArtifactDifferencies(x, repository.getArtifact(x.get_uuid()), false)).get("currentStage");
        assertEquals("Development", ((SinglePropertyValue) ((PropertyDiff) stages.getFirstValue()).getValue()).getValue());
        Host.login("alice");
        // Building a diff table without the second artifact fails bean creation, and the root
        // cause message names the two parameters.
        try {
            dataSource("datasource.propertiesDiff", x, null);
            throw new AssertionError("a diff table needs two artifacts");
        } catch (BeanCreationException e) {
            assertEquals("Missing artifact1 or artifact2", e.getMostSpecificCause().getMessage());
        }
    }

    @Test
    public void multiplePropertyWithTheSameValuesIsNoDifference() {
        List<ArtifactBase> persons = new ArrayList<ArtifactBase>();
        // The two persons share phone 555 but have different emails.
        for (String email : Arrays.asList("p@one", "p@two")) {
            ArtifactBase person = TestHost.create("alice", "personArtifact", "P");
            person.setMultiProperty("phone", Arrays.asList("555"));
            person.setMultiProperty("email", Arrays.asList(email));
            persons.add(repository.updateArtifact(person));
        }
        Map<String, Difference<?>> diff = byId(visualDiff.getArtifactDifferencies(persons.get(0), persons.get(1), false));
        // Equal multi-valued phone lists give no difference, so only email is reported.
        assertTrue(diff.containsKey("email") && !diff.containsKey("phone"));
    }
}
