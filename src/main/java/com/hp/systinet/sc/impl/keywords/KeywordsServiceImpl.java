/*
 * Reads and edits the general keywords of repository artifacts. Counting is delegated to
 * KeywordsDao. Edits turn keyword strings into trimmed Category entries and then take one of two
 * paths. The by-uuid path rewrites the keyword property through setMultiPropertyInPlace and
 * collects per-uuid outcomes into one ResultStatus. The other sets the keyword group on a given
 * ArtifactBase and saves it with updateArtifact. Add and remove first read the current keywords,
 * loading only the keyword part, then merge the lists and write the whole list back.
 */
package com.hp.systinet.sc.impl.keywords;

import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ValuesFactory;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.ResultStatus;
import com.hp.systinet.sc.keywords.Keyword;
import com.hp.systinet.sc.keywords.KeywordsSearchDefinition;
import com.hp.systinet.sc.keywords.KeywordsService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KeywordsServiceImpl implements KeywordsService {
	/**
	 * Limits artifact loading and fetching to the keyword property.
	 */
	private static final ArtifactPartSelector KEYWORD_SELECTOR = new ArtifactPartSelector(
			"keyword");

	private KeywordsDao keywordsDao;
	private RepositoryService repository;
	private ValuesFactory valuesFactory;

	
	public List<Keyword> getKeywordsCount(final KeywordsSearchDefinition definition) {
		
		return keywordsDao.getKeywordsCount(definition);
		
	}

	/**
	 * Runs the same query as getKeywordsCount and keeps only the keyword strings, in the DAO's
	 * order.
	 */
	public List<String> getKeywords(final KeywordsSearchDefinition definition) {
		List<Keyword> kwds = keywordsDao.getKeywordsCount(definition);
		List<String> keywords = new ArrayList<String>(kwds.size());
		for (Keyword kwd : kwds) {
			keywords.add(kwd.getKeyword());
		}
		return keywords;
	}
	

	public ResultStatus updateKeywords(List<Uuid> uuids, String... keywords) {
		// Null keywords return null, but an empty array yields no categories and so clears the
		// keywords of every listed artifact.
		if (keywords == null) {
			return null;
		}
		ResultStatus rs = new ResultStatus();
		for (Uuid uuid : uuids) {
			List<Category> categories = generateCategories(keywords);
			updateKeywordsInPlace(rs, uuid, categories);
		}
		return rs;
	}

	private void updateKeywordsInPlace(ResultStatus rs, Uuid uuid, List<Category> categories) {
		// Each uuid is written alone, so one failure does not hide the others: failure infos are
		// merged into rs, and a success adds the uuid to its ok ids.
		ResultStatus r = repository.setMultiPropertyInPlace(Collections.singletonList(uuid), null,
				"keyword", valuesFactory.asMultiPropertyValue(categories));
		if (!r.isOk()) {
			rs.getFailInfos().addAll(r.getFailInfos());
		} else {
			rs.getOkIds().add(uuid);
		}
	}

	public ArtifactBase updateKeywords(ArtifactBase aB, String... keywords) {
		aB.setKeywordGroup(generateCategories(keywords));
		return repository.updateArtifact(aB);
	}

	public ResultStatus addKeywords(List<Uuid> uuids, String... keywords) {
		if (keywords == null || keywords.length == 0)
			return null;
		ResultStatus rs = new ResultStatus();
		for (Uuid uuid : uuids) {
			// New categories are appended without a presence check, so adding a keyword that is
			// already there lists it twice.
			List<Category> categories = getCurrentKeywords(uuid);
			categories.addAll(generateCategories(keywords));
			updateKeywordsInPlace(rs, uuid, categories);
		}
		return rs;
	}

	public ArtifactBase addKeywords(ArtifactBase aB, String... keywords) {
		List<Category> categories = getCurrentKeywords(aB);
		categories.addAll(generateCategories(keywords));
		aB.setKeywordGroup(categories);
		return repository.updateArtifact(aB);
	}

	private List<Category> getCurrentKeywords(Uuid uuid) {
		ArtifactBase aB = repository.getArtifact(uuid, KEYWORD_SELECTOR);
		List<Category> categories = aB.getKeywordGroup();
		return categories;
	}
	
	private List<Category> getCurrentKeywords(ArtifactBase aB) {
		// Fetches the keyword property only when it is not yet loaded on aB.
		if (!aB.isPropertyInitialized("keyword")) {
			repository.fetchArtifactProperties(aB, KEYWORD_SELECTOR);
		}
		List<Category> categories = aB.getKeywordGroup();
		return categories;
	}		

	public ResultStatus removeKeywords(List<Uuid> uuids, String... keywords) {
		if (keywords == null || keywords.length == 0)
			return null;
		ResultStatus rs = new ResultStatus();
		for (Uuid uuid : uuids) {
			List<Category> categories = getCurrentKeywords(uuid);
			// removeAll matches by Category equality, so a stored keyword is removed only if it
			// equals the entry built from the trimmed string.
			categories.removeAll(generateCategories(keywords));
			updateKeywordsInPlace(rs, uuid, categories);
		}
		return rs;
	}

	public ArtifactBase removeKeywords(ArtifactBase aB, String... keywords) {
		List<Category> categories = getCurrentKeywords(aB);						
		categories.removeAll(generateCategories(keywords));
		aB.setKeywordGroup(categories);
		return repository.updateArtifact(aB);
	}
	
	public KeywordsService.MinMaxTotal getMinMaxTotal(List<Keyword> keywords) {
		// On an empty list the result keeps min at Long.MAX_VALUE, max at Long.MIN_VALUE and total
		// at 0. For example, counts 3, 7 and 5 give min 3, max 7 and total 15.
		long min = Long.MAX_VALUE;
		long max = Long.MIN_VALUE;
		Long total = 0L;
		Long count;
		for (Keyword kw : keywords) {
			count = kw.getCount();
			if (count < min) {
				min = count;
			}
			if (count > max) {
				max = count;
			}
			total += count;			
		}
		return new KeywordsService.MinMaxTotal(min, max, total);
	}

	private List<Category> generateCategories(String... keywords) {
		List<Category> cats = new ArrayList<Category>();
		// A null array gives an empty list, which the replace methods then write as no keywords.
		if(keywords != null) {
			for (String keyword : keywords) {
				// A null element throws NullPointerException here. The trimmed text is passed as
				// both the second and third constructor argument, under the same taxonomy URI that
				// KeywordsDao counts.
				keyword = keyword.trim();
				cats.add(new Category("uddi:uddi.org:categorization:general_keywords", keyword, keyword));
			}
		}
		return cats;
	}

	public void setKeywordsDao(KeywordsDao keywordsDao) {
		this.keywordsDao = keywordsDao;
	}

	public void setRepository(RepositoryService repository) {
		this.repository = repository;
	}

	public void setValuesFactory(ValuesFactory valuesFactory) {
		this.valuesFactory = valuesFactory;
	}

}
