/*
 * Sets a new owner on the given artifacts and then notifies the affected users.
 * executeAsynchronously places an empty list of ChangeOwnerWorkUnit objects into the settings,
 * runs the inherited execution, and then passes the filled list to the notification helper.
 * operate fills that list for each chunk. It reads only each artifact's owner, changes ownership
 * in a transaction, and adds a work unit holding the old owner, the new owner and the artifact for
 * each artifact the repository reports as changed.
 */
package com.hp.systinet.sc.impl.bulk.security;

import com.hp.systinet.platform.RepositoryProxy;
import com.hp.systinet.platform.bulk.AbstractBulkOperation;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.platform.bulk.annotations.Chunked;
import com.hp.systinet.platform.bulk.annotations.Extendable;
import com.hp.systinet.repository.RepositoryAcl;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.FailInfo;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.sc.bulk.security.ChangeOwnerSettings;
import com.hp.systinet.sc.impl.ownership.ChangeOwnerWorkUnit;
import com.hp.systinet.sc.impl.ownership.OwnershipPushNotificationHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Changes the owner (_owner) of specified BO artifacts
 */
@Chunked
@Extendable
public class ChangeOwner extends AbstractBulkOperation {
    private RepositoryAcl repositoryAcl;
    private OwnershipPushNotificationHelper chownNotificationHelper;
    private RepositoryProxy repositoryProxy;
    
    /**
     * Limits the artifact load to the _owner part, which is all operate needs to remember the
     * previous owner.
     */
    private static final ArtifactPartSelector OWNER_SELECTOR = new ArtifactPartSelector("_owner");
    
    protected void operate(final List<Uuid> uuids, BulkOperationSettings options, final BulkOperationResultInfo info) {
        final String newOwner = ((ChangeOwnerSettings)options).getNewOwnerName();
        final Collection<ChangeOwnerWorkUnit> chownWorkUnits = ((ChangeOwnerSettings)options).getChownWorkUnits();
        final RepositoryProxy.ResultHandler rh = repositoryProxy.getArtifacts(uuids, OWNER_SELECTOR);
        // Artifacts that could not be loaded are reported as failed and left out of the ownership
        // change, which uses only the found uuids.
        for(FailInfo fi : rh.getFailInfos()) {
            info.addFailed(fi.getUuid(), fi.getFailMessage());
        }
        info.setArtifacts(rh.getFoundArtifacts());
        
        // Work units are built before the transaction, while the old owner is still readable; they
        // are keyed by uuid so the result's ok ids can pick them out.
        final Map<Uuid, ChangeOwnerWorkUnit> units = new HashMap<Uuid, ChangeOwnerWorkUnit>();
        for(ArtifactBase ab : rh.getFoundArtifacts()) {
            units.put(ab.get_uuid(), new ChangeOwnerWorkUnit(ab.get_owner(), newOwner, ab));
        }
        
        inTransaction(new InTransaction() {
        
            public void make() {
                ResultStatus rs = repositoryAcl.changeDataOwnership(rh.getFoundUuids(), newOwner);
                processResultStatus(info, rs);
                // Only artifacts the repository reports as successfully changed are queued for
                // notification, in the list set up by executeAsynchronously.
                for(Uuid uuid : rs.getOkIds()) {
                    chownWorkUnits.add(units.get(uuid));
                }
            }
        
        });
        
        
        
    }
    
    /**
     * Override to provide extra work for asynchronous notification after the operate method finishes
     */
    @Override
    public void executeAsynchronously(BulkOperationSettings settings, BulkOperationResultInfo info) {
        // The list must be in the settings before the inherited execution runs, since operate
        // appends to it. Notification happens only after that execution returns and uses the
        // result info's user, start date and report URL.
        List<ChangeOwnerWorkUnit> chownWorkUnits = new ArrayList<ChangeOwnerWorkUnit>();
        ((ChangeOwnerSettings)settings).setChownWorkUnits(chownWorkUnits);
        super.executeAsynchronously(settings, info);
        chownNotificationHelper.notifyAffectedUsers(chownWorkUnits, info.getUserName(), info.getStartDate(), info.getReportUrl());
        
    }

    public void setRepositoryAcl(RepositoryAcl repositoryAcl) {
        this.repositoryAcl = repositoryAcl;
    }

    public void setChownNotificationHelper(OwnershipPushNotificationHelper chownNotificationHelper) {
        this.chownNotificationHelper = chownNotificationHelper;
    }

    public void setRepositoryProxy(RepositoryProxy repositoryProxy) {
        this.repositoryProxy = repositoryProxy;
    }
    
    
}
