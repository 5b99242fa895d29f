// Stand-in for the host: moves artifacts between domains.
package com.hp.systinet.repository.domain.service;

import com.hp.systinet.repository.domain.structures.DomainChunk;
import com.hp.systinet.repository.domain.structures.DomainChunkItem;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ResultStatus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

import standin.StandInRepository;

/**
 * Cuts the artifacts to move into chunks. Rule {@code dependency} adds the targets of their relations
 * (and theirs), {@code aggregation} makes one atomic chunk of each artifact with its parts (targets of
 * {@code part} properties), {@code dependencyReport} does both; without rules, plain chunks of the size.
 */
public class DomainMigrationService {
    @Autowired
    private StandInRepository repository;

    public List<DomainChunk> prepareChunks(List<Uuid> uuids, List<String> rules, int size) {
        List<Uuid> items = new ArrayList<Uuid>(new LinkedHashSet<Uuid>(uuids));
        boolean report = rules.contains("dependencyReport");
        if (report || rules.contains("dependency")) {
            for (int i = 0; i < items.size(); i++) {
                for (Uuid target : repository.relationTargets(items.get(i), false)) {
                    if (!items.contains(target)) {
                        items.add(target);
                    }
                }
            }
        }
        List<DomainChunk> chunks = new ArrayList<DomainChunk>();
        if (report || rules.contains("aggregation")) {
            Set<Uuid> chunked = new LinkedHashSet<Uuid>();
            for (Uuid uuid : items) {
                if (!chunked.contains(uuid)) {
                    List<Uuid> whole = new ArrayList<Uuid>();
                    whole.add(uuid);
                    for (int i = 0; i < whole.size(); i++) {
                        for (Uuid part : repository.relationTargets(whole.get(i), true)) {
                            if (!whole.contains(part) && !chunked.contains(part)) {
                                whole.add(part);
                            }
                        }
                    }
                    chunked.addAll(whole);
                    chunks.add(chunk(whole, true));
                }
            }
        } else {
            for (int from = 0; from < items.size(); from += size) {
                chunks.add(chunk(items.subList(from, Math.min(items.size(), from + size)), false));
            }
        }
        return chunks;
    }

    private static DomainChunk chunk(List<Uuid> uuids, boolean atomic) {
        DomainChunk chunk = new DomainChunk(atomic);
        for (Uuid uuid : uuids) {
            chunk.getItems().add(new DomainChunkItem(uuid));
        }
        return chunk;
    }

    /**
     * Moves the items the user may write to the domain, with the new owner unless it is null; the
     * others fail. An atomic chunk with an item the user may not write throws and moves nothing.
     */
    public ResultStatus moveChunk(DomainChunk chunk, String targetDomain, String newOwner) {
        List<Uuid> uuids = new ArrayList<Uuid>();
        for (DomainChunkItem item : chunk.getItems()) {
            uuids.add(item.getUuid());
        }
        return repository.moveToDomain(uuids, targetDomain, newOwner, chunk.isAtomic());
    }
}
