/*
 * Checks the per-user store of saved searches and the stream form of DQL data sources. Creating a
 * search writes a label for its uuid into the user's configuration. Listing returns definitions
 * without data sources until loadDefinitions fills them in. getSearch restores the query and its
 * filters, and with a view name it adds that view's artifact-type filter. Other tests cover
 * updates, isolation between users, removal, round trips of category filters through a stream, and
 * filters applied over a WHERE with OR.
 */
package com.hp.systinet.sc.impl.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.configuration.ScopeFactory;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.sc.datasource.DataSource;
import com.hp.systinet.sc.datasource.Filter;
import com.hp.systinet.sc.datasource.filter.CategoryOperator;
import com.hp.systinet.sc.datasource.filter.CustomFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.PropertyFilterDescriptor;
import com.hp.systinet.sc.datasource.filter.SdmPropertyFilter;
import com.hp.systinet.sc.datasource.filter.StringOperator;
import com.hp.systinet.sc.datasource.filter.ValueCondition;
import com.hp.systinet.sc.datasource.impl.dql.DqlDataSource;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.impl.widgets.search.SearchWidgetFactoryImplTest;
import com.hp.systinet.sc.search.SavedSearchDefinition;
import com.hp.systinet.sc.search.SavedSearchService;
import com.hp.systinet.sc.search.SearchDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.hp.systinet.localization.LocalizedRuntimeException;
import org.junit.Test;

