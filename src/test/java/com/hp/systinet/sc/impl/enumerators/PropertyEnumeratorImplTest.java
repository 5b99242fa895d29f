/*
 * Checks the property enumerator's catalogues: plain properties, relations of a type, system
 * properties, properties per type with and without subtypes, and virtual properties. Each returned
 * collection passes through one helper that turns it into sdm names. That helper also asserts that
 * labels come in ascending order, so every catalogue is also checked to be sorted by label.
 */
package com.hp.systinet.sc.impl.enumerators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.dql.impl.virtual.unifiedregistry.model.CustomizableModelMultiRegistry;
import com.hp.systinet.repository.sdm.desc.Cardinality;
import com.hp.systinet.sc.bulk.PropertyDescription;
import com.hp.systinet.sc.enumerators.PropertyEnumerator;
import com.hp.systinet.sc.enumerators.VirtualPropertyEnumerator;
import com.hp.systinet.sc.impl.TestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PropertyEnumeratorImplTest {
    private final PropertyEnumerator enumerator = TestHost.bean(PropertyEnumerator.class);

    /**
     * Collects the sdm names in iteration order and asserts that each label is not less than the
     * one before it, using String.compareTo, which is case-sensitive. Starting from the empty
     * string lets the first label pass whatever its value.
     */
    private static List<String> names(Collection<PropertyDescription> descriptions) {
        List<String> names = new ArrayList<String>();
        String previous = "";
        for (PropertyDescription description : descriptions) {
            names.add(description.getProperty().getSdmName());
            assertTrue(previous.compareTo(description.getLabel().getString()) <= 0);
            previous = description.getLabel().getString();
        }
        return names;
    }

    @Test
    public void catalogues() {
        List<String> plain = names(enumerator.getProperties());
        // The plain catalogue holds ordinary properties but leaves out the "provides" relation,
        // the "_owner" system property and "legacyCode".
        assertTrue(plain.containsAll(Arrays.asList("name", "description", "keyword", "address")));
        assertFalse(plain.contains("provides"));
        assertFalse(plain.contains("_owner"));
        assertFalse(plain.contains("legacyCode"));
        // A keyword may appear many times or not at all, while a name appears at most once.
        assertEquals(Cardinality.MULTIPLE_OPTIONAL, enumerator.getProperty("keyword").getCardinality());
        assertEquals(Cardinality.SINGLE_OPTIONAL, enumerator.getProperty("name").getCardinality());
        assertEquals("Keywords", enumerator.getProperty("keyword").getLabel().getString());
        // An unknown name gives null rather than an exception.
        assertNull(enumerator.getProperty("noSuchProperty"));

        // Only relations go in this list, and for a contact artifact the only one is "provides".
        assertEquals(Arrays.asList("provides"), names(enumerator.getArtifactRelations(Collections.singleton("contactArtifact"))));
        assertEquals("Owner", enumerator.getSystemPropertyMap().get("_owner").getLabel().getString());
        assertTrue(names(enumerator.getArtifactSystemProperties()).contains("_owner"));
        // The expanded variant for the base type also includes properties that only subtypes
        // declare, such as "loginName"; the plain per-type variant below does not.
        List<String> expanded = names(enumerator.getExpandedArtifactsProperties(Collections.singleton("artifactBase")));
        assertTrue(expanded.containsAll(Arrays.asList("name", "address", "loginName")));
        assertFalse(names(enumerator.getArtifactsProperties(Collections.singleton("artifactBase"))).contains("loginName"));

        List<PropertyDescription> virtual = TestHost.bean(VirtualPropertyEnumerator.class).getArtifactVirtualProperties();
        assertFalse(virtual.isEmpty());
        // The cast fails with ClassCastException if the enumerator ever returns a descriptor of
        // another kind; each descriptor must also report itself as virtual.
        for (PropertyDescription description : virtual) {
            assertTrue(((CustomizableModelMultiRegistry.PropertyDescriptorDelegate) description.getProperty()).isVirtual());
        }
        // Ordinary properties never show up among the virtual ones.
        assertFalse(names(virtual).contains("name"));
    }
}
