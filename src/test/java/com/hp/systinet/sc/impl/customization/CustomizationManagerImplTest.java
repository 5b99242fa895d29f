/*
 * Tests the release manager, which stores snapshots of the customizations as named releases. The
 * first test releases twice, lists the releases newest first, exports the older one as a ZIP and
 * restores it. The second writes a release record without an archive directly through the
 * configuration facade, then checks that export writes nothing but still closes the stream. Both
 * tests start from resetCustomizer, which clears stored customizations and logs in as custadmin.
 */
package com.hp.systinet.sc.impl.customization;

import static com.hp.systinet.sc.impl.customization.CustomizationTestSupport.XSD;
import static com.hp.systinet.sc.impl.customization.CustomizationTestSupport.resetCustomizer;
import static com.hp.systinet.sc.impl.customization.CustomizationTestSupport.state;
import static com.hp.systinet.sc.impl.customization.CustomizationTestSupport.viewId;
import static com.hp.systinet.sc.impl.customization.CustomizationTestSupport.viewXml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.configuration.ScopeFactory;
import com.hp.systinet.configuration.scope.Scope;
import com.hp.systinet.sc.customization.CustomizationManager;
import com.hp.systinet.sc.customization.CustomizationState.STATE;
import com.hp.systinet.sc.customization.Customizer;
import com.hp.systinet.sc.customization.L10nCustomization;
import com.hp.systinet.sc.customization.ReleaseInfo;
import com.hp.systinet.sc.impl.TestHost;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class CustomizationManagerImplTest {

    /** Named releases: release, list newest first, export, restore an older one. */
    @Test
    public void releaseListExportRestore() throws Exception {
        Customizer customizer = resetCustomizer();
        CustomizationManager manager = TestHost.bean(CustomizationManager.class);
        // With nothing customized, release returns null instead of an id.
        assertNull(manager.release("nothing"));

        customizer.addCustomizationPoint("test.point", XSD, "Test", null);
        customizer.saveCustomization("test.point", null, viewXml("one"));
        String first = manager.release("r1");
        // A release id is fourteen digits; the id is passed as the assertion message so a failure
        // shows it.
        assertTrue(first, first.matches("\\d{14}"));
        // After release, the saved change counts as a public change.
        assertEquals(STATE.PUBLIC_CHANGES, state(customizer, "test.point"));
        customizer.saveCustomization("test.point", null, viewXml("two"));
        String second = manager.release("r2");
        // The second id either gets the _2 suffix on the first id or sorts after it; two releases
        // with the same fourteen digits would give first and first_2.
        assertTrue(second, second.equals(first + "_2") || second.compareTo(first) > 0);

        // list() returns the newest first: index 0 is r2, which is also flagged newest, and index
        // 1 is r1.
        List<ReleaseInfo> releases = manager.list();
        assertEquals(second, releases.get(0).getReleaseId());
        assertEquals("r2", releases.get(0).getReleaseName());
        assertTrue(releases.get(0).isNewest());
        assertEquals(first, releases.get(1).getReleaseId());
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        manager.export(first, archive);
        // The export of r1 holds the view saved before it, "one", under data/test/point.xml;
        // entries is the ZIP reader from CustomizerImplTest.
        assertTrue(CustomizerImplTest.entries(archive.toByteArray()).get("data/test/point.xml").contains("\"one\""));

        // Restoring the older release returns no errors. It puts r1 back at the head of the list
        // and brings back its view as public changes.
        assertTrue(manager.restore(first).isEmpty());
        assertEquals(first, manager.list().get(0).getReleaseId());
        assertEquals("one", viewId(customizer, "test.point", null));
        assertEquals(STATE.PUBLIC_CHANGES, state(customizer, "test.point"));
        // An unknown id is rejected with the localized invalid-release message, which carries that
        // id.
        try {
            manager.restore("19000101000000");
            fail("no such release");
        } catch (IllegalArgumentException expected) {
            assertEquals(new L10nCustomization("ERROR_INVALID_RELEASE_ID_P1", new Object[]{"19000101000000"}).getString(),
                expected.getMessage());
        }
    }

    /** A stored release without archive (restore resets all for it) exports nothing and closes the stream. */
    @Test
    public void exportReleaseWithoutArchive() throws Exception {
        resetCustomizer();
        ConfigurationFacade facade = TestHost.bean(ConfigurationFacade.class);
        Scope scope = TestHost.bean(ScopeFactory.class).getDomainScope("topLevelDomain");
        // The release is stored as a domain-scope property keyed by its id, and the last argument
        // of its holder is null.
        facade.setProperty(scope, "platform.ui.customization.release.19000101000000",
            new ReleaseHolder("19000101000000", new Date(0), "empty", null));
        // A one-element array lets the anonymous stream record the close call, because a local
        // variable captured by an inner class must be final.
        final boolean[] closed = {false};
        ByteArrayOutputStream archive = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // The property is removed in finally, so this release record does not reach other tests
        // even if export throws.
        try {
            TestHost.bean(CustomizationManager.class).export("19000101000000", archive);
        } finally {
            facade.removeProperty(scope, "platform.ui.customization.release.19000101000000");
        }
        // Zero bytes together with a recorded close show that export closes the given stream even
        // when it has nothing to write.
        assertEquals(0, archive.size());
        assertTrue(closed[0]);
    }
}
