/*
 * Moves the selected artifacts to a target domain, optionally with a new owner, as an asynchronous
 * bulk operation. The domain migration service first groups the UUIDs into chunks by one expansion
 * rule chosen from the settings. The item total is reported up front, and then the chunks are
 * moved in order until the operation stops running. Results are recorded per chunk for atomic
 * chunks and per item otherwise, and the report is finished at the end.
 */
package com.hp.systinet.sc.impl.bulk.edit;

import com.hp.systinet.platform.bulk.AbstractBulkOperation;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.repository.domain.service.DomainMigrationService;
import com.hp.systinet.repository.domain.structures.DomainChunk;
import com.hp.systinet.repository.domain.structures.DomainChunkItem;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.sc.bulk.edit.ChangeDomainSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChangeDomain extends AbstractBulkOperation {
	
	private DomainMigrationService domainMigrationService;

	@Override
	public void executeAsynchronously(BulkOperationSettings settings, BulkOperationResultInfo info) {
        ChangeDomainSettings options = (ChangeDomainSettings) settings;
		List<Uuid> uuids = settings.getUuids();
		
		List<String> rules;
		// Both flags together select the single rule dependencyReport rather than dependency plus
		// aggregation. For example, sub-artifacts alone gives aggregation, and neither flag gives
		// an empty rule list.
		if (options.isIncSubartifact() && options.isIncDependencies()) {
			rules = Collections.singletonList("dependencyReport");
		} else if (options.isIncDependencies()) {
			rules = Collections.singletonList("dependency");
		} else if (options.isIncSubartifact()) {
			rules = Collections.singletonList("aggregation");
		} else {
			rules = Collections.emptyList();
		}
		
		List<DomainChunk> chunks = domainMigrationService.prepareChunks(uuids, rules, 100);
		
		// Counts chunk items rather than the selected UUIDs, so the total matches what the loop
		// below reports.
		int totalCount = 0;
		for (DomainChunk chunk : chunks) {
			totalCount += chunk.getItems().size();
		}
		
		info.setTotalCount(totalCount);
		
		for (DomainChunk chunk : chunks) {
			// The stop check runs only between chunks, so a chunk that has started is always
			// finished.
			if (!info.isRunning()) {
				break;
			}
			
			// An atomic chunk succeeds or fails as a whole: every UUID in it gets the same outcome
			// and the same exception message.
			if (chunk.isAtomic()) {
				List<Uuid> chunkUuids = new ArrayList<Uuid>();
				for (DomainChunkItem item : chunk.getItems()) {
					chunkUuids.add(item.getUuid());
				}
				try {
					domainMigrationService.moveChunk(chunk, options.getTargetDomain(), options.getNewOwner());
					info.addSuccessful(chunkUuids);
				} catch (RepositoryException e) {
					info.addFailed(chunkUuids, e.getLocalizedMessage());
				}
				info.incrementCurrentCount(chunkUuids.size());
			} else {
				ResultStatus rs = domainMigrationService.moveChunk(chunk, options.getTargetDomain(), options.getNewOwner());
				processResultStatus(info, rs);
				// Progress grows by the number of outcomes the service reported, not by the
				// chunk's item count.
				info.incrementCurrentCount(rs.getFailInfos().size() + rs.getOkIds().size());
			}
		}
		
		finishReport(info, options);
		
	}
	
	public void setDomainMigrationService(
			DomainMigrationService domainMigrationService) {
		this.domainMigrationService = domainMigrationService;
	}

}
