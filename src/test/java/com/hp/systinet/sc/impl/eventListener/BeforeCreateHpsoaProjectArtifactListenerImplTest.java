/*
 * Checks that creating a project artifact never stores an end date earlier than its planned date.
 * A missing end date or an earlier one is raised to the planned date, and a later one is kept. The
 * helper creates the artifact and reads it back, so each assertion sees the value that was stored
 * after creation.
 */
package com.hp.systinet.sc.impl.eventListener;

import static org.junit.Assert.assertEquals;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactFactory;
import com.hp.systinet.repository.sdm.generated.artifacts.HpsoaProjectArtifact;
import com.hp.systinet.sc.impl.TestHost;

import java.util.Date;

import org.junit.Test;

import standin.Host;

public class BeforeCreateHpsoaProjectArtifactListenerImplTest {
    private static Date endDateOnCreate(Date planned, Date end) {
        Host.login("alice");
        HpsoaProjectArtifact project = (HpsoaProjectArtifact) TestHost.bean(ArtifactFactory.class).newArtifact("hpsoaProjectArtifact");
        project.setName("Project");
        project.setPlannedDate(planned);
        project.setEndDate(end);
        RepositoryService repository = TestHost.bean(RepositoryService.class);
        // Reading the artifact back through the repository, instead of using the in-memory object,
        // shows the end date as the create step changed it.
        return ((HpsoaProjectArtifact) repository.getArtifact(repository.createArtifact(project, null).get_uuid())).getEndDate();
    }

    @Test
    public void endDateNotBeforePlannedDate() {
        // Only the order of the three instants matters: the second lies before the planned date
        // and the third after it.
        Date planned = new Date(2000000000000L);
        assertEquals(planned, endDateOnCreate(planned, null));
        assertEquals(planned, endDateOnCreate(planned, new Date(1000000000000L)));
        assertEquals(new Date(3000000000000L), endDateOnCreate(planned, new Date(3000000000000L)));
    }
}
