// Stand-in for the host: compares two artifacts property by property.
package com.hp.systinet.platform.diff;

import com.hp.systinet.repository.RelationResolver;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.Cardinality;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptorImpl;
import com.hp.systinet.repository.sdm.desc.PropertyKind;
import com.hp.systinet.repository.sdm.desc.PropertyTypeDescriptor;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Compares the loaded values of two artifacts: text and system properties, multiple properties,
 * category bags per taxonomy, and the targets of relations.
 */
public class DiffApi {
    /** How a property or a value differs from the first artifact to the second. */
    public enum ArtifactChangeType { ADDED, REMOVED, CHANGED, UNKNOWN }

    private static final List<PropertyDescriptor> SYSTEM_PROPERTIES = Arrays.<PropertyDescriptor>asList(
        system("_owner", String.class), system("_deleted", Boolean.class), system("_revisionTimestamp", Date.class));

    @Autowired
    private RepositoryService repository;

    private static PropertyDescriptor system(String name, Class<?> type) {
        return new PropertyDescriptorImpl(name, Cardinality.SINGLE_REQUIRED,
            new PropertyTypeDescriptor(type.getSimpleName(), PropertyKind.PRIMITIVE_WRAPPER, type));
    }

    @Autowired
    private RelationResolver relationResolver;

    /** The changes; a single property is UNKNOWN when its values are equal. */
    public static class DiffResult {
        public final Map<PropertyDescriptor, ArtifactChangeType> singlePropertyChanges = new LinkedHashMap<PropertyDescriptor, ArtifactChangeType>();
        public final Map<PropertyDescriptor, MultiplePropertyChange> multiplePropertyChanges = new LinkedHashMap<PropertyDescriptor, MultiplePropertyChange>();
        /** Per category property, the changes per taxonomy URI. */
        public final Map<PropertyDescriptor, Map<String, CategoryBagChange>> categoryBagChanges = new LinkedHashMap<PropertyDescriptor, Map<String, CategoryBagChange>>();
        public final List<RelatedArtifactChange> relatedArtifactChanges = new ArrayList<RelatedArtifactChange>();
    }

    /** The values of a multiple property that only the second has, only the first has, or both have; listed when it has an added or removed one. */
    public static class MultiplePropertyChange {
        public final List<SinglePropertyValue> addedValues = new ArrayList<SinglePropertyValue>();
        public final List<SinglePropertyValue> removedValues = new ArrayList<SinglePropertyValue>();
        public final List<SinglePropertyValue> unchangedValues = new ArrayList<SinglePropertyValue>();
    }

    /** The categories of one taxonomy that only the second has, only the first has, or both have. */
    public static class CategoryBagChange {
        public final List<Category> addedCategories = new ArrayList<Category>();
        public final List<Category> removedCategories = new ArrayList<Category>();
        public final List<Category> unchangedCategories = new ArrayList<Category>();
    }

    /** A target of a relation property: REMOVED (only the first), ADDED (only the second) or UNKNOWN (both). */
    public static class RelatedArtifactChange {
        public final PropertyDescriptor property;
        public final ArtifactBase targetArtifact;
        public final ArtifactChangeType changeType;

        RelatedArtifactChange(PropertyDescriptor property, ArtifactBase targetArtifact, ArtifactChangeType changeType) {
            this.property = property;
            this.targetArtifact = targetArtifact;
            this.changeType = changeType;
        }
    }

    /** Loads the properties the artifacts lack, then compares them. */
    public DiffResult compare(ArtifactBase first, ArtifactBase second) {
        repository.fetchArtifactProperties(first, ArtifactPartSelector.ALL_PROPERTIES);
        repository.fetchArtifactProperties(second, ArtifactPartSelector.ALL_PROPERTIES);
        Map<String, PropertyDescriptor> properties = new LinkedHashMap<String, PropertyDescriptor>();
        for (PropertyDescriptor pd : SYSTEM_PROPERTIES) {
            properties.put(pd.getSdmName(), pd);
        }
        for (ArtifactBase artifact : Arrays.asList(first, second)) {
            for (PropertyDescriptor pd : artifact.getArtifactDescriptor().getPropertyDescriptors()) {
                properties.put(pd.getSdmName(), pd);
            }
        }
        DiffResult result = new DiffResult();
        for (PropertyDescriptor pd : properties.values()) {
            if (pd.isRelationship()) {
                compareRelations(pd, first, second, result);
            } else if (pd.getPropertyTypeDescriptor().getPropertyKind() == PropertyKind.CATEGORY) {
                result.categoryBagChanges.put(pd, compareCategories(values(first, pd), values(second, pd)));
            } else if (pd.getPropertyCardinality().isMultiple()) {
                MultiplePropertyChange change = compareValues(values(first, pd), values(second, pd));
                if (!change.addedValues.isEmpty() || !change.removedValues.isEmpty()) {
                    result.multiplePropertyChanges.put(pd, change);
                }
            } else {
                result.singlePropertyChanges.put(pd, change(value(first, pd.getSdmName()), value(second, pd.getSdmName())));
            }
        }
        return result;
    }

