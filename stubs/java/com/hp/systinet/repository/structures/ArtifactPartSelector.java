// Stand-in for the host: which properties of an artifact to load.
package com.hp.systinet.repository.structures;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Selects properties by name, or all plain properties, or all relations. System properties always come. */
public class ArtifactPartSelector {
    public static final ArtifactPartSelector ALL_PROPERTIES = new ArtifactPartSelector(true, true, new HashSet<String>());
    public static final ArtifactPartSelector NO_PROPERTIES = new ArtifactPartSelector(false, false, new HashSet<String>());
    public static final ArtifactPartSelector NO_RELATIONS = new ArtifactPartSelector(true, false, new HashSet<String>());
    public static final ArtifactPartSelector RELATIONS = new ArtifactPartSelector(false, true, new HashSet<String>());

    private final boolean plain;
    private final boolean relations;
    private final Set<String> names;

    private ArtifactPartSelector(boolean plain, boolean relations, Set<String> names) {
        this.plain = plain;
        this.relations = relations;
        this.names = names;
    }

    public ArtifactPartSelector(String... names) {
        this(Arrays.asList(names));
    }

    public ArtifactPartSelector(Collection<String> names) {
        this(false, false, new HashSet<String>(names));
    }

    public ArtifactPartSelector merge(ArtifactPartSelector other) {
        Set<String> all = new HashSet<String>(names);
        all.addAll(other.names);
        return new ArtifactPartSelector(plain || other.plain, relations || other.relations, all);
    }

    /** The properties of the type that this selector loads. */
    public List<String> evaluatePropertiesNames(ArtifactDescriptor descriptor) {
        List<String> result = new ArrayList<String>();
        for (PropertyDescriptor pd : descriptor.getPropertyDescriptors()) {
            if (names.contains(pd.getSdmName()) || (pd.isRelationship() ? relations : plain)) {
                result.add(pd.getSdmName());
            }
        }
        return result;
    }

    /** Whether the relations come, both those of the artifact and those of others to it. */
    public boolean includesRelations() {
        return relations;
    }
}
