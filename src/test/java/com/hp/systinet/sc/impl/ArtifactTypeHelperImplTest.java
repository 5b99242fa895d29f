/*
 * Checks the type hierarchy queries of the artifact type helper against the registered types, and
 * the sorted captions of the types that a saved view lists. A saved view changes the helper's
 * answers, so the customizer is reset before saving and again after each test.
 */
package com.hp.systinet.sc.impl;

import static com.hp.systinet.sc.impl.customization.CustomizationTestSupport.resetCustomizer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.sc.ArtifactTypeHelper;
import com.hp.systinet.sc.configuration.UIConfigurationEditor;
import com.hp.systinet.sc.impl.configuration.UIConfigurationImplTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

public class ArtifactTypeHelperImplTest {
    private final ArtifactTypeHelper helper = TestHost.bean(ArtifactTypeHelper.class);

    @After
    public void resetViews() {
        resetCustomizer();
    }

    /** Parents, children, concrete types, and the sorted captions of the views' types. */
    @Test
    public void hierarchyAndCaptions() throws Exception {
        // With true the type itself comes first, then each parent up to artifactBase; with false
        // the type is left out.
        assertEquals(Arrays.asList("hpsoaPolicyReportArtifact", "reportArtifact", "artifactBase"),
            helper.getArtifactTypeParents("hpsoaPolicyReportArtifact", true));
        assertEquals(Arrays.asList("reportArtifact", "artifactBase"), helper.getArtifactTypeParents("hpsoaPolicyReportArtifact", false));
        // An unknown type gives an empty list, not an exception.
        assertTrue(helper.getArtifactTypeParents("noSuchArtifact", true).isEmpty());
        // Every registered type descends from artifactBase, so its children with itself included
        // must equal the set of all descriptors' names. The size check proves that no name appears
        // twice, and artifactBase comes last.
        List<String> children = helper.getArtifactTypeChildren("artifactBase", true);
        Set<String> all = new HashSet<String>();
        for (ArtifactDescriptor descriptor : TestHost.bean(ArtifactRegistry.class).enumerateArtifactDescriptors()) {
            all.add(descriptor.getSdmName());
        }
        assertEquals(all, new HashSet<String>(children));
        assertEquals(all.size(), children.size());
        assertEquals("artifactBase", children.get(children.size() - 1));
        // reportArtifact expands to hpsoaPolicyReportArtifact and contactArtifact comes back as
        // itself, so the result holds just these two.
        assertEquals(new HashSet<String>(Arrays.asList("hpsoaPolicyReportArtifact", "contactArtifact")),
            helper.expandAbstractArtifactTypes(Arrays.asList("reportArtifact", "contactArtifact")));

        resetCustomizer();
        // A view named types for the architect role lists three types, and the caption lists below
        // are checked against this saved configuration.
        TestHost.bean(UIConfigurationEditor.class).saveConfiguration(UIConfigurationImplTest.view("types", 1,
            Collections.singletonList("architect"), "reportArtifact", "hpsoaDomainArtifact", "assertionArtifact"));
        // Each pair is a type name and its caption, in caption order: Business Service, Contact,
        // Domain, Policy Report, Report.
        assertEquals(Arrays.asList("businessServiceArtifact=Business Service", "contactArtifact=Contact",
            "hpsoaDomainArtifact=Domain", "hpsoaPolicyReportArtifact=Policy Report", "reportArtifact=Report"),
            captions(helper.getArtifactTypeCaptionSortedList()));
        // With both flags false, the Domain and Report entries drop out and the other three keep
        // their order.
        assertEquals(Arrays.asList("businessServiceArtifact=Business Service", "contactArtifact=Contact",
            "hpsoaPolicyReportArtifact=Policy Report"), captions(helper.getArtifactTypeCaptionSortedList(false, false)));
        try {
            helper.getArtifactTypeChildren(null, true);
            fail("no type");
        } catch (IllegalArgumentException expected) {
            assertEquals("The validated object is null", expected.getMessage());
        }
    }

    /**
     * Joins each pair as name=caption so that a whole list can be compared in one assertion.
     */
    private static List<String> captions(List<Pair<String, String>> pairs) {
        List<String> captions = new ArrayList<String>();
        for (Pair<String, String> pair : pairs) {
            captions.add(pair.getFirst() + "=" + pair.getSecond());
        }
        return captions;
    }
}
