// Stand-in for the host: the SDM's generated class of the type hpsoaProjectArtifact.
package com.hp.systinet.repository.sdm.generated.artifacts;

import com.hp.systinet.repository.sdm.ArtifactBase;

import java.util.Date;

/** A project with its planned and end dates. */
public class HpsoaProjectArtifact extends ArtifactBase {
    public Date getPlannedDate() {
        return (Date) getSingleProperty("plannedDate");
    }

    public void setPlannedDate(Date plannedDate) {
        setSingleProperty("plannedDate", plannedDate);
    }

    public Date getEndDate() {
        return (Date) getSingleProperty("endDate");
    }

    public void setEndDate(Date endDate) {
        setSingleProperty("endDate", endDate);
    }
}
