/*
 * Checks that the property editor provider finds an editor for a filter value and that the editor
 * renders the value as display text. Filters come from a DQL data source over artifactBase, either
 * custom filters by name or property filters, or from a filter built directly with a declared
 * value type. The text helper puts one value into a fresh condition of the filter, asks the
 * provider for an editor, feeds it the condition and reads its text. A null result means the
 * provider had no editor for that filter and value.
 */
package com.hp.systinet.sc.impl.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.sdm.propertytypes.CategoryGroup;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.filter.ValueOperator;
import com.hp.systinet.sc.datasource.impl.FilterImpl;
import com.hp.systinet.sc.datasource.impl.dql.value.DomainDqlValue;
import com.hp.systinet.sc.datasource.impl.dql.value.DomainDqlValue.DOMAIN_TYPE;
import com.hp.systinet.sc.datasource.impl.filter.FilterValuesImpl;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.impl.widgets.search.StringLanguageEditor;
import com.hp.systinet.sc.search.PropertyEditorForValueCondition;
import com.hp.systinet.sc.search.PropertyEditorProvider;

import java.util.Collections;

import org.junit.Test;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class PropertyEditorProviderImplTest {
    private final PropertyEditorProvider provider = TestHost.bean(PropertyEditorProvider.class);
    // The artifact alias is "a", so property filters below name their properties as "a.name",
    // "a._owner" and so on.
    private final DataSource dataSource = TestHost.dql("select a.name from artifactBase a");

    // Builds a custom filter, one that is not tied to a repository property, by looking its name
    // up in the data source.
    private Filter custom(String name) {
        CustomFilterDescriptor descriptor = new CustomFilterDescriptor();
        descriptor.setName(name);
        return dataSource.createFilter(descriptor);
    }

    private Filter property(String name) {
        return dataSource.createFilter(new PropertyFilterDescriptor(name));
    }

    // Builds the filter directly rather than through the data source: its values are declared of
    // the given type and have no operators. This lets the Uuid case below show that a value of
    // that type is rendered through lookup of the artifact it points to.
    private static Filter ofType(Class<?> type) {
        return new FilterImpl(new PropertyFilterDescriptor("a.any"), new FilterValuesImpl(type, Collections.<ValueOperator>emptyList(), null));
    }

    /** The text of the value in the filter, by the editor the provider finds; null for none. */
    private String text(Filter filter, Object value) {
        // The condition comes from the filter's own values, so it carries the value type the
        // provider may use to pick the editor.
        ValueCondition condition = filter.getValues().newValue();
        condition.setValue(value);
        PropertyEditorForValueCondition editor = provider.findPropertyEditorFor(filter, condition);
        // For example, the planned date filter with a Date value checked at the end of the test
        // gives no editor, so the helper returns null.
        if (editor == null) {
            return null;
        }
        // The editor renders only the condition handed to it, so this call has to come before
        // getAsText.
        editor.setValue(condition);
        return editor.getAsText();
    }

    @Test
    public void displayTextsOfFilterValues() {
        assertEquals("Contact", text(custom("artifactType"), "contactArtifact"));
        assertEquals("Artifact", text(custom("artifactType"), "artifact"));
        // An owner login resolves to the person's full name. An unknown login such as nobody37
        // falls back to the raw login.
        assertEquals("Alice Archer", text(property("a._owner"), "alice"));
        assertEquals("nobody37", text(property("a._owner"), "nobody37"));
        // Domain values: "all" and "current" give fixed labels with a null id, a known id gives
        // the domain name, and an unknown id is echoed back.
        assertEquals("All domains", text(custom("domain"), new DomainDqlValue(DOMAIN_TYPE.all, null)));
        assertEquals("Current domain", text(custom("domain"), new DomainDqlValue(DOMAIN_TYPE.current, null)));
        assertEquals("Finance", text(custom("domain"), new DomainDqlValue(DOMAIN_TYPE.domain, "finance")));
        assertEquals("nowhere37", text(custom("domain"), new DomainDqlValue(DOMAIN_TYPE.domain, "nowhere37")));
        // The Uuid of a newly created contact is rendered as that artifact's name.
        Uuid uuid = TestHost.create("alice", "contactArtifact", "Contact37").get_uuid();
        assertEquals("Contact37", text(ofType(Uuid.class), uuid));

        Address address = new Address();
        address.setCity("Prague");
        address.setCountry("CZ");
        address.setAddressLines(Collections.singleton(new Address.AddressLine("Main 1", "street")));
        // An address is rendered as city, then country, then each address line labelled with its
        // type key.
        assertEquals("City: Prague, Country: CZ, street: Main 1", text(property("a.address"), address));
        CategoryBag bag = new CategoryBag();
        bag.getCategories().add(new Category("uddi:sectors", "Banking", "52"));
        CategoryGroup group = new CategoryGroup();
        group.getCategories().add(new Category("uddi:regions", "Europe", "eu"));
        group.getCategories().add(new Category("uddi:regions", "Asia", "as"));
        bag.getCategoryGroups().add(group);
        // A bag's own categories come first, then each group's categories. Only the names are
        // used, joined with commas.
        assertEquals("Banking, Europe, Asia", text(property("a.categoryBag"), bag));
        assertEquals("web", text(property("a.keyword"), new Category("uddi:keywords", "web", "web")));

        // A fresh, empty condition on the name property is enough for the provider to choose the
        // language-aware string editor.
        ValueCondition name = property("a.name").getValues().newValue();
        assertTrue(provider.findPropertyEditorFor(property("a.name"), name) instanceof StringLanguageEditor);
        // Wildcards in a name pattern are kept verbatim in the text.
        assertEquals("Bill*", text(property("a.name"), "Bill*"));
        assertNull(text(property("a.plannedDate"), new java.util.Date()));
    }
}
