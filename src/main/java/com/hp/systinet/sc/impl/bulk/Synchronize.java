/*
 * Re-imports attached data for artifacts from their origin URLs. execute loads the artifacts chunk
 * by chunk with the data-attachment properties and relations. It skips artifacts whose
 * synchronization kind is neither automatic nor manual, or that lack an origin URL or location,
 * and queues URL entries for the rest. The publisher prepares all entries at once, results are
 * reported per record, totals are adjusted for any extra records, and the prepared result is
 * saved. This class overrides execute and counts progress itself.
 */
package com.hp.systinet.sc.impl.bulk;

import com.hp.systinet.platform.RepositoryProxy;
import com.hp.systinet.platform.bulk.AbstractBulkOperation;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.platform.bulk.annotations.Extendable;
import com.hp.systinet.publishing.Publisher;
import com.hp.systinet.publishing.PublisherRecord;
import com.hp.systinet.publishing.PublisherResult;
import com.hp.systinet.publishing.struct.Entry;
import com.hp.systinet.publishing.struct.PublisherInput;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.CategoryConstants;
import com.hp.systinet.repository.sdm.generated.propertygroups.DataAttachmentPropertiesGroup;
import com.hp.systinet.repository.sdm.generated.propertygroups.ModelPropertiesGroup;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.FailInfo;
import com.hp.systinet.sc.bulk.SynchronizeSettings;
import com.hp.systinet.sc.impl.widgets.L10nWidgets;
import com.systinet.platform.utils.BundleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Extendable
public class Synchronize extends AbstractBulkOperation {

    private RepositoryService repositoryService;
    private Publisher publisher;
    private RepositoryProxy repositoryProxy;


