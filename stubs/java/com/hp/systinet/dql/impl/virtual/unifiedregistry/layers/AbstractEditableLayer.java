// Stand-in for the host: a layer of the DQL model; the host chains the layers at start.
package com.hp.systinet.dql.impl.virtual.unifiedregistry.layers;

import com.hp.systinet.dql.impl.virtual.DbMediatorVirtuallyEnhanced;
import com.hp.systinet.dql.impl.virtual.unifiedregistry.model.CustomizableModel;
import com.hp.systinet.repository.sdm.ArtifactRegistry;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Edits the model and gives the mediator that resolves the properties it adds, handing the others on to
 * its predecessor's.
 */
public abstract class AbstractEditableLayer {
    /** The layer before this one; the first layer's is the host's own. */
    protected AbstractEditableLayer predecessor;

    @Autowired
    private ArtifactRegistry artifactRegistry;

    private DbMediatorVirtuallyEnhanced mediator;

    public abstract void edit(CustomizableModel model);

    /** This layer's mediator, made once. */
    public abstract DbMediatorVirtuallyEnhanced getDbMediatorVECacheable();

    public synchronized DbMediatorVirtuallyEnhanced getDbMediatorVE() {
        if (mediator == null) {
            mediator = getDbMediatorVECacheable();
        }
        return mediator;
    }

    public void setPredecessor(AbstractEditableLayer predecessor) {
        this.predecessor = predecessor;
    }

    public ArtifactRegistry getArtifactRegistry() {
        return artifactRegistry;
    }
}
