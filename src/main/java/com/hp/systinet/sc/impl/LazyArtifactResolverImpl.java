/*
 * Resolves artifact relations and loads artifact properties lazily, working only when the
 * already-loaded beans lack what a part selector asks for. The shared test is isAllLoaded: every
 * property the selector names and the descriptor defines must already be initialized. If something
 * is missing, properties are fetched through the injected reader and relations are resolved
 * through the injected original resolver. Calls that take a Date skip this test and go straight to
 * original. asRelationResolver wraps the instance so callers that expect a plain RelationResolver
 * still get these checks.
 */
package com.hp.systinet.sc.impl;

import com.hp.systinet.repository.RelationResolver;
import com.hp.systinet.repository.RepositoryRead;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.sc.LazyArtifactResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class LazyArtifactResolverImpl implements LazyArtifactResolver {
    /**
     * Does the real repository work: every Date overload, plus any call where cached state is
     * incomplete, ends up here.
     */
    @Autowired
    private RelationResolver original;
    /**
     * Used only to fetch artifact properties, never to resolve relations.
     */
    @Autowired
    private RepositoryRead reader;

    /**
     * With forceRefresh the reader is called regardless of what is already initialized. The
     * reader's return value is ignored and the same bean that was passed in is returned.
     */
    public ArtifactBase fetchArtifactProperties(ArtifactBase beanBase, ArtifactPartSelector partSelector, boolean forceRefresh) throws RepositoryException {
        if (forceRefresh) {
            reader.fetchArtifactProperties(beanBase, partSelector, forceRefresh);
            return beanBase;
        } else {
            return fetchArtifactProperties(beanBase, partSelector);
        }
    }

    /**
     * A null bean gives null. Names the selector yields but the descriptor does not define are
     * skipped. The first defined but uninitialized name triggers a single reader call. Example:
     * names [a, b, c] with a initialized, b undefined and c uninitialized lead to one fetch, made
     * when c is reached.
     */
    public ArtifactBase fetchArtifactProperties(ArtifactBase beanBase, ArtifactPartSelector partSelector) throws RepositoryException {
        if (beanBase == null) {
            return null;
        }

        ArtifactDescriptor descriptor = beanBase.getArtifactDescriptor();

        List<String> propNames = partSelector.evaluatePropertiesNames(descriptor);

        for (String propertyName : propNames) {
            if (descriptor.isPropertyDefined(propertyName)) {
                if (!beanBase.isPropertyInitialized(propertyName)) {
                    reader.fetchArtifactProperties(beanBase, partSelector, false);
                    // One fetch loads everything the selector asks for, so the scan stops after it
                    // and does not issue one call per missing property.
                    break;
                }
            }
        }
        return beanBase;
    }

    /**
     * Same test as the scan in fetchArtifactProperties, but with no fetch. An empty name list, or
     * one with only undefined names, counts as fully loaded. The bean must be non-null because its
     * descriptor is read first.
     */
    private boolean isAllLoaded(ArtifactBase beanBase, ArtifactPartSelector partSelector) {
        ArtifactDescriptor descriptor = beanBase.getArtifactDescriptor();
        List<String> propNames = partSelector.evaluatePropertiesNames(descriptor);
        for (String propertyName : propNames) {
            if (descriptor.isPropertyDefined(propertyName)) {
                if (!beanBase.isPropertyInitialized(propertyName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A resolved relation whose target is missing gives null with no repository call. A resolved
     * relation with a present target only tops up the far-side artifact's properties. Only
     * unresolved relations reach original.
     */
    public ArtifactBase resolveRelation(Relation relation, ArtifactPartSelector partSelector) throws RepositoryException {
        if (relation.isResolved()) {
            if (relation.isTargetMissing()) {
                return null;
            }
            return fetchArtifactProperties(getResolvedArtifact(relation), partSelector);
        }
        return original.resolveRelation(relation, partSelector);
    }

    /**
     * Lookups at a point in time never consult cached state and pass straight through.
     */
    public ArtifactBase resolveRelation(Relation relation, ArtifactPartSelector partSelector, Date time) throws RepositoryException {
        return original.resolveRelation(relation, partSelector, time);
    }

    /**
     * Collects the relations that still need work. These are all unresolved ones, plus resolved
     * ones whose target is present, readable and not fully loaded. The artifact's own relation
     * list is returned in every case. The list from original.resolveRelations is discarded, so the
     * results are read back from these same relation objects.
     */
    public List<Relation> resolveValidRelations(ArtifactBase artifact, ArtifactPartSelector partSelector) throws RepositoryException {
        List<Relation> relations = artifact.getRelations();

        List<Relation> relationsToLoad = null;
        for (Relation relation : relations) {
            if (relation.isResolved()) {
                if (!relation.isTargetMissing()) {
                    // A null permission counts as not readable, so such relations are left as they
                    // are rather than loaded.
                    if (Boolean.TRUE.equals(relation.hasTargetReadPermission())) {
                        if (!isAllLoaded(getResolvedArtifact(relation), partSelector)) {
                            if (relationsToLoad == null) {
                                relationsToLoad = new ArrayList<Relation>(relations.size());
                            }
                            relationsToLoad.add(relation);
                        }
                    }
                }
                // Resolved relations never fall through to the unconditional add below. Ones with
                // a missing target or no read permission are simply kept as they are.
                continue;
            }
            if (relationsToLoad == null) {
                relationsToLoad = new ArrayList<Relation>(relations.size());
            }
            relationsToLoad.add(relation);
        }

        // The list is created lazily, so null here means every relation was already usable and no
        // repository call is made.
        if (relationsToLoad == null) {
            return relations;
        }
        //found something NON resolved

        original.resolveRelations(relationsToLoad, partSelector);
        return relations;
    }

    public List<Relation> resolveValidRelations(ArtifactBase beanBase, ArtifactPartSelector partSelector, Date time) throws RepositoryException {
        return original.resolveValidRelations(beanBase, partSelector, time);
    }

    /**
     * Gives the artifact at the far end: the target for an outgoing relation, otherwise the
     * source.
     */
    private ArtifactBase getResolvedArtifact(Relation relation) {
        return relation.isOutgoing() ? relation.getTargetArtifact() : relation.getSourceArtifact();
    }

    /**
     * For each named property the descriptor defines, takes its relations, wrapping a
     * single-valued property as a one-element list. It adds those that are unresolved, or resolved
     * with a present but not fully loaded target. Unlike the single-artifact
     * resolveValidRelations, read permission is not checked. The given list is appended to and
     * returned, or created on first need, so null on return still means nothing to load.
     */
    private List<Relation> findRelationsToLoad(ArtifactBase artifact, Set<String> relationsNames, ArtifactPartSelector partSelector, List<Relation> relationsToLoad, int[] count) {
        final ArtifactDescriptor descriptor = artifact.getArtifactDescriptor();
        int relationsCount = 0;
        for (String propName : relationsNames) {
            if (!descriptor.isPropertyDefined(propName)) {
                continue;
            }

            final List<Relation> relations;
            if (descriptor.getPropertyDescriptor(propName).getPropertyCardinality().isMultiple()) {
                relations = artifact.getMultiRelationProperty(propName);
            } else {
                relations = Collections.singletonList(artifact.getRelationProperty(propName));
            }

            for (Relation relation : relations) {
                // Every visited relation is counted, including those skipped below. Example: a
                // multiple property with 3 relations and a single one give 4.
                relationsCount++;
                if (relation.isResolved()) {
                    if (relation.isTargetMissing()) {
                        continue;
                    }
                    if (isAllLoaded(getResolvedArtifact(relation), partSelector)) {
                        continue;
                    }
                }
                if (relationsToLoad == null) {
                    relationsToLoad = new ArrayList<Relation>();
                }
                relationsToLoad.add(relation);
            }
        }

        // count may be null when the caller only needs the load list.
        if (count != null) {
            count[0] += relationsCount;
        }
        return relationsToLoad;
    }

    /**
     * If any named relation needs loading, the whole request goes to original rather than only the
     * missing relations. Otherwise the result is built from the artifact's cached properties,
     * following the iteration order of relationsNames.
     */
    public List<Relation> resolveSpecificRelations(ArtifactBase artifact, Set<String> relationsNames, ArtifactPartSelector partSelector) throws RepositoryException {
        final int[] count = {0};
        final ArtifactDescriptor descriptor = artifact.getArtifactDescriptor();

        List<Relation> relationsToLoad = findRelationsToLoad(artifact, relationsNames, partSelector, null, count);

        if (relationsToLoad != null) {
            return original.resolveSpecificRelations(artifact, relationsNames, partSelector);
        }

        //nothing to fetch
        List<Relation> result = new ArrayList<Relation>(count[0]);
        for (String propName : relationsNames) {
            if (!descriptor.isPropertyDefined(propName)) {
                continue;
            }
            if (descriptor.getPropertyDescriptor(propName).getPropertyCardinality().isMultiple()) {
                result.addAll(artifact.getMultiRelationProperty(propName));
            } else {
                result.add(artifact.getRelationProperty(propName));
            }
        }
        return result;
    }

    public List<Relation> resolveSpecificRelations(ArtifactBase beanBase, Set<String> relationsNames, ArtifactPartSelector partSelector, Date time) throws RepositoryException {
        return original.resolveSpecificRelations(beanBase, relationsNames, partSelector, time);
    }

    /**
     * Applies the same load rules as the per-artifact scan, but to a ready-made list. Passing the
     * previous result as relationsToLoad lets several calls share one accumulator.
     */
    private List<Relation> findRelationsToLoad(List<? extends Relation> relations, ArtifactPartSelector partSelector, List<Relation> relationsToLoad) {
        for (Relation relation : relations) {
            if (relation.isResolved()) {
                if (relation.isTargetMissing()) {
                    continue;
                } else {
                    if (isAllLoaded(getResolvedArtifact(relation), partSelector)) {
                        continue;
                    }
                }
            }
            if (relationsToLoad == null) {
                relationsToLoad = new LinkedList<Relation>();
            }
            relationsToLoad.add(relation);
        }
        return relationsToLoad;
    }

    /**
     * Empty input gives a fresh empty list without touching the repository. Missing relations are
     * loaded first. The far-side artifacts are then read off every input relation, in input order,
     * and nulls are dropped, so the result can be shorter than the input.
     */
    public List<ArtifactBase> resolveRelations(List<? extends Relation> relations, ArtifactPartSelector partSelector) throws RepositoryException {
        if (relations.isEmpty()) {
            return new LinkedList<ArtifactBase>();
        }

        List<? extends Relation> relationsToLoad = findRelationsToLoad(relations, partSelector, null);

        if (relationsToLoad != null) { //found something NON resolved
            original.resolveRelations(relationsToLoad, partSelector);
        }

        List<ArtifactBase> resolvedArtifacts = new ArrayList<ArtifactBase>(relations.size());
        for (Relation relation : relations) {
            ArtifactBase artifact = getResolvedArtifact(relation);
            if (artifact != null) {
                resolvedArtifacts.add(artifact);
            }
        }
        return resolvedArtifacts;
    }

    public List<ArtifactBase> resolveRelations(List<? extends Relation> relations, ArtifactPartSelector partSelector, Date time) throws RepositoryException {
        return original.resolveRelations(relations, partSelector, time);
    }

    /**
     * Relations from all beans are gathered into one list and resolved in a single original call
     * rather than one call per bean. Unlike the single-artifact version, read permission is not
     * checked. The input list itself is returned.
     */
    public <T extends ArtifactBase> List<T> resolveValidRelations(List<T> beanBases, ArtifactPartSelector partSelector) throws RepositoryException {
        List<Relation> relationsToResolve = null;
        for (ArtifactBase beanBase : beanBases) {
            List<Relation> relations = beanBase.getRelations();
            relationsToResolve = findRelationsToLoad(relations, partSelector, relationsToResolve);
        }
        if (relationsToResolve == null) {
            return beanBases;
        }
        original.resolveRelations(relationsToResolve, partSelector);
        return beanBases;
    }

    public <T extends ArtifactBase> List<T> resolveValidRelations(List<T> beanBases, ArtifactPartSelector partSelector, Date time) throws RepositoryException {
        return original.resolveValidRelations(beanBases, partSelector, time);
    }

    /**
     * The counter is not needed here, hence null. All missing relations across the beans go to
     * original in one batch, whereas the single-artifact overload hands the whole request to
     * original.
     */
    public <T extends ArtifactBase> List<T> resolveSpecificRelations(List<T> beanBases, Set<String> relationsNames, ArtifactPartSelector partSelector) throws RepositoryException {
        List<Relation> relationsToResolve = null;
        for (ArtifactBase beanBase : beanBases) {
            relationsToResolve = findRelationsToLoad(beanBase, relationsNames, partSelector, relationsToResolve, null);
        }
        if (relationsToResolve == null) {
            return beanBases;
        }
        original.resolveRelations(relationsToResolve, partSelector);
        return beanBases;
    }

    public <T extends ArtifactBase> List<T> resolveSpecificRelations(List<T> beanBases, Set<String> relationsNames, ArtifactPartSelector partSelector, Date time) throws RepositoryException {
        return original.resolveSpecificRelations(beanBases, relationsNames, partSelector, time);
    }

    /**
     * A new adaptor is created on each call, all backed by this instance.
     */
    public RelationResolver asRelationResolver() {
        return new RelationResolverAdaptor(this);
    }

    /**
     * Forwards each RelationResolver method to the delegate unchanged, so lazy checks apply to the
     * non-Date calls while Date calls still reach original through the delegate.
     */
    private static class RelationResolverAdaptor implements RelationResolver {
        private LazyArtifactResolverImpl delegate;

        private RelationResolverAdaptor(LazyArtifactResolverImpl d) {
            delegate = d;
        }

        public ArtifactBase resolveRelation(Relation relation, ArtifactPartSelector partSelector) throws RepositoryException {
            return delegate.resolveRelation(relation, partSelector);
        }

        public ArtifactBase resolveRelation(Relation relation, ArtifactPartSelector partSelector, Date time) throws RepositoryException {
            return delegate.resolveRelation(relation, partSelector, time);
        }

        public List<Relation> resolveValidRelations(ArtifactBase artifact, ArtifactPartSelector partSelector) throws RepositoryException {
            return delegate.resolveValidRelations(artifact, partSelector);
        }

        public List<Relation> resolveValidRelations(ArtifactBase beanBase, ArtifactPartSelector partSelector, Date time) throws RepositoryException {
            return delegate.resolveValidRelations(beanBase, partSelector, time);
        }

        public List<Relation> resolveSpecificRelations(ArtifactBase artifact, Set<String> relationsNames, ArtifactPartSelector partSelector) throws RepositoryException {
            return delegate.resolveSpecificRelations(artifact, relationsNames, partSelector);
        }

        public List<Relation> resolveSpecificRelations(ArtifactBase beanBase, Set<String> relationsNames, ArtifactPartSelector partSelector, Date time) throws RepositoryException {
            return delegate.resolveSpecificRelations(beanBase, relationsNames, partSelector, time);
        }

        public List<ArtifactBase> resolveRelations(List<? extends Relation> relations, ArtifactPartSelector partSelector) throws RepositoryException {
            return delegate.resolveRelations(relations, partSelector);
        }

        public List<ArtifactBase> resolveRelations(List<? extends Relation> relations, ArtifactPartSelector partSelector, Date time) throws RepositoryException {
            return delegate.resolveRelations(relations, partSelector, time);
        }

        public <T extends ArtifactBase> List<T> resolveValidRelations(List<T> beanBases, ArtifactPartSelector partSelector) throws RepositoryException {
            return delegate.resolveValidRelations(beanBases, partSelector);
        }

        public <T extends ArtifactBase> List<T> resolveValidRelations(List<T> beanBases, ArtifactPartSelector partSelector, Date time) throws RepositoryException {
            return delegate.resolveValidRelations(beanBases, partSelector, time);
        }

        public <T extends ArtifactBase> List<T> resolveSpecificRelations(List<T> beanBases, Set<String> relationsNames, ArtifactPartSelector partSelector) throws RepositoryException {
            return delegate.resolveSpecificRelations(beanBases, relationsNames, partSelector);
        }

        public <T extends ArtifactBase> List<T> resolveSpecificRelations(List<T> beanBases, Set<String> relationsNames, ArtifactPartSelector partSelector, Date time) throws RepositoryException {
            return delegate.resolveSpecificRelations(beanBases, relationsNames, partSelector, time);
        }
    }
}
