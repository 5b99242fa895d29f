package com.hp.systinet.sc.tool;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.sc.datasource.PaginationMetadata;
import com.hp.systinet.sc.datasource.Paginator;

import java.util.List;

/**
 * Gives a page of the uuids of the artifacts a selector selects.
 */
public interface ArtifactSelectorExecutor {
    /**
     * Returns only the page that the paginator asks for.
     */
    SelectionResult execute(ArtifactSelector selector, Paginator paginator);

    /** The uuids of a page, with what part of all it is. */
    class SelectionResult {
        private final List<Uuid> uuids;
        /**
         * Tells where the page lies among all selected artifacts.
         */
        private final PaginationMetadata paginationMetadata;

        public SelectionResult(List<Uuid> uuids, PaginationMetadata paginationMetadata) {
            this.uuids = uuids;
            this.paginationMetadata = paginationMetadata;
        }

        public List<Uuid> getUuids() {
            return uuids;
        }

        public PaginationMetadata getPaginationMetadata() {
            return paginationMetadata;
        }
    }
}
