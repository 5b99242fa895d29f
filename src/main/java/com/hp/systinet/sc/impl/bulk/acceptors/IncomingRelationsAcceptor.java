/*
 * Marks an artifact UNCERTAIN when it has an incoming relation whose source SDM name is not in the
 * configured ignore set. Relations are first loaded from the repository, and the first such
 * relation ends the scan. Both setters must be called before accepts, because it uses both fields.
 */
package com.hp.systinet.sc.impl.bulk.acceptors;

import com.hp.systinet.platform.bulk.traversal.ArtifactAcceptor;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.sc.impl.L10nApplicationImpl;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class IncomingRelationsAcceptor implements ArtifactAcceptor {

	private RepositoryService repositoryService;

	private Set<String> ignoreReferencesFrom;

	public AcceptorResult accepts(ArtifactBase artifact) {
		// Loads the relations part into the artifact so that getRelations below returns the stored
		// relations.
		repositoryService.fetchArtifactProperties(artifact,
				ArtifactPartSelector.RELATIONS);

		List<Relation> relations = artifact.getRelations();
		for (Relation relation : relations) {
			if (relation.isIncoming()) {
				// An incoming relation from an ignored source is passed over, so an artifact whose
				// incoming relations all come from ignored sources is accepted.
				if (!ignoreReferencesFrom
						.contains(relation.getSourceSdmName())) {
					return new AcceptorResult(RESULT.UNCERTAIN, new L10nApplicationImpl("acceptor.incomingRelations").getString());
				}
			}
		}

		return RESULT_OK;
	}

	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	public void setIgnoreReferencesFrom(Set<String> ignoreReferencesFrom) {
		this.ignoreReferencesFrom = ignoreReferencesFrom;
	}

	/**
	 * Returns a read-only view of the set that was handed to the setter, which the field holds by
	 * reference.
	 */
	public Set<String> getIgnoreReferencesFrom() {
		return Collections.unmodifiableSet(ignoreReferencesFrom);
	}

}
