/*
 * Checks that the lazy artifact resolver fills in the properties of an artifact that was read
 * without them. It also checks that relations resolve to their targets in order, with a target
 * that does not exist left out.
 */
package com.hp.systinet.sc.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.sc.LazyArtifactResolver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class LazyArtifactResolverImplTest {
    private final LazyArtifactResolver resolver = (LazyArtifactResolver) TestHost.context().getBean("lazyArtifactResolver");

    @Test
    public void loadsPropertiesAndRelationTargets() {
        // All three artifacts are made by alice, so she is still logged in when the source is
        // updated.
        RepositoryService repository = TestHost.bean(RepositoryService.class);
        ArtifactBase target = TestHost.create("alice", "contactArtifact", "Target");
        ArtifactBase second = TestHost.create("alice", "contactArtifact", "Second");
        ArtifactBase source = TestHost.create("alice", "contactArtifact", "Source");
        source.setDescription("described");
        // Three relations: two to stored contacts and one to the uuid "gone", which no artifact
        // has.
        source.setMultiProperty("provides", Arrays.asList(new Relation(target.get_uuid()), new Relation(second.get_uuid()),
            new Relation(new Uuid("gone"))));
        repository.updateArtifact(source);

        // NO_PROPERTIES reads the artifact bare, so the description is not yet initialized; the
        // fetch then loads it into the same object.
        ArtifactBase lazy = repository.getArtifact(source.get_uuid(), ArtifactPartSelector.NO_PROPERTIES);
        assertFalse(lazy.isPropertyInitialized("description"));
        resolver.fetchArtifactProperties(lazy, ArtifactPartSelector.ALL_PROPERTIES);
        assertEquals("described", lazy.getDescription());

        // the first target loaded before: the others are loaded, and all come back in the relations' order
        List<Relation> relations = lazy.getMultiRelationProperty("provides");
        resolver.resolveRelations(relations.subList(0, 1), ArtifactPartSelector.ALL_PROPERTIES);
        // Three relations give two targets. The relation to "gone" has no artifact, so it is left
        // out of the list and is marked as missing instead.
        List<ArtifactBase> targets = resolver.resolveRelations(relations, ArtifactPartSelector.ALL_PROPERTIES);
        assertEquals(2, targets.size());
        assertEquals("Target", targets.get(0).getName());
        assertEquals("Second", targets.get(1).getName());
        assertTrue(relations.get(2).isTargetMissing());

        // all loaded: the relations come back, a name that the type does not define is passed over
        assertEquals(relations, resolver.resolveSpecificRelations(lazy, new HashSet<String>(Arrays.asList("provides", "noSuchRelation")),
            ArtifactPartSelector.ALL_PROPERTIES));
    }
}
