/*
 * Walks every artifact UUID that an ArtifactSelector matches by fetching result pages of
 * PAGE_COUNT entries from ArtifactSelectorExecutor on demand. The constructor loads the first
 * page. hasNext and next then read from the buffered page, and they load the following page once
 * the buffered one is used up and its pagination metadata does not mark the end.
 */
package com.hp.systinet.sc.impl.tool;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.datasource.Paginator;
import com.hp.systinet.sc.tool.ArtifactSelector;
import com.hp.systinet.sc.tool.ArtifactSelectorExecutor;

import java.util.Iterator;

public class SelectedArtifactIterator implements Iterator<Uuid> {
    /**
     * Page size for every execute call: call k (counting from 0) asks for 20 entries with a first
     * argument of k * 20, so the third fetch passes 40 and 20.
     */
    private static final int PAGE_COUNT = 20;

    private ArtifactSelector selector;
    private ArtifactSelectorExecutor artifactSelectorExecutor;
    private ArtifactSelectorExecutor.SelectionResult currentResult;
    /**
     * Index of the next page to fetch, not of the buffered one: it is already 1 right after
     * construction.
     */
    private int currentPage;
    /**
     * Bounded by the include count of the current page's pagination metadata, not by the size of
     * the UUID list.
     */
    private int positionInCurrentResult;

    public SelectedArtifactIterator(ArtifactSelectorExecutor artifactSelectorExecutor, ArtifactSelector selector) {
        this.selector = selector;
        this.artifactSelectorExecutor = artifactSelectorExecutor;

        //get the first page
        getNextPage();
    }

    /**
     * Can fetch the next page as a side effect, so a call here may hit the executor and reset
     * positionInCurrentResult to 0.
     */
    public boolean hasNext() {
        if (currentResult != null) {
            if (positionInCurrentResult < currentResult.getPaginationMetadata().getIncludeCount()) {
                return true;
            }

            if (!currentResult.getPaginationMetadata().isEnd()) {
                //get another result page
                getNextPage();
                //check the size of this result page
                if (positionInCurrentResult < currentResult.getPaginationMetadata().getIncludeCount()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null rather than throwing once the results are exhausted or no page was loaded.
     */
    public Uuid next() {
        if (currentResult != null) {
            if (positionInCurrentResult < currentResult.getPaginationMetadata().getIncludeCount()) {
                return getNext();
            }

            if (!currentResult.getPaginationMetadata().isEnd()) {
                //get another result page
                getNextPage();
                return getNext();
            }
        }
        return null;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    private Uuid getNext() {
        return currentResult.getUuids().get(positionInCurrentResult++);
    }

    /**
     * Replaces the buffered page and resets the read position, then advances currentPage so the
     * next call asks for the following slice.
     */
    private void getNextPage() {
        currentResult = artifactSelectorExecutor.execute(selector, new Paginator(currentPage * PAGE_COUNT, PAGE_COUNT));
        positionInCurrentResult = 0;
        currentPage++;
    }
}
