// Stand-in for the host: the publisher, here only re-reading data artifacts from their origin URL.
package com.hp.systinet.publishing;

import com.hp.systinet.publishing.struct.Entry;
import com.hp.systinet.publishing.struct.PublisherInput;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;

import standin.StandInRepository;

/**
 * Reads each entry's URL and compares it with the data ({@code content}) of the artifact at the
 * entry's location. Saving stores the changed data, and as {@code syncedContent} what the origin
 * gave; with {@link CollisionSetting#KEEP} an artifact whose data was edited since (content differs
 * from syncedContent) keeps it.
 */
public class Publisher {
    /** What a change of the origin does to data edited in the repository. */
    public enum CollisionSetting {
        KEEP, OVERWRITE
    }

    @Autowired
    private StandInRepository repository;

    public PublisherResult prepare(PublisherInput input) {
        PublisherResult result = new PublisherResult(input.getOverwriteChanges());
        for (Entry entry : input.getEntries()) {
            List<ArtifactBase> found = repository.findByProperty("location", entry.getLocation());
            if (found.isEmpty()) {
                continue;
            }
            ArtifactBase artifact = found.get(0);
            try {
                byte[] data = IOUtils.toByteArray(new URL(entry.getUrl()));
                PublisherRecord.Status status = Arrays.equals(data, (byte[]) artifact.getSingleProperty("content"))
                    ? PublisherRecord.Status.UNCHANGED : PublisherRecord.Status.CHANGED;
                result.list().add(new PublisherRecord(artifact, status, null, data));
            } catch (IOException e) {
                result.list().add(new PublisherRecord(artifact, null, e, null));
            }
        }
        return result;
    }

    public void save(PublisherResult result) {
        for (PublisherRecord record : result.list()) {
            ArtifactBase artifact = record.getArtifact();
            if (record.getStatus() != PublisherRecord.Status.CHANGED) {
                continue;
            }
            byte[] content = (byte[]) artifact.getSingleProperty("content");
            boolean edited = content != null && !Arrays.equals(content, (byte[]) artifact.getSingleProperty("syncedContent"));
            if (result.collisionSetting == CollisionSetting.KEEP && edited) {
                continue;
            }
            artifact.setSingleProperty("content", record.data);
            artifact.setSingleProperty("syncedContent", record.data);
            repository.updateArtifact(artifact);
        }
    }
}
