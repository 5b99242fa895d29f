// Stand-in for the host: the SDM's root artifact class; generated types extend it.
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An artifact: system properties, and the values of its type's properties that have been loaded.
 */
public class ArtifactBase {
    private ArtifactDescriptor artifactDescriptor;
    private final Map<String, Object> values = new HashMap<String, Object>();
    private final Set<String> initialized = new HashSet<String>();
    private Uuid uuid;
    private String owner;
    private String domainId;
    private boolean deleted;
    private Date revisionTimestamp;
    private long revision;

    public ArtifactDescriptor getArtifactDescriptor() {
        return artifactDescriptor;
    }

    /** Set by the artifact factory. */
    public void setArtifactDescriptor(ArtifactDescriptor artifactDescriptor) {
        this.artifactDescriptor = artifactDescriptor;
    }

    public String get_artifactSdmName() {
        return artifactDescriptor.getSdmName();
    }

    public Uuid get_uuid() {
        return uuid;
    }

    public void set_uuid(Uuid uuid) {
        this.uuid = uuid;
    }

    public String get_owner() {
        return owner;
    }

    public void set_owner(String owner) {
        this.owner = owner;
    }

    public String get_domainId() {
        return domainId;
    }

    public void set_domainId(String domainId) {
        this.domainId = domainId;
    }

    public Boolean is_deleted() {
        return deleted;
    }

    public void set_deleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Date get_revisionTimestamp() {
        return revisionTimestamp;
    }

    public void set_revisionTimestamp(Date revisionTimestamp) {
        this.revisionTimestamp = revisionTimestamp;
    }

    public long get_revision() {
        return revision;
    }

    public void set_revision(long revision) {
        this.revision = revision;
    }

    public String getName() {
        return (String) getSingleProperty("name");
    }

    public void setName(String name) {
        setSingleProperty("name", name);
    }

    public String getDescription() {
        return (String) getSingleProperty("description");
    }

    public void setDescription(String description) {
        setSingleProperty("description", description);
    }

    /** The categories of the property {@code keyword}. */
    public List<Category> getKeywordGroup() {
        return getMultiProperty("keyword");
    }

    public void setKeywordGroup(List<Category> keywords) {
        setMultiProperty("keyword", keywords);
    }

    public boolean isPropertyInitialized(String name) {
        return initialized.contains(name);
    }

    /** The names of the properties that are loaded. */
    public Set<String> getInitializedProperties() {
        return Collections.unmodifiableSet(initialized);
    }

    public Object getSingleProperty(String name) {
        return values.get(name);
    }

    /** Sets a value and marks the property loaded; a relation gets this artifact as its source. */
    public void setSingleProperty(String name, Object value) {
        if (value instanceof Relation) {
            ((Relation) value).setSourceArtifact(this);
        }
        values.put(name, value);
        initialized.add(name);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getMultiProperty(String name) {
        List<T> list = (List<T>) values.get(name);
        return list == null ? new ArrayList<T>() : list;
    }

    public void setMultiProperty(String name, List<?> list) {
        List<Object> copy = new ArrayList<Object>(list);
        for (Object value : copy) {
            if (value instanceof Relation) {
                ((Relation) value).setSourceArtifact(this);
            }
        }
        values.put(name, copy);
        initialized.add(name);
    }

    public Relation getRelationProperty(String name) {
        return (Relation) values.get(name);
    }

    public List<Relation> getMultiRelationProperty(String name) {
        return getMultiProperty(name);
    }

    /** All loaded relations of this artifact. */
    public List<Relation> getRelations() {
        List<Relation> result = new ArrayList<Relation>();
        for (String name : initialized) {
            if (artifactDescriptor.isPropertyDefined(name) && artifactDescriptor.getPropertyDescriptor(name).isRelationship()) {
                if (artifactDescriptor.getPropertyDescriptor(name).getPropertyCardinality().isMultiple()) {
                    result.addAll(getMultiRelationProperty(name));
                } else if (getRelationProperty(name) != null) {
                    result.add(getRelationProperty(name));
                }
            }
        }
        result.addAll(incomingRelations);
        return result;
    }

    private List<Relation> incomingRelations = new ArrayList<Relation>();

    /** Set by the repository when it loads the relations: those of other artifacts to this one. */
    public void setIncomingRelations(List<Relation> incomingRelations) {
        this.incomingRelations = incomingRelations;
    }

    public CategoryBag getCategoryBag() {
        return (CategoryBag) getSingleProperty("categoryBag");
    }

    public void setCategoryBag(CategoryBag categoryBag) {
        setSingleProperty("categoryBag", categoryBag);
    }

    // the values of properties as the SDM API hands them

    /**
     * The property's value; null when it has none. The system properties {@code _owner}, {@code _deleted}
     * and {@code _revisionTimestamp} are single values too.
     */
    public PropertyValue getProperty(String name) {
        if (!artifactDescriptor.isPropertyDefined(name)) {
            Object value = "_owner".equals(name) ? owner : "_deleted".equals(name) ? Boolean.valueOf(deleted)
                : "_revisionTimestamp".equals(name) ? revisionTimestamp : null;
            return value == null ? null : new SinglePropertyValue(value);
        }
        if (!artifactDescriptor.getPropertyDescriptor(name).getPropertyCardinality().isMultiple()) {
            Object value = getSingleProperty(name);
            return value == null ? null : new SinglePropertyValue(value);
        }
        List<Object> list = getMultiProperty(name);
        if (list.isEmpty()) {
            return null;
        }
        MultiplePropertyValue result = new MultiplePropertyValue();
        result.setValues(list);
        return result;
    }

    /** A new empty value for the property; the artifact keeps it once it is set. */
    public PropertyValue initProperty(String name) {
        if (artifactDescriptor.getPropertyDescriptor(name).getPropertyCardinality().isMultiple()) {
            return artifactDescriptor.getPropertyDescriptor(name).newMultiValue();
        }
        return artifactDescriptor.getPropertyDescriptor(name).newSingleValue();
    }

    /** Sets the property's value; null clears it. */
    public void setProperty(String name, PropertyValue value) {
        if (value instanceof MultiplePropertyValue || (value == null && artifactDescriptor.getPropertyDescriptor(name).getPropertyCardinality().isMultiple())) {
            setMultipleProperty(name, (MultiplePropertyValue) value);
        } else {
            setSingleProperty(name, value == null ? null : ((SinglePropertyValue) value).getValue());
        }
    }

    /** Sets the items of a multiple property; null clears it. */
    public void setMultipleProperty(String name, MultiplePropertyValue value) {
        List<Object> list = new ArrayList<Object>();
        if (value != null) {
            for (SinglePropertyValue item : value.getValues()) {
                list.add(item.getValue());
            }
        }
        setMultiProperty(name, list);
    }
}
