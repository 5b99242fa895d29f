/*
 * Tests the customizer's handling of customization points. It covers reading shipped and saved
 * data, saving as XML or as a component map, release, discard, reset and per-user points, then ZIP
 * export and import, and finally the type registry with its default customizations. Every test
 * starts from resetCustomizer, which logs in as custadmin and resets all local and public changes.
 * Host.login then switches users to show who reads which state: a saved change is read by the
 * administrator, while alice gets the default view until release. The entries and zip helpers read
 * and build archives in memory.
 */
package com.hp.systinet.sc.impl.customization;

import static com.hp.systinet.sc.impl.customization.CustomizationTestSupport.XSD;
import static com.hp.systinet.sc.impl.customization.CustomizationTestSupport.resetCustomizer;
import static com.hp.systinet.sc.impl.customization.CustomizationTestSupport.state;
import static com.hp.systinet.sc.impl.customization.CustomizationTestSupport.viewId;
import static com.hp.systinet.sc.impl.customization.CustomizationTestSupport.viewXml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.sc.configuration.ViewConfiguration;
import com.hp.systinet.sc.customization.CustomizationScope;
import com.hp.systinet.sc.customization.CustomizationState;
import com.hp.systinet.sc.customization.CustomizationState.STATE;
import com.hp.systinet.sc.customization.CustomizationType;
import com.hp.systinet.sc.customization.CustomizationTypesProvider;
import com.hp.systinet.sc.customization.CustomizationValidationException;
import com.hp.systinet.sc.customization.Customizer;
import com.hp.systinet.sc.customization.ImportError;
import com.hp.systinet.sc.customization.L10nCustomization;
import com.hp.systinet.sc.impl.TestHost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import standin.Host;

public class CustomizerImplTest {
    /**
     * A single point id for release, discard, reset and export, which all take lists of ids.
     */
    private static final List<String> POINT = Collections.singletonList("test.point");

    /** Customize, save, release, discard, reset; user-only data; schema and permission errors. */
    @Test
    public void customizeSaveReleaseDiscardReset() throws Exception {
        Customizer customizer = resetCustomizer();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from", "caller");
        // Parameters given to customize come back in the result map next to the customized
        // components.
        Map shipped = customizer.customize("business.uiconfig", null, params);
        assertEquals("caller", shipped.get("from"));
        ViewConfiguration view = (ViewConfiguration) shipped.get("uiConfiguration");
        assertEquals("business", view.getId());
        // Each call builds a new ViewConfiguration instance instead of returning a shared one.
        assertNotSame(view, customizer.customize("business.uiconfig", null, params).get("uiConfiguration"));

        // A new point with the config schema and a null scopes argument starts as UNCHANGED.
        customizer.addCustomizationPoint("test.point", XSD, "Test", null);
        assertEquals(STATE.UNCHANGED, state(customizer, "test.point"));
        customizer.saveCustomization("test.point", null, viewXml("first"));
        assertEquals(STATE.LOCAL_CHANGES, state(customizer, "test.point"));
        Host.login("alice");
        // Alice still reads newView, the type's default view, because the saved change stays local
        // until it is released.
        assertEquals("newView", viewId(customizer, "test.point", "uiConfiguration"));

        Host.login("custadmin");
        customizer.release(POINT);
        assertEquals(STATE.PUBLIC_CHANGES, state(customizer, "test.point"));
        Host.login("alice");
        assertEquals("first", viewId(customizer, "test.point", "uiConfiguration"));

        Host.login("custadmin");
        view.setId("fromParams");
        // The change is saved as a map keyed by component name instead of XML. custadmin reads the
        // new id at once, and the state is back to LOCAL_CHANGES on top of the release.
        Map<String, Object> saved = new HashMap<String, Object>();
        saved.put("uiConfiguration", view);
        customizer.saveCustomization("test.point", null, saved);
        assertEquals("fromParams", viewId(customizer, "test.point", null));
        assertEquals(STATE.LOCAL_CHANGES, state(customizer, "test.point"));
        // discard drops the local change and falls back to the released view, "first".
        customizer.discard(POINT);
        assertEquals("first", viewId(customizer, "test.point", null));
        assertEquals(STATE.PUBLIC_CHANGES, state(customizer, "test.point"));

        // A uiConfiguration without an id fails schema validation, and the state stays as it was.
        try {
            customizer.saveCustomization("test.point", null, "<customization><uiConfiguration/></customization>");
            fail("a view without id fails the schema");
        } catch (CustomizationValidationException expected) {
            assertEquals(STATE.PUBLIC_CHANGES, state(customizer, "test.point"));
        }
        Host.login("alice");
        // Only the administrator may save to this point; alice gets the localized no-permission
        // message.
        try {
            customizer.saveCustomization("test.point", null, viewXml("alice"));
            fail("alice may not customize");
        } catch (IllegalStateException expected) {
            assertEquals(new L10nCustomization("ERROR_NO_PERMISSION").getString(), expected.getMessage());
        }

        Host.login("custadmin");
        // reset removes the point's stored data, so getCustomization returns null.
        customizer.reset(POINT);
        assertNull(customizer.getCustomization("test.point", null));

        // A point limited to the USER scope keeps one value per user: alice and bob each read back
        // their own view.
        customizer.addCustomizationPoint("test.mine", XSD, "Mine", Collections.singleton(CustomizationScope.USER));
        Host.login("alice");
        customizer.saveCustomization("test.mine", null, viewXml("alices"));
        Host.login("bob");
        customizer.saveCustomization("test.mine", null, viewXml("bobs"));
        assertEquals("bobs", viewId(customizer, "test.mine", null));
        Host.login("alice");
        assertEquals("alices", viewId(customizer, "test.mine", null));
        Host.login("custadmin");
        // Once the point is removed, nothing is left to read for it.
        customizer.removeCustomizationPoint("test.mine");
        assertNull(customizer.getCustomization("test.mine", null));
    }

