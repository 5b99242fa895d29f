/*
 * Tests the recent-documents history. It is kept per user and ordered from least to most recently
 * added, adding an entry again moves it to the end, and a cap of three entries from the
 * configuration applies to each type separately. Removal matches both the id and the type.
 */
package com.hp.systinet.sc.impl.recentdocument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.sc.impl.TestHost;
import com.hp.systinet.sc.recentdocument.RecentDocument;
import com.hp.systinet.sc.recentdocument.RecentDocumentType;
import com.hp.systinet.sc.recentdocument.RecentDocuments;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.Test;

import standin.Host;

public class RecentDocumentsImplTest {
    private static final RecentDocumentType ARTIFACT = RecentDocumentType.ARTIFACT;
    private static final RecentDocumentType SEARCH = RecentDocumentType.SAVED_SEARCH;

    private final RecentDocuments recent = (RecentDocuments) TestHost.context().getBean("recentDocuments");

    private static String ids(List<RecentDocument> documents) {
        StringBuilder result = new StringBuilder();
        for (RecentDocument document : documents) {
            // Marks saved searches with "(s)" so one string shows both the order and the type.
            result.append(document.getId()).append(document.getType() == SEARCH ? "(s) " : " ");
        }
        return result.toString().trim();
    }

    @Test
    public void historyPerUserAndType() {
        Host.login("carol");
        // Lowers the cap to three entries so that the fourth artifact pushes one out.
        TestHost.bean(ConfigurationFacade.class).setProperty("platform.ui.recentDocuments.maxcount", "3");
        recent.addRecentDocument("a1", ARTIFACT);
        recent.addRecentDocument("s1", SEARCH);
        recent.addRecentDocument("a2", ARTIFACT);
        recent.addRecentDocument("a3", ARTIFACT);
        recent.addRecentDocument("a1", ARTIFACT);
        recent.addRecentDocument("a4", ARTIFACT);
        // Trace: the artifacts a1, a2 and a3, then a1 again, give a2 a3 a1; adding a4 goes over
        // three and drops a2. The saved search is not counted against the artifact cap, and it
        // comes first because it was added before any artifact still in the list.
        assertEquals("s1(s) a3 a1 a4", ids(recent.getAllRecentDocuments()));
        assertEquals("a3 a1 a4", ids(recent.getRecentDocuments(EnumSet.of(ARTIFACT))));
        // The limit of 2 gives the two most recent entries.
        assertEquals("a1 a4", ids(recent.getRecentDocuments(2)));
        // Without a type argument the id list holds only artifacts; the saved search is missing.
        assertEquals(Arrays.asList("a3", "a1", "a4"), recent.getRecentDocumentIds());
        assertEquals(Arrays.asList("s1"), recent.getRecentDocumentIds(EnumSet.of(SEARCH)));

        Host.login("bob");
        assertTrue(recent.getAllRecentDocuments().isEmpty());
        Host.login("carol");
        recent.removeRecentDocument("a1", ARTIFACT);
        // Only s1 is removed: a4 is an artifact, so removing it as a saved search does nothing.
        recent.removeRecentDocuments(Arrays.asList("s1", "a4"), SEARCH);
        assertEquals("a3 a4", ids(recent.getRecentDocuments()));
        recent.removeRecentDocuments(Arrays.asList("a3", "a4"), ARTIFACT);
        assertTrue(recent.getRecentDocuments().isEmpty());
    }
}
