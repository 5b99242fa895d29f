// Stand-in for the host: the SDM's generated class of the type personArtifact.
package com.hp.systinet.repository.sdm.generated.artifacts;

import com.hp.systinet.repository.sdm.ArtifactBase;

/** A person; its login name ties it to a user account. */
public class PersonArtifact extends ArtifactBase {
    public String getLoginName() {
        return (String) getSingleProperty("loginName");
    }
}