    public void execute(BulkOperationSettings settings, BulkOperationResultInfo info) {
        SynchronizeSettings synchronizeSettings = (SynchronizeSettings) settings;

        // currentCount is tracked locally so that the final setTotalAndCurrent can restate
        // progress after the publisher has run.
        int currentCount = 0;
        int totalCount = settings.getUuidsSize();
        info.setTotalCount(totalCount);

        // Splits the ids into chunks, so artifacts are loaded through several proxy calls rather
        // than one.
        ChunkedList<List<Uuid>> chunkedList = new ChunkedList<List<Uuid>>(settings.getUuids());
        List<Entry> locationsToSynchronize = new ArrayList<Entry>();
        // These properties feed the synchronizability check and the queued entries, and they are
        // merged with relations into one selector.
        final List<String> dataProperties = Arrays.asList("originUrl", "location", "isCached", "syncStatus", "syncLastChecked", "r_synchronizationKind");
        ArtifactPartSelector selector = new ArtifactPartSelector(dataProperties);
        selector = ArtifactPartSelector.RELATIONS.merge(selector);
        for (List<Uuid> uuids : chunkedList) {
            RepositoryProxy.ResultHandler rh = repositoryProxy.getArtifacts(uuids, selector);
            List<ArtifactBase> artifacts = rh.getFoundArtifacts();

            // Ids that could not be loaded are marked failed here but are not added to
            // currentCount.
            for (FailInfo fi : rh.getFailInfos()) {
                info.addFailed(fi.getUuid(), fi.getFailMessage());
            }

            for (ArtifactBase artifact : artifacts) {
                // Stopping skips the rest of this chunk, but the outer loop still loads each later
                // chunk and breaks at once.
                if (!info.isRunning()) break;

                if (!isSynchronizable(artifact)) {
                    info.addSkipped(artifact.get_uuid(), BundleHelper.getString("synchronize.invalidSynchronizationPolicy", "com.hp.systinet.sc.ui.impl.bulk.BulkComponentsMessages"));
                    info.incrementCurrentCount(1);
                    currentCount++;
                    continue;
                }
                // inspect if there are properties which must be fetched
                boolean fetch = false;
                // A fetch is needed only when some listed property is defined on the artifact's
                // type but was not loaded.
                for (String property : dataProperties) {
                    if (artifact.getArtifactDescriptor().isPropertyDefined(property) && ! artifact.isPropertyInitialized(property)) {
                        fetch = true;
                        break;
                    }
                }
                // have to fetch
                if (fetch) {
                    repositoryService.fetchArtifactProperties(artifact, selector);
                }
                // queue the origin URL and location of the data for synchronization
                DataAttachmentPropertiesGroup dpg = (DataAttachmentPropertiesGroup) artifact;
                // Both the origin URL and the location are required; an artifact missing either is
                // skipped and counted as processed.
                if (dpg.getOriginUrl() != null && dpg.getLocation() != null) {
                    locationsToSynchronize.add(Entry.createUrlEntry(dpg.getOriginUrl().getUrl(), dpg.getLocation()));
                } else {
                    info.addSkipped(artifact.get_uuid(), BundleHelper.getString("synchronize.emptyLocationOrSourceURL", "com.hp.systinet.sc.ui.impl.bulk.BulkComponentsMessages"));
                    info.incrementCurrentCount(1);
                    currentCount++;
                    continue;
                }

            }
        }
        // If there is anything to synchronize, go ahead
        if (! locationsToSynchronize.isEmpty() && info.isRunning()) {
            PublisherInput publisherInput = new PublisherInput(locationsToSynchronize, true, null);
            // keepLocalChanges selects the KEEP collision setting; otherwise OVERWRITE is used.
            if (synchronizeSettings.isKeepLocalChanges()) {
                publisherInput.setOverwriteChanges(Publisher.CollisionSetting.KEEP);
            }else {
                publisherInput.setOverwriteChanges(Publisher.CollisionSetting.OVERWRITE);
            }
            PublisherResult publisherResult = publisher.prepare(publisherInput);

            List<PublisherRecord> newArtifacts = new ArrayList<PublisherRecord>();
            for (PublisherRecord rec : publisherResult.list()) {
                // A record without a reason succeeded. One whose artifact has no uuid is new and
                // is reported only after publisher.save.
                if (rec.getReason() == null) {
                    Uuid artifactUuid = rec.getArtifact().get_uuid();
                    if (artifactUuid == null) {
                        newArtifacts.add(rec);
                    } else {
                        // Existing artifacts are reported with a localized message keyed by the
                        // record's status name.
                        info.addSuccessful(artifactUuid, new L10nWidgets("resourceStatus." + rec.getStatus().name()).toString());
                    }
                } else {
                    // A failed record is reported only when it has an artifact with a uuid; other
                    // failed records produce no entry.
                    ArtifactBase artifact = rec.getArtifact();
                    if (artifact != null) {
                        Uuid uuid = artifact.get_uuid();
                        if (uuid != null) {
                            info.addFailed(uuid, rec.getReason().getLocalizedMessage());
                        }
                    }
                }
            }

            // Records beyond the queued entries are added to the total, and every record counts as
            // processed. Example: with 10 ids, 3 skipped, 7 entries queued and 9 records returned,
            // the total becomes 10 + 9 - 7 = 12 and the current count 3 + 9 = 12.
            int resSize = publisherResult.list().size();
            totalCount += resSize - locationsToSynchronize.size();
            currentCount += resSize;

            info.setTotalAndCurrent(totalCount, currentCount);
            publisher.save(publisherResult);
            
            // New artifacts are reported only after save, reading each uuid from the record's
            // artifact at that point.
            for (PublisherRecord publisherRecord : newArtifacts) {
                info.addSuccessful(publisherRecord.getArtifact().get_uuid(), BundleHelper.getString("synchronize.newArtifact", "com.hp.systinet.sc.ui.impl.bulk.BulkComponentsMessages"));
            }

        }
        
        finishReport(info, settings);
    }


    /**
     * Only ModelPropertiesGroup artifacts whose synchronization kind is AUTO or MANUAL qualify; a
     * null kind or any other artifact type returns false.
     */
    public static boolean isSynchronizable(ArtifactBase artifact) {
        if (artifact instanceof ModelPropertiesGroup) {
            ModelPropertiesGroup model = (ModelPropertiesGroup) artifact;
            Category synchronizationKind = model.getR_synchronizationKind();
            if (synchronizationKind != null) {
                if (synchronizationKind.equals(CategoryConstants.SYNCHRONIZATION_AUTO)
                        || synchronizationKind.equals(CategoryConstants.SYNCHRONIZATION_MANUAL)) {
                    return true;
                }
            }

        }
        return false;
    }

    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    /**
     * Sets field with publisher
     *
     * @param servicePublisher publisher to use for synchronization
     */
    public void setPublisher(Publisher servicePublisher) {
        this.publisher = servicePublisher;
    }

    public void setRepositoryProxy(RepositoryProxy repositoryProxy) {
        this.repositoryProxy = repositoryProxy;
    }
}