    /** Export and import as a ZIP; version, empty, invalid and unknown entries. */
    @Test
    public void exportAndImport() throws Exception {
        Customizer customizer = resetCustomizer();
        customizer.addCustomizationPoint("test.point", XSD, "Test", null);
        customizer.saveCustomization("test.point", null, viewXml("exported"));
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        // The archive holds one data entry per point, with the id's dots turned into a path
        // (test.point becomes data/test/point.xml), plus points.xml and customization.properties
        // with version 4.0.
        customizer.exportCustomizations(archive, POINT);
        Map<String, String> entries = entries(archive.toByteArray());
        assertEquals(new HashSet<String>(Arrays.asList("data/test/point.xml", "points.xml", "customization.properties")),
            entries.keySet());
        assertTrue(entries.get("customization.properties").contains("version=4.0"));

        customizer.reset(POINT);
        assertNull(customizer.getCustomization("test.point", null));
        // Importing with the flags true and false returns no errors and leaves the point as
        // PUBLIC_CHANGES, which alice reads as exported.
        assertTrue(customizer.importCustomizations(new ByteArrayInputStream(archive.toByteArray()), true, false).isEmpty());
        assertEquals(STATE.PUBLIC_CHANGES, state(customizer, "test.point"));
        Host.login("alice");
        assertEquals("exported", viewId(customizer, "test.point", null));

        Host.login("custadmin");
        // An archive without customization.properties fails with the invalid-version error, even
        // with the second flag true, and leaves the point as it was.
        List<ImportError> errors = customizer.importCustomizations(zip("data/test/point.xml", viewXml("x")), true, true);
        assertEquals(1, errors.size());
        assertEquals(new L10nCustomization("ERROR_INVALID_VERSION").getString(), errors.get(0).getMessage());
        assertEquals("a rejected archive resets nothing", STATE.PUBLIC_CHANGES, state(customizer, "test.point"));
        // A version file with no data entries gives the no-importable-data error.
        errors = customizer.importCustomizations(zip("customization.properties", "version=4.0"), true, false);
        assertEquals(new L10nCustomization("NO_IMPORTABLE_DATA_FOUND").getString(), errors.get(0).getMessage());

        // A mixed archive: the test.point entry is imported, while the shipped business.uiconfig
        // with an empty customization and the unknown test.unknown each give one error keyed by
        // their id.
        errors = customizer.importCustomizations(zip("customization.properties", "version=4.0",
            "data/test/point.xml", viewXml("notReleased"), "data/business/uiconfig.xml", "<customization/>",
            "data/test/unknown.xml", viewXml("x")), true, false);
        Map<String, String> messages = new HashMap<String, String>();
        for (ImportError error : errors) {
            messages.put(error.getCustomizationId(), error.getMessage());
        }
        assertEquals(new HashSet<String>(Arrays.asList("business.uiconfig", "test.unknown")), messages.keySet());
        assertEquals(new L10nCustomization("ERROR_UNKNOWN_CUSTOMIZATION_ID_P1", new Object[]{"test.unknown"}).getString(),
            messages.get("test.unknown"));
        // After this import test.point holds LOCAL_CHANGES, and business.uiconfig stays UNCHANGED.
        assertEquals(STATE.LOCAL_CHANGES, state(customizer, "test.point"));
        assertEquals(STATE.UNCHANGED, state(customizer, "business.uiconfig"));
    }

