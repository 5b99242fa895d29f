/*
 * Applies a requested set of ACL changes to a list of artifacts as a chunked bulk operation.
 * executeInChunks picks the chunk size, and operate then handles each chunk. operate turns the
 * settings' AclPrincipalBean entries into PrincipalWithActions lists through
 * createPrincipalWithActions and sends them to RepositoryAcl inside a transaction, recording
 * results in the shared BulkOperationResultInfo. In replace mode the requested grants go through
 * updateAcl; otherwise grants are added and revocations are removed.
 */
package com.hp.systinet.sc.impl.bulk.security;

import com.hp.systinet.platform.bulk.AbstractBulkOperation;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.platform.bulk.annotations.Chunked;
import com.hp.systinet.platform.bulk.annotations.Extendable;
import com.hp.systinet.repository.RepositoryAcl;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.exceptions.AccessControlException;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.sc.bulk.security.ChangeAclSettings;
import com.hp.systinet.sc.security.AclPrincipalBean;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.PrincipalCategory;
import com.hp.systinet.security.acl.PrincipalWithActions;
import com.hp.systinet.security.auth.SecurityContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Bulk operation changing ACL on given list of artifacts.
 */
@Chunked
@Extendable
public class ChangeAcl extends AbstractBulkOperation {

    private RepositoryAcl repositoryAcl;
    private RepositoryService repositoryService; 

    /**
     * Chooses the chunk size before calling the inherited four-argument executeInChunks: 10 by
     * default, but 1 as soon as any requested principal is a role. With single-artifact chunks,
     * operate can load that artifact and give role entries its own domain id. For example, ACLs
     * for one user and one role give chunks of one artifact each.
     */
    public void executeInChunks(List<Uuid> uuids, BulkOperationSettings settings, BulkOperationResultInfo info) {
        ChangeAclSettings options = (ChangeAclSettings) settings;
        int chunksize = 10;

        for (AclPrincipalBean bean : options.getAcls()) {
            if (bean.getPrincipal().getPrincipalCategory() == PrincipalCategory.ROLE) {
                chunksize = 1;
                // The first role found settles the size, so the rest of the list is not scanned.
                break;
            }
        }

        executeInChunks(uuids, settings, info, chunksize);
    }

    protected void operate(final List<Uuid> uuids, BulkOperationSettings settings, final BulkOperationResultInfo info) {
        ChangeAclSettings options = (ChangeAclSettings) settings;

        // Stays null for chunks of more than one artifact or when loading fails;
        // createPrincipalWithActions then takes the domain from the current SecurityContext
        // instead.
        ArtifactBase artifact = null;
        if (uuids.size() == 1) {
            //if is only one artifacts we take his tenantId
            try {
                artifact = repositoryService.getArtifact(uuids.get(0));
            } catch (AccessControlException e) {
                info.addFailed(uuids.get(0), e.getMessage());
            } catch (RepositoryException e) {
                info.addFailed(uuids.get(0), e.getMessage());
            }
        }

        // Replace mode passes null for the removal list, so only the add flags of each bean are
        // read and updateAcl receives just the grants.
        if (options.isReplace()) {
            final List<PrincipalWithActions> toAdd = new ArrayList<PrincipalWithActions>();
            createPrincipalWithActions(options.getAcls(), toAdd, null, artifact);

            inTransaction(new InTransaction() {
                public void make() {
                    ResultStatus rs = repositoryAcl.updateAcl(uuids, toAdd);
                    processResultStatus(info, rs);
                }
            });

        } else {

            final List<PrincipalWithActions> toAdd = new ArrayList<PrincipalWithActions>();
            final List<PrincipalWithActions> toRemove = new ArrayList<PrincipalWithActions>();
            createPrincipalWithActions(options.getAcls(), toAdd, toRemove, artifact);

            // No bean asked for any action, so the whole chunk is reported as skipped and no
            // transaction is opened.
            if (toAdd.isEmpty() && toRemove.isEmpty()) {
                info.addSkipped(uuids);

            } else {

                inTransaction(new InTransaction() {
                    public void make() {

                        ResultStatus rs1 = null;
                        ResultStatus rs2 = null;

                        // Each repository call is made only for a non-empty list, and additions
                        // run before removals within the same transaction.
                        if (toAdd.size() > 0) {
                            rs1 = repositoryAcl.addAcl(uuids, toAdd);
                        }

                        if (toRemove.size() > 0) {
                            rs2 = repositoryAcl.removeAcl(uuids, toRemove);
                        }

                        // At least one status is set here because the two lists were not both
                        // empty; a single status is processed directly, and two are merged through
                        // processTwoResultStatuses.
                        if (rs1 == null) {
                            processResultStatus(info, rs2);
                        } else if (rs2 == null) {
                            processResultStatus(info, rs1);
                        } else {
                            processTwoResultStatuses(info, rs1, rs2);
                        }
                    }
                });
            }
        }
    }


