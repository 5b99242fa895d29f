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
import com.hp.systinet.sc.customization.CustomizationState.STATE;
import com.hp.systinet.sc.customization.CustomizationValidationException;
import com.hp.systinet.sc.customization.Customizer;
import com.hp.systinet.sc.customization.L10nCustomization;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.Host;

public class CustomizerImplTest {
    private static final List<String> POINT = Collections.singletonList("test.point");

    /** Job 26: customize, save, release, discard, reset; user-only data; schema and permission errors. */
    @Test
    public void customizeSaveReleaseDiscardReset() throws Exception {
        Customizer customizer = resetCustomizer();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from", "caller");
        Map shipped = customizer.customize("business.uiconfig", null, params);
        assertEquals("caller", shipped.get("from"));
        ViewConfiguration view = (ViewConfiguration) shipped.get("uiConfiguration");
        assertEquals("business", view.getId());
        assertNotSame(view, customizer.customize("business.uiconfig", null, params).get("uiConfiguration"));

        customizer.addCustomizationPoint("test.point", XSD, "Test", null);
        assertEquals(STATE.UNCHANGED, state(customizer, "test.point"));
        customizer.saveCustomization("test.point", null, viewXml("first"));
        assertEquals(STATE.LOCAL_CHANGES, state(customizer, "test.point"));
        Host.login("alice");
        assertEquals("newView", viewId(customizer, "test.point", "uiConfiguration"));

        Host.login("custadmin");
        customizer.release(POINT);
        assertEquals(STATE.PUBLIC_CHANGES, state(customizer, "test.point"));
        Host.login("alice");
        assertEquals("first", viewId(customizer, "test.point", "uiConfiguration"));

        Host.login("custadmin");
        view.setId("fromParams");
        Map<String, Object> saved = new HashMap<String, Object>();
        saved.put("uiConfiguration", view);
        customizer.saveCustomization("test.point", null, saved);
        assertEquals("fromParams", viewId(customizer, "test.point", null));
        assertEquals(STATE.LOCAL_CHANGES, state(customizer, "test.point"));
        customizer.discard(POINT);
        assertEquals("first", viewId(customizer, "test.point", null));
        assertEquals(STATE.PUBLIC_CHANGES, state(customizer, "test.point"));

        try {
            customizer.saveCustomization("test.point", null, "<customization><uiConfiguration/></customization>");
            fail("a view without id fails the schema");
        } catch (CustomizationValidationException expected) {
            assertEquals(STATE.PUBLIC_CHANGES, state(customizer, "test.point"));
        }
        Host.login("alice");
        try {
            customizer.saveCustomization("test.point", null, viewXml("alice"));
            fail("alice may not customize");
        } catch (IllegalStateException expected) {
            assertEquals(new L10nCustomization("ERROR_NO_PERMISSION").getString(), expected.getMessage());
        }

        Host.login("custadmin");
        customizer.reset(POINT);
        assertNull(customizer.getCustomization("test.point", null));

        customizer.addCustomizationPoint("test.mine", XSD, "Mine", Collections.singleton(CustomizationScope.USER));
        Host.login("alice");
        customizer.saveCustomization("test.mine", null, viewXml("alices"));
        Host.login("bob");
        customizer.saveCustomization("test.mine", null, viewXml("bobs"));
        assertEquals("bobs", viewId(customizer, "test.mine", null));
        Host.login("alice");
        assertEquals("alices", viewId(customizer, "test.mine", null));
        Host.login("custadmin");
        customizer.removeCustomizationPoint("test.mine");
        assertNull(customizer.getCustomization("test.mine", null));
    }
}
