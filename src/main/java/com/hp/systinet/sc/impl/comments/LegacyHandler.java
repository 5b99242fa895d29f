/*
 * Deletes an artifact's comments when its document is purged, through the older collection-handler
 * event API. init registers this handler on every artifact collection using an admin session.
 * onEvent then acts only on BEFORE_REMOVE_DOCUMENT events that are purges: it resolves the
 * document path to an artifact UUID and passes that UUID to CommentsApi.deleteAllComments.
 */
package com.hp.systinet.sc.impl.comments;

import com.hp.systinet.repository.IdentifierResolver;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.comments.CommentsApi;
import com.systinet.platform.Collection;
import com.systinet.platform.RepositoryException;
import com.systinet.platform.Session;
import com.systinet.platform.handlers.Event;
import com.systinet.platform.handlers.EventHandler;
import com.systinet.platform.sdm.SdmReflection;

import org.springframework.beans.factory.annotation.Autowired;

public class LegacyHandler implements EventHandler {

    @Autowired
    private CommentsApi commentsApi;

    @Autowired
    private IdentifierResolver identifierResolver;

    @Autowired
    private SdmReflection reflection;

    public void onEvent(Event ev) throws RepositoryException {
        // Removals that aren't purges leave the comments in place.
        if (Event.Type.BEFORE_REMOVE_DOCUMENT == ev.getEventType() && ev.isPurgeOperation()) {
            onBeforeRemoveDocument(ev);
        }
    }

    public void init() throws RepositoryException {
        registerOnAllCollections();
    }

    protected final void registerOnAllCollections() throws RepositoryException {
        final String[] artifactsCollections = reflection.getArtifactCollections();
        if (artifactsCollections != null && artifactsCollections.length > 0) {
            final Session session = com.systinet.platform.security.SecurityManager.getAdminSession();

            for (final String artifactsCollection : artifactsCollections) {
                final Collection collection = session.getRootCollection().getCollection(artifactsCollection);
                if (collection != null) {
                    // The handler is removed and then added, so running init again doesn't add it
                    // on top of an earlier registration.
                    collection.removeHandler(this);
                    collection.addHandler(this);
                }
            }
        }
    }

    protected void onBeforeRemoveDocument(Event event) throws RepositoryException {
        final String path = event.getPath();

        final Uuid uuid = identifierResolver.getArtifactUuid(path);

        // Paths that don't resolve to an artifact UUID are ignored.
        if (uuid != null) {
            commentsApi.deleteAllComments(uuid);
        }
    }
}
