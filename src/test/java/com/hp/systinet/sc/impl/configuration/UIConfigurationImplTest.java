/*
 * Exercises the UI view configuration through two beans: the editor saves views and roles, and the
 * read-only configuration reports views, roles and artifact types from what was saved. Stored
 * customizations are reset before and after each test, so saved views do not leak into other
 * tests. The static view helper builds the ViewConfiguration objects that are saved here.
 */
package com.hp.systinet.sc.impl.configuration;

import static com.hp.systinet.sc.impl.customization.CustomizationTestSupport.resetCustomizer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.sc.configuration.ConfigurationViews;
import com.hp.systinet.sc.configuration.UIConfiguration;
import com.hp.systinet.sc.configuration.UIConfigurationEditor;
import com.hp.systinet.sc.configuration.ViewConfiguration;
import com.hp.systinet.sc.customization.L10nCustomization;
import com.hp.systinet.sc.impl.TestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import standin.Host;

public class UIConfigurationImplTest {
    /**
     * Both beans come from the shared test host, so the configuration sees what the editor saved.
     */
    private final UIConfiguration configuration = TestHost.bean(UIConfiguration.class);
    private final UIConfigurationEditor editor = TestHost.bean(UIConfigurationEditor.class);

    /** A view of the id with its weight, roles and primary artifact types. */
    public static ViewConfiguration view(String id, int weight, List<String> roles, String... artifactTypes) {
        ViewConfiguration view = new ViewConfiguration();
        view.setId(id);
        view.setWeight(weight);
        // Copying the roles into a LinkedHashSet keeps the caller's order and drops duplicates.
        view.setRoles(new LinkedHashSet<String>(roles));
        // Arrays.asList wraps the varargs array, so with no types the view gets an empty primary
        // list.
        view.setPrimaryArtifacts(Arrays.asList(artifactTypes));
        return view;
    }

    /**
     * The reset runs after every test, even one whose assertion failed, so views saved here do not
     * reach later tests.
     */
    @After
    public void resetViews() {
        // resetCustomizer also logs in as custadmin, so the next test starts as the administrator.
        resetCustomizer();
    }

    /** Saved views by weight, their roles and licensed types, the user's views; errors. */
    @Test
    public void viewsRolesAndArtifactTypes() throws Exception {
        // Resetting at the start clears views left by other classes; it also logs in as custadmin,
        // who is allowed to save views.
        resetCustomizer();
        ViewConfiguration alpha = view("alpha", 5, Arrays.asList("businessUser", "architect"),
            "hpsoaTechnicalPolicyArtifact", "contactArtifact", "assertionArtifact");
        alpha.setSecondaryArtifacts(Arrays.asList("reportArtifact", "hpsoaPolicyReportArtifact"));
        editor.saveConfiguration(alpha);
        editor.saveConfiguration(view("beta", 0, Collections.singletonList("businessUser")));
        ViewConfiguration hidden = view("hidden", 1, Collections.singletonList("businessUser"));
        hidden.setHidden(true);
        editor.saveConfiguration(hidden);

        // Views are listed by descending weight, with the shipped business view between alpha (5)
        // and beta (0). The hidden view (weight 1) is left out of the list but is still known as
        // hidden.
        assertEquals(Arrays.asList("alpha", "business", "beta"), new ArrayList<String>(configuration.getViews()));
        assertTrue(configuration.isHidden("hidden"));
        // Roles come back sorted, architect before businessUser, although alpha saved them in the
        // reverse order.
        assertEquals(Arrays.asList("architect", "businessUser"), new ArrayList<String>(configuration.getRoles("alpha")));
        assertEquals(Arrays.asList("alpha", "business", "beta"), configuration.getView("businessUser"));
        assertEquals(Arrays.asList("architect", "businessUser"), new ArrayList<String>(configuration.getRoles()));
        // Only part of the configured types comes back, and the two calls differ in which report
        // type they keep.
        assertEquals(Arrays.asList("contactArtifact", "reportArtifact"),
            new ArrayList<String>(configuration.getAvailableArtifactTypes("alpha")));
        assertEquals(Arrays.asList("contactArtifact", "hpsoaPolicyReportArtifact"),
            new ArrayList<String>(configuration.getAllAvailableArtifactTypes("alpha")));

        // Once beta is an architect-only view, alice (logged in next) gets alpha and business but
        // no longer beta.
        editor.setRoles("beta", Collections.singleton("architect"));
        assertEquals(Collections.singleton("architect"), editor.getConfiguration("beta").getRoles());
        assertEquals(Collections.singleton("architect"), configuration.getRoles("beta"));
        Host.login("alice");
        assertEquals(Arrays.asList("alpha", "business"), TestHost.bean(ConfigurationViews.class).getAvailableViews());

        // A save by alice is refused with the localized no-permission message, and the check that
        // follows shows the stored views are unchanged.
        try {
            editor.saveConfiguration(view("gamma", 2, Collections.singletonList("businessUser")));
            fail("alice may not customize");
        } catch (IllegalStateException expected) {
            assertEquals(new L10nCustomization("ERROR_NO_PERMISSION").getString(), expected.getMessage());
        }
        assertEquals(Arrays.asList("alpha", "business", "beta"), new ArrayList<String>(configuration.getViews()));
        // A null view id is rejected with an IllegalArgumentException whose message shows the id.
        try {
            editor.getConfiguration(null);
            fail("no view id");
        } catch (IllegalArgumentException expected) {
            assertEquals("Invalid view id=null", expected.getMessage());
        }
    }
}
