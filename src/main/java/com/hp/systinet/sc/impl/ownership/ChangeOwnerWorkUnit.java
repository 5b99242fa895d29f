/*
 * Records one ownership change as previous owner, new owner and affected artifact. The constructor
 * sets all three, getters read them back, and toString renders them.
 */
package com.hp.systinet.sc.impl.ownership;

import com.hp.systinet.repository.sdm.ArtifactBase;

public class ChangeOwnerWorkUnit {

    private String oldOwner;
    private String newOwner;
    private ArtifactBase artifact;

    public ChangeOwnerWorkUnit(String oldOwner, String newOwner, ArtifactBase artifact) {
        this.oldOwner = oldOwner;
        this.newOwner = newOwner;
        this.artifact = artifact;
    }

    /**
     * Gives uuid:old:new, or only old:new when the artifact is null. For example, owners a and b
     * on an artifact with uuid U give "U:a:b". A null owner is printed as the text null.
     */
    public String toString() {
        String msg = null;
        if (artifact == null) {
            msg = oldOwner + ":" + newOwner;
        } else {
            msg = artifact.get_uuid().toString() + ":" + oldOwner + ":" + newOwner;
        }
        return msg;
    }


    public String getOldOwner() {
        return oldOwner;
    }


    public String getNewOwner() {
        return newOwner;
    }


    public ArtifactBase getArtifact() {
        return artifact;
    }


}
