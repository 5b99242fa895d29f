/*
 * Derives related type names from the artifact registry's descriptors. It can expand abstract
 * types into concrete descendants, walk up a type's extension chain, and list its direct children.
 * It also builds value/caption pairs for UI lists. Those lists gather the types offered by every
 * view of the UI configuration, can drop abstract or system types, take labels from the label
 * resolver and are sorted by caption. All three collaborators come in through setters marked
 * required, so they must be injected before any method is called.
 */
package com.hp.systinet.sc.impl;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.platform.util.CaseInsensitiveLocalizedComparator;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.SdmUiLabelResolver;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.sc.ArtifactTypeHelper;
import com.hp.systinet.sc.configuration.UIConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.annotation.Required;

public class ArtifactTypeHelperImpl implements ArtifactTypeHelper {

    private ArtifactRegistry artifactRegistry;

    private UIConfiguration uiConfiguration;

    private SdmUiLabelResolver labelResolver;

    @Required
    public void setArtifactRegistry(ArtifactRegistry artifactRegistry) {
        this.artifactRegistry = artifactRegistry;
    }

    @Required
    public void setUiConfiguration(UIConfiguration uiConfiguration) {
        this.uiConfiguration = uiConfiguration;
    }

    @Required
    public void setLabelResolver(SdmUiLabelResolver labelResolver) {
        this.labelResolver = labelResolver;
    }

    /**
     * Names with no descriptor are dropped without error, and the result is an unordered set with
     * duplicates merged. For example, ["service", "bogus"], where service is abstract with
     * concrete children A and B, yields {A, B}.
     */
    public Collection<String> expandAbstractArtifactTypes(Collection<String> artifactTypes) {
        Set<ArtifactDescriptor> result = new HashSet<ArtifactDescriptor>();

        for (String artifactType : artifactTypes) {
            ArtifactDescriptor artifactDescriptor = artifactRegistry.getArtifactDescriptor(artifactType);

            if (artifactDescriptor != null) {
                result.add(artifactDescriptor);
            }
        }
        result = expandAbstractArtifactDescriptors(result);

        Set<String> artifactNames = new HashSet<String>();
        for (ArtifactDescriptor artifactDescriptor : result) {
            artifactNames.add(artifactDescriptor.getSdmName());
        }
        return artifactNames;
    }

    /**
     * Lists the chain from the type, or from its parent when includeSelf is false, up to the root,
     * nearest first; an unknown type gives an empty list. For example, if C extends B and B
     * extends A, ("C", false) yields [B, A].
     */
    public List<String> getArtifactTypeParents(String artifactType, boolean includeSelf) {
        Validate.notNull(artifactType);

        List<String> artifactTypeHierarchy = new ArrayList<String>();
        ArtifactDescriptor artifactDescriptor = artifactRegistry.getArtifactDescriptor(artifactType);
        // Steps past the type itself before the walk, so it never enters the list.
        if (!includeSelf && (artifactDescriptor != null)) {
            artifactDescriptor = artifactDescriptor.getExtendedArtifactDescriptor();
        }

        while (artifactDescriptor != null) {
            artifactTypeHierarchy.add(artifactDescriptor.getSdmName());
            artifactDescriptor = artifactDescriptor.getExtendedArtifactDescriptor();
        }

        return artifactTypeHierarchy;
    }

    /**
     * Only the direct children from getChildrenArtifacts are listed, in that set's iteration
     * order. The type itself is added last whenever includeSelf is true, even if the registry does
     * not know it, so an unknown type then gives [type].
     */
    public List<String> getArtifactTypeChildren(String artifactType, boolean includeSelf) {
        Validate.notNull(artifactType);

        List<String> artifactTypeChildren = new ArrayList<String>();

        ArtifactDescriptor artifactTypeDescriptor = artifactRegistry.getArtifactDescriptor(artifactType);
        if (artifactTypeDescriptor != null) {
            Set<ArtifactDescriptor> childDescriptors = artifactTypeDescriptor.getChildrenArtifacts();

            if (childDescriptors != null) {
                for (ArtifactDescriptor descriptor : childDescriptors) {
                    artifactTypeChildren.add(descriptor.getSdmName());
                }
            }
        }

        if (includeSelf) {
            artifactTypeChildren.add(artifactType);
        }

        return artifactTypeChildren;
    }

    /**
     * Same as the two-flag variant with both flags true, so system and abstract types are kept.
     */
    public List<Pair<String, String>> getArtifactTypeCaptionSortedList() {
        List<Pair<String, String>> valueCaptionList = getArtifactTypeCaptionList(true, true);

        sortCaptionList(valueCaptionList);

        return valueCaptionList;
    }

