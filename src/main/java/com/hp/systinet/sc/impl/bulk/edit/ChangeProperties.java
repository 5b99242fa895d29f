/*
 * Applies a batch of property, category and keyword changes to a chunk of artifacts in one
 * transaction, then turns the collected result statuses into one outcome per artifact. Each
 * artifact that is found is first passed to updateArtifact. Each configured property is then set
 * across all UUIDs, and categories and keywords are each either replaced or removed and then
 * added, depending on the settings flags. Every non-null ResultStatus goes into one collection,
 * which processResultStatuses merges by UUID into successful, failed, skipped or uncertain
 * entries.
 */
package com.hp.systinet.sc.impl.bulk.edit;

import com.hp.systinet.platform.RepositoryProxy;
import com.hp.systinet.platform.bulk.AbstractBulkOperation;
import com.hp.systinet.platform.bulk.BulkL10n;
import com.hp.systinet.platform.bulk.BulkOperationResultInfo;
import com.hp.systinet.platform.bulk.BulkOperationSettings;
import com.hp.systinet.platform.bulk.annotations.Chunked;
import com.hp.systinet.platform.bulk.annotations.Extendable;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.exceptions.InvalidPropertyException;
import com.hp.systinet.repository.sdm.properties.PropertyValue;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.structures.FailInfo;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.sc.bulk.edit.ChangePropertiesCategoryBean;
import com.hp.systinet.sc.bulk.edit.ChangePropertiesKeywordBean;
import com.hp.systinet.sc.bulk.security.ChangePropertiesSettings;
import com.hp.systinet.sc.impl.bulk.CategoryBagHelper;
import com.hp.systinet.sc.keywords.KeywordsService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

@Chunked
@Extendable
public class ChangeProperties extends AbstractBulkOperation {

	private RepositoryService repositoryService;

	private CategoryBagHelper cbHelper;
	
	private KeywordsService keywordsService;

	private RepositoryProxy repositoryProxy;

	protected void operate(final List<Uuid> uuids,
			final BulkOperationSettings options,
			final BulkOperationResultInfo info) {

		// The settings must be a ChangePropertiesSettings, or this cast throws ClassCastException.
		final ChangePropertiesSettings settings = (ChangePropertiesSettings)options;

		// All updates below share one transaction, and the results are also processed inside it.
		inTransaction(new InTransaction() {

			public void make() {

				Collection<ResultStatus> rss = new ArrayList<ResultStatus>();

				// Update every found artifact before its properties are changed
				Collection<ArtifactBase> artifacts = repositoryProxy
						.getArtifacts(uuids, null).getFoundArtifacts();
				for (ArtifactBase aB : artifacts) {
					repositoryService.updateArtifact(aB);
				}

				// Each property gets one setProperty call covering every UUID, so each property
				// adds exactly one ResultStatus to rss.
				for (Map.Entry<String, Object> prop : settings.getProperties()
						.entrySet()) {

					rss.add(repositoryService
							.setProperty(uuids, null, prop.getKey(), (PropertyValue) prop.getValue()));
				}

				// Categories
				List<Category> toAdd = new ArrayList<Category>();
				List<Category> toRemove = new ArrayList<Category>();
				// A bean whose isAdd is false goes to the removal list, and either list may stay
				// empty.
				for (ChangePropertiesCategoryBean category : settings
						.getCategories()) {
					if (category.isAdd()) {
						toAdd.add(category.getCategoryRow().getCategory());
					} else {
						toRemove.add(category.getCategoryRow().getCategory());
					}
				}

				// clear only if user specify to do so
				if (settings.isRemoveExistingCategories()) {
					// Replacing uses only toAdd, so toRemove is ignored in this branch.
					ResultStatus rs = cbHelper.setCategories(uuids, toAdd);
					// Null statuses are left out so that they do not count toward the total that
					// processResultStatuses compares against.
					if (rs != null) {
						rss.add(rs);
					}
				} else {
					ResultStatus rs = cbHelper.removeCategories(uuids, toRemove);
					if (rs != null) {
						rss.add(rs);
					}
					rs = cbHelper.addCategories(uuids, toAdd);
					if (rs != null) {
						rss.add(rs);
					}
				}

				// Keywords
				List<String> keywordsToAdd = new ArrayList<String>();
				List<String> keywordsToRemove = new ArrayList<String>();
				for (ChangePropertiesKeywordBean keyword : settings
						.getKeywords()) {
					if (keyword.isAdd()) {
						keywordsToAdd.add(keyword.getKeyword().getKeyword());
					} else {
						keywordsToRemove.add(keyword.getKeyword().getKeyword());
					}
				}
				// clear only if user specify to do so
				if (settings.isRemoveExistingKeywords()) {
					// As with categories, replacing uses only the add list and ignores
					// keywordsToRemove.
					ResultStatus rs = keywordsService.updateKeywords(uuids, keywordsToAdd.toArray(ArrayUtils.EMPTY_STRING_ARRAY));
					if (rs != null) {
						rss.add(rs);
					}
				} else {
					ResultStatus rs = keywordsService.removeKeywords(uuids, keywordsToRemove.toArray(ArrayUtils.EMPTY_STRING_ARRAY));
					if (rs != null) {
						rss.add(rs);
					}
					rs = keywordsService.addKeywords(uuids, keywordsToAdd.toArray(ArrayUtils.EMPTY_STRING_ARRAY));
					if (rs != null) {
						rss.add(rs);
					}
				}

				processResultStatuses(info, rss);
			}

		});
	}

