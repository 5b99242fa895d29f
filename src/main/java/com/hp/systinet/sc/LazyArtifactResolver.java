/*
 * Declares loads of artifact data and relation targets, each limited by an ArtifactPartSelector
 * that names the parts to fetch. Each operation has an overload with one extra argument: a Date
 * for the relation lookups, and a forceRefresh flag for the property fetch. Relation methods work
 * at two levels: those taking one artifact return its Relation objects, while resolveRelations
 * turns relations into target artifacts. The list forms are generic and return the caller's
 * element type T.
 */
package com.hp.systinet.sc;

import com.hp.systinet.repository.RelationResolver;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Loads artifact properties and relation targets only when they are not loaded yet.
 */
public interface LazyArtifactResolver {
    ArtifactBase fetchArtifactProperties(ArtifactBase beanBase, ArtifactPartSelector partSelector, boolean forceRefresh);

    ArtifactBase fetchArtifactProperties(ArtifactBase beanBase, ArtifactPartSelector partSelector);

    /**
     * Returns a single target artifact for the one relation, loaded to the extent the selector
     * names.
     */
    ArtifactBase resolveRelation(Relation relation, ArtifactPartSelector partSelector);

    ArtifactBase resolveRelation(Relation relation, ArtifactPartSelector partSelector, Date time);

    List<Relation> resolveValidRelations(ArtifactBase artifact, ArtifactPartSelector partSelector);

    List<Relation> resolveValidRelations(ArtifactBase artifact, ArtifactPartSelector partSelector, Date time);

    /**
     * relationsNames narrows the result to the named relations, where resolveValidRelations takes
     * no such set.
     */
    List<Relation> resolveSpecificRelations(ArtifactBase artifact, Set<String> relationsNames, ArtifactPartSelector partSelector);

    List<Relation> resolveSpecificRelations(ArtifactBase artifact, Set<String> relationsNames, ArtifactPartSelector partSelector, Date time);

    List<ArtifactBase> resolveRelations(List<? extends Relation> relations, ArtifactPartSelector partSelector);

    List<ArtifactBase> resolveRelations(List<? extends Relation> relations, ArtifactPartSelector partSelector, Date time);

    <T extends ArtifactBase> List<T> resolveValidRelations(List<T> artifacts, ArtifactPartSelector partSelector);

    <T extends ArtifactBase> List<T> resolveValidRelations(List<T> artifacts, ArtifactPartSelector partSelector, Date time);

    <T extends ArtifactBase> List<T> resolveSpecificRelations(List<T> artifacts, Set<String> relationsNames, ArtifactPartSelector partSelector);

    <T extends ArtifactBase> List<T> resolveSpecificRelations(List<T> artifacts, Set<String> relationsNames, ArtifactPartSelector partSelector, Date time);

    /** This resolver seen as a {@link RelationResolver}. */
    RelationResolver asRelationResolver();
}
