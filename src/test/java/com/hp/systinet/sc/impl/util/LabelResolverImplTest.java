/*
 * Checks that the label resolver bean gives display labels for a system property, a model property
 * and an artifact type.
 */
package com.hp.systinet.sc.impl.util;

import static org.junit.Assert.assertEquals;

import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.util.LabelResolver;

import org.junit.Test;

public class LabelResolverImplTest {
    @Test
    public void systemPropertiesFromBundleOthersFromSdm() {
        LabelResolver resolver = (LabelResolver) TestHost.context().getBean("labelResolver");
        assertEquals("Owner", resolver.getPropertyLabel("_owner").getString());
        assertEquals("Provides", resolver.getPropertyLabel("provides").getString());
        assertEquals("Contact", resolver.getArtifactLabel("contactArtifact").toString());
    }
}
