/*
 * Defers selection until iteration: each call to iterator() returns a new SelectedArtifactIterator
 * over the same executor and selector, so the Iterable can be traversed repeatedly, each pass with
 * its own iterator.
 */
package com.hp.systinet.sc.impl.tool;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.tool.ArtifactSelector;
import com.hp.systinet.sc.tool.ArtifactSelectorExecutor;

import java.util.Iterator;

public class SelectedArtifactIterable implements Iterable<Uuid> {

    private ArtifactSelector selector;
    private ArtifactSelectorExecutor artifactSelectorExecutor;
    


    public SelectedArtifactIterable(ArtifactSelectorExecutor artifactSelectorExecutor, ArtifactSelector selector) {
        this.selector = selector;
        this.artifactSelectorExecutor = artifactSelectorExecutor;
    }

    public Iterator<Uuid> iterator() {
        return new SelectedArtifactIterator(artifactSelectorExecutor, selector);
    }
}
