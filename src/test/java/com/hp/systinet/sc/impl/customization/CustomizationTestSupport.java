package com.hp.systinet.sc.impl.customization;

import com.hp.systinet.sc.configuration.ViewConfiguration;
import com.hp.systinet.sc.customization.CustomizationState;
import com.hp.systinet.sc.customization.Customizer;
import com.hp.systinet.sc.impl.TestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.Host;

/**
 * The customizer as the UI gets it, with the stored customizations reset.
 */
public final class CustomizationTestSupport {
    /**
     * The classpath schema that the test customization points validate against.
     */
    static final String XSD = "/customization/schema/config.xsd";

    private CustomizationTestSupport() {
    }

    /** The customizer, after the administrator reset every stored customization. */
    public static Customizer resetCustomizer() {
        Customizer customizer = (Customizer) TestHost.context().getBean("customizer");
        // Reset needs custadmin's rights, so callers remain logged in as custadmin afterwards.
        Host.login("custadmin");
        List<String> ids = new ArrayList<String>();
        // Only customizations with local or public changes are listed, so unchanged shipped ones
        // are left alone.
        for (CustomizationState state : customizer.listCustomizations(Arrays.asList(
                CustomizationState.STATE.LOCAL_CHANGES, CustomizationState.STATE.PUBLIC_CHANGES))) {
            ids.add(state.getId());
        }
        customizer.reset(ids);
        return customizer;
    }

    /** A customization document of config.xsd with a view of the id. */
    static String viewXml(String viewId) {
        // The id is inserted without escaping, so it must not contain quotes or markup.
        return "<customization><uiConfiguration id=\"" + viewId + "\"/></customization>";
    }

    /** The id of the view the current user reads from the customization. */
    static String viewId(Customizer customizer, String customizationId, String componentName) {
        // The customized map holds the parsed view under the component name "uiConfiguration".
        Object view = customizer.customize(customizationId, componentName, new HashMap()).get("uiConfiguration");
        return ((ViewConfiguration) view).getId();
    }

    static CustomizationState.STATE state(Customizer customizer, String customizationId) {
        return customizer.getCustomization(customizationId, null).getState();
    }
}
