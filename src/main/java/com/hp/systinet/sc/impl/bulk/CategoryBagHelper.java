/*
 * Adds, removes or replaces categories in the category bags of a set of artifacts. Each operation
 * loads only the categoryBag part through the proxy and copies the lookup failures into a fresh
 * ResultStatus. It then edits each found artifact's bag in memory and writes it back with one
 * setSinglePropertyInPlace call per artifact, merging OK ids and fail infos. Both the proxy and
 * the repository must be set before an operation is called with categories.
 */
package com.hp.systinet.sc.impl.bulk;

import com.hp.systinet.annotation.Nullable;
import com.hp.systinet.platform.RepositoryProxy;
import com.hp.systinet.platform.bulk.BulkL10n;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.CategoryBag;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.structures.FailInfo;
import com.hp.systinet.repository.structures.ResultStatus;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CategoryBagHelper {

    private RepositoryService repository;
    private RepositoryProxy proxy;

    public RepositoryProxy getProxy() {
        return proxy;
    }

    public void setProxy(RepositoryProxy proxy) {
        this.proxy = proxy;
    }


    public ResultStatus addCategories(List<Uuid> uuids, @Nullable List<Category> categories) {
        // A null or empty category list returns null instead of an empty status, so callers must
        // check for null; no artifact is loaded in that case.
        if (categories == null || categories.isEmpty()) return null;
        ResultStatus rs = new ResultStatus();

        if (categories.size() > 0) {
            // Ids that are not found come back as fail infos on the handler, and only the found
            // artifacts are edited.
            RepositoryProxy.ResultHandler rh = proxy.getArtifacts(uuids, new ArtifactPartSelector("categoryBag"));
            List<ArtifactBase> artifacts = rh.getFoundArtifacts();
            rs.getFailInfos().addAll(rh.getFailInfos());

            for (ArtifactBase artifact : artifacts) {
                CategoryBag bag = artifact.getCategoryBag();
                if (bag == null) {
                    bag = new CategoryBag();
                    // A missing bag is created holding a set copy of the categories, so duplicates
                    // in the list collapse to one entry.
                    bag.setCategories(new HashSet<Category>(categories));
                    artifact.setCategoryBag(bag);
                } else {
                    // An existing bag is extended in place, and set semantics keep a category that
                    // is already present from being added twice.
                    bag.getCategories().addAll(categories);
                }

                // Each artifact is saved with its own call, and the OK ids and fail infos it
                // reports are merged into the combined status.
                ResultStatus newRs = repository.setSinglePropertyInPlace(Arrays.asList(artifact.get_uuid()), null, "categoryBag", bag);
                rs.getOkIds().addAll(newRs.getOkIds());
                rs.getFailInfos().addAll(newRs.getFailInfos());
            }
        }
        return rs;
    }

    public ResultStatus removeCategories(List<Uuid> uuids, @Nullable List<Category> categories) {
        // Follows the same null and empty rule as addCategories.
        if (categories == null || categories.isEmpty()) return null;

        ResultStatus rs = new ResultStatus();

        if (categories.size() > 0) {
            RepositoryProxy.ResultHandler rh = proxy.getArtifacts(uuids, new ArtifactPartSelector("categoryBag"));
            List<ArtifactBase> artifacts = rh.getFoundArtifacts();
            rs.getFailInfos().addAll(rh.getFailInfos());

            for (ArtifactBase artifact : artifacts) {
                CategoryBag bag = artifact.getCategoryBag();
                // An artifact with no bag or an empty bag is recorded as a failure with the
                // localized emptyBag message and is not saved.
                if (bag == null || bag.getCategories().isEmpty()) {
                    rs.getFailInfos().add(new FailInfo(artifact.get_uuid(), artifact, null, new BulkL10n("emptyBag").getString()));
                } else {
                    Set<Category> cats = bag.getCategories();
                    // Removes the listed categories from the bag's own set; a bag that holds none
                    // of them is still saved, unchanged.
                    cats.removeAll(categories);
                    ResultStatus newRs = repository.setSinglePropertyInPlace(Collections.singletonList(artifact.get_uuid()), null, "categoryBag", bag);
                    rs.getOkIds().addAll(newRs.getOkIds());
                    rs.getFailInfos().addAll(newRs.getFailInfos());
                }
            }
        }
        return rs;
    }

    public ResultStatus setCategories(List<Uuid> uuids, @Nullable List<Category> categories) {
        // Only null returns null; an empty list is accepted and clears the categories of every
        // found artifact.
        if (categories == null) return null;

        ResultStatus rs = new ResultStatus();
        RepositoryProxy.ResultHandler rh = proxy.getArtifacts(uuids, new ArtifactPartSelector("categoryBag"));
        List<ArtifactBase> artifacts = rh.getFoundArtifacts();
        rs.getFailInfos().addAll(rh.getFailInfos());


        for (ArtifactBase artifact : artifacts) {
            CategoryBag bag = artifact.getCategoryBag();
            if (bag == null) {
                bag = new CategoryBag();
            }
            // Replaces the whole category set with a copy of the list, keeping the existing bag
            // object when there is one.
            bag.setCategories(new HashSet<Category>(categories));
            artifact.setCategoryBag(bag);
            ResultStatus newRs = repository.setSinglePropertyInPlace(Arrays.asList(artifact.get_uuid()), null, "categoryBag", bag);
            rs.getOkIds().addAll(newRs.getOkIds());
            rs.getFailInfos().addAll(newRs.getFailInfos());
        }
        return rs;
    }


    public RepositoryService getRepository() {
        return repository;
    }

    public void setRepository(RepositoryService repository) {
        this.repository = repository;
    }
}
