package com.hp.systinet.sc.keywords;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.ArrayList;
import java.util.List;

/**
 * Which keywords to count: on artifacts of some types or with some uuids (else on all artifacts
 * that are not deleted), matching a pattern ({@code %} and {@code _} wildcards, case ignored),
 * only on consumable artifacts, used at least a number of times, the most used ones only.
 */
public class KeywordsSearchDefinition {
    /**
     * Both lists start empty rather than null. The setters keep the lists given, not copies.
     */
    private List<String> artifactTypes = new ArrayList<String>();
    private List<Uuid> uuids = new ArrayList<Uuid>();
    /**
     * Pattern with % and _ wildcards. Case is ignored when matching.
     */
    private String match;
    private boolean consumable;
    /**
     * Both counts start at 0, which means no minimum and all keywords.
     */
    private int minUsageCount;
    private int maxKeywordsCount;

    /** The artifact types to count on; empty for all. */
    public List<String> getArtifactTypes() {
        return artifactTypes;
    }

    public void setArtifactTypes(List<String> artifactTypes) {
        this.artifactTypes = artifactTypes;
    }

    /** The artifacts to count on, deleted or not; empty for all that are not deleted. */
    public List<Uuid> getUuids() {
        return uuids;
    }

    public void setUuids(List<Uuid> uuids) {
        this.uuids = uuids;
    }

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    /** Whether to count on artifacts ready for consumption only. */
    public boolean isConsumable() {
        return consumable;
    }

    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }

    /**
     * Only a positive count sets a limit. Zero and negative values both mean none.
     */
    public boolean hasMinUsageCount() {
        return minUsageCount > 0;
    }

    /** The least number of artifacts a keyword is counted on; 0 for no limit. */
    public int getMinUsageCount() {
        return minUsageCount;
    }

    public void setMinUsageCount(int minUsageCount) {
        this.minUsageCount = minUsageCount;
    }

    /** How many of the most used keywords to give; 0 for all. */
    public int getMaxKeywordsCount() {
        return maxKeywordsCount;
    }

    public void setMaxKeywordsCount(int maxKeywordsCount) {
        this.maxKeywordsCount = maxKeywordsCount;
    }
}
