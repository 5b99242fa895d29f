package com.hp.systinet.sc.statistics;

import java.util.Map;
import java.util.Set;

/**
 * A domain's statistics: its users and groups, its artifacts (with those of the domains below it)
 * per type and in all, and its top providers.
 */
public class DomainStatisticsBean {
    /**
     * Only the id is set at creation: counts start at zero, and the map and the set stay null
     * until set.
     */
    private final String domainId;
    private int numOfUsers;
    private int numOfGroups;
    private Map<String, Integer> typeStructure;
    /**
     * Counts the artifacts of the domains below too, as typeStructure does.
     */
    private int numOfArtifacts;
    /**
     * The order, most first, lives in the set itself, so the set given must keep insertion order,
     * such as a LinkedHashSet.
     */
    private Set<String> topProviders;

    public DomainStatisticsBean(String domainId) {
        this.domainId = domainId;
    }

    public String getDomainId() {
        return domainId;
    }

    public int getNumOfUsers() {
        return numOfUsers;
    }

    public void setNumOfUsers(int numOfUsers) {
        this.numOfUsers = numOfUsers;
    }

    public int getNumOfGroups() {
        return numOfGroups;
    }

    public void setNumOfGroups(int numOfGroups) {
        this.numOfGroups = numOfGroups;
    }

    /** The number of artifacts per type. */
    public Map<String, Integer> getTypeStructure() {
        return typeStructure;
    }

    public void setTypeStructure(Map<String, Integer> typeStructure) {
        this.typeStructure = typeStructure;
    }

    public int getNumOfArtifacts() {
        return numOfArtifacts;
    }

    public void setNumOfArtifacts(int numOfArtifacts) {
        this.numOfArtifacts = numOfArtifacts;
    }

    /** The names of the contacts that provide the most artifacts, most first. */
    public Set<String> getTopProviders() {
        return topProviders;
    }

    public void setTopProviders(Set<String> topProviders) {
        this.topProviders = topProviders;
    }
}