    /**
     * Builds one PrincipalWithActions per bean and direction, holding only the actions that bean
     * asks for. A bean with addRead and removeWrite yields a READ entry in toAdd and a WRITE entry
     * in toRemove, while a bean with no flags set yields nothing. A null toRemove means removal
     * flags are ignored.
     */
    private void  createPrincipalWithActions(Collection<AclPrincipalBean> list, List<PrincipalWithActions> toAdd, List<PrincipalWithActions> toRemove, ArtifactBase artifact) {

        for (AclPrincipalBean aclPrincipalBean : list) {
            PrincipalWithActions principal = aclPrincipalBean.getPrincipal();

            //get current tenant id
            //in case we change ACL for one artifact we take his tenantiD
            //in other cases we change ACL for all artifacts with given ACL
            //in this situatiuon we take tenantId from current SecurityContext
            String workingDomainId = artifact == null ? SecurityContext.current().getWorkingDomainId() : artifact.get_domainId();

            List<Action> actionsToAdd = new ArrayList<Action>();
            if (aclPrincipalBean.isAddRead()) {
                actionsToAdd.add(Action.READ);
            }

            if (aclPrincipalBean.isAddWrite()) {
                actionsToAdd.add(Action.WRITE);
            }

            if (!actionsToAdd.isEmpty()) {
                // Changes go on a new PrincipalWithActions built from the bean's principal rather
                // than on the principal itself. A role without a domain id is given the working
                // domain, while a role that already has one keeps it.
                PrincipalWithActions copy = new PrincipalWithActions(principal);
                if (copy.getRoleDomainId() == null && principal.getPrincipalCategory() == PrincipalCategory.ROLE) {
                    copy.setRoleDomainId(workingDomainId);
                }
                copy.setActions(actionsToAdd);
                toAdd.add(copy);
            }

            if (toRemove != null) {

                List<Action> actionsToRemove = new ArrayList<Action>();
                if (aclPrincipalBean.isRemoveRead()) {
                    actionsToRemove.add(Action.READ);
                }

                if (aclPrincipalBean.isRemoveWrite()) {
                    actionsToRemove.add(Action.WRITE);
                }

                if (!actionsToRemove.isEmpty()) {
                    // Same domain rule as for additions, on a separate new object so the add and
                    // remove entries carry different action lists.
                    PrincipalWithActions copy = new PrincipalWithActions(principal);
                    if (copy.getRoleDomainId() == null && principal.getPrincipalCategory() == PrincipalCategory.ROLE) {
                        copy.setRoleDomainId(workingDomainId);
                    }
                    copy.setActions(actionsToRemove);
                    toRemove.add(copy);
                }
            }
        }
    }

    /**
     * Injects the service used for every ACL change in operate.
     */
    public void setRepositoryAcl(RepositoryAcl repositoryAcl) {
        this.repositoryAcl = repositoryAcl;
    }

    /**
     * Used only when a chunk holds exactly one artifact, to read that artifact's domain id.
     */
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }
}
