// Stand-in for the host: finds the data artifacts that hold the same document.
package com.hp.systinet.publishing;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.propertygroups.DataAttachmentPropertiesGroup;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import standin.StandInRepository;

/** Compares the stored content (property {@code content}) of data artifacts. */
public class DuplicateFinder {
    static final String CONTENT = "content";

    @Autowired
    private RepositoryService repository;

    /** The other data artifacts that the user may read and that store the same content as the artifact. */
    public List<ArtifactBase> findDuplicates(ArtifactBase artifact) {
        List<ArtifactBase> result = new ArrayList<ArtifactBase>();
        Object content = repository.getArtifact(artifact.get_uuid()).getSingleProperty(CONTENT);
        if (content == null) {
            return result;
        }
        for (ArtifactBase other : ((StandInRepository) repository).findByProperty(CONTENT, content)) {
            if (other instanceof DataAttachmentPropertiesGroup && !other.get_uuid().equals(artifact.get_uuid())) {
                result.add(other);
            }
        }
        return result;
    }
}
