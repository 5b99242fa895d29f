/*
 * Tests how the search widget factory picks a display and a text property editor for a data source
 * filter, and how those editors write the filter's value conditions. Filters are built on a DQL
 * data source over artifact names. A name filter gets a string editor that turns "*" into a LIKE
 * "%" pattern. A relation filter shares its target property's display. An address filter gets a
 * recipient or a street editor depending on the column's artifact type. The second test combines a
 * search widget model with type and description filters to narrow the listed artifacts.
 */
package com.hp.systinet.sc.impl.widgets.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.repository.sdm.propertytypes.Address;
import com.hp.systinet.sc.datasource.ColumnMetadata;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.datasource.PropertyKind;
import com.hp.systinet.sc.datasource.ResultRow;
import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.RelationFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.impl.ColumnMetadataImpl;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.impl.widgets.SearchWidgetModelImpl;
import com.hp.systinet.sc.impl.widgets.table.filter.AddressRecipientPropertyEditor;
import com.hp.systinet.sc.impl.widgets.table.filter.AddressStreetPropertyEditor;
import com.hp.systinet.sc.ui.widgets.struct.Search;

import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

import standin.Host;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class SearchWidgetFactoryImplTest {
    private final SearchWidgetFactory widgets = TestHost.bean(SearchWidgetFactory.class);

    // Returns uuid and name columns ordered by name; the names helper and the order-sensitive list
    // assertions depend on that ordering.
    private static DataSource dql() {
        return TestHost.dql("select a._uuid as uuid, a.name as name from artifactBase a order by a.name");
    }

    // Builds a property filter for a DQL path such as "a.name" through the data source's
    // "property" descriptor.
    private static Filter property(DataSource dataSource, String name) {
        PropertyFilterDescriptor descriptor = (PropertyFilterDescriptor) dataSource.createFilterDescriptor("property");
        descriptor.setName(name);
        return dataSource.createFilter(descriptor);
    }

    // Reads the name column of the first page, up to 10 rows, in the data source's order.
    public static List<Object> names(DataSource dataSource) {
        List<Object> names = new ArrayList<Object>();
        for (ResultRow row : dataSource.getResult(new Paginator(0, 10)).getData()) {
            names.add(row.get("name"));
        }
        return names;
    }

    @Test
    public void editorsOfFiltersAndSearch() {
        DataSource dataSource = dql();
        Filter name = property(dataSource, "a.name");
        Search string = widgets.findWidget(name, null);
        assertEquals(StringLanguageEditor.class.getName(), string.getTextEditor().getClassName());
        ValueCondition condition = name.getValues().newValue();
        PropertyEditor editor = widgets.findPropertyEditor(name, condition, null);
        assertTrue(editor instanceof StringLanguageEditor);
        // "Bill*" is stored as "Bill%" with the LIKE operator, and getAsText turns it back into
        // the star form.
        editor.setAsText("Bill*");
        assertEquals("Bill%", condition.getValue());
        assertSame(StringOperator.LIKE, condition.getOperator());
        assertEquals("Bill*", editor.getAsText());
        // Empty text clears the condition's value to null.
        editor.setAsText("");
        assertNull(condition.getValue());

        RelationFilterDescriptor relation = (RelationFilterDescriptor) dataSource.createFilterDescriptor("relation");
        relation.setRelation("provides.name");
        // A relation to provides.name resolves to the name property's string display, the very
        // same instance.
        assertSame(string, widgets.findWidget(dataSource.createFilter(relation), null));

        Filter address = property(dataSource, "a.address");
        ValueCondition<Address> addressCondition = address.getValues().newValue();
        // Column metadata naming contactArtifact makes the factory return the recipient editor.
        // With a null column, the street editor below is returned.
        ColumnMetadata contactColumn = new ColumnMetadataImpl("address", "address", Address.class.getName(), false,
            "contactArtifact", PropertyKind.ModelProperty);
        PropertyEditor recipient = widgets.findPropertyEditor(address, addressCondition, contactColumn);
        assertTrue(recipient instanceof AddressRecipientPropertyEditor);
        // The text becomes one address line with use type recipient.
        recipient.setAsText("Main 1");
        assertEquals(1, addressCondition.getValue().getAddressLines().size());
        assertEquals("recipient", addressCondition.getValue().getAddressLines().get(0).getUseType());
        assertEquals("Main 1", recipient.getAsText());
        PropertyEditor street = widgets.findPropertyEditor(address, addressCondition, null);
        assertTrue(street instanceof AddressStreetPropertyEditor);
        // The street editor shows null for this condition, which holds only a recipient line.
        assertNull(street.getAsText());

        // the search display has no text editor: the edit display's edits the value
        Filter description = property(dataSource, "a.description");
        ValueCondition descriptionCondition = description.getValues().newValue();
        PropertyEditor valueEditor = widgets.findPropertyEditor(description, descriptionCondition, null);
        assertTrue(valueEditor instanceof ValuePropertyEditor);
        // The text is stored as a Locale, here cs and CZ, and printed back unchanged.
        valueEditor.setAsText("cs_CZ");
        assertEquals(new Locale("cs", "CZ"), descriptionCondition.getValue());
        assertEquals("cs_CZ", valueEditor.getAsText());

        CustomFilterDescriptor type = (CustomFilterDescriptor) dataSource.createFilterDescriptor("custom");
        type.setName("artifactType");
        Filter types = dataSource.createFilter(type);
        // A custom artifactType filter has neither a widget nor a property editor; both lookups
        // return null.
        assertNull(widgets.findWidget(types, null));
        assertNull(widgets.findPropertyEditor(types, types.getValues().newValue(), null));
        try {
            // A null filter is rejected with IllegalArgumentException before any lookup.
            widgets.findWidget(null, null);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("The validated object is null", e.getMessage());
        }
    }

    @Test
    public void searchModelFindsTheUsersArtifacts() {
        TestHost.create("alice", "businessServiceArtifact", "Bill35ing");
        TestHost.create("alice", "businessServiceArtifact", "Bill35 pay", "description", "Pays35 bills");
        TestHost.create("alice", "businessServiceArtifact", "Invoices");
        TestHost.create("alice", "contactArtifact", "Bill35 contact");
        // After logging in, the artifact created by the other user must not appear in the results,
        // and neither must "Invoices".
        TestHost.create("bob", "businessServiceArtifact", "Bill35 of Bob");
        Host.login("alice");
        DataSource dataSource = dql();
        Filter name = property(dataSource, "a.name");
        SearchWidgetModelImpl model = new SearchWidgetModelImpl(name, false);
        // The model stays empty after a condition without a value is added; it becomes non-empty
        // only once the editor sets text.
        assertTrue(model.isEmpty());
        ValueCondition condition = (ValueCondition) model.newValue();
        name.getValues().add(condition);
        assertTrue(model.isEmpty());
        widgets.findPropertyEditor(name, condition, null).setAsText("Bill35*");
        assertFalse(model.isEmpty());
        // Name ordering puts "Bill35 contact" and "Bill35 pay" before "Bill35ing", because a space
        // sorts before "i".
        dataSource.addFilter(model.getValue());
        assertEquals(Arrays.asList("Bill35 contact", "Bill35 pay", "Bill35ing"), names(dataSource));

        CustomFilterDescriptor typeDescriptor = (CustomFilterDescriptor) dataSource.createFilterDescriptor("custom");
        typeDescriptor.setName("artifactType");
        // The artifactType filter for businessServiceArtifact drops the contact from the result.
        TestHost.addFilter(dataSource, typeDescriptor, "businessServiceArtifact", null);
        assertEquals(Arrays.asList("Bill35 pay", "Bill35ing"), names(dataSource));
        // A LIKE filter on description "Pays35%" leaves only the artifact with that description.
        TestHost.addFilter(dataSource, new PropertyFilterDescriptor("a.description"), "Pays35%", StringOperator.LIKE);
        assertEquals(Arrays.asList("Bill35 pay"), names(dataSource));
    }
}
