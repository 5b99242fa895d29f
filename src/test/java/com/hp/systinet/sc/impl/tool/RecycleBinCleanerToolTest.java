/*
 * Tests that the recycle bin cleaner purges artifacts deleted longer ago than a configured
 * timeout, and leaves recent deletions and live artifacts in place. Each run sets the timeout in
 * seconds in the top-level domain scope, logs in as the administrator, runs the tool's job and
 * returns its result. The property is removed after each test so later tests see the default.
 */
package com.hp.systinet.sc.impl.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.configuration.ConfigurationFacade;
import com.hp.systinet.configuration.ScopeFactory;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.impl.TestHost;
import com.systinet.platform.tool.job.Job;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import standin.Host;

public class RecycleBinCleanerToolTest {
    private static final String TIMEOUT = "platform.recycleBin.timeout";

    private final RepositoryService repository = TestHost.bean(RepositoryService.class);

    /** A new tool with the platform-wide timeout in seconds, run as the administrator. */
    private static Job.Result run(int timeout, boolean stopped) throws Exception {
        TestHost.bean(ConfigurationFacade.class).setProperty(new ScopeFactory().getDomainScope("topLevelDomain"), TIMEOUT, timeout);
        Host.login("admin");
        return TestHost.runJob("recycleBinCleanerTool", stopped);
    }

    /** Artifacts moved to the recycle bin by the administrator, a little while ago. */
    private List<Uuid> deleted(int count) throws Exception {
        List<Uuid> uuids = new ArrayList<Uuid>();
        for (int i = 0; i < count; i++) {
            ArtifactBase artifact = TestHost.create("admin", "contactArtifact", "Binned " + i);
            // After deleteArtifact, existsArtifact with true still finds the artifact, as the
            // first assertions in the test rely on.
            repository.deleteArtifact(artifact);
            uuids.add(artifact.get_uuid());
        }
        // The short sleep puts each deletion strictly in the past, so a timeout of 0 seconds
        // treats these artifacts as expired.
        Thread.sleep(5);
        return uuids;
    }

    private boolean anyExists(List<Uuid> uuids) {
        for (Uuid uuid : uuids) {
            // The true argument counts binned artifacts, so a false result for every UUID means
            // they were all purged.
            if (repository.existsArtifact(uuid, true)) {
                return true;
            }
        }
        return false;
    }

    @After
    public void resetTimeout() {
        TestHost.bean(ConfigurationFacade.class).removeProperty(new ScopeFactory().getDomainScope("topLevelDomain"), TIMEOUT);
    }

    @Test
    public void purgesWhatWasDeletedLongerThanTheTimeoutAgo() throws Exception {
        List<Uuid> binned = deleted(3);
        Uuid kept = TestHost.create("admin", "contactArtifact", "Kept").get_uuid();
        // With a timeout of 3600 seconds, the just-deleted artifacts are newer than the timeout
        // and must remain.
        assertEquals(111, run(3600, false).getCode());
        assertTrue(repository.existsArtifact(binned.get(0), true) && repository.existsArtifact(binned.get(2), true));

        assertEquals(111, run(0, false).getCode());
        assertFalse(anyExists(binned));
        assertTrue(repository.existsArtifact(kept, true));

        // A batch of twelve must all be gone after a single completed run.
        List<Uuid> twelve = deleted(12);
        assertEquals(111, run(0, false).getCode());
        assertFalse(anyExists(twelve));

        List<Uuid> one = deleted(1);
        // A stopped run returns code 3 and leaves the newly deleted artifact in place.
        assertEquals(3, run(0, true).getCode());
        assertTrue(anyExists(one));
    }
}
