/*
 * Tests how widget displays are looked up by value type, artifact type, SDM property and display
 * class, including which configuration wins when several define one. The String search display is
 * one shared instance, returned whether looked up by type, through the name property or with the
 * owner flag set. The address property has a contact-specific display, while other types and a
 * null type get the type's display. Factory ids are resolved per property name.
 */
package com.hp.systinet.sc.impl.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.hp.systinet.platform.SdmCoreHelper;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.impl.widgets.search.StringLanguageEditor;
import com.hp.systinet.sc.impl.widgets.table.filter.AddressRecipientPropertyEditor;
import com.hp.systinet.sc.impl.widgets.table.filter.AddressStreetPropertyEditor;
import com.hp.systinet.sc.ui.widgets.struct.Edit;
import com.hp.systinet.sc.ui.widgets.struct.Search;
import com.hp.systinet.sc.widgets.WidgetConfiguration;

import org.junit.Test;

public class WidgetConfigurationImplTest {
    private final WidgetConfiguration widgets = TestHost.bean(WidgetConfiguration.class);

    /**
     * Looks up the SDM property descriptor by name through SdmCoreHelper.
     */
    private static PropertyDescriptor property(String name) {
        return TestHost.bean(SdmCoreHelper.class).getPropertyDescriptor(name);
    }

    /**
     * Class name of the search display's text editor, which the assertions compare with editor
     * classes.
     */
    private static String editor(Search search) {
        return search.getTextEditor().getClassName();
    }

    @Test
    public void displaysOfPropertiesTypesAndOwners() {
        Search string = widgets.getDisplay("java.lang.String", null, false, Search.class);
        assertEquals(StringLanguageEditor.class.getName(), editor(string));
        // assertSame shows that each lookup route returns the same display instance, not a copy.
        assertSame(string, widgets.getSdmDisplay(property("name"), "businessServiceArtifact", Search.class));
        assertSame(string, widgets.getDisplay("java.lang.String", "businessServiceArtifact", true, Search.class));
        assertSame(string, widgets.getDisplay("java.lang.String", null, true, Search.class, false));
        // String has no Edit display, so the lookup returns null rather than some default.
        assertNull(widgets.getDisplay("java.lang.String", null, false, Edit.class));

        // the property's own display is the contact's only; the lower priority test file does not replace the type's
        assertEquals(AddressRecipientPropertyEditor.class.getName(),
            editor(widgets.getSdmDisplay(property("address"), "contactArtifact", Search.class)));
        assertEquals(AddressStreetPropertyEditor.class.getName(),
            editor(widgets.getSdmDisplay(property("address"), "businessServiceArtifact", Search.class)));
        assertEquals(AddressStreetPropertyEditor.class.getName(),
            editor(widgets.getSdmDisplay(property("address"), null, Search.class)));

        // the test file's higher priority replaces the module's fallback display
        Search fallback = widgets.getFallbackDisplay(Search.class);
        assertEquals(AddressStreetPropertyEditor.class.getName(), editor(fallback));
        // The fallback display carries priority 5 and is single-valued.
        assertEquals(5, fallback.getPriority());
        assertFalse(fallback.isMultiple());
        assertNull(widgets.getFallbackDisplay(Edit.class));

        // description has its own factory id from the test configuration, while name resolves to
        // the module's SDM model factory. Passing false for name gives null instead.
        assertEquals("test.descriptionModels", widgets.getFactoryId("description"));
        assertEquals("sc-application-impl.sdmWidgetModelFactory", widgets.getFactoryId("name"));
        assertNull(widgets.getFactoryId("name", false));
    }
}
