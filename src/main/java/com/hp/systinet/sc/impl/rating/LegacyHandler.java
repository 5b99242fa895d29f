/*
 * Deletes all rating votes of an artifact when its document is purged, through the platform's
 * handler API. init registers this handler on every artifact collection reported by SdmReflection,
 * using an admin session. onEvent passes only BEFORE_REMOVE_DOCUMENT events on.
 * onBeforeRemoveDocument acts only on purges whose path resolves to an artifact uuid and then
 * calls ratingApi.deleteAllVotes.
 */
package com.hp.systinet.sc.impl.rating;

import com.hp.systinet.repository.IdentifierResolver;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.systinet.platform.Collection;
import com.systinet.platform.RepositoryException;
import com.systinet.platform.Session;
import com.systinet.platform.handlers.Event;
import com.systinet.platform.handlers.EventHandler;
import com.systinet.platform.sdm.SdmReflection;

import org.springframework.beans.factory.annotation.Autowired;

public class LegacyHandler implements EventHandler {

    @Autowired
    private RatingApiImpl ratingApi;
    @Autowired
    private IdentifierResolver identifierResolver;
    @Autowired
    private SdmReflection reflection;

    public void onEvent(Event ev) throws RepositoryException {
        if (Event.Type.BEFORE_REMOVE_DOCUMENT == ev.getEventType()) {
            onBeforeRemoveDocument(ev);
        }
    }

    public void init() throws RepositoryException {
        registerOnAllCollections();
    }

    protected final void registerOnAllCollections() throws RepositoryException {
        String[] artifactsCollections = reflection.getArtifactCollections();
        // A null or empty list of collection names means nothing is registered and no admin
        // session is opened.
        if (artifactsCollections != null && artifactsCollections.length > 0) {
            Session session = com.systinet.platform.security.SecurityManager.getAdminSession();
            for (int i = 0; i < artifactsCollections.length; i++) {
                String artifactsCollection = artifactsCollections[i];
                Collection collection = session.getRootCollection().getCollection(artifactsCollection);
                // Names with no matching collection under the root are skipped.
                if (collection != null) {
                    // Removes this handler before adding it, so that calling init again
                    // re-registers it instead of stacking a second copy.
                    collection.removeHandler(this);
                    collection.addHandler(this);
                }
            }
        }
    }

    protected void onBeforeRemoveDocument(Event event) throws RepositoryException {
        // Removals that are not purges keep the votes.
        if (event.isPurgeOperation()) {
            String path = event.getPath();
            Uuid uuid = identifierResolver.getArtifactUuid(path);
            // Paths that resolve to no artifact uuid are ignored.
            if (uuid != null) {
                ratingApi.deleteAllVotes(uuid);
            }
        }
    }

}
