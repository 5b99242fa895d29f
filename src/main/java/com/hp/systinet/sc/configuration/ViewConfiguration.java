/*
 * A mutable bean with a getter and setter per field, in the form the mapping reads and writes. Its
 * collections start empty, but setters can replace them with any list or set, including null. Each
 * artifact type's taxonomy keys live in a list of ArtifactTaxonomies groups matched by sdmName;
 * getArtifactTaxonomies and setArtifactTaxonomies scan that list, and writing through
 * setArtifactTaxonomies keeps one group per name. clone builds new collections, so editing the
 * copy's lists leaves this object's lists as they were.
 */
package com.hp.systinet.sc.configuration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The configuration of one view: id, texts, home page task, weight (its place among the views; 0 last),
 * flags, the roles that have it, its primary and secondary artifact types, and its taxonomy groups (the
 * keys of the view's taxonomies, and of each artifact type's own). Read from and written to
 * the view's UI configuration customization by the Castor mapping {@code /customization/mapping/configMapping.xml}.
 */
public class ViewConfiguration implements Cloneable {
    private String id;
    private String label;
    private String hint;
    private String task;
    private String documentationLink;
    private String type;
    private int weight;
    private boolean hidden;
    private boolean visible;
    private boolean customizable;
    private boolean notAssignable;
    private boolean consumableOnly;
    /**
     * A LinkedHashSet keeps each role once, in the order it was first added.
     */
    private Set<String> roles = new LinkedHashSet<String>();
    private List<String> primaryArtifacts = new ArrayList<String>();
    private List<String> secondaryArtifacts = new ArrayList<String>();
    private List<String> taxonomies = new ArrayList<String>();
    /**
     * setArtifactTaxonomyGroups can put two groups with the same sdmName here; lookups then find
     * only the first.
     */
    private List<ArtifactTaxonomies> artifactTaxonomyGroups = new ArrayList<ArtifactTaxonomies>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getDocumentationLink() {
        return documentationLink;
    }

    public void setDocumentationLink(String documentationLink) {
        this.documentationLink = documentationLink;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isCustomizable() {
        return customizable;
    }

    public void setCustomizable(boolean customizable) {
        this.customizable = customizable;
    }

    public boolean isNotAssignable() {
        return notAssignable;
    }

    public void setNotAssignable(boolean notAssignable) {
        this.notAssignable = notAssignable;
    }

    public boolean isConsumableOnly() {
        return consumableOnly;
    }

    public void setConsumableOnly(boolean consumableOnly) {
        this.consumableOnly = consumableOnly;
    }

    public Set<String> getRoles() {
        return roles;
    }

    /**
     * Setters store the collection passed, not a copy, so the caller and this configuration share
     * it; clone gives independent collections.
     */
    public void setRoles(Set<String> roles) {
        this.roles = roles;
    }

    public List<String> getPrimaryArtifacts() {
        return primaryArtifacts;
    }

    public void setPrimaryArtifacts(List<String> primaryArtifacts) {
        this.primaryArtifacts = primaryArtifacts;
    }

    public List<String> getSecondaryArtifacts() {
        return secondaryArtifacts;
    }

    public void setSecondaryArtifacts(List<String> secondaryArtifacts) {
        this.secondaryArtifacts = secondaryArtifacts;
    }

    /** The keys of the view's taxonomies, in order. */
    public List<String> getTaxonomies() {
        return taxonomies;
    }

    public void setTaxonomies(List<String> taxonomies) {
        this.taxonomies = taxonomies;
    }

    /** The keys of the artifact type's own taxonomies; null when it has none. */
    public List<String> getArtifactTaxonomies(String sdmName) {
        // Linear scan calling equals on each group's sdmName, so every group needs a non-null
        // sdmName; a null argument matches nothing.
        for (ArtifactTaxonomies group : artifactTaxonomyGroups) {
            if (group.getSdmName().equals(sdmName)) {
                // Returns the group's own list, so changes made through it change this
                // configuration.
                return group.getTaxonomies();
            }
        }
        // Null means no group for the type; a type set with an empty list returns that empty list
        // instead.
        return null;
    }

    public void setArtifactTaxonomies(String sdmName, List<String> taxonomies) {
        // A new group replaces a matching one rather than changing it, so lists returned earlier
        // by getArtifactTaxonomies stay with the old group.
        ArtifactTaxonomies group = new ArtifactTaxonomies();
        group.setSdmName(sdmName);
        group.setTaxonomies(taxonomies);
        // An index loop lets the match be replaced at its position, keeping group order: groups
        // [a, b, c] set again for b give [a, b', c].
        for (int i = 0; i < artifactTaxonomyGroups.size(); i++) {
            if (artifactTaxonomyGroups.get(i).getSdmName().equals(sdmName)) {
                artifactTaxonomyGroups.set(i, group);
                return;
            }
        }
        artifactTaxonomyGroups.add(group);
    }

    /** The artifact types' taxonomy groups, for the mapping. */
    public List<ArtifactTaxonomies> getArtifactTaxonomyGroups() {
        return artifactTaxonomyGroups;
    }

    public void setArtifactTaxonomyGroups(List<ArtifactTaxonomies> artifactTaxonomyGroups) {
        this.artifactTaxonomyGroups = artifactTaxonomyGroups;
    }

    /** A copy with its own role, artifact type and taxonomy lists. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference; the following lines replace each collection
        // so the copy shares none of them.
        ViewConfiguration copy = (ViewConfiguration) super.clone();
        copy.roles = roles == null ? null : new LinkedHashSet<String>(roles);
        copy.primaryArtifacts = primaryArtifacts == null ? null : new ArrayList<String>(primaryArtifacts);
        copy.secondaryArtifacts = secondaryArtifacts == null ? null : new ArrayList<String>(secondaryArtifacts);
        copy.taxonomies = taxonomies == null ? null : new ArrayList<String>(taxonomies);
        // Groups are rebuilt through setArtifactTaxonomies, so each group in the copy is new. Two
        // groups with one sdmName merge into one, and the later group's keys stand at the first
        // one's place.
        copy.artifactTaxonomyGroups = new ArrayList<ArtifactTaxonomies>();
        // With a null source list the loop runs over the copy's empty list, so the copy gets an
        // empty list where the other collections would stay null.
        for (ArtifactTaxonomies group : artifactTaxonomyGroups == null ? copy.artifactTaxonomyGroups : artifactTaxonomyGroups) {
            // Each group's taxonomies must be non-null, since the ArrayList copy constructor
            // throws NullPointerException on null.
            copy.setArtifactTaxonomies(group.getSdmName(), new ArrayList<String>(group.getTaxonomies()));
        }
        return copy;
    }

    /** The taxonomy keys of one artifact type. */
    public static class ArtifactTaxonomies {
        private String sdmName;
        private List<String> taxonomies = new ArrayList<String>();

        public String getSdmName() {
            return sdmName;
        }

        public void setSdmName(String sdmName) {
            this.sdmName = sdmName;
        }

        public List<String> getTaxonomies() {
            return taxonomies;
        }

        public void setTaxonomies(List<String> taxonomies) {
            this.taxonomies = taxonomies;
        }
    }
}
