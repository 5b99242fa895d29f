package com.hp.systinet.sc.bulk.edit;

import com.hp.systinet.platform.bulk.BulkOperationSettings;

/**
 * Settings of the bulk move to another domain: the target domain, the new owner (none keeps the
 * owners), and whether the artifacts' parts and the artifacts they depend on move too.
 */
public class ChangeDomainSettings extends BulkOperationSettings {
    private String targetDomain;
    /**
     * Null keeps each artifact's current owner.
     */
    private String newOwner;
    /**
     * When true, the artifacts' parts move to the target domain with them.
     */
    private boolean incSubartifact;
    /**
     * When true, the artifacts they depend on move as well.
     */
    private boolean incDependencies;

    public String getTargetDomain() {
        return targetDomain;
    }

    public void setTargetDomain(String targetDomain) {
        this.targetDomain = targetDomain;
    }

    public String getNewOwner() {
        return newOwner;
    }

    public void setNewOwner(String newOwner) {
        this.newOwner = newOwner;
    }

    public boolean isIncSubartifact() {
        return incSubartifact;
    }

    public void setIncSubartifact(boolean incSubartifact) {
        this.incSubartifact = incSubartifact;
    }

    public boolean isIncDependencies() {
        return incDependencies;
    }

    public void setIncDependencies(boolean incDependencies) {
        this.incDependencies = incDependencies;
    }
}
