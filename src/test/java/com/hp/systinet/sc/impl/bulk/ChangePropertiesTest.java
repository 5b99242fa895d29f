/*
 * Tests the "changeProperties" bulk operation end to end through BulkTests.run, for artifacts
 * created as alice. One test method runs several operations in a row on the same service and
 * contact, so each step's expectations depend on what the steps before it left behind. The static
 * helpers build ChangePropertiesSettings from a property map, category beans and keyword beans.
 * categoriesAndKeywords reads an artifact back so that one set comparison checks both its
 * categories and its keywords.
 */
package com.hp.systinet.sc.impl.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.platform.bulk.BulkL10n;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.sc.bulk.edit.ChangePropertiesCategoryBean;
import com.hp.systinet.sc.bulk.edit.ChangePropertiesKeywordBean;
import com.hp.systinet.sc.bulk.security.ChangePropertiesSettings;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.keywords.Keyword;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class ChangePropertiesTest {
    /**
     * Every test category uses the same taxonomy, with the given value as both its value and its
     * name, so the tests can add and remove categories by value alone.
     */
    private static Category category(String value) {
        return new Category("uddi:example:regions", value, value);
    }

    /** The value of a single property, or for a list, of a multiple one. */
    private static PropertyValue value(Object value) {
        // A List becomes a multiple value holding its elements, so settings("provides",
        // Arrays.asList()) sets an empty multiple property; any other object, null included,
        // becomes a single value.
        if (value instanceof List) {
            MultiplePropertyValue multiple = new MultiplePropertyValue();
            multiple.setValues((List<?>) value);
            return multiple;
        }
        return new SinglePropertyValue(value);
    }

    /**
     * Settings that change at most one property; the category and keyword lists start empty and
     * callers fill them afterwards.
     */
    private static ChangePropertiesSettings settings(String property, Object value) {
        ChangePropertiesSettings settings = new ChangePropertiesSettings();
        // A null property leaves the property map empty, so the run changes only the categories,
        // keywords or flags that the caller sets.
        if (property != null) {
            settings.getProperties().put(property, value(value));
        }
        return settings;
    }

    private static ChangePropertiesSettings categories(ChangePropertiesSettings settings, boolean add, String... values) {
        for (String value : values) {
            settings.getCategories().add(new ChangePropertiesCategoryBean(category(value), add));
        }
        return settings;
    }

    /**
     * Merges category values and keyword values into one set so that a single assertEquals covers
     * both; the "keyword " prefix keeps a keyword from matching a category with the same value.
     */
    private static Set<String> categoriesAndKeywords(Uuid uuid) {
        ArtifactBase artifact = BulkTests.read(uuid);
        Set<String> result = new TreeSet<String>();
        for (Category category : artifact.getCategoryBag().getCategories()) {
            result.add(category.getVal());
        }
        for (Category keyword : artifact.getKeywordGroup()) {
            result.add("keyword " + keyword.getVal());
        }
        return result;
    }

    @Test
    public void changesPropertiesCategoriesAndKeywords() {
        // The service and the contact are different artifact types, so a property that exists on
        // only one of them is skipped for the other.
        Uuid service = TestHost.create("alice", "businessServiceArtifact", "S").get_uuid();
        Uuid contact = TestHost.create("alice", "contactArtifact", "C").get_uuid();
        HashSet<Uuid> both = new HashSet<Uuid>(Arrays.asList(service, contact));
        // Step 1 sets a description, adds the categories emea and apac, and adds the keyword
        // billing, on both artifacts.
        ChangePropertiesSettings settings = categories(settings("description", "Billing"), true, "emea", "apac");
        settings.getKeywords().add(new ChangePropertiesKeywordBean(new Keyword("billing", null), true));
        assertEquals(both, BulkTests.run("alice", "changeProperties", settings, service, contact).getSuccessful());
        assertEquals("Billing", BulkTests.read(contact).getDescription());
        // The description is checked on the contact and the categories on the service, so between
        // them both artifacts are shown to have changed.
        assertEquals(new TreeSet<String>(Arrays.asList("apac", "emea", "keyword billing")), categoriesAndKeywords(service));

        // Step 2 removes emea, adds amer, and removes the billing keyword; the contact is left
        // with apac from step 1 plus amer, and has no keywords.
        settings = categories(categories(settings(null, null), false, "emea"), true, "amer");
        settings.getKeywords().add(new ChangePropertiesKeywordBean(new Keyword("billing", null), false));
        assertEquals(both, BulkTests.run("alice", "changeProperties", settings, service, contact).getSuccessful());
        assertEquals(new TreeSet<String>(Arrays.asList("amer", "apac")), categoriesAndKeywords(contact));
        // Step 3: with removeExistingCategories set, apac and amer are dropped and only the added
        // global remains; billing was already removed in step 2, so no keyword is left either.
        settings = categories(settings(null, null), true, "global");
        settings.setRemoveExistingCategories(true);
        BulkTests.run("alice", "changeProperties", settings, service, contact);
        assertEquals(new TreeSet<String>(Arrays.asList("global")), categoriesAndKeywords(service));
        // Step 4 changes only keywords and only on the service: existing keywords are cleared, crm
        // is added and billing is removed, while the categories from step 3 stay as they were.
        settings = settings(null, null);
        settings.getKeywords().add(new ChangePropertiesKeywordBean(new Keyword("crm", null), true));
        settings.getKeywords().add(new ChangePropertiesKeywordBean(new Keyword("billing", null), false));
        settings.setRemoveExistingKeywords(true);
        BulkTests.run("alice", "changeProperties", settings, service);
        assertEquals(new TreeSet<String>(Arrays.asList("global", "keyword crm")), categoriesAndKeywords(service));

        // A property that the service type lacks skips the service with a reason, while the
        // contact, which has the property, succeeds.
        BulkOperationResultInfo info = BulkTests.run("alice", "changeProperties",
            settings("provides", Arrays.asList(new Relation(service))), service, contact);
        assertEquals(new HashSet<Uuid>(Arrays.asList(contact)), info.getSuccessful());
        assertEquals("No such property provides of S", info.getSkipped().get(service));
        // Here the category change can still apply to the service, so the service is reported as
        // uncertain rather than skipped.
        info = BulkTests.run("alice", "changeProperties", categories(settings("provides", Arrays.asList()), true, "emea"), service, contact);
        assertEquals(new HashSet<Uuid>(Arrays.asList(contact)), info.getSuccessful());
        // The expected text is built from the "result_status_info" message with the arguments 1, 0
        // and 1 and the skip reason for the missing property.
        assertEquals(new BulkL10n("result_status_info").arg(1).arg(0).arg(1).arg("No such property provides of S").getString(),
            info.getUncertain().get(service));

        // A new contact has no categories, so asking to remove one fails with the emptyBag message
        // and nothing succeeds.
        Uuid empty = TestHost.create("alice", "contactArtifact", "Empty").get_uuid();
        info = BulkTests.run("alice", "changeProperties", categories(settings(null, null), false, "emea"), empty);
        assertEquals(new BulkL10n("emptyBag").getString(), info.getFailed().get(empty));
        assertTrue(info.getSuccessful().isEmpty());
    }
}