    public List<Pair<String, String>> getArtifactTypeCaptionSortedList(boolean getSystemArtifacts,
        boolean getAbstractArtifacts) {

        List<Pair<String, String>> valueCaptionList = getArtifactTypeCaptionList(getSystemArtifacts, getAbstractArtifacts);

        sortCaptionList(valueCaptionList);

        return valueCaptionList;
    }

    private static void sortCaptionList(List<Pair<String, String>> sortedValueCaptionList) {
        // Compares only the caption (second element) with the collator inherited from
        // CaseInsensitiveLocalizedComparator. Pairs with equal captions keep the order they had,
        // which comes from a HashSet and is therefore unspecified.
        Collections.sort(sortedValueCaptionList, new CaseInsensitiveLocalizedComparator<Pair<String, String>>() {
            public int compare(Pair<String, String> pair1, Pair<String, String> pair2) {
                return collator.compare(pair1.getSecond(), pair2.getSecond());
            }
        });
    }

    /**
     * Recursive: each abstract descriptor is replaced by the expansion of its children, so nested
     * abstract types resolve down to concrete ones. The loop reads the input set while removing
     * from and adding to a copy, which keeps the iteration free of concurrent modification.
     */
    private Set<ArtifactDescriptor> expandAbstractArtifactDescriptors(Set<ArtifactDescriptor> artifactTypes) {
        Set<ArtifactDescriptor> result = new HashSet<ArtifactDescriptor>(artifactTypes);
        for (ArtifactDescriptor artifactType : artifactTypes) {
            if (artifactType.isAbstract()) {
                result.remove(artifactType);
                result.addAll(expandAbstractArtifactDescriptors(artifactType.getChildrenArtifacts()));
            }
        }
        return result;
    }

    private List<Pair<String, String>> getArtifactTypeCaptionList(boolean getSystemArtifacts,
        boolean getAbstractArtifacts) {

        Set<String> allTypes = getArtifactTypeSet(getSystemArtifacts, getAbstractArtifacts);

        List<Pair<String, String>> valueCaptionList = buildValueCaptionList(allTypes);

        return valueCaptionList;
    }

    private List<Pair<String, String>> buildValueCaptionList(Iterable<String> allTypes) {
            List<Pair<String, String>> valueCaptionList = new ArrayList<Pair<String, String>>();

            for (String type : allTypes) {
                valueCaptionList.add(new Pair<String, String>(type, getCaption(type)));
            }

            return valueCaptionList;
        }

    /**
     * Takes the union of both the available and the all-available type lists of every view, so a
     * type offered by several views appears once.
     */
    private Set<String> getArtifactTypeSet(boolean getSystemArtifacts, boolean getAbstractArtifacts) {
        Set<String> allTypes = new HashSet<String>();

        Set<String> views = uiConfiguration.getViews();

        for (String viewId : views) {
            allTypes.addAll(uiConfiguration.getAvailableArtifactTypes(viewId));
            allTypes.addAll(uiConfiguration.getAllAvailableArtifactTypes(viewId));
        }

        filterArtifactTypes(allTypes, getSystemArtifacts, getAbstractArtifacts);
        return allTypes;
    }

    private void filterArtifactTypes(Set<String> allTypes, boolean getSystemArtifacts, boolean getAbstractArtifacts) {
        // When both flags are true, nothing is filtered and no registry lookups are made.
        if (!getSystemArtifacts || !getAbstractArtifacts) {
            Iterator<String> allTypesItor = allTypes.iterator();

            while (allTypesItor.hasNext()) {
                String artifactType = allTypesItor.next();

                ArtifactDescriptor artifactDescriptor = artifactRegistry.getArtifactDescriptor(artifactType);

                // A type is removed if it is abstract while abstract types are excluded, or if it
                // is a system type while system types are excluded.
                if (((!getAbstractArtifacts) && artifactDescriptor.isAbstract())
                    || ((!getSystemArtifacts) && isSystemArtifact(artifactDescriptor))) {
                    // Removing through the iterator is what lets the set shrink during the loop.
                    allTypesItor.remove();
                }
            }
        }
    }

    private static boolean isSystemArtifact(ArtifactDescriptor artifactDescriptor) {
        // A system type is one whose descriptor's model id is "sys".
        return "sys".equals(artifactDescriptor.getModelId());
    }

    private String getCaption(String localName) {
        // the generic "artifact" type takes its label from "artifactBase"
        if ("artifact".equals(localName)) {
            localName = "artifactBase";
        }

        // The resolver's label object is turned into its string form for the caption.
        return labelResolver.getArtifactLabel(localName).toString();
    }
}