import standin.Host;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class SavedSearchServiceImplTest {
    // Restored searches are compared with this exact string, so their query has to come back
    // unchanged.
    private static final String QUERY = "select a._uuid as uuid, a.name as name from artifactBase a";

    private final SavedSearchService service = TestHost.bean(SavedSearchService.class);

    /** A DQL data source of artifacts with a LIKE condition on the name. */
    public static DataSource search(String pattern) {
        DataSource dataSource = TestHost.dql(QUERY);
        TestHost.addFilter(dataSource, new PropertyFilterDescriptor("a.name"), pattern, StringOperator.LIKE);
        return dataSource;
    }

    // The anonymous SearchDefinition supplies only the data source. The name is set before
    // createSearch so that the stored label carries it, as checked in the first test.
    private SavedSearchDefinition create(String name, final DataSource dataSource) {
        SavedSearchDefinition definition = service.createDefinition(new SearchDefinition() {
            public DataSource getDataSource() {
                return dataSource;
            }
        });
        definition.setName(name);
        service.createSearch(definition);
        return definition;
    }

    // Fails unless the name filter is an SDM property filter holding exactly one condition, and
    // returns that condition.
    private static ValueCondition nameCondition(DataSource dataSource) {
        Filter name = dataSource.findFilter(new PropertyFilterDescriptor("a.name"));
        assertTrue(name instanceof SdmPropertyFilter);
        assertEquals(1, name.getValues().size());
        return (ValueCondition) name.getValues().get(0);
    }

    @Test
    public void savedSearchesOfTheUser() {
        // Saved searches belong to the logged-in user, so the login decides whose configuration is
        // read and written.
        Host.login("alice");
        SavedSearchDefinition bills = create("Zeta36 bills", search("Bill%"));
        create("Alpha36", search("A%"));
        // The label is stored in alice's user scope under topLevelDomain, with a key made of a
        // fixed prefix and the search's uuid.
        assertEquals("Zeta36 bills", TestHost.bean(ConfigurationFacade.class).getProperty(
            TestHost.bean(ScopeFactory.class).getUserScope("alice", "topLevelDomain"), "platform.ui.savedSearch.labels." + bills.getUuid()));

        Collection<SavedSearchDefinition> definitions = service.listDefinitions();
        List<String> names = new ArrayList<String>();
        for (SavedSearchDefinition definition : definitions) {
            names.add(definition.getName());
            // Listing gives names only. The data sources stay null until loadDefinitions.
            assertNull(definition.getDataSource());
        }
        // Alpha36 was created after Zeta36 bills, yet it must be listed before it.
        assertTrue(names.indexOf("Alpha36") >= 0 && names.indexOf("Alpha36") < names.indexOf("Zeta36 bills"));
        service.loadDefinitions(definitions);
        assertTrue(definitions.iterator().next().getDataSource() instanceof DqlDataSource);

        SavedSearchDefinition loaded = service.getSearch(bills.getUuid());
        assertEquals("Zeta36 bills", loaded.getName());
        assertEquals(QUERY, ((DqlDataSource) loaded.getDataSource()).getQuery());
        // Only the name filter is restored. Reading without a view adds nothing.
        assertEquals(1, loaded.getDataSource().listFilters().size());
        ValueCondition condition = nameCondition(loaded.getDataSource());
        assertEquals("Bill%", condition.getValue());
        assertSame(StringOperator.LIKE, condition.getOperator());

        // the view's types limit the search, once
        SavedSearchDefinition inView = service.getSearch(bills.getUuid(), "business");
        CustomFilterDescriptor types = new CustomFilterDescriptor();
        types.setName("artifactType");
        // The view "business" adds an artifactType filter with two values, and the second of them
        // is contactArtifact.
        Filter typeFilter = inView.getDataSource().findFilter(types);
        assertEquals("contactArtifact", ((ValueCondition) typeFilter.getValues().get(1)).getValue());
        assertEquals(2, typeFilter.getValues().size());
        inView.setName("Zeta36 renamed");
        // Reading the updated search back in the same view still gives two filters and two type
        // values. Saving an in-view search therefore does not stack a second copy of the view
        // filter.
        service.updateSearch(inView);
        SavedSearchDefinition updated = service.getSearch(bills.getUuid(), "business");
        assertEquals("Zeta36 renamed", updated.getName());
        assertEquals(2, updated.getDataSource().listFilters().size());
        assertEquals(2, updated.getDataSource().findFilter(types).getValues().size());

        Host.login("bob");
        // Bob sees none of alice's searches.
        assertTrue(service.listDefinitions().isEmpty());
        Host.login("alice");
        service.removeSearch(bills.getUuid());
        // After removal, getSearch still returns a definition, only without a data source. It is
        // not null, or this line would throw.
        assertNull(service.getSearch(bills.getUuid()).getDataSource());
        try {
            // A second removal throws IllegalStateException naming both configuration keys and the
            // user.
            service.removeSearch(bills.getUuid());
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Saved search (platform.ui.savedSearch.labels." + bills.getUuid() + " or platform.ui.savedSearch.definitions."
                + bills.getUuid() + ") doesn't exists in user context (alice).", e.getMessage());
        }
    }

    @Test
    public void dataSourcesAsStreams() {
        Host.login("alice");
        // A round trip through a stream keeps both the query and the name condition.
        DataSource back = service.loadDataSourceFromStream(service.saveDataSourceToStream(search("Inv*")));
        assertEquals(QUERY, ((DqlDataSource) back).getQuery());
        assertEquals("Inv*", nameCondition(back).getValue());
        try {
            // The keywords data source is refused with a localized exception, here through the
            // string form of saving.
            service.saveDataSourceToString((DataSource) TestHost.context().getBean("dataSource.keywordsDataSource"));
            fail();
        } catch (LocalizedRuntimeException e) {
            assertEquals("Searches of this data source cannot be saved.", e.getMessage());
        }
    }

    @Test
    public void categoryFilterReadBackAndRun() {
        Category active = new Category("uddi:states36", "Active", "a36");
        TestHost.create("alice", "personArtifact", "Cat36 active", "accountState", active);
        TestHost.create("alice", "personArtifact", "Cat36 gone", "accountState", new Category("uddi:states36", "Gone", "g36"));
        DataSource dataSource = search("Cat36%");
        TestHost.addFilter(dataSource, new PropertyFilterDescriptor("a.accountState"), active, CategoryOperator.CONTAINS);
        DataSource back = service.loadDataSourceFromStream(service.saveDataSourceToStream(dataSource));
        ValueCondition condition = (ValueCondition) back.findFilter(new PropertyFilterDescriptor("a.accountState")).getValues().get(0);
        Category read = (Category) condition.getValue();
        assertEquals(Arrays.asList("uddi:states36", "Active", "a36"), Arrays.asList(read.getTaxonomyURI(), read.getName(), read.getVal()));
        assertEquals(Arrays.asList("Cat36 active"), SearchWidgetFactoryImplTest.names(back));
        // Changing the operator on the read-back condition takes effect on the next run of the
        // same data source, so NOT_CONTAINS now yields the other artifact.
        condition.setOperator(CategoryOperator.NOT_CONTAINS);
        assertEquals(Arrays.asList("Cat36 gone"), SearchWidgetFactoryImplTest.names(back));
    }

    @Test
    public void filterHoldsForEachAlternativeOfTheWhere() {
        TestHost.create("alice", "contactArtifact", "Or36 a");
        TestHost.create("alice", "contactArtifact", "Or36 b");
        // The LIKE filter has to hold for each OR alternative. "Or36 a" satisfies the first
        // alternative but not "%b", so only "Or36 b" is left.
        DataSource dataSource = TestHost.dql(QUERY + " where a.name = 'Or36 a' or a.name = 'Or36 b' order by a.name");
        TestHost.addFilter(dataSource, new PropertyFilterDescriptor("a.name"), "%b", StringOperator.LIKE);
        assertEquals(Arrays.asList("Or36 b"), SearchWidgetFactoryImplTest.names(dataSource));
    }
}
