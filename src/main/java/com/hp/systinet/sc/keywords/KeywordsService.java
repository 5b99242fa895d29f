package com.hp.systinet.sc.keywords;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ResultStatus;

import java.util.List;

/**
 * Keywords of artifacts: counts over the artifacts the user may read, and adding, removing and
 * replacing the keywords of artifacts. The forms on uuids change the stored artifacts in place and
 * return null when no keywords are given; the forms on an artifact update it.
 */
public interface KeywordsService {
    /** Each keyword with the number of artifacts that carry it. */
    List<Keyword> getKeywordsCount(KeywordsSearchDefinition definition);

    /**
     * The keywords that match the definition, without their counts.
     */
    List<String> getKeywords(KeywordsSearchDefinition definition);

    /** Replaces the artifacts' keywords. */
    ResultStatus updateKeywords(List<Uuid> uuids, String... keywords);

    /**
     * Replaces the artifact's keywords and returns the updated artifact.
     */
    ArtifactBase updateKeywords(ArtifactBase artifact, String... keywords);

    /**
     * Adds to the stored artifacts' keywords. Returns null when no keywords are given.
     */
    ResultStatus addKeywords(List<Uuid> uuids, String... keywords);

    ArtifactBase addKeywords(ArtifactBase artifact, String... keywords);

    /**
     * Removes from the stored artifacts' keywords. Returns null when no keywords are given.
     */
    ResultStatus removeKeywords(List<Uuid> uuids, String... keywords);

    ArtifactBase removeKeywords(ArtifactBase artifact, String... keywords);

    /** The least, the greatest and the sum of the keywords' counts. */
    MinMaxTotal getMinMaxTotal(List<Keyword> keywords);

    /**
     * The least, the greatest and the sum of keyword counts.
     */
    class MinMaxTotal {
        private final long min;
        private final long max;
        private final Long total;

        /**
         * min and max are primitives. Only total is a Long and so may be null.
         */
        public MinMaxTotal(long min, long max, Long total) {
            this.min = min;
            this.max = max;
            this.total = total;
        }

        public long getMin() {
            return min;
        }

        public long getMax() {
            return max;
        }

        public Long getTotal() {
            return total;
        }
    }
}
