/*
 * Tests the ArtifactTree bean, which arranges artifact descriptors under the artifactBase root,
 * and the BasicArtifacts bean, which keeps a list of basic types for each collection and user. The
 * tree checks compare node counts with the registry, check that child labels are localized and
 * ordered, and check a filtered tree built from included and excluded type names. The basic-types
 * checks switch users with Host.login to show that each user's lists are kept apart.
 */
package com.hp.systinet.sc.impl.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.sc.catalog.ArtifactTree;
import com.hp.systinet.sc.catalog.ArtifactTree.Node;
import com.hp.systinet.sc.catalog.BasicArtifacts;
import com.hp.systinet.sc.impl.TestHost;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.hp.systinet.localization.L10n;
import org.junit.Test;

import standin.Host;

public class ArtifactTreeImplTest {

    /** The tree of all types, children by label, and the tree of included types less the excluded. */
    @Test
    public void artifactTree() {
        ArtifactTree tree = TestHost.bean(ArtifactTree.class);
        Node root = tree.getRootNode();
        assertEquals("artifactBase", root.getDescriptor().getSdmName());
        // The node count equals the number of registered descriptors, so each descriptor appears
        // in the tree exactly once.
        assertEquals(TestHost.bean(ArtifactRegistry.class).enumerateArtifactDescriptors().size(), count(root));
        List<String> labels = new ArrayList<String>();
        Node report = null;
        for (Node child : root.getChildren()) {
            labels.add(child.getLabel().getString());
            if ("reportArtifact".equals(child.getDescriptor().getSdmName())) {
                report = child;
            }
        }
        // No label still contains "label.", meaning that each child label resolved to localized
        // text.
        assertFalse(labels.toString(), labels.toString().contains("label."));
        List<String> sorted = new ArrayList<String>(labels);
        // Children must already be in collator order at SECONDARY strength, so labels that differ
        // only in case count as equal.
        Collections.sort(sorted, L10n.getCollator(Collator.SECONDARY));
        assertEquals(sorted, labels);
        assertSame(root, report.getParent());
        assertEquals("Policy Report", report.getChildren().get(0).getLabel().getString());

        // Includes the policy report type and the contact type but excludes the contact type; what
        // remains is the policy report under its parent reportArtifact.
        Node filtered = tree.getRootNode(new HashSet<String>(Arrays.asList("hpsoaPolicyReportArtifact", "contactArtifact")),
            Collections.singleton("contactArtifact"));
        assertEquals(1, filtered.getChildren().size());
        Node kept = filtered.getChildren().get(0);
        assertEquals("reportArtifact", kept.getDescriptor().getSdmName());
        assertEquals("hpsoaPolicyReportArtifact", kept.getChildren().get(0).getDescriptor().getSdmName());
        // Three nodes: the root, reportArtifact kept as the policy report's ancestor, and the
        // policy report itself.
        assertEquals(3, count(filtered));
    }

    /** Basic types per collection and user. */
    @Test
    public void basicArtifacts() throws Exception {
        BasicArtifacts basic = TestHost.bean(BasicArtifacts.class);
        Host.login("carol");
        // The second add of the same type has no effect: the list holds two entries, in the order
        // they were added.
        basic.addBasic("services", "contactArtifact");
        basic.addBasic("services", "contactArtifact");
        basic.addBasic("services", "reportArtifact");
        assertEquals(Arrays.asList("contactArtifact", "reportArtifact"), new ArrayList<String>(basic.getBasic("services")));
        assertTrue(basic.isBasic("services", "reportArtifact"));
        assertFalse(basic.isBasic("other", "reportArtifact"));
        // Removing a type that is not in the list leaves the list unchanged.
        basic.removeBasic("services", "assertionArtifact");
        assertEquals(2, basic.getBasic("services").size());
        Host.login("bob");
        // Bob's list for the same collection is empty, since carol's list belongs to her only.
        assertTrue(basic.getBasic("services").isEmpty());

        Host.login("carol");
        basic.removeBasic("services", "contactArtifact");
        assertFalse(basic.isBasic("services", "contactArtifact"));
        basic.removeBasic("services", "reportArtifact");
        // Once carol's last basic type is removed, the configuration property for the collection
        // is null rather than holding an empty list.
        assertNull(TestHost.bean(ConfigurationFacade.class).getProperty(BasicArtifactsImpl.UI_PREFERENCES_PREFIX + "services"));
    }

    /**
     * Counts the node together with all its descendants, by recursion: a root with one child that
     * has one child counts 3.
     */
    private static int count(Node node) {
        int count = 1;
        for (Node child : node.getChildren()) {
            count += count(child);
        }
        return count;
    }
}