    private static Object value(ArtifactBase artifact, String name) {
        PropertyValue property = artifact.getProperty(name);
        Object value = property instanceof SinglePropertyValue ? ((SinglePropertyValue) property).getValue() : null;
        return value instanceof Date ? Long.valueOf(((Date) value).getTime()) : value;
    }

    private static ArtifactChangeType change(Object first, Object second) {
        if (first == null) {
            return second == null ? ArtifactChangeType.UNKNOWN : ArtifactChangeType.ADDED;
        }
        if (second == null) {
            return ArtifactChangeType.REMOVED;
        }
        return java.util.Objects.deepEquals(first, second) ? ArtifactChangeType.UNKNOWN : ArtifactChangeType.CHANGED;
    }

    private static List<Object> values(ArtifactBase artifact, PropertyDescriptor pd) {
        return artifact.getArtifactDescriptor().isPropertyDefined(pd.getSdmName())
            ? artifact.<Object>getMultiProperty(pd.getSdmName()) : new ArrayList<Object>();
    }

    private static MultiplePropertyChange compareValues(List<Object> first, List<Object> second) {
        MultiplePropertyChange change = new MultiplePropertyChange();
        for (Object value : first) {
            (second.contains(value) ? change.unchangedValues : change.removedValues).add(new SinglePropertyValue(value));
        }
        for (Object value : second) {
            if (!first.contains(value)) {
                change.addedValues.add(new SinglePropertyValue(value));
            }
        }
        return change;
    }

    private static Map<String, CategoryBagChange> compareCategories(List<Object> first, List<Object> second) {
        Map<String, CategoryBagChange> changes = new LinkedHashMap<String, CategoryBagChange>();
        for (Object value : first) {
            Category category = (Category) value;
            (second.contains(category) ? bag(changes, category).unchangedCategories : bag(changes, category).removedCategories).add(category);
        }
        for (Object value : second) {
            if (!first.contains(value)) {
                bag(changes, (Category) value).addedCategories.add((Category) value);
            }
        }
        return changes;
    }

    private static CategoryBagChange bag(Map<String, CategoryBagChange> changes, Category category) {
        CategoryBagChange change = changes.get(category.getTaxonomyURI());
        if (change == null) {
            change = new CategoryBagChange();
            changes.put(category.getTaxonomyURI(), change);
        }
        return change;
    }

    private void compareRelations(PropertyDescriptor pd, ArtifactBase first, ArtifactBase second, DiffResult result) {
        Map<Uuid, Relation> firstTargets = targets(first, pd);
        Map<Uuid, Relation> secondTargets = targets(second, pd);
        Set<Uuid> all = new LinkedHashSet<Uuid>(firstTargets.keySet());
        all.addAll(secondTargets.keySet());
        for (Uuid uuid : all) {
            ArtifactChangeType type = !secondTargets.containsKey(uuid) ? ArtifactChangeType.REMOVED
                : !firstTargets.containsKey(uuid) ? ArtifactChangeType.ADDED : ArtifactChangeType.UNKNOWN;
            Relation relation = firstTargets.containsKey(uuid) ? firstTargets.get(uuid) : secondTargets.get(uuid);
            result.relatedArtifactChanges.add(new RelatedArtifactChange(pd,
                relationResolver.resolveRelation(relation, ArtifactPartSelector.NO_PROPERTIES), type));
        }
    }

    private static Map<Uuid, Relation> targets(ArtifactBase artifact, PropertyDescriptor pd) {
        Map<Uuid, Relation> targets = new LinkedHashMap<Uuid, Relation>();
        if (artifact.getArtifactDescriptor().isPropertyDefined(pd.getSdmName())) {
            List<Relation> relations = pd.getPropertyCardinality().isMultiple() ? artifact.getMultiRelationProperty(pd.getSdmName())
                : Arrays.asList(artifact.getRelationProperty(pd.getSdmName()));
            for (Relation relation : relations) {
                if (relation != null) {
                    targets.put(relation.getTargetUuid(), relation);
                }
            }
        }
        return targets;
    }
}