    /** The customization types, and a new customization from a component's type default. */
    @Test
    public void customizationTypes() throws Exception {
        Customizer customizer = resetCustomizer();
        List<CustomizationType> types = TestHost.bean(CustomizationTypesProvider.class).getCustomizationTypes();
        // Exactly one customization type is registered: the config schema, labelled UI
        // Configuration, for the uiConfiguration component.
        assertEquals(1, types.size());
        assertEquals(XSD, types.get(0).getXsdPath());
        assertEquals("UI Configuration", types.get(0).getLabel());
        assertEquals(Collections.singleton("uiConfiguration"), types.get(0).getComponentNames());
        // With no state filter, the first listed customization is the shipped business.uiconfig,
        // carrying its type's label.
        CustomizationState shipped = customizer.listCustomizations(null).get(0);
        assertEquals("business.uiconfig", shipped.getId());
        assertEquals("UI Configuration", shipped.getTypeLabel());

        // An id never saved but asked for with a component name gets the type's default
        // customization, whose XML has the New View label.
        assertTrue(customizer.getCustomization("test.new", "uiConfiguration").isDefaultCustomization());
        String xml = customizer.getCustomizationXml("test.new", "uiConfiguration");
        assertTrue(xml, xml.contains("<label>New View</label>"));
        // Saving the default XML with newView renamed to "saved" makes it a stored, non-default
        // local change.
        customizer.saveCustomization("test.new", "uiConfiguration", xml.replace("newView", "saved"));
        CustomizationState saved = customizer.getCustomization("test.new", null);
        assertFalse(saved.isDefaultCustomization());
        assertEquals(STATE.LOCAL_CHANGES, saved.getState());
        assertEquals("saved", viewId(customizer, "test.new", null));
        // When no type exists for the component, customize throws an IllegalArgumentException
        // naming both the id and the component.
        try {
            customizer.customize("test.other", "noSuchComponent", new HashMap());
            fail("no type for the component");
        } catch (IllegalArgumentException expected) {
            assertEquals(new L10nCustomization("ERROR_UNKNOWN_CUSTOMIZATION_TYPE_P2",
                new Object[]{"test.other", "noSuchComponent"}).getString(), expected.getMessage());
        }
    }

    /**
     * Reads each ZIP entry into a map from name to UTF-8 text; IOUtils reads to the end of the
     * current entry, and a repeated name keeps the last text.
     */
    static Map<String, String> entries(byte[] archive) throws Exception {
        Map<String, String> entries = new HashMap<String, String>();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive));
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            entries.put(entry.getName(), IOUtils.toString(zip, "UTF-8"));
        }
        return entries;
    }

    /**
     * Builds an in-memory ZIP from alternating name and text arguments: zip("a", "x", "b", "y")
     * makes entries a and b. An odd count throws ArrayIndexOutOfBoundsException after the last
     * name.
     */
    private static InputStream zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
            zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
        }
        // close finishes the last entry and writes the archive's trailing directory before the
        // bytes are taken.
        zip.close();
        return new ByteArrayInputStream(out.toByteArray());
    }
}