	public void processResultStatuses(BulkOperationResultInfo resultInfo,
			Collection<ResultStatus> resultStatuses) {
		// Maps each UUID to its fail infos; a UUID seen only in ok lists keeps an empty list and
		// counts as successful.
		Map<Uuid, Collection<FailInfo>> uuidRs = new HashMap<Uuid, Collection<FailInfo>>();

		for (ResultStatus rs : resultStatuses) {
			for (Uuid ok : rs.getOkIds()) {
				if (!uuidRs.containsKey(ok)) {
					uuidRs.put(ok, new ArrayList<FailInfo>());
				}
			}
			for (FailInfo fi : rs.getFailInfos()) {
				if (!uuidRs.containsKey(fi.getUuid())) {
					uuidRs.put(fi.getUuid(), new ArrayList<FailInfo>());
				}
				// A UUID that is in one status's ok list and another status's fail list still ends
				// up with a non-empty list, so it is not counted as successful.
				uuidRs.get(fi.getUuid()).add(fi);
			}
		}

		for (Map.Entry<Uuid, Collection<FailInfo>> entry : uuidRs.entrySet()) {
			if (entry.getValue().isEmpty()) {
				resultInfo.addSuccessful(entry.getKey());
				continue;
			}

			int skipped = 0;
			int failed = 0;
			StringBuilder message = new StringBuilder();
			for (FailInfo fi : entry.getValue()) {
				// InvalidPropertyException counts as skipped and any other failure counts as
				// failed; the messages are joined with the localized delimiter.
				if (fi.getException() instanceof InvalidPropertyException) {
					skipped++;
				} else {
					failed++;
				}

				if (message.length() != 0) {
					message.append(new BulkL10n("general_result_info_delim")
							.getString());
				}
				message.append(fi.getFailMessage());
			}

			// The comparison is against the number of statuses, not the number of fail infos. With
			// 3 statuses, 3 failures and 0 skips give FAILED, while 2 failures and 0 skips fall
			// through to uncertain.
			if (skipped == 0 && failed == resultStatuses.size()) {
				resultInfo.addFailed(entry.getKey(), message.toString());
				continue;
			}

			// Likewise, SKIPPED needs no failures and a skip count equal to the number of
			// statuses.
			if (failed == 0 && skipped == resultStatuses.size()) {
				resultInfo.addSkipped(entry.getKey(), message.toString());
				continue;
			}

			// Mixed case: the first argument is the status count minus failed minus skipped. With
			// 3 statuses, 1 failed and 1 skipped, the arguments are 1, 1, 1 and the joined
			// messages.
			String m = new BulkL10n("result_status_info").arg(
					resultStatuses.size() - failed - skipped).arg(failed).arg(
					skipped).arg(message.toString()).getString();
			resultInfo.addUncertain(entry.getKey(), m);

		}
	}

	/**
	 * @param repositoryService
	 *            the repositoryService to set
	 */
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	/**
	 * @param cbHelper
	 *            the cbHelper to set
	 */
	public void setCbHelper(CategoryBagHelper cbHelper) {
		this.cbHelper = cbHelper;
	}

	/**
	 * @param keywordsService
	 * 					the keywordsService to set
	 */
	public void setKeywordsService(KeywordsService keywordsService) {
		this.keywordsService = keywordsService;
	}


	/**
	 * @param repositoryProxy
	 *            the repositoryProxy to set
	 */
	public void setRepositoryProxy(RepositoryProxy repositoryProxy) {
		this.repositoryProxy = repositoryProxy;
	}

}
