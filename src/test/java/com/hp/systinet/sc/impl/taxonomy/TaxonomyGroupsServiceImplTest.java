/*
 * Checks that taxonomy groups are kept per view name, or per view plus artifact type, with tModel
 * keys and taxonomy artifacts stored separately and returned in insertion order. It also checks
 * that a user without customization rights cannot change them. The service comes from the test
 * host context. Customizations are reset before and after the test, so stored groups do not carry
 * over between tests.
 */
package com.hp.systinet.sc.impl.taxonomy;

import static com.hp.systinet.sc.impl.customization.CustomizationTestSupport.resetCustomizer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.sc.customization.L10nCustomization;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.taxonomy.EnhancedTaxonomyService;
import com.hp.systinet.sc.taxonomy.TaxonomyGroupsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import standin.Host;

public class TaxonomyGroupsServiceImplTest {
    private static final String PRODUCTS = "uddi:StandIn.com:Products";

    private final TaxonomyGroupsService service = TestHost.bean(TaxonomyGroupsService.class);

    @After
    public void resetViews() {
        // Runs after every test, including failing ones, so groups written here never reach the
        // next test.
        resetCustomizer();
    }

    @Test
    public void taxonomyGroupsOfAViewAndItsTypes() {
        // Also reset at the start, so the test begins from an empty customization state whatever
        // ran before.
        resetCustomizer();
        service.updateGroupWithTModelKeys(Arrays.asList("k1", "k2"), "business");
        assertEquals(Arrays.asList("k1", "k2"), new ArrayList<String>(service.getTModelKeys("business")));
        // Saving under the view plus a type leaves the view-only group alone: ("business",
        // "contactArtifact") holds k3, while "business" alone still returns k1 and k2.
        service.updateGroupWithTModelKeys(Arrays.asList("k3"), "business", "contactArtifact");
        assertEquals(Arrays.asList("k3"), new ArrayList<String>(service.getTModelKeys("business", "contactArtifact")));
        assertEquals(Arrays.asList("k1", "k2"), new ArrayList<String>(service.getTModelKeys("business")));

        EnhancedTaxonomyService taxonomies = TestHost.bean(EnhancedTaxonomyService.class);
        ArtifactBase products = taxonomies.getTaxonomyArtifact(PRODUCTS);
        ArtifactBase regions = taxonomies.getTaxonomyArtifact(EnhancedTaxonomyServiceImplTest.REGIONS);
        service.updateGroupWithTaxonomies(Arrays.asList(products, regions), "business");
        Map<String, ArtifactBase> groups = service.getTaxonomies("business");
        // The returned map's key order follows the list passed to updateGroupWithTaxonomies:
        // products first, then regions.
        assertEquals(Arrays.asList(PRODUCTS, EnhancedTaxonomyServiceImplTest.REGIONS), new ArrayList<String>(groups.keySet()));
        assertEquals(Arrays.asList(products.get_uuid(), regions.get_uuid()),
            Arrays.asList(groups.get(PRODUCTS).get_uuid(), groups.get(EnhancedTaxonomyServiceImplTest.REGIONS).get_uuid()));

        // From here calls run as a user without customization permission. The update must throw
        // IllegalStateException whose message equals the localized ERROR_NO_PERMISSION text.
        Host.login("alice");
        try {
            service.updateGroupWithTModelKeys(Collections.singletonList("k9"), "business");
            fail("alice may not customize");
        } catch (IllegalStateException expected) {
            assertEquals(new L10nCustomization("ERROR_NO_PERMISSION").getString(), expected.getMessage());
        }
    }
}
