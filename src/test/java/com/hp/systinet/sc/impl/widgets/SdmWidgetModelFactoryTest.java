/*
 * Tests widget models that bind a form field to one artifact property, to a table cell, or to a
 * bulk-edit property description. Models from the factory work on the given artifact object:
 * setting a value changes that object, and updateArtifact stores it. Labels, hints, and the
 * required and multiple flags come from the property's description. Table cell models split a
 * dotted name into property and sub-property, and fall back to a plain value model for an unknown
 * artifact type.
 */
package com.hp.systinet.sc.impl.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.platform.SdmCoreHelper;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.Cardinality;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.sc.bulk.PropertyDescription;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.impl.bulk.BulkPropertyWidgetModel;
import com.hp.systinet.sc.widgets.SdmWidgetModel;
import com.hp.systinet.sc.widgets.SimpleValueWidgetModel;
import com.hp.systinet.sc.widgets.WidgetModel;
import com.hp.systinet.sc.widgets.WidgetModelFactory;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class SdmWidgetModelFactoryTest {
    private final WidgetModelFactory factory = (WidgetModelFactory) TestHost.context().getBean(SdmWidgetModelFactory.BEAN_ID);
    private final RepositoryService repository = TestHost.bean(RepositoryService.class);

    @Test
    public void propertyModelsReadAndWriteTheArtifact() {
        ArtifactBase service = TestHost.create("alice", "businessServiceArtifact", "Payments34");
        WidgetModel description = factory.getWidgetModel(service, "description");
        assertFalse(description.isMultiple());
        assertFalse(description.isRequired());
        assertEquals("Description", description.getLabel());
        assertEquals("What the artifact is for", description.getHint());
        assertTrue(description.isEmpty());
        // setValue changes only the in-memory artifact; the updateArtifact call that follows
        // stores the description.
        description.setValue("Pays bills");
        repository.updateArtifact(service);
        ArtifactBase stored = repository.getArtifact(service.get_uuid());
        assertEquals("Pays bills", stored.getDescription());
        WidgetModel storedDescription = factory.getWidgetModel(stored, "description");
        assertEquals("Pays bills", storedDescription.getValue());
        // Setting null empties the model and clears the artifact's description at once, with no
        // further update.
        storedDescription.setValue(null);
        assertTrue(storedDescription.isEmpty());
        assertNull(stored.getDescription());

        WidgetModel keywords = factory.getWidgetModel(service, "keyword");
        assertTrue(keywords.isMultiple());
        assertEquals("Keywords", keywords.getLabel());
        assertTrue(keywords.isEmpty());
        List<Category> categories = Arrays.asList(new Category("uddi:keywords", "soa", "soa"), new Category("uddi:keywords", "web", "web"));
        // A multiple model takes a list, and the same categories then appear in the artifact's
        // keyword group.
        keywords.setValue(categories);
        assertEquals(categories, keywords.getValue());
        assertEquals(categories, service.getKeywordGroup());
        assertTrue(factory.getWidgetModel(service, "name").isRequired());
        ArtifactBase contact = TestHost.create("alice", "contactArtifact", "Contact34");
        assertEquals("Provided services", factory.getWidgetModel(contact, "provides").getLabel());
    }

    @Test
    public void tableCellModels() {
        // "address.city" is split at the dot: "address" selects the property descriptor and "city"
        // is the sub-property. The label is that of the whole property.
        SdmWidgetModel city = (SdmWidgetModel) factory.getTableWidgetModel("contactArtifact", "address.city", "Prague");
        assertEquals("Prague", city.getValue());
        assertEquals("city", city.getSubPropertyName());
        assertEquals("address", city.getPropertyDescriptor().getSdmName());
        assertEquals("Address", city.getLabel());
        // For an unknown artifact type the factory returns a SimpleValueWidgetModel that just
        // gives back the passed value.
        assertEquals("x", factory.getTableWidgetModel("noSuchType", "name", "x").getValue());
        assertTrue(factory.getTableWidgetModel("noSuchType", "name", "x") instanceof SimpleValueWidgetModel);
        try {
            // With a known type, an unknown name before the dot throws IllegalArgumentException
            // naming the full dotted string.
            factory.getTableWidgetModel("contactArtifact", "noSuch.city", "Prague");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Not a property descriptor: noSuch.city", e.getMessage());
        }
    }

    @Test
    public void bulkPropertyModel() {
        SdmCoreHelper helper = TestHost.bean(SdmCoreHelper.class);
        PropertyDescription keyword = new PropertyDescription();
        keyword.setProperty(helper.getPropertyDescriptor("keyword"));
        keyword.setCardinality(Cardinality.MULTIPLE_OPTIONAL);
        BulkPropertyWidgetModel model = new BulkPropertyWidgetModel(keyword);
        // newValue follows the description's cardinality at call time. Multiple cardinality gives
        // a MultiplePropertyValue, and after switching to single the same model gives a
        // SinglePropertyValue.
        assertTrue(model.newValue() instanceof MultiplePropertyValue);
        assertTrue(model.isRequired());
        keyword.setCardinality(Cardinality.SINGLE_OPTIONAL);
        assertTrue(model.newValue() instanceof SinglePropertyValue);
        PropertyDescription name = new PropertyDescription();
        name.setProperty(helper.getPropertyDescriptor("name"));
        // A description with no cardinality set gives a model that is not required.
        assertFalse(new BulkPropertyWidgetModel(name).isRequired());
    }
}
