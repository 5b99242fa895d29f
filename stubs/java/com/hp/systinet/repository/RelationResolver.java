// Stand-in for the host: loads the artifacts at the other end of relations.
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import java.util.Date;
import java.util.List;
import java.util.Set;

/** Resolves relations to their target artifacts. The forms with a time read the revision valid then. */
public interface RelationResolver {
    ArtifactBase resolveRelation(Relation relation, ArtifactPartSelector partSelector);

    ArtifactBase resolveRelation(Relation relation, ArtifactPartSelector partSelector, Date time);

    List<Relation> resolveValidRelations(ArtifactBase artifact, ArtifactPartSelector partSelector);

    List<Relation> resolveValidRelations(ArtifactBase artifact, ArtifactPartSelector partSelector, Date time);

    List<Relation> resolveSpecificRelations(ArtifactBase artifact, Set<String> relationsNames, ArtifactPartSelector partSelector);

    List<Relation> resolveSpecificRelations(ArtifactBase artifact, Set<String> relationsNames, ArtifactPartSelector partSelector, Date time);

    List<ArtifactBase> resolveRelations(List<? extends Relation> relations, ArtifactPartSelector partSelector);

    List<ArtifactBase> resolveRelations(List<? extends Relation> relations, ArtifactPartSelector partSelector, Date time);

    <T extends ArtifactBase> List<T> resolveValidRelations(List<T> artifacts, ArtifactPartSelector partSelector);

    <T extends ArtifactBase> List<T> resolveValidRelations(List<T> artifacts, ArtifactPartSelector partSelector, Date time);

    <T extends ArtifactBase> List<T> resolveSpecificRelations(List<T> artifacts, Set<String> relationsNames, ArtifactPartSelector partSelector);

    <T extends ArtifactBase> List<T> resolveSpecificRelations(List<T> artifacts, Set<String> relationsNames, ArtifactPartSelector partSelector, Date time);
}
